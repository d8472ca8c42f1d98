/*
 * One station's place on a subway line: its serial number and its first and last train times in
 * both directions, all kept as text.
 */
package com.cn.dormeza.android.data;

import android.database.Cursor;

/**
 * 地铁线路的车站（CRailwayLineP）
 */
public class SubwayLinePData extends SubwayData {
	public String m_iSerialnum = "";
	public String m_sTimef = "";
	public String m_sTimel = "";
	public String m_sTimefReverse = "";
	public String m_sTimelReverse = "";

	/**
	 * Only the columns present in the query change; columns that are absent keep their current
	 * values.
	 */
	public void onReadData(Cursor oCursor) throws Exception {
		m_iSerialnum = read(oCursor, "serialnum", m_iSerialnum);
		m_sTimef = read(oCursor, "timef", m_sTimef);
		m_sTimel = read(oCursor, "timel", m_sTimel);
		m_sTimefReverse = read(oCursor, "timefreverse", m_sTimefReverse);
		m_sTimelReverse = read(oCursor, "timelreverse", m_sTimelReverse);
	}
}
