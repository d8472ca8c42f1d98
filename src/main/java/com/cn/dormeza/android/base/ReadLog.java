/*
 * Replays recorded GPS fixes from navi.log into the map screen. init loads the file's lines and
 * casts the context to MapActivity. startThead then runs this object on a new thread, which parses
 * one line per second and posts its position, accuracy and source flag to the activity's handler.
 * All state is static, so only one replay runs at a time, and init must be called before
 * startThead.
 */
package com.cn.dormeza.android.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.cn.dormeza.android.activity.transfer.MapActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ReadLog implements Runnable{

	
	private static ReadLog readLog;			// 本类实例
	private static MapActivity mapActivity;	// 地图Activity
	private static Thread thread;			// 新线程
	
	private static ArrayList<String> list = null;
	/**
	 * Starts at 1, so the file's first line is never replayed. stopThead does not reset it, so a
	 * restart resumes at the next unread line until init runs again.
	 */
	private static int index = 1;							//索引
	private static int listSize = 0;						//数据个数
	private static final int LOG_GET_SLEEP_TIME = 1000;	//休眠时间
	
	private static HashMap map = null;						//读取的一行数据结构
	
	private static boolean bRunning = false;				// 是否运行中
	
	
	// 构造方法
	public ReadLog(Context context) {
	}
	
	/**
	 * 初始化方法
	 * 
	 * @param context
	 *            上下文
	 */
	public static void init(Context context) {
		readLog = new ReadLog(context);
		mapActivity = (MapActivity) context;
		list = FileUtils.readFileByLines("navi.log");
		listSize = list == null ? 0 : list.size();
		index = 1;
	}
	
	/**
	 * 开启线程
	 */
	public static void startThead() {
		stopThead();
		// 派生GPS记录用线程
		thread = new Thread(readLog);
		bRunning = true;
		thread.start();
	}

	/**
	 * 停止线程 
	 */
	public static void stopThead() {
		// The interrupt wakes the thread from its sleep, and the catch block in run then returns.
		if(bRunning){
			bRunning = false;
			thread.interrupt();
			thread = null;
		}
	}
	
	@Override
	public void run() {
		// 第一次读取
		map = readLog(index);
		// The first line is sent at once and each later one after a second's wait, so a file of 11
		// lines replays indices 1 to 10 over about nine seconds.
		index++;
		if(map != null && map.size() > 0){
			//发送消息，驱动本次
			sendMessage();
		}
		// 逐行读取直到文件尾
		while(index < listSize){
			try {
				Thread.sleep(LOG_GET_SLEEP_TIME);
				map = readLog(index);
				index++;
				if(map != null && map.size() > 0){
					sendMessage();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// 线程被停止
				return;
			}
		}
	}
	

	private HashMap readLog(int index){
		HashMap map = new HashMap();
		
		int longIndex = 0;
		int latIndex = 0;
		int accurIndex = 0;
		int bInternetIndex = 0;
		double longitude = 0;
		double latitude = 0;
		float accuracy = 0;
		boolean bInternet = false;
		if(index < listSize){
			String content = list.get(index);
			if(content != null){
				// A blank line splits into a single empty field, which leaves the map empty, so
				// run sends nothing for it.
				String[] split = content.split(",");
				// longitude=116.390343
				if(split != null && !"".equals(split[0].trim())){
					longIndex = split[0].indexOf("=");
					// latitude=39.923389
					latIndex = split[1].indexOf("=");
					// fAccuracy=15
					accurIndex = split[7].indexOf("=");
					// bInternet=true
					bInternetIndex = split[8].indexOf("=");
					// Each value is taken after the first "=", matching the key=value fields that
					// NaviLog.logTestGPS writes.
					longitude = Double.parseDouble(split[0].substring(longIndex+1));
					latitude = Double.parseDouble(split[1].substring(latIndex+1));
					accuracy = Float.parseFloat(split[7].substring(accurIndex+1));
					bInternet = Boolean.parseBoolean(split[8].substring(bInternetIndex+1));
					
					map.put("longitude", degreeToMS(longitude));
					map.put("latitude", degreeToMS(latitude));	
					// Accuracy is truncated toward zero, so 15.8 becomes 15.
					map.put("accuracy", (int)accuracy);
					map.put("bInternet", bInternet);
				}
			}
		}
		return map;
	}
	/**
	 * 发送消息
	 */
	private void sendMessage() {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putInt("longitude", (Integer)map.get("longitude"));
		bundle.putInt("latitude", (Integer)map.get("latitude"));	
		bundle.putInt("accuracy", (Integer)map.get("accuracy"));
		bundle.putBoolean("bInternet", (Boolean)map.get("bInternet"));
		
		msg.setData(bundle);
		// The message carries no what code; the handler gets everything through the bundle.
		mapActivity.mHandler.sendMessage(msg);
	}
	
	
    /**
     * 经纬度(单位为度)转换成毫秒(整数值)
     * @param deg double 经纬度(单位为度)
     * @return 经纬度(扩大了3600000倍)
     */
    public static int degreeToMS(double deg){
        // Truncates toward zero: 116.390343 degrees times 3600000 is 419005234.8, which is stored
        // as 419005234.
        return (int)(deg * 3600000);
    }
}
