/*
 * One subway line read from a cursor. Every value, including length, hours, price and coordinates,
 * is kept as the text of its column.
 */
package com.cn.dormeza.android.data;

import android.database.Cursor;

/**
 * 地铁线路（CRailwayLine）
 */
public class SubwayLineData extends SubwayData {
	public String m_sNamec = "";
	public String m_iLength = "";
	public String m_sTimef = "";
	public String m_sTimel = "";
	public String m_sInterval = "";
	public String m_iHours = "";
	public String m_iAprice = "";
	public String m_sIntroduction = "";
	public String m_iLongitude = "";
	public String m_iLatitude = "";

	/**
	 * Each column is looked up on its own, so a query that selects only some columns, for example
	 * "namec, timef", fills just those fields and leaves the rest at "" or at their earlier
	 * values.
	 */
	public void onReadData(Cursor oCursor) throws Exception {
		m_sNamec = read(oCursor, "namec", m_sNamec);
		m_iLength = read(oCursor, "length", m_iLength);
		m_sTimef = read(oCursor, "timef", m_sTimef);
		m_sTimel = read(oCursor, "timel", m_sTimel);
		m_sInterval = read(oCursor, "interval", m_sInterval);
		m_iHours = read(oCursor, "hours", m_iHours);
		m_iAprice = read(oCursor, "aprice", m_iAprice);
		m_sIntroduction = read(oCursor, "introduction", m_sIntroduction);
		m_iLongitude = read(oCursor, "longitude", m_iLongitude);
		m_iLatitude = read(oCursor, "latitude", m_iLatitude);
	}
}
