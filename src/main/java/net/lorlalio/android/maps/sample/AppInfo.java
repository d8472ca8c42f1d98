/*
 * Holds shared constants: preference keys for saving the map scale and centre, the map server
 * request address and its host, and nine scale-bar lengths.
 */
package net.lorlalio.android.maps.sample;

public class AppInfo {
	public final static String SAVE_MAP_SCALE = "save_map_scale";
	public final static String SAVE_MAP_LATITUDE = "save_map_latitude";
	public final static String SAVE_MAP_LONGITUDE = "save_map_longitude";
	
	public static final String url = "http://10.10.94.248/fcgi-bin/Getmap.fcgi";
	public static final String ipname = "10.10.94.248";

	/**第9级地图：50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000*/
	public static final int[] border = { 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000 };
}
