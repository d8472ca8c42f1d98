/*
 * Position of a station on the subway diagram, with its id, name and transfer flag. Unlike its
 * siblings, it parses the coordinates and flag into numbers.
 */
package com.cn.dormeza.android.data;

import android.database.Cursor;

/**
 * 地铁图上的车站位置（CrailwayStopCoordinate）
 */
public class SubwayPosData extends SubwayData {
	public String m_iCRStopID = "";
	public String m_sNamec = "";
	/** 在地铁图（subway.ini）中的坐标 */
	public float m_iX;
	public float m_iY;
	/** 1 为换乘站 */
	public int m_iTransfer;

	public void onReadData(Cursor oCursor) throws Exception {
		m_iCRStopID = read(oCursor, "crstopid", m_iCRStopID);
		m_sNamec = read(oCursor, "namec", m_sNamec);
		// A missing column keeps the old value by round-tripping it through String.valueOf. A
		// present value must be numeric text, otherwise the parse throws out of onReadData.
		m_iX = Float.parseFloat(read(oCursor, "x", String.valueOf(m_iX)));
		m_iY = Float.parseFloat(read(oCursor, "y", String.valueOf(m_iY)));
		m_iTransfer = Integer.parseInt(read(oCursor, "transfer", String.valueOf(m_iTransfer)));
	}
}
