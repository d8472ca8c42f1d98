/*
 * Opens 路况 from the bottom bar, waits for the loading dialog to close, checks the three event
 * titles and opens the second event's detail. until() and text() are public static helpers for the
 * other tests in this package.
 */
package com.cn.dormeza.android.activity.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.R;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the program's start: the bottom bar's 路况 lists the stub's events (stubs/data/events.csv);
 * a row opens its detail. Also the helpers of this area's tests.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficEventTripTest {
	private Host host;

	@After
	public void tearDown() throws Exception {
		Host.closeCurrent();
	}

	/** Runs the app, with its query threads in real time, until the screen shows what is asked. */
	public static void until(Host host, BooleanSupplier shown) {
		// Up to 200 rounds of 50 ms real sleep plus 100 ms of app time, since the query threads
		// run in real time; the final run lets the screen settle, and no failure is raised on
		// timeout.
		for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			host.run(100);
		}
		host.run(100);
	}

	/** the text of a TextView of the top activity, null without one */
	public static String text(Host host, int id) {
		TextView view = (TextView) host.top().findViewById(id);
		// Returns null when the top activity lacks the view.
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void listsTheEventsAndOpensOne() {
		host = Host.launch();
		assertTrue(host.tap("路况"));
		host.run(100);
		assertTrue(host.top() instanceof TrafficEventTrip);
		until(host, () -> Host.dialog() == null);
		ListView list = (ListView) host.top().findViewById(R.id.lists_main);
		assertEquals(3, list.getCount());
		assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("长安街东单路口施工", "西直门桥拥堵", "三环国贸桥事故")));

		// Child 1 is the second row shown, 西直门桥拥堵, whose detail is checked next.
		list.getChildAt(1).performClick();
		host.run(100);
		assertTrue(host.top() instanceof TrafficEventTripDetail);
		until(host, () -> Host.dialog() == null);
		assertEquals("西直门桥拥堵", text(host, R.id.traffic_detail_title));
		assertEquals("发布时间：2026-12-15 07:30", text(host, R.id.traffic_time));
		assertTrue(text(host, R.id.traffic_content).startsWith("西直门桥北向南车多缓行"));
	}
}
