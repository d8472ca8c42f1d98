/*
 * Receives satellite positioning updates through static singleton state shared by all callers.
 * init creates the instance and the location service, start registers it for fixes and status
 * events, and gpsStop unregisters and clears both, so init must run again before the next start.
 * Each fix is shifted by CommonLib.getXYOffset, logged once per fix time, and reported to the
 * single GPSListener. Satellite status events are reduced to a three-level state, and the provider
 * checks here are also used by InternetGPS.
 */
package com.cn.dormeza.android.gps;

import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.NaviLog;
import com.cn.dormeza.android.manager.NetManager;

import java.util.Calendar;
import java.util.Iterator;

public class GPSManager implements LocationListener, GpsStatus.Listener {
	private static boolean bSensorAble = false;
	private static int gpsState = -1;
	private static GPSListener gpsListener = null;
	private static boolean bStartGPS = false;
	private static final int GPS_EVENT_STARTED = 0x00000001;
	private static final int GPS_EVENT_STOPPED = 0x00000002;
	private static final int GPS_EVENT_FIRST_FIX = 0x00000003;
	private static final int GPS_EVENT_SATELLITE_STATUS = 0x00000004;
	private static GPSManager s_oGps = null;
	private static LocationManager locationManager = null;
	private static Iterable<GpsSatellite> allSatellites;
	private GpsStatus mGpsStatus;
	/**
	 * One Calendar shared by all fixes, reset to the current time on each call.
	 */
	private static Calendar now = Calendar.getInstance();
	/**
	 * Fix time of the last logged entry; -1 means nothing has been logged yet.
	 */
	private static long tempTime = -1;

	public GPSManager() {
		s_oGps = this;
	}

	public static void init(Activity oAct) {
		s_oGps = new GPSManager();
		locationManager = (LocationManager) oAct
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static void start(GPSListener listener, long time) {
		gpsListener = listener;
		try {
			// Uses the "gps" provider with a minimum interval of time ms and a minimum distance of
			// 0. Any exception, including a NullPointerException before init or a
			// SecurityException, is printed and swallowed.
			locationManager.requestLocationUpdates("gps", time, 0, s_oGps);
			locationManager.addGpsStatusListener(s_oGps);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public static void setListener(GPSListener listener) {
		gpsListener = listener;
	}

	/**
	 * Afterwards locationManager and s_oGps are null, so isGpsEnable and isNetworkEnable return
	 * false until init runs again.
	 */
	public static void gpsStop() {
		try {
			if (locationManager != null) {
				locationManager.removeGpsStatusListener(s_oGps);
				locationManager.removeUpdates(s_oGps);
				locationManager = null;
			}
			if (s_oGps != null) {
				s_oGps = null;
			}

		} catch (IllegalArgumentException ex) {
			locationManager = null;
			s_oGps = null;
		}
	}

	//纠偏，记录log
	public void onLocationChanged(Location oLoc) {
		// Accuracy stays 0 when the fix carries none.
		float s_fAcc = 0f;
		if (oLoc.hasAccuracy()) {
			s_fAcc = oLoc.getAccuracy();
		}
		if (gpsListener != null) {

			{
				double[] ds = CommonLib.getXYOffset(oLoc.getLongitude(),
						oLoc.getLatitude());

				now.setTimeInMillis(System.currentTimeMillis());
				int month = now.get(Calendar.MONTH) + 1;
				int day = now.get(Calendar.DATE);
				int hour = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				int second = now.get(Calendar.SECOND);
				// The first fix seen while CommonLib.type is 0 names the log file from local time,
				// e.g. 3$7$14$5$9.log at 14:05:09 on 7 March; type then becomes 1, so later fixes
				// reuse that name.
				if (CommonLib.type == 0) {
					CommonLib.name =month+"$"+day+"$"+hour+"$"+minute+"$"+second+".log";
					CommonLib.type = 1;
				}
				long time = oLoc.getTime();
				double longitude = oLoc.getLongitude();
				double latitude = oLoc.getLatitude();
				double altitude = oLoc.getAltitude();
				float accuracy = oLoc.getAccuracy();
				float bearing = oLoc.getBearing();
				float speed = oLoc.getSpeed();
				// Each fix time is logged only once. A pending URL is written first, and only once
				// per setting of isLogUrl.
				if(CommonLib.type == 1 && tempTime != time) {
					if(CommonLib.isLogUrl) 
					{
						NaviLog.logGPSUrl(NetManager.m_sLastUrl, CommonLib.name);
						CommonLib.isLogUrl = false;
					}
					NaviLog.logTestGPS(time, longitude, latitude, accuracy, altitude, bearing, speed, CommonLib.name,false);
					tempTime = time;
				}
				
				// Reports the offset coordinates converted by degreeToMS, the accuracy truncated
				// to int, and false to mark a satellite fix.
				gpsListener.onReflashLocation(CommonLib.degreeToMS(ds[0]),
						CommonLib.degreeToMS(ds[1]), (int) s_fAcc, false);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onGpsStatusChanged(int event) {

		// After setSensorDisable(true), every status event is ignored.
		if (!bSensorAble) {
			mGpsStatus = locationManager.getGpsStatus(null);
			switch (event) {
			case GPS_EVENT_STARTED:
				bStartGPS = true;
				break;

			case GPS_EVENT_FIRST_FIX:
				mGpsStatus.getTimeToFirstFix();
				break;

			case GPS_EVENT_SATELLITE_STATUS:
				int iFixCount = 0;
				allSatellites = mGpsStatus.getSatellites();
				Iterator<GpsSatellite> it = allSatellites.iterator();
				// Counting stops at the first null entry, so satellites after it are not counted.
				while (it.hasNext()) {
					GpsSatellite gpsS = it.next();
					if (gpsS == null)
						break;
					else if (gpsS.usedInFix())
						iFixCount++;
				}
				// Maps the number of satellites used in the fix to a state: 0 gives 0, 1–2 gives
				// 1, 3 or more gives 2, e.g. 5 satellites give 2.
				if (iFixCount == 0) {
					gpsState = 0;
				} else if (iFixCount > 0 && iFixCount < 3) {
					gpsState = 1;
				} else {
					gpsState = 2;
				}

				// Sent on every satellite status event, even when the state is unchanged.
				gpsListener.onGpsStatus(gpsState);
				break;

			case GPS_EVENT_STOPPED:
				bStartGPS = false;
				break;
			}
		}

	}

	/**
	 * True between a started event and a stopped event.
	 */
	public static boolean checkGPSStart() {
		return bStartGPS;
	}

	public void setSensorDisable(boolean flag) {
		bSensorAble = flag;
	}

	/**
	 * Returns false when init has not run or gpsStop has cleared the service.
	 */
	public static boolean isGpsEnable() {
		return (locationManager != null) ? locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER) : false;
	}

	public static boolean isNetworkEnable() {
		return (locationManager != null) ? locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER) : false;
	}


}
