package com.cn.dormeza.android.activity.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.view.subway.SubwayView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SubwayTest {
	/** the program from its start to the main screen, the first-run statement agreed */
	private static Host launch() {
		Host host = new Host(MainStartActivity.class);
		for (int i = 0; i < 50 && Host.dialog() == null; i++) {
			host.run(200);
		}
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(3000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof MainStartActivity);
		return host;
	}

	/** the subway map from the main menu */
	private static Host subwayMap() {
		Host host = launch();
		shadowOf(host.top()).clickMenuItem(2);
		host.run(1000);
		assertTrue(String.valueOf(host.top()), host.top() instanceof SubWayMainActivity);
		return host;
	}

	/** the views of a class under a view */
	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> find(View view, Class<T> cls, List<T> found) {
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
		return new float[] { x * scale + xoff.getFloat(map), y * scale + yoff.getFloat(map) };
	}

	private static void tap(View view, float[] at) {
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
		assertEquals(0xFFAA3C37, draw(map).getPixel(Math.round(mid[0]), Math.round(mid[1])));

		// stations answer a touch when zoomed in: the touched station's name pops up, and a touch on it opens the station
		List<Button> buttons = find(main.getWindow().getDecorView(), Button.class, new ArrayList<Button>());
		Button zoomIn = null;
		for (Button button : buttons) {
			if (button.getId() == View.NO_ID && zoomIn == null) {
				zoomIn = button;
			}
		}
		zoomIn.performClick();
		float[] station = onScreen(map, 859, 564.5f, 1.5f);
		tap(map, station);
		draw(map);
		tap(map, new float[] { station[0], station[1] + 35 });
		host.run(1000);
		SubWayStationActivity opened = (SubWayStationActivity) host.top();
		assertEquals("1100200113", opened.getIntent().getStringExtra("crstopid"));
		assertEquals("天安门西（1号线）", ((android.widget.TextView) opened.findViewById(R.id.textView_subWayTop)).getText().toString());
	}
}
