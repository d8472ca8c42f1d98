/*
 * Exercises a MapView inside a bare Robolectric activity, with native graphics so drawn pixels can
 * be read back. load() alternates real sleeps, during which the map thread fetches blocks, with
 * idling the main looper, until every block that visible() works out for the current view is in
 * the map cache as listed by cached(). Both build keys as level letter, x, '.', y, so their sets
 * compare directly. Tests then draw the view with picture() and check colours under map positions,
 * compare cached blocks per level, drive zoom, drags and taps, and check saving the cache and
 * stopping the map.
 */
package net.lorlalio.android.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cn.dormeza.android.AppInfo;

import net.lorlalio.android.maps.midp.Graphics;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A MapView in an activity, fed by the stub map server (stubs/data/map_features.txt). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
	/** 天安门 */
	private static final int LON = 419031000, LAT = 143671320;
	/** 故宫内、长安街上、前门大街上的点 */
	private static final int PALACE_LAT = 143686000, CHANGAN_LAT = 143665200, QIANMEN_LON = 419032800;
	/**
	 * RGB colours without alpha, compared against color(), which masks alpha off.
	 */
	private static final int PALACE = 0xE8DCC0, ROAD = 0xFFFFFF;

	private MapView mapView;
	/**
	 * The MapSubView child that draws and holds the map state; savedBlocksAreLoadedByTheNextMap
	 * rebinds it to a second map's child.
	 */
	private MapSubView sub;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppInfo.iniURL(activity);
		// AppInfo.iniURL has to run first, since the map's server address is read from
		// AppInfo.URL_MAP right after it.
		mapView = new MapView(activity, AppInfo.URL_MAP, "licence");
		activity.setContentView(mapView);
		sub = (MapSubView) mapView.getChildAt(0);
	}

	/** Runs the main looper, with the map thread in real time, until the view's blocks are all cached. */
	private void load() throws Exception {
		// At least five rounds run even when nothing is missing, and at most 100. Each round
		// sleeps 100 ms of real time for the map thread, then advances the main looper by 100 ms
		// so the work it posted runs.
		for (int i = 0; i < 100 && (i < 5 || missing() > 0); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// A failure here means some blocks were still uncached after all 100 rounds.
		assertEquals(0, missing());
	}

	private int missing() {
		int n = 0;
		// Only the current level's blocks are counted; the sub level is not waited for.
		for (String key : visible(sub.map.cur_level)) {
			n += cached().contains(key) ? 0 : 1;
		}
		return n;
	}

	private Set<String> cached() {
		Vector<MapRVMCodeBlock> blocks = new Vector<MapRVMCodeBlock>();
		sub.map.mapCache.getAllBlock(blocks);
		Set<String> keys = new HashSet<String>();
		for (MapRVMCodeBlock b : blocks) {
			// The key is the block's category as a character followed by x, '.', y, the same form
			// visible() builds from map_level.
			keys.add((char) b.map_category + "" + b.map_id_x + "." + b.map_id_y);
		}
		return keys;
	}

	/** the blocks of a level under the view, worked out from the view's size, centre and scale */
	private Set<String> visible(MapBlockInfo level) {
		MapRVMGlobal map = sub.map;
		// 当前级别的点：4080点一个zu，1020点一个区块；app_local_scale/1024像素一点
		double half_w = sub.getWidth() / 2.0 * 1024 / map.app_local_scale * map.cur_level.zu_sz_lon / 4080;
		// Half the view in pixels becomes points through 1024/app_local_scale and map units
		// through zu_sz/4080; the current level's zu sizes are used whichever level's blocks are
		// asked for.
		double half_h = sub.getHeight() / 2.0 * 1024 / map.app_local_scale * map.cur_level.zu_sz_lat / 4080;
		// The edges are the centre ± half the view, each mapped to a block index. Every block in
		// the inclusive x0..x1 by y0..y1 rectangle counts, so a view spanning 3 by 2 blocks yields
		// 6 keys.
		int x0 = block(map.scroller.app_cx - half_w, 100800000, level.zu_sz_lon);
		int x1 = block(map.scroller.app_cx + half_w, 100800000, level.zu_sz_lon);
		int y0 = block(map.scroller.app_cy - half_h, 4800000, level.zu_sz_lat);
		int y1 = block(map.scroller.app_cy + half_h, 4800000, level.zu_sz_lat);
		Set<String> keys = new HashSet<String>();
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				keys.add(level.map_level + "" + x + "." + y);
		return keys;
	}

	private static int block(double coord, int base, int zu) {
		// Map units past base divided by the zu size give zus, ×4080 gives points and /1020
		// blocks, so each zu spans 4 blocks per axis. With zu = 4080 a block is 1020 units, and an
		// offset of 2550 gives floor(2.5) = 2. floor rather than the int cast puts offsets below
		// base at −1, not 0.
		return (int) Math.floor(4080.0 * (coord - base) / zu / 1020);
	}

	private Bitmap picture(String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(sub.getWidth(), sub.getHeight(), Bitmap.Config.ARGB_8888);
		sub.draw(new Canvas(bitmap));
		// The PNG is written under target/ only for looking at afterwards; the tests read the
		// returned bitmap.
		try (FileOutputStream out = new FileOutputStream(new File("target/map-" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return bitmap;
	}

	/** the colour drawn at a map position */
	private static int color(Bitmap bitmap, MapView mapView, int lon, int lat) {
		// posToScreen gives pixel coordinates in the view, and masking with 0xFFFFFF drops alpha
		// so results match the plain RGB constants.
		int[] xy = mapView.posToScreen(lon, lat);
		return bitmap.getPixel(xy[0], xy[1]) & 0xFFFFFF;
	}

	private void drag(int x, int y0, int y1) throws Exception {
		long t = SystemClock.uptimeMillis();
		// All events share one down time. The ten moves are 50 ms apart and split y0→y1 evenly, so
		// drag(160, 460, 10) moves 45 px per step.
		sub.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++)
			sub.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		// 停下再抬起，不是滑动(fling)
		sub.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y1, 0));
		sub.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y1, 0));
		// 抬起后的刷新会丢掉离上次刷新不到500ms（实际时间）的请求
		Thread.sleep(600);
	}

	@Test
	public void drawsServerBlocksAndZoomAndDragFetchAndDrawOthers() throws Exception {
		// At scale 43315 the map opens on level j, as asserted next.
		mapView.openMap(LON, LAT, 43315);
		load();
		assertEquals('j', sub.map.cur_level.map_level);
		Bitmap bitmap = picture("j");
		assertEquals(PALACE, color(bitmap, mapView, LON, PALACE_LAT));
		assertEquals(ROAD, color(bitmap, mapView, LON, CHANGAN_LAT));

		// 放大到i级：请求并绘制i级的区块
		mapView.onTouchDown(MapToolbar.BUTTON_ENLARGE);
		mapView.onTouchUp(MapToolbar.BUTTON_ENLARGE);
		load();
		assertEquals('i', sub.map.cur_level.map_level);
		bitmap = picture("i");
		assertEquals(ROAD, color(bitmap, mapView, LON, CHANGAN_LAT));
		// At level i a point 2000 latitude units beyond CHANGAN_LAT is no longer road colour, so
		// the road is drawn with a finite width.
		assertNotEquals(ROAD, color(bitmap, mapView, LON, CHANGAN_LAT + 2000));

		// 向上拖动450像素：地图南移，请求南边的区块，前门大街出现
		Set<String> before = visible(sub.map.cur_level);
		// Removing the earlier set leaves only the blocks new to the view, and each of them must
		// be cached.
		drag(160, 460, 10);
		load();
		Set<String> after = visible(sub.map.cur_level);
		after.removeAll(before);
		assertTrue(after.toString(), !after.isEmpty() && cached().containsAll(after));
		bitmap = picture("drag");
		// 143642000 lies south of CHANGAN_LAT on QIANMEN_LON, in the area the drag brought into
		// view.
		assertEquals(ROAD, color(bitmap, mapView, QIANMEN_LON, 143642000));
	}

	@Test
	public void cacheAsksForTheBlocksUnderTheViewAndNoOthers() throws Exception {
		// At scale 50000 the current level is i and the sub level j, so exactly the i and j blocks
		// under the view must be cached; keys with other letters are not checked.
		mapView.openMap(LON, LAT, 50000);
		load();
		Set<String> i = new HashSet<String>(), j = new HashSet<String>();
		for (String key : cached()) {
			if (key.charAt(0) == 'i')
				i.add(key);
			if (key.charAt(0) == 'j')
				j.add(key);
		}
		assertEquals(visible(sub.map.cur_level), i);
		assertEquals(visible(sub.map.sub_level), j);
	}

	/** the cache saved on exit (map.data) is loaded by the next map before it asks the server */
	@Test
	public void savedBlocksAreLoadedByTheNextMap() throws Exception {
		mapView.openMap(LON, LAT, 50000);
		load();
		Set<String> saved = cached();
		// The cache is written to file and the map stopped before a second MapView is built.
		mapView.saveMapDataToFile();
		mapView.onAppStopped();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The new map points at a port with no server, so whatever it holds right after
		// construction can only come from the saved file; no load() runs.
		sub = (MapSubView) new MapView(activity, "http://127.0.0.1:1/", "licence").getChildAt(0);
		assertEquals(saved, cached());
	}

	/** 点击先画的、标题较宽的移标信息框（不在后画移标的框宽内）：打开的是它的信息 */
	@Test
	public void tapOnWideTitleOfEarlierMarkOpensThatMark() throws Exception {
		mapView.openMap(LON, LAT, 43315);
		load();
		final MarkData[] opened = new MarkData[1];
		// The listener stores the opened mark in a one-element array, which the anonymous class
		// can assign into, and returns null.
		mapView.setMarkListener(new MarkListener() {
			public Intent onGotoMarkInform(MarkData oData) {
				opened[0] = oData;
				return null;
			}

			public void onPosChange(MarkData oData) {
			}
		});
		MarkData wide = new MarkData(), narrow = new MarkData();
		wide.m_sName = "天安门广场人民英雄纪念碑北京";
		narrow.m_sName = "B";
		// The two marks sit at screen points far apart, (100,150) and (160,400).
		int[] a = mapView.screenToPos(100, 150), b = mapView.screenToPos(160, 400);
		mapView.addMark(a[0], a[1], wide);
		mapView.addMark(b[0], b[1], narrow);
		picture("marks");
		// 信息框在锚点上方10..50像素，宽框半宽130像素，窄框约80
		int[] xy = mapView.posToScreen(a[0], a[1]);
		long t = SystemClock.uptimeMillis();
		// The tap is 110 px right of the wide mark's anchor and 30 px above it: 110 < 130 and 30
		// lies within 10..50, so it falls inside the wide box only.
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0] + 110, xy[1] - 30, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xy[0] + 110, xy[1] - 30, 0));
		assertEquals(wide, opened[0]);
	}

	/** 图标表中取一格画到新建的Graphics上：只画出该格，且在剪裁区内 */
	@Test
	public void clipImageOnFreshGraphicsDrawsOnlyTheCell() {
		Bitmap sheet = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		sheet.eraseColor(0xFFFF0000);
		Canvas canvas = new Canvas(sheet);
		canvas.clipRect(20, 0, 40, 20);
		// The sheet's left 20 px stay red and only its right 20 px, inside the clip, turn blue.
		canvas.drawColor(0xFF0000FF);
		Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		Graphics g = new Graphics(bitmap);
		g.setColor(0);
		// 第二格（蓝）画在(10,10)
		Graphics.drawClipImage(g, sheet, 10, 10, -20, 0, 20, 20);
		assertEquals(0xFF0000FF, bitmap.getPixel(15, 15));
		// (5,15) lies left of that area and stays 0, fully transparent, so neither the red cell
		// nor the colour set on g spilled outside it.
		assertEquals(0, bitmap.getPixel(5, 15));
	}

	/** 地图停止后，其动画线程随之结束 */
	@Test
	public void stoppedMapEndsItsScrollThread() throws Exception {
		// moveMapThread is private to MapSubViewMultiTouch and is read from sub by reflection
		// before the map stops.
		Field field = MapSubViewMultiTouch.class.getDeclaredField("moveMapThread");
		field.setAccessible(true);
		Thread thread = (Thread) field.get(sub);
		mapView.onAppStopped();
		// join waits at most 2 s; a thread still alive after that fails the test.
		thread.join(2000);
		assertFalse(thread.isAlive());
	}
}
