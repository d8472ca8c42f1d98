/*
 * Holds the exit-information text of one subway station, read from the "exitinfo" column.
 */
package com.cn.dormeza.android.data;

import android.database.Cursor;

/**
 * 地铁车站出口（CrailwayStopExitInfo）
 */
public class SubwayExitData extends SubwayData {
	public String m_sExitinfo = "";

	public void onReadData(Cursor oCursor) throws Exception {
		m_sExitinfo = read(oCursor, "exitinfo", m_sExitinfo);
	}
}
