/*
 * One subway station: name, id, wc flag, run time, introduction and coordinates, all kept as
 * column text.
 */
package com.cn.dormeza.android.data;

import android.database.Cursor;

/**
 * 地铁车站（CRailwayStop）
 */
public class SubwayStopData extends SubwayData {
	public String m_sNamec = "";
	public String m_iCrstopid = "";
	public String m_iWcFlag = "";
	public String m_sRuntime = "";
	public String m_sStopintroduction = "";
	public String m_iLongitude = "";
	public String m_iLatitude = "";

	/**
	 * Fields whose column is not in the result keep their previous values, so a single object can
	 * be refilled by several narrow queries.
	 */
	public void onReadData(Cursor oCursor) throws Exception {
		m_sNamec = read(oCursor, "namec", m_sNamec);
		m_iCrstopid = read(oCursor, "crstopid", m_iCrstopid);
		m_iWcFlag = read(oCursor, "wcflag", m_iWcFlag);
		m_sRuntime = read(oCursor, "runtime", m_sRuntime);
		m_sStopintroduction = read(oCursor, "stopintroduction", m_sStopintroduction);
		m_iLongitude = read(oCursor, "longitude", m_iLongitude);
		m_iLatitude = read(oCursor, "latitude", m_iLatitude);
	}
}
