/*
 * Formats navigation and GPS events as text and appends them through FileUtils.saveFile to log
 * files on external storage. Every method except logGPSUrl checks the shared stopSave flag first
 * and returns early when it is set. The timed methods all reuse one static Calendar, set to the
 * current time on each call. They pad the minute and second with a leading zero but leave the hour
 * unpadded. logTestGPS and logTestGPSWifiOrTele write lines of nine comma-separated fields, the
 * layout ReadLog parses back by position.
 */
package com.cn.dormeza.android.base;

import java.util.Calendar;

public class NaviLog {
	
	public static final String URL = "url ";
	public static final String SPLIT = ",";
	public static final String SPACE = "\t";
	
	public  static final int LOG_TYPE_START = 0;
	public  static final int LOG_TYPE_END = 1;
	public  static final int LOG_TYPE_DOWN_DATA = 2;
	
	private static boolean stopSave = false;	// 停止记录GPS和路测日志
	//GPS 经纬度日志
	private static String name = "";
	//路测
	private static String name2 = "continuePlace.log";
	
	public static String newLine = "\r\n";
	
	/**
	 * One instance shared by all methods; each call resets it to the current time before reading
	 * its fields, so no value carries over from an earlier call.
	 */
	private static Calendar now = Calendar.getInstance();
	

	
	/**
	 * 保存重算路间隔时间日志
	 * @param isReroute
	 * @param distance
	 * @param rerouteCount
	 */
	public static void logRerouteInfo(boolean isReroute,int distance, int rerouteCount){
		if(stopSave)
			return;

		//当前系统时间
		now.setTimeInMillis(System.currentTimeMillis());
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		
		StringBuffer sb = new StringBuffer();
		// Reroute entries are wrapped in parentheses and other entries in braces. A reroute at
		// 14:05:09 with distance 120 and count 3 writes "(14:05:09,120,3)", then a tab and CRLF.
		if(isReroute)
			sb.append("(");
		else
			sb.append("{");
		// The hour is not padded, so 9:05:09 is written as "9:05:09", while the minute and second
		// get a leading zero.
		sb.append(hour);
		if(minute<10)
			sb.append(":0" + minute);
		else
			sb.append(":" + minute);
		
		if(second<10)
			sb.append(":0" + second);
		else
			sb.append(":"+second);
		
		//保存偏离距离
		sb.append(","+distance+","+rerouteCount);
		
		if(isReroute)
			sb.append(")");
		else
			sb.append("}");
		sb.append(SPACE);
		sb.append(newLine);
		
		// Appends to the file named by the name field, not to one passed in.
		FileUtils.saveFile(name, sb.toString(),false);
	}
	
	

	
	/**
	 * 保存GPS信号
	 * @param wLong     经度 ,6.5位格式
	 * @param wLat      纬度 ,6.5位格式
	 * @param fAccuracy  精度，单位为米
	 * @param provider      定位接口
	 * @param state
	 */
	public static void logGPSCon(int wLong,int wLat,float fAccuracy,String provider,String state){

		if(stopSave)
			return;
		
		//当前系统时间
		now.setTimeInMillis(System.currentTimeMillis());
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		
		StringBuffer sb = new StringBuffer();
		// Coordinates arrive as integers and are rendered by CommonLib.formatDegree before the
		// time field is added.
		sb.append("=>");
		sb.append(CommonLib.formatDegree(wLong));
		sb.append(SPLIT);
		sb.append(CommonLib.formatDegree(wLat));
		sb.append(SPLIT);
		
		if(minute < 10)
			sb.append(hour+":0" + minute);
		else
			sb.append(hour+":"+minute);
		
		if(second<10)
			sb.append(":0" + second);
		else
			sb.append(":"+second);
		
		// 精度(保护范围)
		sb.append(SPLIT + fAccuracy);
		
		// 信号来源
		sb.append(SPLIT+provider);
		
		//查看当前GPS状态
		sb.append(SPLIT+state);
		
		// Ending with a tab and no line break means successive entries run together on one line of
		// continuePlace.log, separated by tabs.
		sb.append(SPACE);
		
		FileUtils.saveFile(name2, sb.toString(), false);
	}
	
	/**
	 * 保存GPS位置紧急日志
	 * @param time
	 * @param wLong     经度(单位为度)
	 * @param wLat      纬度(单位为度)
	 * @param fAccuracy  精度，单位为米
	 * @param altitude
	 * @param bearing
	 * @param speed
	 * @param name      需要保存的文件
	 * @param bInternet
	 */
	public static void logTestGPS(long time, double wLong,double wLat,float fAccuracy,double altitude, float bearing, float speed , String name, boolean bInternet){

		if(stopSave)
			return;
		
		//当前系统时间
		now.setTimeInMillis(System.currentTimeMillis());
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		
		StringBuffer sb = new StringBuffer();
		// Field order matters to ReadLog, which splits on commas and reads index 0 for longitude,
		// 1 for latitude, 7 for fAccuracy and 8 for bInternet. The unlabelled time of day is index
		// 6.
		sb.append("longitude="+wLong);
		sb.append(SPLIT);
		sb.append("latitude="+wLat);
		sb.append(SPLIT);
		
		sb.append("time="+time);
		sb.append(SPLIT);

		sb.append("altitude="+altitude);
		sb.append(SPLIT);
		
		// Bearing is stored as the value CommonLib.getDirection returns for it, not as the raw
		// float.
		sb.append("bearing="+CommonLib.getDirection(bearing));
		sb.append(SPLIT);
		
		sb.append("speed="+speed);
		sb.append(SPLIT);
		
		if(minute < 10)
			sb.append(hour+":0" + minute);
		else
			sb.append(hour+":"+minute);
		
		if(second<10)
			sb.append(":0" + second);
		else
			sb.append(":"+second);
		
		// 精度(保护范围)
		sb.append(SPLIT + "fAccuracy="+fAccuracy);
		sb.append(SPLIT+"bInternet="+bInternet);

		// Unlike logGPSCon, each entry ends with CRLF, giving one fix per line, which
		// readFileByLines relies on when the file is replayed.
		sb.append(newLine);
		FileUtils.saveFile(name, sb.toString(), false);
	}
	
	
	/**
	 * 保存GPS位置紧急日志
	 * @param time
	 * @param wLong     经度(单位为度)
	 * @param wLat      纬度(单位为度)
	 * @param fAccuracy  精度，单位为米
	 * @param altitude
	 * @param bearing
	 * @param speed
	 * @param name      需要保存的文件
	 * @param bInternet
	 */
	public static void logTestGPSWifiOrTele(long time, double wLong,double wLat,float fAccuracy,double altitude, float bearing, float speed , String name, boolean bInternet){

		if(stopSave)
			return;
		
		//当前系统时间
		now.setTimeInMillis(System.currentTimeMillis());
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		int second = now.get(Calendar.SECOND);
		
		StringBuffer sb = new StringBuffer();
		// Writes the same nine-field layout as logTestGPS, so ReadLog can parse files written by
		// either method.
		sb.append("longitude="+wLong);
		sb.append(SPLIT);
		sb.append("latitude="+wLat);
		sb.append(SPLIT);

		sb.append("time="+time);
		sb.append(SPLIT);

		sb.append("altitude="+altitude);
		sb.append(SPLIT);
		
		sb.append("bearing="+CommonLib.getDirection(bearing));
		sb.append(SPLIT);
		
		sb.append("speed="+speed);
		sb.append(SPLIT);
		
		if(minute < 10)
			sb.append(hour+":0" + minute);
		else
			sb.append(hour+":"+minute);
		
		if(second<10)
			sb.append(":0" + second);
		else
			sb.append(":"+second);
		
		// 精度(保护范围)
		sb.append(SPLIT + "fAccuracy="+fAccuracy);
		sb.append(SPLIT+"bInternet="+bInternet);

		
		sb.append(newLine);
		
		FileUtils.saveFile(name, sb.toString(), false);
	}
	
	
	
	/**
	 * 保存URL
	 * @param url  需要保存的URL
	 * @param name 需要保存的文件
	 */
	public static void logGPSUrl(String url,String name){
		
		// Written whether or not stopSave is set, producing "url=" followed by the URL and CRLF.
		StringBuffer sb = new StringBuffer();
		sb.append("url=" + url);
		
		sb.append(newLine);
		FileUtils.saveFile(name, sb.toString(), false);
	}

}
