/*
 * Serializable holder for one vehicle in a real-time reply. Every value stays as the text from the
 * XML, so callers parse time, distance and stop numbers themselves.
 */
package com.evtalia.util;

import java.io.Serializable;

/**
 * 实时公交应答中的一辆车：到站时间（秒）、距离（米）、当前站序号（stopcount）和车辆所在站序号（serialnum）。
 */
public class RealTime implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time;
	private String dist;
	private String stopcount;
	private String serialnum;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDist() {
		return dist;
	}

	public void setDist(String dist) {
		this.dist = dist;
	}

	public String getStopcount() {
		return stopcount;
	}

	public void setStopcount(String stopcount) {
		this.stopcount = stopcount;
	}

	public String getSerialnum() {
		return serialnum;
	}

	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
	}
}
