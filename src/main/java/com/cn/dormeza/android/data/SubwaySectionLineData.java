/*
 * Holds the first and last train text of one line section, read from "sectioninfo".
 */
package com.cn.dormeza.android.data;

import android.database.Cursor;

/**
 * 地铁线路区段的首末车（CRailwaySectionLine）
 */
public class SubwaySectionLineData extends SubwayData {
	public String m_sSectionInfo = "";

	public void onReadData(Cursor oCursor) throws Exception {
		m_sSectionInfo = read(oCursor, "sectioninfo", m_sSectionInfo);
	}
}
