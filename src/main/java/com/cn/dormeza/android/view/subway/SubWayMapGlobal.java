/*
 * Mutable static state for the subway map: scale factors, zoom level (starting at 3), pan offsets,
 * last touch point, line ids and names, the chosen stop, and popup and transfer flags.
 */
package com.cn.dormeza.android.view.subway;

public class SubWayMapGlobal
{
	public static float scaleWidth = 1;
	public static float scaleHeight = 1;
	public static int level =3;
	public static float xoff = 0;
	public static float yoff = 0;
	public static float touchX = 0;
	public static float touchY = 0;
	public static String[] strLineIds = null;
	public static String[] strLineNames = null;
	public static String cRStopID="";
	public static String stopName="";
	public static int isPopUp =0;
	public static int isTransfer = 0;
}
