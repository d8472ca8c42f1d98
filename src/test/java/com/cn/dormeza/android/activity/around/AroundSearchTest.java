/*
 * Drives the nearby search end to end under Robolectric. main() waits for the start-up statement
 * dialog and agrees to it. around() then feeds a GPS fix into the shadow LocationManager, picks
 * the menu's nearby item, a group row and a category row of the dialog that opens, and returns the
 * POI list. rows() reads that list as "title summary" strings. Each test builds a fresh Host in
 * its field, and tearDown closes it so the main screen's static state does not reach the next
 * test.
 */
package com.cn.dormeza.android.activity.around;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Nearby search from the menu with a GPS fix at 天安门: categories of menu1.ini, then the POIs near the fix. */
@RunWith(RobolectricTestRunner.class)
public class AroundSearchTest {
	/**
	 * Id handed to the shadow's clickMenuItem for the nearby search item.
	 */
	private static final int MENUITEM_AROUND_SEARCH = 4;

	private Host host = new Host(MainStartActivity.class);

	/** Drops the main screen's static map and layout, which only its onDestroy clears (it throws here). */
	@After
	public void tearDown() throws Exception {
		Host.closeCurrent();
	}

	/** from the program's start: the statement agreed, the main screen */
	private MainStartActivity main() {
		// Polls in 100 ms steps, at most 100 times, for the statement dialog; if it never shows,
		// the cast and click below fail on null.
		for (int i = 0; i < 100 && Host.dialog() == null; i++) {
			host.run(100);
		}
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(2000);
		return (MainStartActivity) host.top();
	}

	/** from the program's start: a GPS fix at 天安门, the menu's nearby item, a category */
	private ListView around(int group, int category) {
		MainStartActivity main = main();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.3975);
		fix.setLatitude(39.9087);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// The fix goes in through the shadow before the menu is used, so the nearby item has a
		// position to search from; the last test takes the path without one.
		shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
		host.run(200);
		shadowOf(main).clickMenuItem(MENUITEM_AROUND_SEARCH);
		host.run(2000);

		AroundPoiTypeActivity types = (AroundPoiTypeActivity) host.top();
		ListView groups = (ListView) types.findViewById(R.id.ListView_List);
		// The group row opens a dialog whose trafficdata list holds the categories; both rows are
		// built fresh from their adapters and clicked.
		row(groups, group).performClick();
		ListView categories = (ListView) Host.dialog().findViewById(R.id.trafficdata);
		row(categories, category).performClick();
		host.run(3000);
		// The 3000 ms run gives the search time to answer before the POI list is read from the top
		// activity.
		return (ListView) ((AroundPoiListActivity) host.top()).findViewById(R.id.ListView_List);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** title and summary of each row */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			// Title and summary are joined by one space, e.g. "全聚德烤鸭店(前门店) 1.023公里，步行约15分钟".
			rows.add(((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.summary)).getText());
		}
		return rows;
	}

	@Test
	public void categoryListsNearbyPoisByDistance() {
		// 餐饮美食 → 中餐
		assertEquals(List.of("全聚德烤鸭店(前门店) 1.023公里，步行约15分钟", "东来顺饭庄(王府井店) 1.476公里，步行约22分钟",
				"便宜坊烤鸭店(崇文门店) 2.248公里，步行约34分钟"), rows(around(0, 0)));
	}

	@Test
	public void nothingWithin3000MetresIsAnsweredByTheWiderSearch() {
		// 交通出行 → 加油站: the nearest is 5.5 km away
		assertEquals(List.of("中国石化加油站(西直门) 5.482公里，步行约1小时23分钟"), rows(around(2, 3)));
	}

	@Test
	public void withoutAFixTheMenuSaysThePositionIsBeingGot() {
		MainStartActivity main = main();
		LocationManager manager = main.getSystemService(LocationManager.class);
		// Both providers are on but no location is simulated, so the menu only toasts gps_getting
		// and the main screen stays on top.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(main).clickMenuItem(MENUITEM_AROUND_SEARCH);
		host.run(500);
		assertEquals(main.getString(R.string.gps_getting), ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == main);
	}
}
