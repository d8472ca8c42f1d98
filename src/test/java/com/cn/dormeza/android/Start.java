/*
 * Runs the whole app once from the command line and reports what ends on screen. The run time is
 * split into halves: the access points are set before the start, the GPS fix only comes for the
 * second half, and each action is followed by another half so its effects settle. The texts are
 * printed and the picture is saved, unless the app has exited.
 */
package com.cn.dormeza.android;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): launches the app as Android would, runs it for
 * -Dstart.seconds (with -Dstart.gps=lon,lat in degrees, a GPS fix from half way on, each second;
 * -Dstart.wifi=bssid;bssid the access points the device sees; -Dstart.tap=a,b the texts the user
 * taps in turn, "text#2" the second view showing text, "menu" for the menu key, "menu:title" for a
 * menu item, "label=text" types into the field showing label), prints the texts of the window on
 * top and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Defaults to 8 seconds when start.seconds is unset, so each half is 4000 ms of looper
		// time.
		long seconds = Long.getLong("start.seconds", 8);
		String gps = System.getProperty("start.gps");
		String wifi = System.getProperty("start.wifi");
		// The access points go in before the Host is built, so they are there from the first
		// activity's start.
		if (wifi != null && !wifi.isEmpty()) {
			Host.wifi(wifi.split(";"));
		}
		// Starts from MainStartActivity without Host.launch, so a statement dialog is not agreed
		// to automatically and is left for the taps.
		Host host = new Host(MainStartActivity.class).run(seconds * 1000 / 2);
		if (gps != null && !gps.isEmpty()) {
			String[] lonLat = gps.split(",");
			host.keepGps(Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1]));
		}
		host.run(seconds * 1000 / 2);
		// An unset start.tap splits into one empty string, which taps nothing but still runs one
		// more half.
		for (String text : System.getProperty("start.tap", "").split(",")) {
			if (text.equals("menu")) {
				System.out.println("== menu: " + host.menu());
			} else if (text.startsWith("menu:")) {
				if (!host.menu(text.substring(5))) {
					System.out.println("== no menu item: " + text);
				}
			} else if (text.contains("=")) {
				// Splits at the first '=', so 'name=a=b' types 'a=b' into the field labelled
				// 'name'.
				if (!host.type(text.substring(0, text.indexOf('=')), text.substring(text.indexOf('=') + 1))) {
					System.out.println("== no field: " + text);
				}
			} else if (!text.isEmpty() && !host.tap(text)) {
				System.out.println("== nothing to tap: " + text);
			}
			host.run(seconds * 1000 / 2);
		}
		System.out.println("== screen ==");
		// An app that has exited has no window left to read or draw, so the run ends after saying
		// so.
		if (host.finished()) {
			System.out.println("(the app has exited)");
			return;
		}
		for (String text : host.texts()) {
			System.out.println(text);
		}
		File png = new File("target/start.png");
		host.savePng(png);
		System.out.println("== picture: " + png.getPath());
	}
}
