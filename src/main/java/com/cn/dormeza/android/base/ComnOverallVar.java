package com.cn.dormeza.android.base;

import com.cn.dormeza.android.data.NumInfoData;
import com.cn.dormeza.android.data.WeatherData;

/**
 * The class lists all common variables
 *
 */
public class ComnOverallVar {
	/** 快捷应用最大记录数量 */
	public static int MAX_RECORD_COUNT = 50;
	/** 周边查询最大记录数量 */
	public static int MAX_RECORD_COUNT_AROUND = 20;
	/** 行走速度 */
	public static int WALK_SPEED = 66;
	/** 天气信息 */
	public static WeatherData oWeather = null;
	/**
	 * A process-wide static that stays null until some caller assigns it, so readers must handle
	 * null.
	 */
	public static NumInfoData oNumInfo = null;
	/** 箭头距离当前人物的距离 */
	public static int ARROW_DISTANCE = 200;
}
