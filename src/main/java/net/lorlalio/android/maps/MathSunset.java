/*
 * Reports whether the current time in the fixed GMT+08:00 zone lies between a sunrise and a sunset
 * time, using one pair for April to September and another for the other months.
 */
package net.lorlalio.android.maps;

import java.util.Calendar;
import java.util.TimeZone;

public class MathSunset {
	private double sunRiseMinutes;// 日出时分
	private double sunSetMinutes;// 日落时分
	
//	Convert the time to GMT+08:00
	public final TimeZone tz = TimeZone.getTimeZone("GMT+08:00");

	public boolean checkSunRise() {
		Calendar curTime = Calendar.getInstance(tz); // 设置本地TimeZone的时间
		int month = curTime.get(Calendar.MONTH) + 1; // 本地TimeZone的月份
		int hour = curTime.get(Calendar.HOUR_OF_DAY); // 本地TimeZone的hour (24小时)
		int minute = curTime.get(Calendar.MINUTE); // 本地TimeZone的minute
		// Minutes since midnight, e.g. 18:00 gives 1080, which counts as day from April to
		// September because both bounds are inclusive.
		int curMinutes = hour * 60 + minute;

		if (month >= 4 && month <= 9) {
			sunRiseMinutes = 5.5 * 60; // 5:30AM
			sunSetMinutes = 18 * 60; // 6:00PM
		} else {
			sunRiseMinutes = 6 * 60; // 6:00AM
			sunSetMinutes = 17.5 * 60; // 5:30PM
		}
		if (sunRiseMinutes <= curMinutes && curMinutes <= sunSetMinutes) {
			return true;
		} else {
			return false;
		}
	}

}
