/*
 * Caches map blocks by level and block coordinates and loads missing ones in the background.
 * requestMap finds the keys visible at the current level and the alternate level, and queues one
 * task per key that is not cached, in flight or marked lost. load reads the block on the map
 * thread, records the result under the lock, then turns drawing on and refreshes the view.
 * clearLostCache allows lost keys to be requested again and evicts blocks that are off screen once
 * more than MAX_BLOCKS are held.
 */
package net.lorlalio.android.maps;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * 地图区块缓存。requestMap在地图线程上向服务器请求画面内还没有的区块。
 * 区块的键为"<级别><X>.<Y>"，即请求参数block的值。
 */
public class MapDataCache {
	/** 超过此数时，clearLostCache清除画面外的区块 */
	private static final int MAX_BLOCKS = 64;

	/**
	 * Source of the map state, levels and bounds used for visibility, and the object that readData
	 * and RefreshMap are called on.
	 */
	private MapSubView mapView;
	/**
	 * A Hashtable, so single calls are synchronized even when the map thread and the UI access it
	 * together.
	 */
	private Hashtable<String, MapRVMCodeBlock> blocks = new Hashtable<String, MapRVMCodeBlock>();
	/** 已请求、还没有返回的区块 */
	private HashSet<String> requesting = new HashSet<String>();
	/** 请求失败的区块，clearLostCache之后才再请求 */
	private HashSet<String> lost = new HashSet<String>();

	MapDataCache(MapSubView mapView) {
		this.mapView = mapView;
	}

	static String key(char level, int x, int y) {
		// The dot keeps x and y apart: level 'a' with (1,23) gives "a1.23", while (12,3) gives
		// "a12.3".
		return level + "" + x + "." + y;
	}

	MapRVMCodeBlock getBlock(int x, int y, char level) {
		return blocks.get(key(level, x, y));
	}

	void addBlocks(MapRVMCodeBlock[] rvmBlocks) {
		for (int i = 0; i < rvmBlocks.length; i++) {
			MapRVMCodeBlock block = rvmBlocks[i];
			// Cached by each block's own category and ids, so one readData reply can fill several
			// keys, and a repeated key replaces the older block.
			blocks.put(key((char) block.map_category, block.map_id_x, block.map_id_y), block);
		}
	}

	void getAllBlock(Vector<MapRVMCodeBlock> list) {
		list.addAll(blocks.values());
	}

	void clear() {
		blocks.clear();
	}

	/** 忘记请求失败的区块；缓存过多时清除画面外的区块 */
	synchronized void clearLostCache() {
		lost.clear();
		if (blocks.size() <= MAX_BLOCKS)
			return;
		// Only blocks in view at either level survive, so the cache can still hold more than
		// MAX_BLOCKS when that many are visible.
		HashSet<String> visible = new HashSet<String>(visibleBlocks());
		for (Iterator<String> it = blocks.keySet().iterator(); it.hasNext();) {
			if (!visible.contains(it.next()))
				it.remove();
		}
	}

	/** 当前级别和次级别画面内的区块 */
	private Vector<String> visibleBlocks() {
		MapRVMGlobal map = mapView.map;
		// Called first so the block bounds read below match the current view.
		map.setUpDrawMapLevel();
		Vector<String> keys = new Vector<String>();
		addKeys(keys, map.cur_level.map_level, map.block_x0, map.block_x1, map.block_y0, map.block_y1);
		if (map.hasAltLevel()) {
			MapBlockInfo sub = map.sub_level;
			// The alternate level has no stored bounds, so the map edges left, right, bottom and
			// top are converted to its block indices.
			addKeys(keys, sub.map_level, sub.getZuX(map.left), sub.getZuX(map.right), sub.getZuY(map.bottom),
					sub.getZuY(map.top));
		}
		return keys;
	}

	private static void addKeys(Vector<String> keys, char level, int x0, int x1, int y0, int y1) {
		// Both ranges are inclusive: x 2 to 4 and y 1 to 2 give 6 keys, and a key already added
		// from the other level is skipped.
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				String key = key(level, x, y);
				if (!keys.contains(key))
					keys.add(key);
			}
		}
	}

	/**
	 * 请求画面内缓存中没有的区块。每个区块在地图线程上用MapRVMGlobal.readData读取，
	 * 加入缓存后打开绘制并刷新地图。
	 */
	synchronized void requestMap() {
		Vector<String> keys = visibleBlocks();
		for (int i = 0; i < keys.size(); i++) {
			final String key = keys.elementAt(i);
			if (blocks.containsKey(key) || requesting.contains(key) || lost.contains(key))
				continue;
			// Marked before it is queued, so calling requestMap again while the load is pending
			// does not queue the same block twice.
			requesting.add(key);
			MapSubView.threadstrm.add(new ThreadProc() {
				public void run() {
					load(key);
				}
			});
		}
	}

	private void load(String key) {
		MapRVMCodeBlock[] rvmBlocks = null;
		try {
			// Read outside the lock, so a slow load does not block requestMap or clearLostCache.
			rvmBlocks = mapView.map.readData(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (this) {
			requesting.remove(key);
			// A null result or an exception marks the key lost, and it is not requested again
			// until clearLostCache runs.
			if (rvmBlocks == null) {
				lost.add(key);
				return;
			}
			addBlocks(rvmBlocks);
		}
		// Runs after the lock is released, so the refresh never holds the cache lock.
		mapView.map.setDrawMapFlag(true);
		mapView.RefreshMap();
	}
}
