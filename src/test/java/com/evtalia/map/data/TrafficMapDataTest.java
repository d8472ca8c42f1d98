/*
 * Launches the app, presses the traffic button and waits until the app holds a status for the
 * first test road. It then fetches the traffic feed from the server itself and draws the map's
 * first child view into a bitmap. For each entry of ROADS it checks that the colour matching that
 * road's feed status appears at the midpoint of its two points. The expected colour comes from
 * status(), which reads the feed's binary layout on its own, not from the app's parser.
 */
package com.evtalia.map.data;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.evtalia.traffic.TrafficData;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.lorlalio.android.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the program's start: the 路况 button shows the overlay, whose road lines (assets/map/traffic,
 * from stubs/data/traffic_roads.csv) take the colour of their status in the server's feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrafficMapDataTest {
	private Host host;

	@After
	public void tearDown() throws Exception {
		// Runs after every test, passed or failed, so the launched app is always closed.
		Host.closeCurrent();
	}

	/** 西二环 (busy) and 平安大街 (quiet): {mesh, road class, number, lon, lat of two points} */
	private static final int[][] ROADS = { { 595662, 0, 1, 418883400, 143665200, 418883760, 143726400 },
			{ 595672, 1, 1, 418896000, 143762400, 419025600, 143761680 } };
	/**
	 * Indexed by the status byte that status() returns: 0 is grey and 1 to 3 are the three opaque
	 * rgb colours. A status outside 0..3 makes the lookup throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] COLORS = { Color.GRAY, Color.rgb(90, 187, 76), Color.rgb(234, 185, 19), Color.rgb(225, 32, 38) };

	/**
	 * A link's status in the feed: per mesh 6 classes {s16 n, n bytes}, then the index {s32 mesh,
	 * s32 offset}, then the mesh count.
	 */
	private static int status(byte[] feed, int mesh, int roadClass, int number) {
		// Little-endian, so the index ints and the class counts read as the feed writes them.
		ByteBuffer buffer = ByteBuffer.wrap(feed).order(ByteOrder.LITTLE_ENDIAN);
		// The mesh count is the feed's last byte; with a count of 0 the loop is skipped and the
		// road gets status 0.
		int count = feed[feed.length - 1];
		for (int i = 0; i < count; i++) {
			// The 8-byte index entries end just before the count byte. For example, with a
			// 100-byte feed and count 2, entry 0 starts at 83 and entry 1 at 91, leaving byte 99
			// for the count.
			int index = feed.length - 1 - 8 * (count - i);
			if (buffer.getInt(index) == mesh) {
				int offset = buffer.getInt(index + 4);
				for (int c = 0; c < roadClass; c++) {
					// Skips each class ahead of the wanted one: a class is a 2-byte count n and
					// then n bytes, so a class with n = 5 moves the offset on by 7.
					offset += 2 + buffer.getShort(offset);
				}
				// Numbers are 1-based: number 1 reads offset + 2, the first byte after the class's
				// count.
				return feed[offset + 1 + number];
			}
		}
		// A mesh missing from the index counts as status 0.
		return 0;
	}

	/** whether the colour is drawn at the middle of the line between two map points, or beside it */
	private static boolean drawn(Bitmap bitmap, MapView map, int[] road, int color) {
		int[] a = map.posToScreen(road[3], road[4]), b = map.posToScreen(road[5], road[6]);
		int x = (a[0] + b[0]) / 2, y = (a[1] + b[1]) / 2;
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				// Accepts the colour anywhere in the 3×3 square around the midpoint, so a
				// one-pixel shift still passes. The midpoint must be at least one pixel inside the
				// bitmap, or getPixel throws.
				if (bitmap.getPixel(x + dx, y + dy) == color) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void overlayColoursRoadsByTheFeed() throws Exception {
		host = Host.launch();
		MapView map = MainStartActivity.getMapView();
		View view = map.getChildAt(0);
		host.top().findViewById(R.id.Button_tmc).performClick();
		// At most 50 rounds of a 100 ms sleep plus host.run(100), for as long as the app's value
		// for the first road is still Color.BLACK.
		for (int i = 0; i < 50 && TrafficData.trafficIndex(ROADS[0][0], ROADS[0][1], ROADS[0][2]) == Color.BLACK; i++) {
			Thread.sleep(100);
			host.run(100);
		}
		// Twenty more rounds in every case, so the overlay has time to draw after the data is in.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			host.run(100);
		}
		byte[] feed;
		try (InputStream in = new URL(AppInfo.URL_SERVER + "service/NaviSv?type=traffic").openStream()) {
			feed = in.readAllBytes();
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Software drawing of the laid-out view; createBitmap throws if the view still has zero
		// width or height.
		view.draw(new Canvas(bitmap));
		for (int[] road : ROADS) {
			int color = COLORS[status(feed, road[0], road[1], road[2])];
			assertTrue(road[0] + "/" + road[1] + "/" + road[2], drawn(bitmap, map, road, color));
		}
	}
}
