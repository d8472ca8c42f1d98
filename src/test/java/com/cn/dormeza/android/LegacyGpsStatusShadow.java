/*
 * Shadow of LocationManager that decides by the app's targetSdkVersion. At Q or lower, GpsStatus
 * listeners are kept in a per-instance set; on higher targets the calls go on to
 * ShadowLocationManager.
 */
package com.cn.dormeza.android;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's LocationManager as Android has it for apps that target Android 10 or lower (this app
 * targets 29): the GpsStatus listener calls are still accepted. Robolectric refuses them on every
 * target from Android 11 on.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
	private final Set<GpsStatus.Listener> listeners = new HashSet<>();

	private static boolean legacyTarget() {
		// Reads the target from the running application on every call rather than caching it.
		return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.Q;
	}

	@Override
	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		// Reports true even for a listener that is already in the set, where HashSet.add alone
		// would give false.
		return legacyTarget() ? listeners.add(listener) || true : super.addGpsStatusListener(listener);
	}

	@Override
	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		if (legacyTarget()) {
			// Removing a listener that was never added does nothing.
			listeners.remove(listener);
		} else {
			super.removeGpsStatusListener(listener);
		}
	}
}
