package ss2007.Team4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.RobotTestBed;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.BulletState;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

/**
 * Plays battles in the real Robocode engine, with the robots, the team file and the sample robots
 * from the build's robot folder target/robots, and checks each job on the snapshots of the turns.
 */
public class Team4Test extends RobotTestBed<Schlagges> {

	static final String SCHLAGGES = "ss2007.Team4.Schlagges*", SUCHER = "ss2007.Team4.Sucher*",
			TEAM = "ss2007.Team4.Team4*", DUCK = "sample.SittingDuck";

	// Fixed start positions (x, y, heading) make the battles repeat closely from run to run.
	String positions;
	int rounds = 1;
	final List<ITurnSnapshot> turns = new ArrayList<ITurnSnapshot>();
	BattleResults[] results;

	protected void beforeInit() {
		super.beforeInit();
		System.setProperty("ROBOTPATH", "target/robots");
		// A generous time per turn, so that a robot slowed down by the JVM skips no turn and so loses
		// no event.
		File config = new File(System.getProperty("WORKINGDIRECTORY"), "config/robocode.properties");
		config.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(config)) {
			writer.write("robocode.cpu.constant=100000000\n");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	public String getRobotName() {
		return SCHLAGGES;
	}

	public int getNumRounds() {
		return rounds;
	}

	public String getInitialPositions() {
		return positions;
	}

	// Robocode loads a team as its two members.
	public int getExpectedRobotCount(String list) {
		return list.split(",").length + (list.contains(TEAM) ? 1 : 0);
	}

	protected void runSetup() {
		before();
	}

	protected void runTeardown() {
		after();
	}

	public void onTurnEnded(TurnEndedEvent e) {
		turns.add(e.getTurnSnapshot());
	}

	public void onBattleCompleted(BattleCompletedEvent e) {
		results = e.getSortedResults();
	}

	static IRobotSnapshot robot(ITurnSnapshot turn, String name) {
		for (IRobotSnapshot r : turn.getRobots())
			if (r.getName().equals(name))
				return r;
		throw new AssertionError(name + " not in the battle");
	}

	static String[] lines(ITurnSnapshot turn, String name) {
		return robot(turn, name).getOutputStreamSnapshot().split("\n");
	}

	// One round alone against sample.SittingDuck, which the robot wins with its bullets.
	void winAgainstTheDuck(String robot) {
		positions = "(100,100,0),(500,400,0)";
		run(robot, DUCK);
		assertEquals(robot, results[0].getTeamLeaderName());
		assertEquals(1, results[0].getFirsts());
		assertTrue(results[0].getBulletDamage() > 0);
	}

	@Test
	public void schlaggesFightsAndTurnsRedAgainstAWeakerLastEnemy() {
		winAgainstTheDuck(SCHLAGGES);
		boolean red = false;
		for (ITurnSnapshot t : turns)
			red |= robot(t, DUCK).getState() != RobotState.DEAD
					&& robot(t, DUCK).getEnergy() < robot(t, SCHLAGGES).getEnergy()
					&& robot(t, SCHLAGGES).getBodyColor() == 0xffff0000;
		assertTrue("red body while the duck is the weaker", red);
	}

	@Test
	public void sucherTracksFightsAndRamsAWeakerLastEnemy() {
		winAgainstTheDuck(SUCHER);
		assertTrue(results[0].getRamDamage() > 0);
		// The sweep comes within 30 degrees of the duck, scans it and turns back to it, no further.
		int near = -1;
		for (int i = 0; i < turns.size() && (near < 0 || i <= near + 2); i++) {
			IRobotSnapshot sucher = robot(turns.get(i), SUCHER), duck = robot(turns.get(i), DUCK);
			double off = Math.abs(Math.toDegrees(Utils.normalRelativeAngle(Math.atan2(duck.getX()
					- sucher.getX(), duck.getY() - sucher.getY()) - sucher.getRadarHeading())));
			if (near < 0 && off < 30)
				near = i;
			assertTrue("radar " + off + " degrees off the duck after the scan", near < 0 || off < 45);
		}
	}

	@Test
	public void team4FightsAsOneTeamWhoseMembersNeverHitEachOther() {
		// Each member scans the other first; a member that took it for an enemy would fire at it.
		positions = "(100,100,90),(700,100,0),(400,550,0)";
		rounds = 2;
		run(TEAM, DUCK);
		assertEquals(2, results.length);
		assertEquals("ss2007.Team4.Team4 (1)", results[0].getTeamLeaderName());
		assertEquals(2, results[0].getFirsts());
		IRobotSnapshot schlagges = robot(turns.get(0), SCHLAGGES), sucher = robot(turns.get(0), SUCHER);
		assertEquals(schlagges.getTeamIndex(), sucher.getTeamIndex());
		List<Integer> members = Arrays.asList(schlagges.getRobotIndex(), sucher.getRobotIndex());
		for (ITurnSnapshot t : turns)
			for (IBulletSnapshot b : t.getBullets())
				assertFalse("a member's bullet hit the other", b.getState() == BulletState.HIT_VICTIM
						&& members.contains(b.getOwnerIndex()) && members.contains(b.getVictimIndex()));
	}

	@Test
	public void aMemberHitThreeTimesRunningByOneShooterCallsItsTeammate() {
		// Each member starts backed against the bottom wall, a TrackFire right in front of it.
		positions = "(400,30,0),(700,30,0),(400,110,180),(700,110,180)";
		run(TEAM, "sample.TrackFire,sample.TrackFire");
		String[] members = { SCHLAGGES, SUCHER }, shooter = new String[2];
		int[] hits = new int[2];
		Set<Integer> seen = new HashSet<Integer>();
		String called = null;
		int helped = 0, followed = 0;
		for (ITurnSnapshot t : turns) {
			IRobotSnapshot[] robots = t.getRobots();
			for (IBulletSnapshot b : t.getBullets())
				if (b.getState() == BulletState.HIT_VICTIM && seen.add(b.getBulletId()))
					for (int m = 0; m < 2; m++)
						if (robots[b.getVictimIndex()].getName().equals(members[m])) {
							String by = robots[b.getOwnerIndex()].getName();
							hits[m] = by.equals(shooter[m]) ? hits[m] + 1 : 1;
							shooter[m] = by;
						}
			for (String line : lines(t, SCHLAGGES)) {
				if (line.equals("Brauche Hilfe!")) {
					assertEquals("consecutive hits on Schlagges", 3, hits[0]);
					hits[0] = 0;
					called = shooter[0];
				}
				if (line.startsWith("Neues Ziel: ")) {
					assertEquals("consecutive hits on Sucher", 3, hits[1]);
					hits[1] = 0;
					assertEquals("Neues Ziel: " + shooter[1], line);
					followed++;
				}
			}
			for (String line : lines(t, SUCHER))
				if (line.startsWith("Helf Teammitglied")) {
					assertEquals("Helf Teammitglied -> Neues Ziel:" + called, line);
					helped++;
				}
		}
		assertTrue("Sucher helped Schlagges", helped > 0);
		assertTrue("Schlagges followed Sucher's call", followed > 0);
	}

	@Test
	public void schlaggesTurnsItsDirectionAroundWhenItHitsAWallOrARobot() {
		// Schlagges starts right before the left wall, facing it.
		positions = "(30,300,270),(400,300,0)";
		run(SCHLAGGES, DUCK);
		String last = null, was = null;
		RobotState hit = null;
		// For the first wall hit and the first robot hit: did the next direction printed change sign?
		Map<RobotState, Boolean> turned = new EnumMap<RobotState, Boolean>(RobotState.class);
		for (ITurnSnapshot t : turns) {
			RobotState state = robot(t, SCHLAGGES).getState();
			if ((state == RobotState.HIT_WALL || state == RobotState.HIT_ROBOT) && !turned.containsKey(state)) {
				hit = state;
				was = last;
			}
			for (String line : lines(t, SCHLAGGES))
				if (line.matches("-?50\\.0")) {
					if (hit != null)
						turned.put(hit, !line.equals(was));
					hit = null;
					last = line;
				}
		}
		assertEquals("{HIT_WALL=true, HIT_ROBOT=true}", turned.toString());
	}

	@Test
	public void schlaggesShowsWhiteGunAndRadarAndSpinsWhenItWins() {
		winAgainstTheDuck(SCHLAGGES);
		IRobotSnapshot last = null;
		Set<Double> headings = new HashSet<Double>();
		for (ITurnSnapshot t : turns)
			if (robot(t, DUCK).getState() == RobotState.DEAD) {
				last = robot(t, SCHLAGGES);
				headings.add(last.getBodyHeading());
			}
		assertEquals(RobotState.ACTIVE, last.getState());
		assertEquals(0xffffffff, last.getGunColor());
		assertEquals(0xffffffff, last.getRadarColor());
		assertTrue("the body turns after the win", headings.size() > 1);
	}
}
