/*
 * Mutable holder of two public int fields, m_wLat and m_wLong, with no logic.
 */
package com.cn.dormeza.android.data;

public class TrackData{
	
	public int m_wLat;
	public int m_wLong;
	
	public TrackData(){
		
	}
	
}
