/*
 * Walks from the main menu's bus item through the line list and the stop list to ResultActivity,
 * with the stub server's clock set by a system property so arrival texts are fixed. tap() clicks
 * the row whose adapter item equals the text, then runs the host until another activity is on top
 * or a new non-progress alert has appeared. Refreshes are forced through ResultActivity's private
 * handler, reached by reflection, and its timer is read the same way. The last test writes a line
 * unknown to the service into the local bus database before opening the menu.
 */
package com.evtalia.RealTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.Host;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The real-time bus screens from the program's start (menu item 0) against the stub server's timetables. */
@RunWith(RobolectricTestRunner.class)
public class RealTimeTest {
	/** the stub server's clock for the real-time answers (stubserver.Buses.TIME) */
	private static final String STUB_TIME = "stub.bus.time";

	/**
	 * Set fresh by launch() before every test.
	 */
	private Host host;

	@Before
	public void launch() {
		host = Host.launch();
	}

	@After
	public void close() throws Exception {
		// ResultActivity's refresh timer stops with it
		Host.closeCurrent();
		// Cleared so a clock set by one test does not carry into later tests in the same JVM.
		System.clearProperty(STUB_TIME);
	}

	/** taps the row of the list that shows the text, then runs the app until the next screen shows */
	private Activity tap(int list, String text) {
		ListView view = (ListView) host.top().findViewById(list);
		Activity before = host.top();
		// Remembered before the click, so only an alert shown afterwards ends the wait.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			// Every row whose adapter item equals the text is clicked.
			if (text.equals(view.getAdapter().getItem(i))) {
				view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
			}
		}
		// Stops at a new screen or a new alert, whichever comes first. After 50 rounds of 200 ms
		// (10 s of looper time) it returns whatever is on top, and the caller's assertions then
		// catch the timeout.
		for (int i = 0; i < 50 && host.top() == before && !shown(alert); i++) {
			host.run(200);
		}
		return host.top();
	}

	/** an alert other than this one (progress dialogs aside) has been shown */
	private static boolean shown(AlertDialog before) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it is excluded; a loading indicator must not end
		// the wait.
		return alert != before && !(alert instanceof ProgressDialog);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Activity openMenu() {
		// Chosen by the shown text of the menu_tmc_road_bus string.
		host.menu(host.top().getString(com.cn.dormeza.android.R.string.menu_tmc_road_bus));
		host.run(500);
		assertTrue(host.top() instanceof MainActivity);
		return host.top();
	}

	@Test
	public void stopShowsTheTimetablesArrivalsAndRefreshesLater() throws Exception {
		openMenu();
		Activity stops = tap(R.id.busline_lv, "1路");
		// 1路 has 25 stops, the same count the shipped database gives.
		assertEquals(25, ((ListView) stops.findViewById(R.id.busstop_lv)).getAdapter().getCount());

		// 08:00, peak: a bus every 3 minutes; the one nearest to 南礼士路 (11th stop) is past 木樨地西 and 45 s away
		System.setProperty(STUB_TIME, "08:00:00");
		Activity result = tap(R.id.busstop_lv, "南礼士路");
		// Up to 20 rounds of 200 ms, until the first answer fills the content.
		for (int i = 0; i < 20 && text(result, R.id.rusultContent).isEmpty(); i++) {
			host.run(200);
		}
		assertEquals("当前站点为：南礼士路", text(result, R.id.rusultTitle));
		assertTrue(text(result, R.id.rusultContent), text(result, R.id.rusultContent).startsWith(
				"1、还有 1 站地到达当前站，大约需要 1 分钟， 256 米。\n\n2、还有 2 站地到达当前站，大约需要 4 分钟， 1.3 公里。"));

		// the refresh its 25 s timer makes, a minute later: that bus has gone, the next is 165 s away
		System.setProperty(STUB_TIME, "08:01:00");
		Field handler = ResultActivity.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(result)).sendEmptyMessage(2);
		// Waits until the first entry changes to the bus two stops away.
		for (int i = 0; i < 20 && !text(result, R.id.rusultContent).startsWith("1、还有 2"); i++) {
			host.run(200);
		}
		assertTrue(text(result, R.id.rusultContent), text(result, R.id.rusultContent).startsWith(
				"1、还有 2 站地到达当前站，大约需要 3 分钟， 933 米。"));
	}

	@Test
	public void leavingTheResultDuringARefreshStopsItsTimer() throws Exception {
		openMenu();
		tap(R.id.busline_lv, "1路");
		System.setProperty(STUB_TIME, "08:00:00");
		Activity result = tap(R.id.busstop_lv, "南礼士路");
		for (int i = 0; i < 20 && text(result, R.id.rusultContent).isEmpty(); i++) {
			host.run(200);
		}
		// the user goes back while the timer's refresh is still loading
		Field handler = ResultActivity.class.getDeclaredField("handler");
		handler.setAccessible(true);
		((Handler) handler.get(result)).sendEmptyMessage(2);
		// The screen is finished right after the refresh is sent, so that load is still running
		// when the screen goes.
		result.finish();
		// Three seconds gives any pending load time to finish after the screen has ended.
		host.run(3000);
		assertTrue(host.top() instanceof BusstopListActivity);
		Field timer = ResultActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// Timer.schedule throws IllegalStateException on a cancelled timer. Reaching fail means
		// the timer was still live, and the cancel before fail keeps it from outliving the test.
		try {
			((Timer) timer.get(result)).schedule(new TimerTask() {
				public void run() {
				}
			}, 0);
			((Timer) timer.get(result)).cancel();
			fail("the left screen's refresh timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void lineTheServiceDoesNotKnowGivesTheNoMatchAlert() {
		// OPEN_READWRITE needs the file to exist, so this relies on launch() in @Before having
		// created busdata.db.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(host.top().getDatabasePath("busdata.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues line = new ContentValues();
		line.put("BLINEID", "999");
		line.put("NAMEC", "999路");
		db.insert("BusLine", null, line);
		ContentValues stop = new ContentValues();
		stop.put("BSTOPID", "19999");
		stop.put("NAMEC", "试验站");
		db.insert("BusStop", null, stop);
		ContentValues order = new ContentValues();
		order.put("BLINEID", "999");
		order.put("BSTOPID", "19999");
		// A single stop at serial 1 makes 试验站 the only stop of 999路.
		order.put("SERIALNUM", 1);
		db.insert("BusLineP", null, order);
		db.close();

		openMenu();
		tap(R.id.busline_lv, "999路");
		tap(R.id.busstop_lv, "试验站");
		// The unknown line leaves the stop list on top, and the latest alert carries the no-match
		// message.
		assertTrue(host.top() instanceof BusstopListActivity);
		assertEquals("无匹配的结果", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
