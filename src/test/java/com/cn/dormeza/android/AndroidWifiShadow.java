/*
 * Replaces Robolectric's WifiManager scan results with one static list that tests fill and that
 * every WifiManager shares.
 */
package com.cn.dormeza.android;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The host's WifiManager as Android has it: the scan results are a list, empty when no access
 * point is seen (Robolectric's are null), and the same for every WifiManager of the device.
 */
@Implements(WifiManager.class)
public class AndroidWifiShadow extends ShadowWifiManager {
	/** the access points the device sees */
	static final List<ScanResult> seen = new ArrayList<>();

	@Override
	@Implementation
	protected List<ScanResult> getScanResults() {
		// Returns a fresh copy on each call, so the app can change the list it gets without
		// touching seen.
		return new ArrayList<>(seen);
	}
}
