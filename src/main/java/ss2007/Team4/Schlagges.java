package ss2007.Team4;

import java.awt.Color;
import java.io.IOException;

import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.TeamRobot;
import robocode.WinEvent;

/**
 * Team robot that ignores teammates, tracks one enemy or a target named by a teammate, and asks
 * for help after three consecutive hits by the same shooter.
 */
public class Schlagges extends TeamRobot {

  // globale Variablen
	double gunTargetAngle;
	double speedRatio;
	double gunCorrectAngle;
	double gunTurnAmount;
	double radarTurnAmount;
	int count; //Zaehler HitByBullet
	double direction;
	double toFar;
	double toClose;
	String newTarget;
	String lastShooter; //HitByBullet
	double correctWay;

	// permanente Laufarbeit, Standartbewegungen 
  public void run() {
    setAllColors(Color.black);
    setBulletColor (Color.cyan);
    // Gun and radar turn independently of the body, so the set turns in onScannedRobot do not add
    // up.
    setAdjustGunForRobotTurn(true);
    setAdjustRadarForRobotTurn(true);
    setAdjustRadarForGunTurn(true);
    while (true) {
      // Blocking radar sweep; onScannedRobot runs during it and turns the radar onto the target.
      turnRadarRight(100);           
		}
  }
 
	// ermittelt und setzt Daten beim Scan anderer Roboter
	public void onScannedRobot(ScannedRobotEvent e) {
    out.println(direction);// zeigt Richtungswechsel
    if (isTeammate(e.getName()))//Prueft, ob Roboter ein TeamMitglied
		return;
		// While a teammate's target is set, every other enemy is ignored until that target dies.
		if (newTarget != null && !(newTarget.equals(e.getName())))
		return;
		
		// Bearing is relative to the body; adding heading minus radar heading gives the radar turn
		// to the target.
		radarTurnAmount = normalRelativeAngle(e.getBearing() 
			+(getHeading()-getRadarHeading()));//Scannvorgang
		setTurnRadarRight(radarTurnAmount);
		
		gunTurnAmount = normalRelativeAngle(getRadarHeading() - getGunHeading());//Lauf auf Radarrichtung
		gunTargetAngle =normalRelativeAngle(180-(e.getHeading()-getGunHeading()));
		
		// The bullet is the one setFire below fires: from 100 away a target at speed 8 gets power 1,
		// bullet speed 17, a ratio of about 0.47; closer in power 3, speed 11, about 0.73.
		speedRatio = Math.abs(e.getVelocity())/Rules
		.getBulletSpeed(firePower(Math.abs(e.getVelocity()),e.getDistance()));//Verhaeltnis Ziel- zu Kugelgeschwindigkeit
		
		// Example: on a field 600 high, distance 300 gives red 128.
		setScanColor(new Color(Math.abs(255-(int)(e.getDistance()
			  *(255/(getBattleFieldHeight())))),0,0));//setzt Scanfarbe nach Entfernung    
		setRadarColor(Color.red);
		
		// toRadians and toDegrees cancel, leaving asin(ratio * sin(gunTargetAngle)) as the lead;
		// the ratio is at most 8/11, so asin never gets more than 1.
		gunCorrectAngle = Math.toDegrees(Math.asin(Math.toRadians(
			speedRatio*Math.toDegrees(Math.sin(Math.toRadians(gunTargetAngle)))))); 
		
	  // The lead is added or subtracted by the sign of the target's velocity; at velocity 0 no
	  // lead is applied.
	  if(e.getVelocity()>0)//gunTurnAmount Korrigieren
	    gunTurnAmount=gunTurnAmount+gunCorrectAngle;
	  if(e.getVelocity()<0)
	    gunTurnAmount=gunTurnAmount-gunCorrectAngle;
	    
		setTurnGunRight(gunTurnAmount);
		
		// Approaches at correctWay degrees off the bearing, on the side given by the sign of
		// gunTargetAngle.
		if (e.getDistance() > toFar){
			if (gunTargetAngle<0)
				setTurnRight(e.getBearing()-correctWay);
			if (gunTargetAngle>=0)
				setTurnRight(e.getBearing()+correctWay);
				moveRobot(50);
			
			} //zu weit weg: annaehern
			
    // Between toClose and toFar the robot turns sideways and strafes; the sign of direction flips
    // on collisions.
    if (e.getDistance()> toClose && e.getDistance()<=toFar){		
		    setTurnRight(e.getBearing()+90);
		    moveRobot(direction);
		    
		}//mittlere Entfernung: seitlich bewegen    
		    
		if (e.getDistance()< toClose){
		    setBack(direction);
    }//zu nah: zurueck 
        
    // In a duel against a weaker enemy the ranges shrink so the robot closes in; new values apply
    // from the next scan.
    if((e.getEnergy() < getEnergy())&&(getOthers()==1)){
        setBodyColor(Color.red);
        toFar=10;
		  	toClose=0;
		  	correctWay=0;
    }else{
		 	setBodyColor(Color.black);  
		 	toFar=200;
		  toClose=100;
		  correctWay=45;
		 } //Entfernungen je nach Lage setzen
    setFire(firePower(Math.abs(e.getVelocity()),e.getDistance()));    
    scan(); //Scannen        
		    
  }
  
  //Hilfe anfordern, ausweichen	
	public void onHitByBullet(HitByBulletEvent e) {
		String name = e.getName();
		// name == lastShooter covers both being null; count counts consecutive hits from the same
		// shooter.
		if ( name == lastShooter || (name != null && name.equals(lastShooter)) ){ 
			count++;
			// On the third consecutive hit the shooter is broadcast as the new target.
			if ( count == 3 ){
					try {
					broadcastMessage(new Message(name));
					out.println("Brauche Hilfe!");
					count = 0;
		        }catch (IOException Ex) {}
			} 
          } else { 
          	count =1;
          	lastShooter=name;
          	
          } //seitlich ausweichen
        setTurnRight(e.getBearing()+90);
        moveRobot(direction);
	}

    //auf Roboter prallen
	public void onHitRobot(HitRobotEvent e) {
		// Contact in front reverses direction and backs off; contact behind drives forward.
		if (e.getBearing() > -90 && e.getBearing() < 90) { 
			direction = -direction;
			setBack (Math.abs(direction));
		} else
			moveRobot (Math.abs(direction));
		}
		
  //auf Wand prallen
	public void onHitWall(HitWallEvent e) {
		direction = -direction;
		moveRobot(direction);
	}
  
  //vorwaerts bewegen
public void moveRobot(double distance) {
    setAhead(distance);
}

  // Feuerkraftregulierung
  public double firePower(double targetSpeed, double targetDistance) {
    // Under 100 always power 3, otherwise 4 minus 3/8 of the target speed, e.g. 1 at speed 8.
    if (targetDistance < 100)
    return(3);
    return (4 - targetSpeed * 3 / 8);
  }


  
  // Lichtspiel
  public void onWin(WinEvent e) {
    setAllColors(Color.white);
    // Each step blocks on a full turn, so the display lasts 256 body turns.
    for ( int i = 0; i <= 255; i++){
      setBodyColor(new Color(i, 0, 0));
      turnLeft (360);
      setTurnRadarRight(360);
    }
  }
  
  //erhaltene Nachricht von Teammitglied -> NeuesZiel
	public void onMessageReceived(MessageEvent e) {
		Message p = (Message) e.getMessage(); 
		newTarget = p.getTargetName(); 
		out.println("Neues Ziel: " + newTarget);
	}

  //neues Ziel , weil altes zerstoerrt wurde.
  public void onRobotDeath(RobotDeathEvent e) {if(newTarget != null)
	if (newTarget.equals(e.getName()))
  	newTarget = null;
  out.println(e.getName()+" is R.I.P");}
  
  //normalisiert Winkel auf (-180, 180]
  public double normalRelativeAngle(double angle) {
    // Loops handle any number of extra turns, e.g. 370 becomes 10 and -180 becomes 180.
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
  //Definition der Konstruktorwerte
    private final void initFields() {
        gunTargetAngle=0.0;
        speedRatio=0.0;
        gunCorrectAngle=0.0;
        gunTurnAmount=10.0;
        radarTurnAmount=12.0;
        count=0;
		// Only the sign of direction changes; 50 is the strafe distance.
		direction=50.0;
		toFar=200;
		toClose=100;
		correctWay=45;

    }
	public Schlagges() {
    initFields();
    
    
	}
}
