/*
 * Checks the bus screens by clicking through them from launch. openBus() picks the menu's bus
 * item, search() fills a tab's field and presses its button, and await() runs the app until a
 * wanted view appears on the top activity. Rows are built straight from each list's adapter and
 * read by column(), so assertions see the texts the adapter gives without the list being laid out.
 * A Host is launched before and closed after every test, and the later tests go on from the
 * screens these helpers reach.
 */
package com.cn.dormeza.android.activity.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.manager.SaveManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The bus screens from the program's start (menu → bus → …) against the stub server's bus network. */
@RunWith(RobolectricTestRunner.class)
public class BusScreensTest {
	private Host host;

	@Before
	public void launch() {
		host = Host.launch();
	}

	@After
	public void close() throws Exception {
		Host.closeCurrent();
	}

	/** runs the app until the activity on top shows the view */
	private Activity await(int id) {
		// Polls at most 50 times, 200 ms each, and returns the top activity even when the view
		// never showed, so a timeout surfaces in the caller's cast or lookup.
		for (int i = 0; i < 50 && host.top().findViewById(id) == null; i++) {
			host.run(200);
		}
		return host.top();
	}

	private BusMainActivity openBus() {
		// host.menu is given the item's title, here the bus search string.
		host.menu(host.top().getString(R.string.menu_bus_search));
		host.run(1000);
		return (BusMainActivity) host.top();
	}

	/** the page of the bus home's tab (0 lines, 1 stops) */
	private static View page(Activity bus, int tab) {
		TabHost tabs = (TabHost) bus.findViewById(android.R.id.tabhost);
		// Switching the tab first makes getCurrentView return that tab's page; 0 is the lines tab
		// and 1 the stops tab.
		tabs.setCurrentTab(tab);
		return tabs.getCurrentView();
	}

	/** types the word in the tab's field and presses its search button */
	private void search(Activity bus, int tab, String word) {
		View page = page(bus, tab);
		((EditText) page.findViewById(R.id.editText_busLineSearch)).setText(word);
		page.findViewById(R.id.btn_busLineSearch).performClick();
		// Only 200 ms are run, so callers that expect a new screen wait further with await.
		host.run(200);
	}

	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** the texts of one view of each row */
	private static List<String> column(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(ListView list, int i) {
		// Clicks a fresh row made by the adapter with no convertView, then runs 200 ms.
		row(list, i).performClick();
		host.run(200);
	}

	@Test
	public void lineSearchListsMatchingLinesAndOpensDetailWithItsStops() {
		search(openBus(), 0, "1");
		ListView lines = (ListView) await(R.id.ListView_List).findViewById(R.id.ListView_List);
		// Every line whose name contains "1" is listed, in the adapter's order.
		assertEquals(Arrays.asList("1路", "103路", "快速公交1线", "运通101路", "旅游1线"), column(lines, R.id.title));

		click(lines, 0);
		Activity detail = await(R.id.tabhostdetail);
		assertTrue(detail instanceof BusLineDetailActivity);
		assertEquals("老山公交场站→四惠枢纽站", text(detail, R.id.bus_title2));
		assertEquals("05:00", text(detail, R.id.fbustime));
		assertEquals("3分钟", text(detail, R.id.lpeak_tip));
		assertEquals("普通票价1.0元 刷卡票价0.4元", text(detail, R.id.ticketname));
		assertEquals("全程运行：约70分钟", text(detail, R.id.bus_hours));

		TabHost tabs = (TabHost) detail.findViewById(R.id.tabhostdetail);
		tabs.setCurrentTab(1);
		List<String> stops = column((ListView) tabs.getCurrentView().findViewById(R.id.ListView_List), R.id.title);
		// On the stops tab (index 1), 25 stops run from the first to the terminal named in the
		// title.
		assertEquals(25, stops.size());
		assertEquals("老山公交场站", stops.get(0));
		assertEquals("四惠枢纽站", stops.get(24));
	}

	@Test
	public void singleMatchOpensTheDetailAtOnce() {
		// "103" matches one line only, so the search skips the list and opens the detail at once.
		search(openBus(), 0, "103");
		Activity detail = await(R.id.tabhostdetail);
		assertTrue(detail instanceof BusLineDetailActivity);
		assertEquals("103路", text(detail, R.id.bus_title1));
		assertEquals("一卡通：普通卡4折 学生卡2折", text(detail, R.id.buscard_content));
	}

	@Test
	public void starOnTheLineDetailSavesAndRemovesTheFavourite() {
		search(openBus(), 0, "103");
		Activity detail = await(R.id.tabhostdetail);
		View star = detail.findViewById(R.id.img_history);
		// Each press toggles the favourite: the first adds one row to table_favorites with the
		// add_fav toast, and the second removes it.
		star.performClick();
		assertEquals(detail.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
		assertEquals(1, SaveManager.getCount("table_favorites"));
		star.performClick();
		assertEquals(0, SaveManager.getCount("table_favorites"));
	}

	@Test
	public void lineTypeListsTheLinesOfThatType() {
		ListView types = (ListView) page(openBus(), 0).findViewById(R.id.lists_main);
		// Row 3 of the line-type list on the lines tab is the airport type.
		click(types, 3);
		Activity lines = await(R.id.ListView_List);
		assertEquals("机场线路", text(lines, R.id.main_title));
		ListView list = (ListView) lines.findViewById(R.id.ListView_List);
		// 机场专线 is shown under its other name
		assertEquals(Arrays.asList("首都机场专线"), column(list, R.id.title));
		assertEquals(Arrays.asList("北京站口东 → 首都机场"), column(list, R.id.summary));
	}

	@Test
	public void stopSearchOpensTheStopPageListingTheLinesThroughIt() {
		search(openBus(), 1, "前门");
		ListView stops = (ListView) await(R.id.ListView_List).findViewById(R.id.ListView_List);
		assertEquals(Arrays.asList("前门"), column(stops, R.id.title));

		click(stops, 0);
		Activity stop = await(R.id.tabhostdetail);
		assertTrue(stop instanceof BusStopLineTabActivity);
		assertEquals("前门", text(stop, R.id.bus_title1));
		ListView lines = (ListView) stop.findViewById(R.id.ListView_List);
		assertEquals(Arrays.asList("快速公交1线", "特2路", "旅游1线"), column(lines, R.id.title));
	}

	@Test
	public void stopPagesMapTabShowsTheMapAndItsMenuMakesTheStopTheStart() {
		// Taken before the search, since host.top() changes as screens open.
		MainStartActivity main = (MainStartActivity) host.top();
		search(openBus(), 1, "前门");
		click((ListView) await(R.id.ListView_List).findViewById(R.id.ListView_List), 0);
		Activity stop = await(R.id.tabhostdetail);
		TabHost tabs = (TabHost) stop.findViewById(R.id.tabhostdetail);
		tabs.setCurrentTab(1);
		// the main screen's map, lent to the stop page
		assertEquals(MainStartActivity.m_oMapView, ((ViewGroup) tabs.getCurrentView()).getChildAt(0));

		// Choosing menu_start on the stop page returns to the main screen with 前门 as the start,
		// and the static map is back as the main layout's first child.
		host.menu(stop.getString(R.string.menu_start));
		host.run(2000);
		assertEquals(main, host.top());
		assertEquals("前门", main.getBottomView().getStartTxt().getText().toString());
		assertEquals(MainStartActivity.m_oMapView, MainStartActivity.getM_oMainView().getChildAt(0));
	}

	@Test
	public void stopPageClosedOnItsMapTabGivesTheMapBackToTheMainScreen() {
		search(openBus(), 1, "前门");
		click((ListView) await(R.id.ListView_List).findViewById(R.id.ListView_List), 0);
		Activity stop = await(R.id.tabhostdetail);
		((TabHost) stop.findViewById(R.id.tabhostdetail)).setCurrentTab(1);
		// closed by the system, not by the back key
		stop.finish();
		host.run(500);
		assertEquals(MainStartActivity.m_oMapView, MainStartActivity.getM_oMainView().getChildAt(0));
	}

	@Test
	public void busStopPickedForTheStartFillsTheMainScreensStart() {
		MainStartActivity main = (MainStartActivity) host.top();
		main.findViewById(R.id.Button_start_option).performClick();
		host.run(500);
		ListView options = (ListView) Host.dialog().findViewById(R.id.trafficdata);
		// Item 4 of the start options opens the bus screens for picking a start; performItemClick
		// is given the row view, its position and its id.
		options.performItemClick(row(options, 4), 4, 4);
		host.run(1000);

		// host.top() is the bus screen that option opened; picking the first stop returns straight
		// to the main screen.
		search(host.top(), 1, "公主坟");
		click((ListView) await(R.id.ListView_List).findViewById(R.id.ListView_List), 0);
		host.run(1000);
		assertEquals(main, host.top());
		assertEquals("公主坟", main.getBottomView().getStartTxt().getText().toString());
	}

	@Test
	public void emptyFieldAndUnknownWordGiveTheirMessages() {
		BusMainActivity bus = openBus();
		// A single space counts as empty: a toast, and no new screen.
		search(bus, 0, " ");
		assertEquals(bus.getString(R.string.busline_not_empty), ShadowToast.getTextOfLatestToast());
		assertEquals(bus, host.top());

		// An unknown number still opens the line select screen, which then shows an error_data
		// alert; the extra 2000 ms lets its query finish.
		search(bus, 0, "999");
		host.run(2000);
		assertTrue(host.top() instanceof BusLineSelectActivity);
		assertEquals(bus.getString(R.string.error_data), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
