package ss2007.Team4;

import java.awt.Color;
import java.io.IOException;

import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.TeamRobot;

/**
 * Team robot that drives at one enemy, or at a target named by a teammate, and broadcasts its
 * shooter after three consecutive hits.
 */
public class Sucher extends TeamRobot
{
	public int count, count2,count3;
	public double energy, geschwindigkeit, ergebnis;	
	public String name, namenow, lastShooter;
	
	public double entfernung, bearing, heading,radar;

	public String TargetName;
	
	
	
	public void run() {
		while(true){
		setColors(Color.blue, Color.blue, Color.green);
	//Finde Roboter	
			//Neues Bild um neue Daten zu liefern
			//radar noch nicht gerichtet
			if(count==0){
				// count stays 0 until a scan finds an enemy; until then, full sweeps.
				turnRadarRight(360);
			}else{
		//Images ohne feste Richtung der Lage	
		for(int i = 0; i < 12;i++){
			// After contact, sweeps back and forth, then resets count so a lost target brings back
			// full sweeps.
			turnRadarRight(30);
			turnRadarLeft(30);
			}
	    count = 0;
		}						
  }            
}

	
	


    
	public void onScannedRobot(ScannedRobotEvent e) {
	//Die Daten werden eingelesen
	//isTeammate Abfrage, ob das erkannte Objekt ein teammate ist. Wenn ja dann breake.	
	if(isTeammate(e.getName()))
	return;
	
	// Enemies other than the requested target are ignored until it dies.
	if (TargetName != null && !(TargetName.equals(e.getName())))
	return;
		
		//Ziel gefunden, Radar nachfuehren
		count = 1;
		setTurnRadarRight(normalRelativeAngle(getHeading() + e.getBearing() - getRadarHeading()));
		entfernung=e.getDistance();
		bearing=e.getBearing();
		heading=getHeading();
		radar=getRadarHeading();

		geschwindigkeit=e.getVelocity();
		
		setScanColor(new Color(251,251, 251));
		setColors(Color.red,Color.red,Color.green);
	
		// Against a weaker sole enemy, 100 is added so bewegung drives right up to it instead of
		// stopping 100 short.
		if((e.getEnergy() < getEnergy())&&(getOthers()==1)){
		bewegung(bearing, entfernung+100);
		//Die Feuerkraft , der scharfe Beschuss
		feuerkraft(entfernung,geschwindigkeit);
	    } else {
		bewegung(bearing,  entfernung);
		feuerkraft(entfernung,geschwindigkeit);
		}
				
	}
	public void onHitByBullet(HitByBulletEvent e) {
		name = e.getName();
		// name == lastShooter covers both being null; count3 counts consecutive hits from the same
		// shooter.
		if ( name == lastShooter || (name != null && name.equals(lastShooter)) ) {
			count3++;
			if (count3 == 3 ) {
				try {
					broadcastMessage(new Message(name));
					count3 = 0;
				} catch(IOException Ex) {}
			}
		} else {
			count3=1;
			lastShooter = name;
		}
	
	}

	public void onHitWall(HitWallEvent e) {
		//Bei Wandkontakt ein Stueck vorwaerts
		setAhead(5);
	
	}

 
	
	//Die Kraft des Schusses wird abgestimmt
	public void feuerkraft(double entfernung, double geschwindigkeit){
		
						
		// Fires only at a target speed of 3 or less, forwards or backwards; from 400 on nothing is
		// fired.
		if (Math.abs(geschwindigkeit) <= 3){
		setColors(Color.black,Color.black,Color.black);
			if (entfernung < 150){
				fire(3);
			} else if (entfernung < 400){
				fire(1.0);
			}
		}	
		
		
    }
    //Bewegung zum Ziel
 public void bewegung(double bearing, double entfernung){
  bearing=normalRelativeAngle(bearing);
  setTurnRight(bearing);
  // Stops 100 short of the given distance; a distance under 100 moves backwards.
  setAhead(entfernung-100);
 }
 //nimmt das Ziel an
 public void onMessageReceived(MessageEvent e) {
		Message p = (Message) e.getMessage(); 
		TargetName = p.getTargetName();
		out.println ("Helf Teammitglied -> Neues Ziel:" + TargetName);
	}
	//wenn ein Robot an eine stoesst, dann soll er weggehen
	public void onHitRobot(HitRobotEvent e){
	// Turns toward the other robot and backs off 50 (50 minus 100).
	bewegung(e.getBearing(), 50);
	}
  
  //Wenn das Ziel zerstoert ist, wird es zurueckgesetzt
  public void onRobotDeath(RobotDeathEvent e) {
	if (TargetName != null && TargetName.equals(e.getName()))
    TargetName = null;
    }
    
  public double normalRelativeAngle(double angle){
	    if(angle > -180 && angle <= 180){
	       return angle;
	    }
	    double fixedAngle = angle;
	    while (fixedAngle <= -180)
	        fixedAngle += 360;
	    while (fixedAngle > 180)
	        fixedAngle -= 360;
	    return fixedAngle;
	}
	private final void initFields() {
		count = 0;
		count3 = 0;
		ergebnis = 100;
		name = "Begin";
		lastShooter = "Begin";
		namenow = "Begin";
		count2 = 0;


		
	}
	public Sucher() {
		initFields();
	}
}
