package com.cn.dormeza.android.activity.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From the program's start: the bottom bar's 路况 lists the stub's events (stubs/data/events.csv);
 * a row opens its detail. Also the helpers of this area's tests from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NullTextToast.class, LegacyGpsStatus.class })
public class TrafficEventTripTest {
	private Host host;

	@After
	public void tearDown() {
		close(host);
	}

	/** the main screen after agreeing to the first run's statement */
	public static Host launch() {
		Host host = new Host(MainStartActivity.class);
		for (int i = 0; i < 100 && Host.dialog() == null; i++) {
			host.run(100);
		}
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return host.run(2000);
	}

	/**
	 * Closes the app's screens, as leaving it does: MainStartActivity keeps its views in static
	 * fields until it is destroyed.
	 */
	public static void close(Host host) {
		while (host != null && !host.finished()) {
			host.top().finish();
			host.run(100);
		}
	}

	/**
	 * Runs the app (and the query's thread, in real time) until a query's answer is shown.
	 * Robolectric's removeDialog forgets the waiting dialog without dismissing it as Android does,
	 * so it is dismissed here.
	 */
	public static void answered(Host host, BooleanSupplier shown) {
		for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			host.run(100);
		}
		Dialog wait = Host.dialog();
		if (wait instanceof ProgressDialog) {
			wait.dismiss();
		}
		host.run(100);
	}

	public static String text(Host host, int id) {
		TextView view = (TextView) host.top().findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void listsTheEventsAndOpensOne() {
		host = launch();
		host.top().findViewById(R.id.Button_route_content).performClick();
		host.run(100);
		assertTrue(host.top() instanceof TrafficEventTrip);
		answered(host, () -> host.top().findViewById(R.id.lists_main) != null);
		assertEquals("[长安街东单路口施工, 西直门桥拥堵, 三环国贸桥事故]", host.texts().toString());

		((ListView) host.top().findViewById(R.id.lists_main)).getChildAt(1).performClick();
		host.run(100);
		assertTrue(host.top() instanceof TrafficEventTripDetail);
		answered(host, () -> host.top().findViewById(R.id.traffic_time) != null);
		assertEquals("西直门桥拥堵", text(host, R.id.traffic_detail_title));
		assertEquals("发布时间：2026-12-15 07:30", text(host, R.id.traffic_time));
		assertTrue(text(host, R.id.traffic_content).startsWith("西直门桥北向南车多缓行"));
	}
}
