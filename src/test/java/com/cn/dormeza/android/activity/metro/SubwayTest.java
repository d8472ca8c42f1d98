/*
 * Tests the subway map and its line and station screens from launch. NATIVE graphics and a 480x800
 * dp screen let draw() paint the SubwayView into a bitmap of the same size whose pixels are
 * checked. onScreen() maps subway.ini coordinates to touch points by reading the view's private
 * xoff and yoff, and tap() sends a down and an up there. find() walks the view tree to reach views
 * without ids, line1() picks the first line from the autocomplete list, and item() reads one key
 * of a row's map. Every test launches its own Host, and tearDown closes it.
 */
package com.cn.dormeza.android.activity.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.view.BottomView;
import com.cn.dormeza.android.view.subway.SubwayView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SubwayTest {
	@After
	public void tearDown() throws Exception {
		Host.closeCurrent();
	}

	/** the program from its start to the main screen */
	private static Host launch() {
		Host host = Host.launch();
		// The message names the activity on top when launch did not reach the main screen.
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainStartActivity);
		return host;
	}

	/** the subway map from the main menu */
	private static Host subwayMap() {
		Host host = launch();
		host.menu();
		// 2 is the menu item id for the subway map.
		shadowOf(host.top()).clickMenuItem(2);
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof SubWayMainActivity);
		return host;
	}

	/** the views of a class under a view */
	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> find(View view, Class<T> cls, List<T> found) {
		// Depth-first, adding matches in tree order, so get(0) in map() is the first SubwayView
		// met.
		if (cls.isInstance(view)) {
			found.add((T) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), cls, found);
			}
		}
		return found;
	}

	private static SubwayView map(SubWayMainActivity activity) {
		return find(activity.getWindow().getDecorView(), SubwayView.class, new ArrayList<SubwayView>()).get(0);
	}

	/** the map drawn as the screen would */
	private static Bitmap draw(SubwayView map) {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** the screen point of a point of subway.ini at the map's zoom and pan */
	private static float[] onScreen(SubwayView map, float x, float y, float scale) throws Exception {
		Field xoff = SubwayView.class.getDeclaredField("xoff"), yoff = SubwayView.class.getDeclaredField("yoff");
		xoff.setAccessible(true);
		yoff.setAccessible(true);
		// Screen point = ini point × scale + pan offset; the offsets are read at call time, so for
		// zoomed points onScreen must be called after zoomIn.
		return new float[] { x * scale + xoff.getFloat(map), y * scale + yoff.getFloat(map) };
	}

	private static void tap(View view, float[] at) {
		// Down and up share one point 50 ms apart: a tap with no movement.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
	}

	@Test
	public void mapDrawsLinesAndATouchedStationOpens() throws Exception {
		Host host = subwayMap();
		SubWayMainActivity main = (SubWayMainActivity) host.top();
		SubwayView map = map(main);
		// 1号线 between 天安门西 (859,564.5) and 天安门东 (894,560) of subway.ini, in its colour
		float[] mid = onScreen(map, 876.5f, 562.25f, 1);
		// The midpoint is the mean of the two stations, (859+894)/2 = 876.5 and (564.5+560)/2 =
		// 562.25, and the pixel at its rounded screen position must equal the ARGB value exactly.
		assertEquals(0xFFAA3C37, draw(map).getPixel(Math.round(mid[0]), Math.round(mid[1])));

		// stations answer a touch when zoomed in: the touched station's name pops up, and a touch on it opens the station
		zoomIn(main);
		// After zoomIn the test takes the scale as 1.5, so the station lies at 859×1.5 + xoff,
		// 564.5×1.5 + yoff.
		float[] station = onScreen(map, 859, 564.5f, 1.5f);
		tap(map, station);
		// Draws once between the two taps, as the screen would repaint; the second tap lands 35 px
		// below the station, where the name popup is.
		draw(map);
		tap(map, new float[] { station[0], station[1] + 35 });
		host.run(1000);
		SubWayStationActivity opened = (SubWayStationActivity) host.top();
		assertEquals("1100200113", opened.getIntent().getStringExtra("crstopid"));
		assertEquals("天安门西（1号线）", ((TextView) opened.findViewById(R.id.textView_subWayTop)).getText().toString());
	}

	/** the map's zoom-in button (the first button without an id) */
	private static void zoomIn(SubWayMainActivity main) {
		for (Button button : find(main.getWindow().getDecorView(), Button.class, new ArrayList<Button>())) {
			// Only the first button without an id is pressed; if none has NO_ID nothing happens,
			// and the later taps assume a zoom that did not occur.
			if (button.getId() == View.NO_ID) {
				button.performClick();
				return;
			}
		}
	}

	@Test
	public void transferStationOpensAsTheStationOfTheChosenLine() throws Exception {
		Host host = subwayMap();
		SubWayMainActivity main = (SubWayMainActivity) host.top();
		SubwayView map = map(main);
		zoomIn(main);
		// 西直门 (733,416): rows 2号线, 4号线, 13号线 under its name, 50 high each; 13号线 stops there as 1100200183
		float[] station = onScreen(map, 733, 416, 1.5f);
		tap(map, station);
		draw(map);
		// 165 px below the station falls on the third row, 13号线, so both the stop id and the line
		// id are that line's.
		tap(map, new float[] { station[0], station[1] + 165 });
		host.run(1000);
		SubWayStationActivity opened = (SubWayStationActivity) host.top();
		assertEquals("1100200183", opened.getIntent().getStringExtra("crstopid"));
		assertEquals("1100200010", opened.getIntent().getStringExtra("cRLineID"));
		assertEquals("西直门（13号线）", ((TextView) opened.findViewById(R.id.textView_subWayTop)).getText().toString());
	}

	/** the screen of 地铁1号线, chosen in the map's line list */
	private static SubWayLineActivity line1(Host host) {
		SubWayMainActivity main = (SubWayMainActivity) host.top();
		main.findViewById(R.id.button_subWayList).performClick();
		// The dropdown is never shown here, so a bare ListView carries the adapter to the item
		// listener, which is called directly for position 0.
		AutoCompleteTextView lines = (AutoCompleteTextView) main.findViewById(R.id.list_text);
		ListView shown = new ListView(main);
		shown.setAdapter(lines.getAdapter());
		lines.getOnItemClickListener().onItemClick(shown, null, 0, 0);
		// Search then opens the screen of the line chosen above.
		main.findViewById(R.id.button_subWaySearch).performClick();
		host.run(1000);
		return (SubWayLineActivity) host.top();
	}

	@SuppressWarnings("unchecked")
	private static Object item(ListView list, int position, String key) {
		// Adapter items are maps; the keys used below are stationName and runTime.
		return ((Map<String, Object>) list.getAdapter().getItem(position)).get(key);
	}

	@Test
	public void lineListsItsStationsInOrderWithRunTimes() {
		SubWayLineActivity line = line1(subwayMap());
		assertEquals("地铁1号线", ((TextView) line.findViewById(R.id.textView_subWayTop)).getText().toString());
		TabHost tabs = (TabHost) line.findViewById(R.id.tabhost);
		tabs.setCurrentTab(1);
		ListView stations = (ListView) line.findViewById(R.id.list);
		// 23 stations on the stations tab, row 0 the first and row 22 the last.
		assertEquals(23, stations.getAdapter().getCount());
		assertEquals("苹果园", item(stations, 0, "stationName"));
		assertEquals("古城", item(stations, 1, "stationName"));
		assertEquals("四惠东", item(stations, 22, "stationName"));
		tabs.setCurrentTab(2);
		// the run-time tab's content (Robolectric's TabHost does not attach it to the window)
		ListView times = (ListView) tabs.getCurrentView().findViewById(R.id.layout_runtime_lists);
		// Run times count up from 0 at the first station to 44 at the last.
		assertEquals("0", item(times, 0, "runTime"));
		assertEquals("2", item(times, 1, "runTime"));
		assertEquals("44", item(times, 22, "runTime"));
	}

	@Test
	public void lineChosenFromTheNarrowedListListsThatLinesStations() {
		Host host = subwayMap();
		SubWayMainActivity main = (SubWayMainActivity) host.top();
		main.findViewById(R.id.button_subWayList).performClick();
		AutoCompleteTextView lines = (AutoCompleteTextView) main.findViewById(R.id.list_text);
		// typing narrows the list to 地铁13号线 alone
		((ArrayAdapter<?>) lines.getAdapter()).getFilter().filter("地铁13");
		host.run(1000);
		ListView shown = new ListView(main);
		shown.setAdapter(lines.getAdapter());
		lines.getOnItemClickListener().onItemClick(shown, null, 0, 0);
		main.findViewById(R.id.button_subWaySearch).performClick();
		host.run(1000);
		SubWayLineActivity line = (SubWayLineActivity) host.top();
		assertEquals("地铁13号线", ((TextView) line.findViewById(R.id.textView_subWayTop)).getText().toString());
		((TabHost) line.findViewById(R.id.tabhost)).setCurrentTab(1);
		ListView stations = (ListView) line.findViewById(R.id.list);
		// The narrowed choice gives 13号线's four stations, beginning at 西直门.
		assertEquals(4, stations.getAdapter().getCount());
		assertEquals("西直门", item(stations, 0, "stationName"));
	}

	@Test
	public void stationShowsItsExits() {
		Host host = subwayMap();
		SubWayLineActivity line = line1(host);
		((TabHost) line.findViewById(R.id.tabhost)).setCurrentTab(1);
		ListView stations = (ListView) line.findViewById(R.id.list);
		// 天安门东, the 15th station
		stations.getAdapter().getView(14, null, stations).findViewById(R.id.Button_station).performClick();
		// Button_station inside the row opens the station, and the run lets its screen come up.
		host.run(1000);
		SubWayStationActivity station = (SubWayStationActivity) host.top();
		((TabHost) station.findViewById(R.id.tabhost)).setCurrentTab(1);
		// host.texts() collects the texts on screen after the switch to the exits tab.
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.contains("A口"));
		assertTrue(texts.toString(), texts.contains("标志性建筑：劳动人民文化宫"));
		assertTrue(texts.toString(), texts.contains("标志性建筑：天安门广场"));
	}

	@Test
	public void stationChosenAsStartFillsTheMainScreensStart() throws Exception {
		Host host = launch();
		MainStartActivity main = (MainStartActivity) host.top();
		// bottomView is private and read by reflection, so the same BottomView can be checked
		// after the main screen returns.
		Field field = MainStartActivity.class.getDeclaredField("bottomView");
		field.setAccessible(true);
		BottomView bottom = (BottomView) field.get(main);
		// The guide panel is opened before its start option button is pressed.
		bottom.getGuideButton().performClick();
		main.findViewById(R.id.Button_start_option).performClick();
		ListView options = (ListView) Host.dialog().findViewById(R.id.trafficdata);
		// Option 3 picks a start from the subway; a null view is enough for performItemClick here.
		options.performItemClick(null, 3, 3);
		host.run(1000);
		ListView lines = (ListView) host.top().findViewById(R.id.lists_main);
		// Row 0 of the line list, then row 14 of its station list, the 15th station.
		lines.getAdapter().getView(0, null, lines).performClick();
		host.run(1000);
		ListView stations = (ListView) host.top().findViewById(R.id.lists_main);
		stations.getAdapter().getView(14, null, stations).performClick();
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() == main);
		assertEquals("天安门东", bottom.getStartTxt().getText().toString());
		// the position of 天安门东 in the DB (servers' units)
		assertEquals(1072751616f, floatField(bottom, "start_lon"), 0);
		// Both float fields are compared with zero tolerance and must equal the stored values
		// exactly.
		assertEquals(367792128f, floatField(bottom, "start_lat"), 0);
	}

	private static float floatField(Object object, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so the field must be declared there
		// and not in a superclass.
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.getFloat(object);
	}

	@Test
	public void searchForANameThatIsNoLineGivesTheMessage() {
		Host host = subwayMap();
		SubWayMainActivity main = (SubWayMainActivity) host.top();
		((AutoCompleteTextView) main.findViewById(R.id.list_text)).setText("火星站");
		// A name that is no line gives the toast, and the map screen stays on top.
		main.findViewById(R.id.button_subWaySearch).performClick();
		host.run(500);
		assertEquals("请选择地铁线路！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == main);
	}
}
