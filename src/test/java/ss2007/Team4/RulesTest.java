/*
 * Calls firePower and normalRelativeAngle directly on new Schlagges and Sucher objects, with no
 * battle running, and checks their results for fixed inputs.
 */
package ss2007.Team4;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules that aiming and turning rest on, called directly on the robots.
 */
public class RulesTest {

	@Test
	public void firePowerIsThreeUnder100ElseFallsWithTheTargetSpeed() {
		Schlagges schlagges = new Schlagges();
		assertEquals(3, schlagges.firePower(8, 99), 0);
		assertEquals(4, schlagges.firePower(0, 100), 0);
		assertEquals(1, schlagges.firePower(8, 300), 0);
	}

	@Test
	public void normalRelativeAngleFoldsIntoMinus180To180() {
		Schlagges schlagges = new Schlagges();
		Sucher sucher = new Sucher();
		// Each pair is an input angle and its expected fold; -180 becoming 180 shows the range
		// includes 180 but excludes -180.
		for (double[] c : new double[][] { { 45, 45 }, { 370, 10 }, { -180, 180 }, { -370, -10 } }) {
			assertEquals(c[1], schlagges.normalRelativeAngle(c[0]), 0);
			assertEquals(c[1], sucher.normalRelativeAngle(c[0]), 0);
		}
	}
}
