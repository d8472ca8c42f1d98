/*
 * Holds map scale constants and the conversions between MS and ABS coordinates; each conversion
 * returns its argument unchanged, so both forms are the same values.
 */
package net.lorlalio.android.maps;

public class AppCoord {

	final static int MAP_FIX = 36000 * 100; //经纬度放大倍数为3600000
	final static int MAP_OFF_X = 648000 * 1000; //经度坐标在整个map中的范围,为(XMAX-XMIN)
	final static int MAP_OFF_Y = 324000 * 1000; //纬度坐标在整个map中的范围,为(YMAX-YMIN)
	//坐标转换
	public static int MStoABS_X(int x)
	{
		return (x);
	}
	
	public static int MStoABS_Y(int y)
	{
		return (y);
	}
	
	public static int ABStoMS_X(int abs_x)
	{

		return abs_x;
	
	}
	
	public static int ABStoMS_Y(int abs_y)
	{
		return abs_y;
	
	}
}
