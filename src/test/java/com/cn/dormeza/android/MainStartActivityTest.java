/*
 * Tests the main screen through Host.launch, which runs the app from MainStartActivity past
 * LogoActivity. tearDown closes each start so its activities and static lists do not reach the
 * next test. The map is moved and read through the static MainStartActivity.m_oMapView in integer
 * coordinates, which CommonLib.degreeToMS produces from degrees. GPS and Wi-Fi input comes from
 * Host.gps and Host.wifi.
 */
package com.cn.dormeza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cn.dormeza.android.base.CommonLib;

import java.lang.reflect.Field;

import net.lorlalio.android.maps.MarkData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainStartActivityTest {
	/**
	 * Integer map coordinates that are passed unconverted to moveTo and posToScreen.
	 */
	private static final int TIANANMEN_LON = 419031000, TIANANMEN_LAT = 143671320;

	@After
	public void tearDown() throws Exception {
		// Also covers a second launch within one test, because each new Host becomes current.
		Host.closeCurrent();
	}

	@Test
	public void mainScreenShowsTheEventCountAndTheMenu() {
		Host host = Host.launch();
		assertTrue(host.top() instanceof MainStartActivity);
		// the stub server knows three events
		assertTrue(host.texts().toString(), host.texts().contains("3"));
		assertTrue(host.menu().contains(RuntimeEnvironment.getApplication().getString(R.string.menu_bus_search)));
	}

	@Test
	public void exitSavesTheMapPositionForTheNextStart() {
		Host host = Host.launch();
		MainStartActivity.m_oMapView.moveTo(TIANANMEN_LON, TIANANMEN_LAT);
		// Back on the main screen brings up a dialog, and its positive button makes every activity
		// finish.
		host.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.run(300);
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(500);
		assertTrue(host.finished());

		// Launches again after the first Host has finished, and the assertions read the map of
		// this new start.
		Host.launch();
		assertEquals(TIANANMEN_LON, MainStartActivity.m_oMapView.getLongitude());
		assertEquals(TIANANMEN_LAT, MainStartActivity.m_oMapView.getLatitude());
	}

	@Test
	public void myPositionMovesTheMapToTheGpsFixAndReportsOneOutsideBeijing() {
		Host host = Host.launch();
		// The fix arrives and the looper runs before the button is pressed, so the app already has
		// it when asked.
		Host.gps(116.4107, 39.9139);
		host.run(500);
		host.top().findViewById(R.id.Button_gps_content).performClick();
		host.run(500);
		assertEquals(CommonLib.degreeToMS(116.4107), MainStartActivity.m_oMapView.getLongitude());

		host.run(1000);
		// A second fix, given a further second later, must produce the gps_outof_title dialog
		// instead of a map move.
		Host.gps(121.4737, 31.2304);
		host.run(500);
		host.top().findViewById(R.id.Button_gps_content).performClick();
		host.run(500);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gps_outof_title),
				shadowOf((AlertDialog) Host.dialog()).getTitle().toString());
	}

	@Test
	public void networkLocationPlacesMyPositionAtTheAccessPointWithoutGps() {
		// the access point of stubs/data/towers.csv at 116.4107,39.9139
		Host.wifi("00:11:22:33:44:66");
		Host host = Host.launch();
		MainStartActivity main = (MainStartActivity) host.top();
		// Polls in steps of 100 ms of looper time, at most 50 times, stopping as soon as
		// isStartGps is true; the button is pressed either way.
		for (int i = 0; i < 50 && !main.isStartGps(); i++) {
			host.run(100);
		}
		main.findViewById(R.id.Button_gps_content).performClick();
		host.run(500);
		assertEquals(CommonLib.degreeToMS(116.4107), MainStartActivity.m_oMapView.getLongitude());
		assertEquals(CommonLib.degreeToMS(39.9139), MainStartActivity.m_oMapView.getLatitude());
	}

	@Test
	public void longPressMarksThePlaceByItsName() throws Exception {
		Host host = Host.launch();
		MainStartActivity main = (MainStartActivity) host.top();
		MainStartActivity.m_oMapView.moveTo(TIANANMEN_LON, TIANANMEN_LAT);
		host.run(300);
		// posToScreen gives the pixel of the place. An ACTION_DOWN with no ACTION_UP is then held
		// for 1500 ms of looper time as a long press.
		int[] xy = MainStartActivity.m_oMapView.posToScreen(TIANANMEN_LON, TIANANMEN_LAT);
		long down = SystemClock.uptimeMillis();
		MainStartActivity.m_oMapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		host.run(1500);

		// mark_poi is private, so reflection reads the mark that the long press made.
		Field field = MainStartActivity.class.getDeclaredField("mark_poi");
		field.setAccessible(true);
		MarkData mark = (MarkData) field.get(main);
		assertEquals("天安门", mark.m_sName);
		// The detail intent built from the mark must carry the same name under the extra 'name'.
		Intent detail = main.onGotoMarkInform(mark);
		assertEquals("天安门", detail.getStringExtra("name"));
	}

	@Test
	public void longPressInTrafficModeWhileTheNameIsLookedUpKeepsTheScreen() {
		Host host = Host.launch();
		MainStartActivity main = (MainStartActivity) host.top();
		// The first long press starts a name lookup and the second comes after the traffic button.
		// After 1000 ms the main screen must still be on top, with nothing started over it and the
		// app not exited.
		main.onLongTouchMap(TIANANMEN_LON, TIANANMEN_LAT);
		// traffic mode clears the mark while its name is still looked up
		main.findViewById(R.id.Button_tmc).performClick();
		main.onLongTouchMap(TIANANMEN_LON, TIANANMEN_LAT);
		host.run(1000);
		assertEquals(main, host.top());
	}
}
