/*
 * Checks that xyOffset returns the given longitude and latitude exactly, with a tolerance of zero.
 */
package com.evtalia.map;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XYOffsetTest {

	@Test
	public void nativeOffsetLeavesThePositionUnchanged() {
		double[] xy = new XYOffset().xyOffset(116.397128, 39.916527);
		assertArrayEquals(new double[] { 116.397128, 39.916527 }, xy, 0);
	}
}
