/*
 * Holds an error code and a public, directly mutable vector of StopInfo entries.
 */
package com.cn.dormeza.android.data;

import java.util.Vector;

/*
 * 车站信息类
 * */
public class BusStopInfo {
	private int err;
	public Vector<StopInfo> BusStop = new Vector<StopInfo>();
	public int getErr() {
		return err;
	}
	public void setErr(int err) {
		this.err = err;
	}
}
