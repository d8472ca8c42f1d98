package com.cn.dormeza.android.activity.traffic;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * GPSManager adds and removes a GpsStatus listener, as Android allows apps targeting R and below;
 * Robolectric's LocationManager throws on it from SDK 31 on, also in MainStartActivity.onDestroy,
 * which then keeps its static views. This one keeps the listener as those apps' Android does.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatus extends ShadowLocationManager {
	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
	}
}
