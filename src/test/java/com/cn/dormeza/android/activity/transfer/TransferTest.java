/*
 * Drives the transfer-planning screens end to end under Robolectric through a Host. plan()
 * launches the app, picks start and goal on the map, sets the departure to 08:00 and searches,
 * leaving the scheme list on top. open() then taps a scheme by its title to reach that scheme's
 * detail list. Tests read the screens through view-walking helpers (rows, texts, panel) and
 * private fields, feed GPS fixes and advance time with host.run, and assert on legs, navigation
 * panels, spoken text, dialogs and the intents of searches planned again.
 */
package com.cn.dormeza.android.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.view.BottomView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	/** bus stops of the stub's network, map units */
	private static final int[] GONGZHUFEN = { 418716000, 143666280 }, MEISHUGUAN = { 419076000, 143730000 };

	@After
	public void tearDown() throws Exception {
		// Runs after every test, pass or fail, so a host one test opened is closed before the next
		// test launches its own.
		Host.closeCurrent();
	}

	/** the guide page's search from start to goal, both picked on the map, leaving at 08:00 */
	private static Host plan(int[] start, int[] goal) {
		Host host = Host.launch();
		MainStartActivity main = (MainStartActivity) host.top();
		main.findViewById(R.id.Button_guide_search).performClick();
		// Each click is followed by host.run so the screen it opens or updates has appeared before
		// the next step reads it; the final run of 3000 lets the search finish with the scheme
		// list on top, which open() relies on.
		host.run(200);
		BottomView bottom = main.getBottomView();
		// The third argument picks the field: true fills the start and false the goal, as these
		// two calls and planWithoutStartAsksForIt show.
		bottom.setContentFromMap(start[0], start[1], true);
		bottom.setContentFromMap(goal[0], goal[1], false);
		main.findViewById(R.id.Button_startTime).performClick();
		host.run(200);
		AlertDialog time = (AlertDialog) Host.dialog();
		// The picker is found by type, as the first TimePicker in a depth-first walk of the
		// dialog's decor view.
		TimePicker picker = find(time.getWindow().getDecorView(), TimePicker.class);
		picker.setHour(8);
		picker.setMinute(0);
		// The positive button applies the picked 08:00; the 08:32 arrival asserted in
		// detailListsTheLegsAndASubwayLegsStations is counted from this departure.
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(200);
		main.findViewById(R.id.Button_GuideSearch).performClick();
		return host.run(3000);
	}

	/**
	 * Depth-first and pre-order: the view itself is tested before its children, and children in
	 * index order, so the first match in that order is returned, or null when none matches.
	 */
	private static <T extends View> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * getDeclaredField looks only at the object's own class, so a field inherited from a
	 * superclass throws NoSuchFieldException here.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** the rows' texts of the scheme list's current tab: {title, summary} */
	private static List<String[]> rows(TransferSchemeListActivity list) {
		// getView is called with a null convertView, so each row is built afresh from the
		// adapter's data rather than taken from the laid-out list, and rows off screen are read
		// too.
		TabHost tabs = (TabHost) list.findViewById(R.id.item_tab_host);
		ListView lv = (ListView) tabs.getCurrentView().findViewById(R.id.mylistview);
		List<String[]> rows = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			rows.add(new String[] { ((TextView) row.findViewById(R.id.title)).getText().toString(),
					((TextView) row.findViewById(R.id.summary)).getText().toString() });
		}
		return rows;
	}

	private static int number(String pattern, String text) {
		// Takes the first match's first group as a decimal and scales it by 100 with rounding, so
		// costs compare as whole hundredths: 花费2.5元 gives 250 and 花费12元 gives 1200. A text without
		// a match fails with that text as the message.
		Matcher m = Pattern.compile(pattern).matcher(text);
		assertTrue(text, m.find());
		return (int) Math.round(Double.parseDouble(m.group(1)) * 100);
	}

	/** opens the scheme of the time tab whose title is title */
	private static TransferSchemeDetailListActivity open(Host host, String title) {
		// Only the current tab is searched, which straight after plan is the time tab.
		TransferSchemeListActivity list = (TransferSchemeListActivity) host.top();
		List<String[]> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i)[0].equals(title)) {
				ListView lv = (ListView) ((TabHost) list.findViewById(R.id.item_tab_host)).getCurrentView().findViewById(R.id.mylistview);
				// The click passes a freshly built row view, its position and an id of 0; the run
				// of 1500 lets the detail screen start before it is taken from the top.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
				host.run(1500);
				return (TransferSchemeDetailListActivity) host.top();
			}
		}
		// The message names the title and how many schemes were listed, so a missing scheme can be
		// told apart from an empty list.
		throw new AssertionError(title + " not in " + rows.size() + " schemes");
	}

	/**
	 * Joins, depth-first, each TextView's text followed by '|' into one string per view tree; the
	 * separators let a check match whole names, since |东单| cannot match inside a longer name.
	 */
	private static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	@Test
	public void detailListsTheLegsAndASubwayLegsStations() throws Exception {
		Host host = plan(GONGZHUFEN, MEISHUGUAN);
		// The subway scheme from GONGZHUFEN to MEISHUGUAN is picked by its title in the time tab.
		TransferSchemeDetailListActivity detail = open(host, "地铁1号线→地铁5号线");
		ListView lv = (ListView) detail.findViewById(R.id.lv_lists);
		List<String> rows = new ArrayList<>();
		// Each row is rebuilt from the adapter and flattened with texts, so one string holds all
		// of that row's texts.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		}
		// the buttons, the start, five legs, the goal
		assertEquals(rows.toString(), 8, rows.size());
		assertTrue(rows.get(3), rows.get(3).contains("乘坐地铁1号线,经过9站,到达东单"));
		assertTrue(rows.get(5), rows.get(5).contains("乘坐地铁5号线,经过2站,到达东四"));
		assertTrue(rows.get(7), rows.get(7).contains("08:32到达"));
		// the subway leg opens its stations, read from the app's subway tables
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.img_select).performClick();
		// The list holds nine names ending at 东单, one for each of the 9 stops in the leg's text.
		assertTrue(texts(lv.getAdapter().getView(3, null, lv)).contains("|军事博物馆|木樨地|南礼士路|复兴门|西单|天安门西|天安门东|王府井|东单|"));
	}

	/** which navigation panel shows: walk_info, busend or bus */
	private static String panel(View top) {
		// Checks in a fixed order and returns the first visible panel's resource entry name, so if
		// two were visible at once walk_info wins over busend and busend over bus; an empty string
		// means none is present or visible.
		for (int id : new int[] { R.id.walk_info, R.id.busend, R.id.bus }) {
			View v = top.findViewById(id);
			if (v != null && v.getVisibility() == View.VISIBLE) {
				return top.getResources().getResourceEntryName(id);
			}
		}
		return "";
	}

	private static boolean arrived(MapActivity map) {
		// True only while the current dialog is an AlertDialog titled with navi_end; any other
		// dialog, or none, gives false.
		return Host.dialog() instanceof AlertDialog
				&& map.getString(R.string.navi_end).equals(String.valueOf(shadowOf((AlertDialog) Host.dialog()).getTitle()));
	}

	@Test
	public void simulatedNavigationGuidesLegByLegToTheGoal() throws Exception {
		// 150 m south of the stop 灯市东口, one stop by 103路 to 美术馆, 110 m north
		Host host = plan(new int[] { 419101200, 143718000 }, new int[] { 419076000, 143733600 });
		// The goal is 3600 latitude units north of MEISHUGUAN's stop; at the 0.0308 per unit used
		// in planGivesSchemesFromStartToGoalInFourOrders that is about 111 m, the final 110 m
		// walk.
		TransferSchemeDetailListActivity detail = open(host, "103路");
		shadowOf(detail).clickMenuItem(38); // 模拟导航
		host.run(1500);
		MapActivity map = (MapActivity) host.top();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The init callback is delivered by hand with SUCCESS, and the spoken texts are later read
		// from this same shadow instance.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		for (int i = 0; i < 3; i++) {
			map.findViewById(R.id.btn_play_speed).performClick(); // 8x
		}
		List<String> panels = new ArrayList<>();
		// At most 1000 steps of 100 ms, ending once the arrival dialog is up. A panel is recorded
		// only when it differs from the last one recorded, so a panel shown for many steps counts
		// once, and steps with no visible panel are skipped.
		for (int i = 0; i < 1000 && !arrived(map); i++) {
			host.run(100);
			String p = panel(map.getWindow().getDecorView());
			if (!p.isEmpty() && (panels.isEmpty() || !panels.get(panels.size() - 1).equals(p))) {
				panels.add(p);
			}
		}
		List<String> spoken = shadowOf(tts).getSpokenTextList();
		assertEquals("开始导航", spoken.get(0));
		assertEquals("已经到达终点站", spoken.get(spoken.size() - 1));
		// walking to the stop (the bus shown next), riding, walking to the goal
		assertEquals(List.of("walk_info", "busend", "bus", "walk_info"), panels);
		assertTrue(arrived(map));
		// OK ends the navigation and gives the main map back
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Half a second lets the map close, leaving the detail screen that started it on top
		// again.
		host.run(500);
		assertTrue(host.top() instanceof TransferSchemeDetailListActivity);
		// closePopuState is a static flag of MainStartActivity; it must read false once the
		// navigation has ended.
		assertTrue(!MainStartActivity.closePopuState);
	}

	/** Real navigation along the planned 103路 scheme, with a GPS fix at its start. */
	private static MapActivity navigateBy103(Host host) {
		TransferSchemeDetailListActivity detail = open(host, "103路");
		ListView lv = (ListView) detail.findViewById(R.id.lv_lists);
		// Row 0 of the detail list is the buttons row, first of the eight rows counted in
		// detailListsTheLegsAndASubwayLegsStations, and its btn_start_navi starts real navigation.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_start_navi).performClick();
		host.run(1500);
		// The fix is the planned start itself, its map units divided by 3600000 for Host.gps; the
		// run of 3000 lets the map take the fix before it is read from the top.
		Host.gps(419101200 / 3600000.0, 143718000 / 3600000.0);
		host.run(3000);
		return (MapActivity) host.top();
	}

	@Test
	public void realNavigationShowsTheBusDueAtTheStop() throws Exception {
		// the stub's real-time clock: at 08:05 the next 103路 buses reach 灯市东口 in 91, 391 and 691 s
		System.setProperty("stub.bus.time", "08:05");
		// try/finally clears the clock property even when an assertion fails, so the fixed 08:05
		// cannot reach later tests.
		try {
			Host host = plan(new int[] { 419101200, 143718000 }, new int[] { 419076000, 143733600 });
			MapActivity map = navigateBy103(host);
			// walking north to the stop: then 70 m before it (the navigation thread runs in real time)
			Host.gps(419101200 / 3600000.0, 143720500 / 3600000.0);
			// Polls at most 200 steps of 100 ms. The loop does not fail on its own, so the
			// assertion that follows reports a panel that never switched.
			for (int i = 0; i < 200 && !"busend".equals(panel(map.getWindow().getDecorView())); i++) {
				host.run(100);
			}
			View busend = map.findViewById(R.id.busend);
			assertEquals("busend", panel(map.getWindow().getDecorView()));
			// the first bus more than the 3 minutes' walk away: 3 stops before the stop, 6 - 3 minutes after the walk
			assertEquals("3", ((TextView) busend.findViewById(R.id.st_no)).getText().toString());
			assertEquals("3", ((TextView) busend.findViewById(R.id.st_time)).getText().toString());
			// leaving the navigation goes back to the main screen
			map.onBackPressed();
			// Back brings up a confirmation dialog; its OK ends navigation and, unlike the arrival
			// case in simulatedNavigationGuidesLegByLegToTheGoal, leaves the main screen on top.
			host.run(300);
			((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.run(1000);
			assertTrue(host.top() instanceof MainStartActivity);
		} finally {
			System.clearProperty("stub.bus.time");
		}
	}

	@Test
	public void leavingTheRoutePlansAgainFromThere() throws Exception {
		Host host = plan(new int[] { 419101200, 143718000 }, new int[] { 419076000, 143733600 });
		MapActivity map = navigateBy103(host);
		// 500 m east of the walk to the stop
		int lon = 419101200 + 21000;
		String title = map.getString(R.string.reroute_head);
		// At most 8 rounds. Each round sends the off-route fix again and runs 2.5 s, and the loop
		// ends once an AlertDialog titled reroute_head is current; the OK click that follows needs
		// that dialog.
		for (int i = 0; i < 8 && !(Host.dialog() instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) Host.dialog()).getTitle()))); i++) {
			Host.gps(lon / 3600000.0, 143718000 / 3600000.0);
			host.run(2500);
		}
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK starts a new search, and after 3 s that search's scheme list is on top.
		host.run(3000);
		// the main screen plans again from the position off the route
		TransferSchemeListActivity list = (TransferSchemeListActivity) host.top();
		// The new start is the off-route fix, stored in the intent at ×2.56 like the path data;
		// the tolerance of 256 allows 100 map units, about 2.4 m east-west.
		assertEquals(lon * 2.56, list.getIntent().getFloatExtra("params_lon_transfer_start", 0), 2.56 * 100);
	}

	@Test
	public void planningAgainWithoutAFixSaysSo() throws Exception {
		Host host = plan(new int[] { 419101200, 143718000 }, new int[] { 419076000, 143733600 });
		MapActivity map = navigateBy103(host);
		String title = map.getString(R.string.reroute_head);
		for (int i = 0; i < 8 && !(Host.dialog() instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) Host.dialog()).getTitle()))); i++) {
			Host.gps((419101200 + 21000) / 3600000.0, 143718000 / 3600000.0);
			host.run(2500);
		}
		// the fix is dropped (as when the guide jumps to the next leg) before the user agrees
		map.resetGPS();
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(500);
		// With no fix to plan from, OK leads to a dialog titled navi_noreal_gps instead of a
		// search, and the map stays on top.
		assertEquals(map.getString(R.string.navi_noreal_gps), String.valueOf(shadowOf((AlertDialog) Host.dialog()).getTitle()));
		assertTrue(host.top() instanceof MapActivity);
	}

	@Test
	public void planWithoutStartAsksForIt() {
		Host host = Host.launch();
		MainStartActivity main = (MainStartActivity) host.top();
		main.findViewById(R.id.Button_guide_search).performClick();
		host.run(200);
		// Clearing the start text leaves only a goal, so the search stops at a dialog asking for
		// the start (identify_start_info) and no new screen opens.
		main.getBottomView().getStartTxt().setText("");
		main.getBottomView().setContentFromMap(MEISHUGUAN[0], MEISHUGUAN[1], false);
		main.findViewById(R.id.Button_GuideSearch).performClick();
		host.run(500);
		assertEquals(main.getString(R.string.identify_start_info), shadowOf((AlertDialog) Host.dialog()).getMessage().toString());
		assertTrue(host.top() instanceof MainStartActivity);
		// once the start is given, the search runs
		((AlertDialog) Host.dialog()).dismiss();
		// After the dialog is dismissed, the start is set from the map and the same search button
		// is pressed again.
		main.getBottomView().setContentFromMap(GONGZHUFEN[0], GONGZHUFEN[1], true);
		main.findViewById(R.id.Button_GuideSearch).performClick();
		host.run(3000);
		// The message is the top activity's toString, naming what came up in place of the list.
		assertTrue(String.valueOf(host.top()), host.top() instanceof TransferSchemeListActivity);
	}

	@Test
	public void feedbackIsAcknowledged() throws Exception {
		Host host = plan(GONGZHUFEN, MEISHUGUAN);
		TransferSchemeDetailListActivity detail = open(host, "地铁1号线→地铁5号线");
		shadowOf(detail).clickMenuItem(24); // 意见反馈
		host.run(500);
		TransferUserSuggestActivity suggest = (TransferUserSuggestActivity) host.top();
		((TextView) suggest.findViewById(R.id.et_user_suggest)).setText("换乘方案很准确");
		suggest.findViewById(R.id.btn_user_suggest).performClick();
		// the answer is awaited off the main thread, so the screen stays free meanwhile
		assertNull(Host.dialog());
		host.run(2000);
		assertEquals(suggest.getString(R.string.suggest_succ), shadowOf((AlertDialog) Host.dialog()).getMessage().toString());
	}

	@Test
	public void planGivesSchemesFromStartToGoalInFourOrders() throws Exception {
		Host host = plan(GONGZHUFEN, MEISHUGUAN);
		TransferSchemeListActivity list = (TransferSchemeListActivity) host.top();
		// The planned data is read from the list's private field tData by reflection.
		TransferData data = (TransferData) field(list, "tData");
		assertTrue(data.count > 1);
		for (TransferData.RouteData route : data.routeData) {
			TransferData.PathData first = route.pathData.firstElement(), last = route.pathData.lastElement();
			// Path coordinates are map units ×2.56: 418716000 × 2.56 = 1071912960, still inside
			// int range. The cast truncates, so a delta of 2 covers the rounding.
			assertEquals((int) (GONGZHUFEN[0] * 2.56), first.startlng, 2);
			for (int i = 1; i < route.pathData.size(); i++) {
				// The legs form a chain: each leg's fromname equals the previous leg's toname.
				assertEquals(route.pathData.get(i - 1).toname, route.pathData.get(i).fromname);
			}
			// the last leg ends at the goal: a ride at its last stop, a walk after its length
			if (last.busData.isEmpty()) {
				// For a walking last leg, its start is scaled back by 2.56 and the differences
				// from the goal are turned into metres at 0.0238 per longitude unit and 0.0308 per
				// latitude unit; the straight-line distance must match kyori within 20.
				double x = (MEISHUGUAN[0] - last.startlng / 2.56) * 0.0238, y = (MEISHUGUAN[1] - last.startlat / 2.56) * 0.0308;
				assertEquals(Math.sqrt(x * x + y * y), last.kyori, 20);
			} else {
				// A riding last leg must end with its last stop exactly on MEISHUGUAN, in plain
				// map units.
				assertEquals(MEISHUGUAN[0], last.busData.lastElement().lng);
				assertEquals(MEISHUGUAN[1], last.busData.lastElement().lat);
			}
		}

		List<String[]> byTime = rows(list);
		((TabHost) list.findViewById(R.id.item_tab_host)).setCurrentTab(3);
		// Tab 3 holds the order by cost, and its rows' 花费 amounts must never decrease from one row
		// to the next.
		List<String[]> byCost = rows(list);
		for (int i = 1; i < byCost.size(); i++) {
			assertTrue(number("花费([0-9.]+)元", byCost.get(i - 1)[1]) <= number("花费([0-9.]+)元", byCost.get(i)[1]));
		}
		// The second scheme differs between the time order and the cost order, so the two tabs
		// really are sorted differently; this needs at least two rows in each.
		assertNotEquals(byTime.get(1)[0], byCost.get(1)[0]);
	}
}
