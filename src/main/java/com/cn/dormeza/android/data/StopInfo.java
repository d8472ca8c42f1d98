/*
 * Mutable holder for one real-time arrival prediction. All four values are ints that start at
 * zero, are filled one by one through the setters, and are read back as needed.
 */
package com.cn.dormeza.android.data;

/**
 * 实时公交的一次到站预测
 */
public class StopInfo {
	/** 到站时间（秒） */
	private int time;
	/** 距离（米） */
	private int dist;
	/** 车辆所在站序号 */
	private int stopcount;
	/** 乘车站序号 */
	private int serialnum;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setDist(int dist) {
		this.dist = dist;
	}

	public int getStopcount() {
		return stopcount;
	}

	public void setStopcount(int stopcount) {
		this.stopcount = stopcount;
	}

	public int getSerialnum() {
		return serialnum;
	}

	public void setSerialnum(int serialnum) {
		this.serialnum = serialnum;
	}
}
