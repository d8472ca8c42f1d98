/*
 * Holds a date and a time of day, starting from the current moment. When a TextView is given, it
 * also shows the time there as zero-padded HH:mm. setTime rewrites the view on every call, while
 * setDate only stores its values.
 */
package com.cn.dormeza.android.view;

import android.widget.TextView;

import java.util.Calendar;

public class DateTimeSet {
	private int m_wYear;

	private int m_wMonth;

	private int m_wDay;

	private int m_wHour;

	private int m_wMinute;

	private TextView m_oTimeView = null;

	public DateTimeSet(TextView oDate, TextView oTime) {
		m_oTimeView = oTime;
		resetTime();
	}

	public void resetTime() {
		Calendar oCal = Calendar.getInstance();

		// Calendar.MONTH is zero-based, so getMonth returns 0 for January.
		setDate(oCal.get(Calendar.YEAR), oCal.get(Calendar.MONTH),
				oCal.get(Calendar.DAY_OF_MONTH));
		setTime(oCal.get(Calendar.HOUR_OF_DAY), oCal.get(Calendar.MINUTE));
	}

	public void setDate(int wYear, int wMonth, int wDay) {
		m_wYear = wYear;
		m_wMonth = wMonth;
		m_wDay = wDay;
	}

	public void setTime(int wHour, int wMinute) {
		m_wHour = wHour;// 指定小时 0-23
		m_wMinute = wMinute; // 指定分钟

		if (null != m_oTimeView) {
			// Single digits get a leading zero: hour 7 and minute 5 show as 07:05.
			String sHour = m_wHour + "";
			if (sHour.length() == 1) {
				sHour = "0" + sHour;
			}

			String sMinute = m_wMinute + "";
			if (sMinute.length() == 1) {
				sMinute = "0" + sMinute;
			}

			m_oTimeView.setText((sHour) + ":" + sMinute);
		}
	}

	public int getYear() {
		return m_wYear;
	}

	public int getMonth() {
		return m_wMonth;
	}

	public int getDay() {
		return m_wDay;
	}

	public int getHour() {
		return m_wHour;
	}

	public int getMinute() {
		return m_wMinute;
	}
}
