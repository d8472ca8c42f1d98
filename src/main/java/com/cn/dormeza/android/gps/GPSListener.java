/*
 * Callbacks for location fixes, failures and satellite-fix status; the last flag of
 * onReflashLocation is true for network fixes.
 */
package com.cn.dormeza.android.gps;

public interface GPSListener {
	void onDisable();
	void onFail();
	void onReflashLocation(int iLon, int iLat, int iAccuracy, boolean bing);
	void onGpsStatus(int iState);
}
