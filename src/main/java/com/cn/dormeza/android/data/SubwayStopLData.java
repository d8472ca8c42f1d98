/*
 * A line that passes through a station, with its line id, name, "back", run time, station id and
 * wc flag, all as text.
 */
package com.cn.dormeza.android.data;

import android.database.Cursor;

/**
 * 经过车站的地铁线路（CRailwayStopL）
 */
public class SubwayStopLData extends SubwayData {
	public String m_sCrlineid = "";
	public String m_sNamec = "";
	public String m_sBack = "";
	public String m_sRuntime = "";
	public String m_iCrstopid = "";
	public String m_iWcFlag = "";

	/**
	 * Columns absent from the query leave the matching fields unchanged.
	 */
	public void onReadData(Cursor oCursor) throws Exception {
		m_sCrlineid = read(oCursor, "crlineid", m_sCrlineid);
		m_sNamec = read(oCursor, "namec", m_sNamec);
		m_sBack = read(oCursor, "back", m_sBack);
		m_sRuntime = read(oCursor, "runtime", m_sRuntime);
		m_iCrstopid = read(oCursor, "crstopid", m_iCrstopid);
		m_iWcFlag = read(oCursor, "wcflag", m_iWcFlag);
	}
}
