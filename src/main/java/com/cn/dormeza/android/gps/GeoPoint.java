/*
 * Holds an integer coordinate pair and converts it between two datums through PosTrans, using
 * values scaled by 1000.
 */
package com.cn.dormeza.android.gps;

public class GeoPoint {
	public int x, y;
	
	private GeoPoint(int lon, int lat)
	{
		x = lon;
		
		y = lat;
	}
	
	public static GeoPoint wgs2twd(int lon, int lat)
	{

		// Passes latitude first and reads arr[1] back as x and arr[0] as y; e.g. 121500 is sent as
		// 121.5, and the int cast drops anything below 0.001.
		double []arr = PosTrans.N77_sec043_areapar_tf(lat/1000.0, lon/1000.0);
		return new GeoPoint((int)(arr[1]*1000.0), (int)(arr[0]*1000.0));
	}

	public static GeoPoint twd2wgs(int lon, int lat)
	{
		double []arr = PosTrans.N77_sec043_areapar_rf(lat/1000.0,lon/1000.0);
		return new GeoPoint((int)(arr[1]*1000.0), (int)(arr[0]*1000.0));
	}
}
