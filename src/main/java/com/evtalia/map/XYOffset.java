/*
 * Declares a native coordinate-offset method and loads library xyOffset when the class loads.
 */
package com.evtalia.map;

public class XYOffset {

	public native double[] xyOffset(double x, double y);

	static {
		System.loadLibrary("xyOffset");
	}
}
