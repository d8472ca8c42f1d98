/*
 * A polyline of len points, held as parallel integer x and y arrays.
 */
package com.evtalia.map.data;

public class Line {
	public int len;
	public int[] xs;
	public int[] ys;
	public Line(int l){
		len = l;
		xs = new int[l];
		ys = new int[l];
	}
}
