/*
 * Runs the main screen's keyword search from launch. launch() agrees to the start-up statement and
 * opens the search bar. The first test types a keyword, reads the result list, opens a POI's
 * detail and asks for it on the map, then checks the mark added to the main map. marks() reaches
 * into the map's MarkView by reflection because its list is private. The Host is built per test in
 * a field and closed in tearDown.
 */
package com.cn.dormeza.android.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.around.PoiDetailActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.lorlalio.android.maps.MarkSign;
import net.lorlalio.android.maps.MarkView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's search field: keyword search, its list and a POI's detail. */
@RunWith(RobolectricTestRunner.class)
public class KeySearchTest {
	private Host host = new Host(MainStartActivity.class);

	/**
	 * Drops the main screen's static map and layout, which only its onDestroy clears (that throws
	 * here: GPSManager.gpsStop calls the GpsStatus API, which SDK 35 no longer supports).
	 */
	@After
	public void tearDown() throws Exception {
		Host.closeCurrent();
	}

	/** the app from its start to the main screen, the statement agreed */
	private MainStartActivity launch() {
		// Polls up to 100 times in 100 ms steps for the statement dialog before pressing its OK
		// button.
		for (int i = 0; i < 100 && Host.dialog() == null; i++) {
			host.run(100);
		}
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(2000);
		MainStartActivity main = (MainStartActivity) host.top();
		// 底部的“搜索”：关键字输入栏
		main.findViewById(R.id.Button_key_search).performClick();
		return main;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** the marks on the main map */
	@SuppressWarnings("unchecked")
	private static Vector<MarkSign> marks() throws Exception {
		ViewGroup map = MainStartActivity.m_oMapView;
		// Returns the first MarkView child's list, or null when the map has none, which makes
		// lastElement() below throw.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof MarkView) {
				Field list = MarkView.class.getDeclaredField("m_ovMarkList");
				list.setAccessible(true);
				return (Vector<MarkSign>) list.get(map.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void keywordListsMatchingPoisAndDetailShowsOneOnTheMap() throws Exception {
		MainStartActivity main = launch();
		((TextView) main.findViewById(R.id.input_text)).setText("烤鸭");
		main.findViewById(R.id.inquiry).performClick();
		// 3000 ms lets the query answer before the list is read; titles come in the adapter's
		// order.
		host.run(3000);
		ListView list = (ListView) host.top().findViewById(R.id.ListView_List);
		assertEquals(List.of("全聚德烤鸭店(前门店)", "便宜坊烤鸭店(崇文门店)"), titles(list));

		row(list, 0).performClick();
		host.run(1000);
		PoiDetailActivity detail = (PoiDetailActivity) host.top();
		assertEquals("北京市东城区前门大街30号", ((TextView) detail.findViewById(R.id.TextView_address)).getText().toString());
		// 功能菜单第3行：查看地图
		ListView menu = (ListView) ((ViewGroup) detail.findViewById(R.id.LinearLayout_menuList)).getChildAt(0);
		// Row 2 of the detail's menu list, built from the adapter and clicked.
		row(menu, 2).performClick();
		host.run(1000);
		assertSame(main, host.top());
		// The newest mark is the last in the list.
		MarkSign mark = marks().lastElement();
		// pois.csv: 116.3978, 39.8995 (float 的精度内)
		assertEquals(419032080, mark.getLong(), 200);
		// 200 map units either way absorb float rounding.
		assertEquals(143638200, mark.getLat(), 200);
		// The map is also centred on the mark's longitude.
		assertEquals(mark.getLong(), MainStartActivity.m_oMapView.getLongitude(), 200);
	}

	@Test
	public void emptyKeywordShowsTheMessage() {
		MainStartActivity main = launch();
		// Pressed with the field empty; the looper is idled so the alert is shown before it is
		// read.
		main.findViewById(R.id.inquiry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) Host.dialog();
		assertEquals(main.getString(R.string.map_no_content), shadowOf(dialog).getMessage().toString());
		// No activity was started.
		assertTrue(shadowOf(main).getNextStartedActivity() == null);
	}
}
