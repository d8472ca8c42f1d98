/*
 * Keeps the map's scale ladder and seven block levels, turns a requested scale into a current
 * level, a coarser sub level and an interpolated magnification, and loads vector blocks from a
 * server, external storage or a private cache file into MapDataCache. Rendering runs in two steps:
 * refresh() redraws the whole view into an off-screen image, and drawMap() copies that image to
 * the canvas shifted by how far the centre has moved since, or redraws live while zooming or
 * rotating. Both take syncObj because they share the drawers, the MapParam snapshots and the
 * off-screen image. MapParam works out the centre, visible extent and block range of one level for
 * one drawing pass. init() must run before any loading or drawing, and setDrawMapFlag(true) before
 * anything is painted.
 */
package net.lorlalio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import com.evtalia.map.data.TrafficMapData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

import net.lorlalio.android.maps.midp.Font;
import net.lorlalio.android.maps.midp.Graphics;
import net.lorlalio.android.maps.midp.Image;
import net.lorlalio.android.maps.utils.CommonUtils;
import net.lorlalio.android.maps.utils.NetManager;
import net.lorlalio.android.maps.utils.ScreenAdapter;

public class MapRVMGlobal
{
	// utility
	private static final boolean isLogCat = false;

	private static final int MM=0;
	/**
	 * Results of calcMapScreenStatus: every visible current-level block is cached, none is, or
	 * only some are.
	 */
	private static final int MAP_DRAW_ALL = 0;
	private static final int MAP_DRAW_NULL = 1;
	private static final int MAP_DRAW_ALT = 2;
	
	/**
	 * In setScale, level indices up to this value use themselves as sub level, and higher indices
	 * use the next coarser level. mapParam also reads the scale ladder relative to this index.
	 */
	static final int SUBLEVEL_MININDEX = 2;
	/**
	 * Fixed-point unit for magnifications: 1024 means a factor of one.
	 */
	public static final int MAGFIX = 1024;
	static final int SCALE_FIX = 1024;
	public final static int MAX_LEVELS = 7;
	/**
	 * Bit flags that drawMapLevelLayer combines into masks. drawBlock maps SURFACE to category 1,
	 * LINE or LINE_SHADOW to category 2 (shadow sets bShadow), and TEXT to category 3. CLEAR makes
	 * drawMapLevel fill each current-level block with the background first.
	 */
	public static final int DRAW_MASK_SURFACE	=	0x01;
	public static final int DRAW_MASK_CLEAR	=	0x20;
	public static final int DRAW_MASK_LINE		=	0x02;
	public static final int DRAW_MASK_LINE_SHADOW =	0x10;
	public static final int DRAW_MASK_TEXT		=	0x04;
	static int VICS_MAP_SCALE = 0;
	static int VICS_MAP_SCALE_DETAIL = 0;

	// vars
	private static int prev_layer_type = -1;

	static byte[] ssb_bytes_64k = new byte[65536];

	MapRVMLayers layers;

	/**
	 * Seven rows of six entries, one row per level. mapParam rewrites each row in place.
	 */
	static int [] MAP_DETAIL_SCALE_MATRIX={
		1440, 720, 360, 180, 1050, 800,
		1440, 720, 360, 180, 1050, 800,
		1440, 720, 360, 180, 1050, 800,
		1440, 720, 360, 180, 1050, 800,
		1440, 720, 360, 180, 1050, 800,
		1440, 720, 360, 180, 1050, 800,
		1440, 720, 360, 180, 1050, 800
	};
	/**
	 * Scale boundaries: level i covers scales from MAP_SCALES[i] up to, but not including,
	 * MAP_SCALES[i+1]. After mapParam the values are 500, 5000, 10000, 20000, 30000, 40000, 50000
	 * and 60000.
	 */
	static int [] MAP_SCALES={
		500,
		10000,
		20000,
		30000,
		40000,
		50000,
		60000,
		70000,
	};
	
	public long afterEventTime;
	public long loadDataTime;
	public long	updateCacheTime;
	static int vics_auto_interval_sec= 600;

	private MapSubView mapView;
	MAPRVMCodeDrawer drawer;
	private MAPRVMCodeDrawer subDrawer;

	MapDataCache mapCache;

	/**
	 * These three fields are set together by setScale and stay consistent with each other and with
	 * levels.
	 */
	public int cur_level_idx;
	public MapBlockInfo cur_level;		// Current Map Level
	public MapBlockInfo sub_level;		// Sub Map Level

	/**
	 * Index 0 is the coarsest level; each following level's blocks are a quarter as wide and a
	 * quarter as tall.
	 */
	private MapBlockInfo[] levels;	// Map Levels Information

	private Image landImage;
	private Image portImage;

	/**
	 * Magnification in MAGFIX units, interpolated by setScale between MAP_SMIN and MAP_SMAX of the
	 * current level.
	 */
	int app_local_scale;
	/**
	 * Viewport and block range of the current level, copied from curMapParam by setUpDrawMapLevel;
	 * calcMapScreenStatus reads the block range.
	 */
	int block_x0,block_x1;
	int block_y0,block_y1;
	int left;
	int bottom;
	int right;
	int top;
	int block_x_center,block_y_center;
	/**
	 * Centre in current-level units; refresh stores it as pre_dp_pixx/pre_dp_pixy for
	 * calcOffImagePos.
	 */
	private int dp_pixx;
	private int dp_pixy;
	MapScroller scroller;
	int CITY_MAP_SCALE;
	/**
	 * 设置默认的缩放极值
	 */
	private int minScale = 0, maxScale = 0;

	int STD_MAP_SCALE;

	// 默认的地图缩放值
	int default_map_scale;

	// 创建一个离屏缓冲区
	private Image offScreenimg;
	private Graphics offScreenGraphics;
	
	int MAP_SCALE_SIMPLE_NAVI_ROUTE;
	
	/**
	 * Centre at the last refresh; drawMap shifts the cached image by the distance from this point.
	 */
	private long pre_dp_pixx, pre_dp_pixy;

	/**
	 * Baseline of the scale bar drawn by drawScreenSpan.
	 */
	private int bottom_y;
	
	public boolean isAntiAlias = true;
	private int srcX;
	private int srcY;
	
	/**
	 * Per-level magnification at the lower and upper scale boundary; mapParam replaces both
	 * arrays.
	 */
	private int[] MAP_SMIN = {20480, 20480, 12288, 6120, 3162, 1536, 1536};	
	private int[] MAP_SMAX = {61200, 37040, 20480, 10240, 6120, 6120, 6120};
	
	/**
	 * Absolute-coordinate bounds that mapGo compares against via AppCoord.
	 */
	int MAP_MIN_X = 1076400000;
	int MAP_MIN_Y = 400800000;
	int MAP_MAX_X = 1090800000;
	int MAP_MAX_Y = 417600000;
	/**
	 * Static and set by init; every map.data file operation goes through it.
	 */
	private static Context s_oContext=null;
	
	/**
	 * Block-local corner offsets, in polygon order, for the quad filled by fillBG (first pair) and
	 * fillBG2 (second pair).
	 */
	private int[] block_vtx_x1 = { -510, 510, 510, -510 };
	private int[] block_vtx_y1 = { -510, -510, 508, 508 };
	private int[] block_vtx_x2 = { -2 * 64, 127, 127, -2 * 64 };
	private int[] block_vtx_y2 = { -2 * 64, -2 * 64, 127, 127 };

	/**
	 * Keeps one screen-sized image per orientation and recreates it only when the screen size
	 * changes. Switching back to an orientation reuses its image, and offScreenGraphics is taken
	 * from the image now selected.
	 */
	void updateOffScreen() {
		int sw = ScreenAdapter.getWidth();
		int sh = ScreenAdapter.getHeight();
		boolean isLadMode = ScreenAdapter.isLandMode();
		if(isLadMode) {
			if(landImage==null||sw!=landImage.getWidth()||sh!=landImage.getHeight())
				landImage =  Image.createImage(sw, sh);
			offScreenimg=landImage;
		}else {
			if(portImage==null||sw!=portImage.getWidth()||sh!=portImage.getHeight())
				portImage = Image.createImage(sw, sh);
			offScreenimg=portImage;
		}
	
		if (offScreenimg!=null)
			offScreenGraphics = offScreenimg.getGraphics();
	}

	/**
	 * Sets only the view and the scroller; init must follow before any drawing or data loading.
	 */
	MapRVMGlobal(MapSubView mapView) {
		this.mapView = mapView;
		this.scroller = new MapScroller(this.mapView);
	}

	/**
	 * The call order matters. setScale needs levels and the ladder from mapParam.
	 * setUpDrawMapLevel needs cur_level from setScale. loadLayerInfo needs layers. Cached blocks
	 * need mapCache. prev_layer_type is reset first so loadLayerInfo(0) is not skipped on a second
	 * init.
	 */
	void init(Context oContext) {
		prev_layer_type = -1;
		
		s_oContext=oContext;

		// Starting map centre, in the same coordinates as app_cx/app_cy.
		this.scroller.app_cx = 419010120;
		this.scroller.app_cy = 143662220;

		updateOffScreen();
		initMapLevel();
		mapParam();
		// With default limits this clamps to 11753, which lies in level 2 (10000 to 20000). The
		// magnification becomes 776 + 1108*1753/10000 = 970.
		setScale(10000);
		mapCache = new MapDataCache(this.mapView);
		this.drawer = new MAPRVMCodeDrawer(this.mapView);
		this.subDrawer = new MAPRVMCodeDrawer(this.mapView);

		this.layers = new MapRVMLayers();

		setUpDrawMapLevel();
		this.loadLayerInfo(0);

		MapRes.initImages();
		
		//加载本地地图数据
		initMapDataCacheWithLocalFile();
		isDrawMapFlag =false;
		
		//初始化ICON和图片资源
		new IConManager();
		
	}

	/**
	 * Block sizes fall by a factor of four per level, e.g. 307200000 / 4 = 76800000. The second
	 * argument stays 1.5 times the first at every level.
	 */
	private void initMapLevel() {
		levels = new MapBlockInfo[7];

		//level O
		MapBlockInfo level = new MapBlockInfo(307200000, 460800000, 0, 0, "o");
		levels[0] = level;
		
		//level N
		level = new MapBlockInfo(76800000, 115200000, 0, 0, "n");
		levels[1] = level;

		//level M
		level = new MapBlockInfo(19200000, 28800000, 0, 0, "m");
		levels[2] = level;

		//level L
		level = new MapBlockInfo(4800000, 7200000, 0, 0, "l");
		levels[3] = level;

		//level K
		level = new MapBlockInfo(1200000, 1800000, 0, 0, "k");
		levels[4] = level;

		//level J
		level = new MapBlockInfo(300000, 450000, 0, 0, "j");
		levels[5] = level;

		// level I
		level = new MapBlockInfo(75000, 112500, 0, 0, "i");
		levels[6] = level;
	}

	/**
	 * A missing or unreadable map.data gives null and nothing is loaded. A file written by
	 * writeBlocks has its encode byte (0) read as a block-director count of 0, so parsing goes
	 * straight on to the blocks.
	 */
	private void initMapDataCacheWithLocalFile() {
		//搜索是否有保存的地图数据
		byte[] data = getLocalMapData();
		if(data!=null) {
			ByteArrayInputStream bai = new ByteArrayInputStream(data);
			MapRVMCodeBlock[] blocks = this.readData(bai);
			if (blocks != null) {
				//加载地图数据到缓存
				mapCache.addBlocks(blocks);
			}
		}
	}
	
	private String layer_day = "DayNormalFont_Taiwan100223.lsb";
	private String layer_night = "NightNormalFont_Taiwan100223.lsb";

	/**
	 * 加载地图样式配置信息
	 * 
	 * @param layer_type
	 */
	boolean loadLayerInfo(int layer_type) {
		if (prev_layer_type == layer_type)
			return false;

		prev_layer_type = layer_type;
		String layer_name;
		switch (layer_type) {
		default:
		case 0:
		case 10:
			layer_name = layer_day;
			break;
		
		case 1:
		case 11:
			layer_name = layer_night;
			break;
		}
		
		layers.loadLayer(layer_name);
		return true;
	}

	/**
	 * Type 10 gives 0 and so counts as day, 11 counts as night. Before any load, -1 % 10 is -1, so
	 * this returns false.
	 */
	boolean isDayLayerModeNow() {
		return ((prev_layer_type % 10) == 0);
	}

	/**
	 * Set by setMapHost; both readData variants that take a block name throw while it is null.
	 */
	private String mapHost = null;
	private final String requestMethod="gettmap.php";
	private String key=null;
	
	/**
	 * The name must be a level letter followed by a decimal x id, a dot, then a decimal y id;
	 * otherwise split or parseInt throws. The file is looked up on external storage in a folder
	 * named by the level letter, with both ids written nibble by nibble in hex. For example x =
	 * 300 gives 0, 1, 2, c, i.e. "012c". A missing file returns null.
	 */
	MapRVMCodeBlock[] readDataFromLocal(String url){
		if (this.mapHost == null)
			throw new NullPointerException("Map Host can not be null");
		
		this.mapHost = this.mapHost.trim();
		if (!this.mapHost.endsWith("/"))
			this.mapHost += "/";
		
		String[] s = url.split("\\.");
		String sLv= s[0].substring(0, 1);
		String sXId = s[0].substring(1);
		int iXId = Integer.parseInt(sXId);
		String sYId = s[1];
		int iYId = Integer.parseInt(sYId);
		
		BufferedInputStream buf = null; 
		try { 
			// 区块文件名为X、Y编号各4位十六进制
            buf=new BufferedInputStream(new FileInputStream("/mnt/sdcard/zdcmcmdn/"+sLv+
					"/"+Integer.toHexString(iXId/4096)+Integer.toHexString((iXId&0xfff)/256)+
					Integer.toHexString((iXId&0xff)/16)+Integer.toHexString(iXId&0xf)
					+Integer.toHexString(iYId/4096)+Integer.toHexString((iYId&0xfff)/256)+
					Integer.toHexString((iYId&0xff)/16)+Integer.toHexString(iYId&0xf)+".m")); 

		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
			return null;
		} 
		return readData(buf);
	}
	
	/**
	 * Requests the block by HTTP GET with the name as the block query parameter; a null response
	 * body yields null.
	 */
	MapRVMCodeBlock[] readData(String url) {
		if (this.mapHost == null)
			throw new NullPointerException("Map Host can not be null");
		this.mapHost = this.mapHost.trim();
		
		String s = this.mapHost + "?block=" + url;

		byte[] data;
		MapRVMCodeBlock[] blocks = null;
		NetManager net = new NetManager(s, "GET", true, true);
		data = net.getByte();
		if (data != null) {
			ByteArrayInputStream bai = new ByteArrayInputStream(data);
			blocks = this.readData(bai);
		}

		return blocks;
	}

	/**
	 * Layout: a version byte, which is ignored; a block director, which is read and discarded;
	 * then blocks until end of stream. Any exception leaves rvmBlocks null, so a partly parsed
	 * stream returns null. An empty list also returns null. The stream is closed in every case.
	 */
	private MapRVMCodeBlock[] readData(InputStream is) {
		DataInputStream dis;
		Vector<MapRVMCodeBlock> rvmBlocks = null;

		dis = new DataInputStream(is);
		try {
			int version;

			// Read Version
			version = dis.read();
			// Read Block Director
			MapCacheItem[] block_director = readBlockDirector(dis);
			// Read Blocks Data
			rvmBlocks = readBlocks(dis);
		} catch (Exception ex) {
			if (isLogCat)
				Log.e("RVM", ex.toString());
			ex.printStackTrace();
		} finally {
			if (dis != null)
				try {
					dis.close();
				} catch (Exception ex) {
					if (isLogCat)
						Log.e("RVM", ex.toString());
					ex.printStackTrace();
				}
		}

		MapRVMCodeBlock[] block_array = null;
		if (rvmBlocks != null && rvmBlocks.size() != 0) {
			block_array = new MapRVMCodeBlock[rvmBlocks.size()];
			rvmBlocks.copyInto(block_array);
		}
		return block_array;
	}

	/**
	 * The count is an unsigned byte (0 to 255); each entry is 14 bytes. A count of 0 returns null.
	 */
	private MapCacheItem[] readBlockDirector(DataInputStream dis)
			throws Exception {
		MapCacheItem[] block_items = null;

		int nData = (int) (dis.readByte() & 0xFF);

		if (nData > 0) {
			block_items = new MapCacheItem[nData];
			for (int i = 0; i < nData; i++) {
				MapCacheItem item = new MapCacheItem();
				block_items[i] = item;

				item.level = (char) dis.readByte();
				dis.readByte(); // padding.
				item.id_x = dis.readInt();
				item.id_y = dis.readInt();
				item.offset = dis.readInt();
			}
		}

		return block_items;
	}

	/**
	 * Stops when readBlockData returns null: at end of stream, or at any type byte other than 1.
	 * This includes the 0xFF terminator written by writeBlocksData, which read() returns as 255.
	 */
	private Vector<MapRVMCodeBlock> readBlocks(DataInputStream dis)
			throws Exception {
		MapRVMCodeBlock block;
		Vector<MapRVMCodeBlock> list = new Vector<MapRVMCodeBlock>();
		while (true) {
			// Read Block Data.
			block = readBlockData(dis);
			if (block != null)
				list.addElement(block);
			else
				break;
		}
		return list;
	}

	private MapRVMCodeBlock readBlockData(DataInputStream dis) throws Exception {
		MapRVMCodeBlock block;
		int block_type = dis.read();

		if (block_type == -1)
			return null;

		switch (block_type) {
		case 1: // RVM Block.
			block = new MapRVMCodeBlock();
			block.readBlockData(dis);
			break;
		default:
			block = null;
		}

		return block;
	}
	
	/**
	 * Writes version 2 and encode byte 0, then the blocks. Closing the ByteArrayOutputStream does
	 * not discard its buffer, so toByteArray still returns everything. Any exception returns null,
	 * so nothing is saved.
	 */
	private byte[] writeBlocks(Vector<MapRVMCodeBlock> rvmBlocks)
	{
		byte[] data = null;
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bao);
		try
		{
			int version = 2;
			int encode_type = 0;
			
			// version
			dos.write(version);
			// encode type
			dos.write(encode_type);
			// Write Blocks Data
			writeBlocksData(dos, rvmBlocks);
			
			if(dos!=null)
				dos.close();
			if(bao!=null)
				bao.close();
			data = bao.toByteArray();
		} catch (Exception ee) {
			ee.printStackTrace();
			data=null;
		}
		return data;
	}

	/**
	 * Each block is prefixed with type byte 1, and the list ends with 0xFF so readBlocks knows
	 * where to stop.
	 */
	private void writeBlocksData(DataOutputStream dos,
			Vector<MapRVMCodeBlock> list) throws Exception {
		MapRVMCodeBlock block;

		int nSize = list.size();
		for (int i = 0; i < nSize; i++) {
			block = (MapRVMCodeBlock) list.elementAt(i);
			dos.writeByte(1);
			block.writeBlockData(dos);
		}

		dos.writeByte(-1);
	}

	/**
	 * Serialises every cached block and overwrites map.data. It needs init to have run, for
	 * s_oContext and cur_level.
	 */
	public void saveMapDataToFile() {
		char map_level = this.cur_level.map_level;
		Vector<MapRVMCodeBlock> rvmBlocks = new Vector<MapRVMCodeBlock>();
		this.mapCache.getAllBlock(rvmBlocks);
		byte[] data = writeBlocks(rvmBlocks);
		if(data!=null) {
			setLocalMapData(data);
		}
	}


	
	/**
	 * MODE_PRIVATE replaces any existing file. An empty array makes the BufferedOutputStream
	 * constructor throw IllegalArgumentException, which is logged like every other failure;
	 * nothing is thrown to the caller.
	 */
	public void setLocalMapData(byte[] data) {
		BufferedOutputStream out = null;
		FileOutputStream file = null;
		try {
			file = s_oContext.openFileOutput("map.data", Context.MODE_PRIVATE);
			out = new BufferedOutputStream(file, data.length);
			out.write(data, 0, data.length);

			out.flush();
		} catch (Exception e) {
			Log.d("C6", "writeMapDataToRMS error "+e);
		} finally {
			try {
				if (out != null)
					out.close();
				if (file != null)
					file.close();
			} catch (Exception e) {
				Log.d("C6", "writeMapDataToRMS error "+e);
			}
			out = null;
			file = null;
		}
	}
	
	/**
	 * Sizes the buffer from available(), then fills it with a single read call. A missing file, or
	 * an empty one (buffer size 0 throws), returns null.
	 */
	public byte[] getLocalMapData() {
		byte[] data = null;
		BufferedInputStream in = null;
		FileInputStream file = null;

		try {
			file = s_oContext.openFileInput("map.data");

			int size = file.available();
			in = new BufferedInputStream(file, size);

			data = new byte[size];
			in.read(data);

		} catch (Exception e) {
			Log.d("C6", "getLoadMapData error "+e);
			data = null;
		}

		finally {
			try {
				if (in != null)
					in.close();
				if (file != null)
					file.close();

			} catch (Exception e) {
				Log.d("C6", "getLoadMapData error "+e);
			}
			in = null;
			file = null;
		}
		return data;
	}

	

	/**
	 * 初始化各级比例尺参数
	 */
	private void mapParam() {
		MAP_SMIN = new int[]{6269, 1567, 776, 500, 250, 162, 385};
		MAP_SMAX = new int[]{7817, 1954, 1884, 989, 603, 1538, 1530};


		int[][] map_scale = new int[][]{
				{5000},
				{10000},
				{20000},
				{30000},
				{40000},
				{50000},
				{60000},};

		for (int i = 0; i < MAP_SMIN.length; i ++) {
			//地图显示スケールのリミット設定
			int[] dat = map_scale[i];
			// 42 entries / 7 levels = 6 entries per row.
			int detail_base_index = MAP_DETAIL_SCALE_MATRIX.length / MAP_SMIN.length;
			int index_base = i * detail_base_index;
			MAP_SCALES[i+1] = dat[0];
			for (int j = 0; j < 6; j++) {
				int index = index_base + j;
				// Each map_scale row has one element, so this test holds for every j, and index
				// equals i*6+j: each detail entry is copied onto itself.
				if (dat.length <= j + 1)
					MAP_DETAIL_SCALE_MATRIX[index] = MAP_DETAIL_SCALE_MATRIX[i*6+j];
				else
					MAP_DETAIL_SCALE_MATRIX[index] = dat[j+1];
			}
		}

		this.STD_MAP_SCALE = MAP_SCALES[SUBLEVEL_MININDEX+1];
		this.CITY_MAP_SCALE = MAP_SCALES[SUBLEVEL_MININDEX+2];
		this.default_map_scale = MAP_SCALES[SUBLEVEL_MININDEX+1];
		VICS_MAP_SCALE = MAP_SCALES[SUBLEVEL_MININDEX];
		VICS_MAP_SCALE_DETAIL = 23680;

		this.MAP_SCALE_SIMPLE_NAVI_ROUTE   = MAP_SCALES[SUBLEVEL_MININDEX];

	}

	/**
	 * Returns the previous scale. The new scale is clamped, then placed in the first level whose
	 * upper boundary exceeds it, and the magnification is interpolated linearly inside that level.
	 * Example: 25000 falls in level 3 (20000 to 30000), giving 500 + 489*5000/10000 = 744, with
	 * sub level 2.
	 */
	public int setScale(int scale) {
		int retScale = scroller.app_scale;

		int smin = this.getMinScale();
		int smax = this.getMaxScale();
		if (scale < smin) scale = smin;
		if (scale > smax) scale = smax;

		this.scroller.app_scale = scale;
		int[] scales = MAP_SCALES;
		int[] scale_min = MAP_SMIN;
		int[] scale_max = MAP_SMAX;
		int mi = -1;

		for (int i = 0; i < MAX_LEVELS; i++)
		{
			if (scale < scales[i + 1])
			{
				this.app_local_scale = scale_min[i] + (scale_max[i] - scale_min[i]) * (scale - scales[i]) / (scales[i + 1] - scales[i]);
				mi = i;
				break;
			}
		}
		// Reached only when the scale is not below the last boundary; level 4 with magnification
		// 2*MAGFIX = 2048 is then used.
		if (mi == -1) {
			mi = 4;
			this.app_local_scale = 2 * MAGFIX;
		}

		this.cur_level_idx = mi;

		if (mi <= SUBLEVEL_MININDEX) {
			this.sub_level_idx = mi;
		} else {
			this.sub_level_idx = mi - 1;
		}

		this.cur_level = this.levels[this.cur_level_idx];
		if(this.sub_level_idx >= 0)
			this.sub_level = this.levels[this.sub_level_idx];
		else
			this.sub_level = null;

		return retScale;
	}


	/**
	 * 标准坐标，返回相应的特定层code
	 * 
	 * @param maplevel
	 * @return byte
	 */
	byte getSublevel(byte maplevel) {
		byte bSublevel = maplevel;
		
		if (maplevel < this.levels[SUBLEVEL_MININDEX].map_level)
			bSublevel--;
		return bSublevel;
	}

	
	/**
	 * 获取设置的最大缩放极值
	 * 
	 * @return
	 */
	int getMaxScale() {
		return (this.maxScale <= 0) ? MAP_SCALES[MAP_SCALES.length - 1]-1 : this.maxScale;
	}

	/**
	 * 获取最小缩放极值
	 * @return
	 */
	int getMinScale() {
		return (this.minScale <= 0) ? (11753) : this.minScale;
	}

	/**
	 * 地图移动
	 * 
	 * @param x
	 * @param y
	 * @param scale
	 * @return
	 */
	private boolean mapGo(int x, int y, int scale)
	{
		boolean isSet = false;
		if (x != -1 && y != -1)
		{
			if (AppCoord.MStoABS_X(x) < MAP_MIN_X || AppCoord.MStoABS_X(x) > MAP_MAX_X || AppCoord.MStoABS_Y(y) < MAP_MIN_Y || AppCoord.MStoABS_Y(y) > MAP_MAX_Y)
			{
				this.scroller.app_cx = x;
				this.scroller.app_cy = y;
				
				isSet = true;
			}
			else if (this.scroller.app_cx != x || this.scroller.app_cy != y)
			{
				this.scroller.app_cx = x;
				this.scroller.app_cy = y;

				isSet = true;
			}
		}

		if (scale != -1 && scale != 0 && scale != this.scroller.app_scale)
		{
			this.setScale(scale);
			isSet = true;
		}
		
		return isSet;
	}

	/**
	 * 地图移动
	 * 
	 * @param x
	 * @param y
	 * @param scale
	 * @return
	 */
	boolean mapGo(int x, int y, int scale, int angle) {
		boolean ret = false;
		boolean isSet = false;
		if (angle % 360 != this.scroller.app_angle) {
			ret = true;

			if (angle < 0) {
				angle += 360;
			}
			if (angle > 360) {
				angle %= 360;
			}

			this.scroller.app_angle = angle;
		}

		isSet = mapGo(x, y, scale);

		if (isSet || ret)
			return true;
		else
			return false;

	}

	/**
	 * Computes the current level's viewport at unmodified magnification and mirrors it onto this
	 * object. calcMapScreenStatus and refresh depend on these copies, so this must run after the
	 * centre or scale changes; refresh does this through initDrawer.
	 */
	public void setUpDrawMapLevel() {
		curMapParam.setUpDrawing(MAGFIX, this.cur_level);
		
		this.dp_pixx = curMapParam.dp_pixx;
		this.dp_pixy = curMapParam.dp_pixy;

		this.left = curMapParam.left;
		this.bottom = curMapParam.bottom;
		this.right = curMapParam.right;
		this.top = curMapParam.top;

		this.block_x0 = curMapParam.block_x0;
		this.block_x1 = curMapParam.block_x1;
		this.block_y0 = curMapParam.block_y0;
		this.block_y1 = curMapParam.block_y1;

		this.block_x_center = curMapParam.block_x_center;
		this.block_y_center = curMapParam.block_y_center;

	}

	/**
	 * Maps sizes 12, 24 and 30 to codes 4, 2 and 1; every other size maps to 3.
	 */
	int getFontSize(int fontSize) {
		switch(fontSize) {
			case 12:
				fontSize = 4;
				break;
			case 24:
				fontSize = 2;
				break;
			case 30:
				fontSize = 1;
				break;
			default:
				fontSize = 3;
				break;
		}
		return fontSize;
	}
	
	/**
	 * Style bits 1, 2 and 4 become 0x1, 0x10 and 0x100 in the Font style.
	 */
	Font getFont(int style, int size) {
		int fontStyle = 0;
		if(style != 0) {
			if((style & 1) != 0) {
				fontStyle |= 1;
			}
			if((style & 2) != 0) {
				fontStyle |= 0x10;
			}
			if((style & 4) != 0) {
				fontStyle |= 0x100;
			}
		}
		Font font = Font.getFont(1, fontStyle, this.getFontSize(size));
		return font;
	}

	/**
	 * 获取当前指定位置和级别的地图区块
	 * 
	 * @param x
	 * @param y
	 * @param level
	 * @return
	 */

	private MapRVMCodeBlock getBlock(int x, int y, char level) {
		MapRVMCodeBlock rvmblock;
		rvmblock = this.mapCache.getBlock(x, y, level);

		return rvmblock;
	}
	
	/**
	 * The line pass wins if both flags are set. In simple mode one pass draws surfaces, lines and
	 * clearing. Otherwise the first pass draws surfaces and line shadows for all blocks, and the
	 * second draws lines over every block's shadows. With neither flag, this returns true without
	 * drawing.
	 */
	private boolean drawMapLevelLayer(Graphics g,
			MAPRVMCodeDrawer drawer,
            boolean fLinePol, boolean fText, MapBlockInfo mapLevel) {
		boolean start = false;
		int[] draw_mask;

	    if(fLinePol) {
			if(drawer.SIMPLE_DRAW) {
				draw_mask = new int[1];
				draw_mask[0] = DRAW_MASK_SURFACE | DRAW_MASK_LINE | DRAW_MASK_CLEAR;
			} else {
				draw_mask = new int[2];
				draw_mask[0] = DRAW_MASK_SURFACE | DRAW_MASK_LINE_SHADOW | DRAW_MASK_CLEAR;
				draw_mask[1] = DRAW_MASK_LINE;
			}
		
			start = this.drawMapLevel(g, drawer, draw_mask, mapLevel);
		} else if(fText) {
	    	draw_mask = new int[1];
	    	draw_mask[0] = DRAW_MASK_TEXT;

	        start = this.drawMapLevel(g, drawer, draw_mask, mapLevel);
		} else {
			start = true;
		}
	    
		return start;
	}
	

	/**
	 * 绘制单个图层
	 * 
	 * @param g
	 * @param drawer
	 * @param draw_mask_array
	 * @param mapLevel
	 * @return
	 */

	private boolean drawMapLevel(Graphics g, MAPRVMCodeDrawer drawer,
			int[] draw_mask_array, MapBlockInfo mapLevel) {
		int scale_modify = 1024;
		if (mapLevel == this.sub_level) {
			scale_modify = (int) (1024L * this.sub_level.zu_sz_lon
					/ this.cur_level.zu_sz_lon);
		}
		
		MapParam map_param = this.mapParam;
		map_param.setUpDrawing(scale_modify, mapLevel);
		
		int dp_pixx = map_param.dp_pixx;
		int dp_pixy = map_param.dp_pixy;
		
		int app_mag = map_param.app_mag;
		int app_angle = this.scroller.app_angle;
		
		char level = mapLevel.map_level;

		int x0, x1, y0, y1, iLoop;
		MapRVMCodeBlock rvmblock;
		int draw_mask;
		x0 = map_param.block_x0;
		x1 = map_param.block_x1;
		y0 = map_param.block_y0;
		y1 = map_param.block_y1;
		int draw_count = 0;
		for (iLoop = 0; iLoop < draw_mask_array.length; ++iLoop) {
			draw_mask = draw_mask_array[iLoop];
			for (int y = y1; y >= y0; y--) {
				for (int x = x0; x <= x1; x++) {
					rvmblock = this.getBlock(x, y, level);
					if(rvmblock == null)	{
						continue;
					}

					switch(draw_mask)
					{
					// (byte)0xFF and (byte)0xFE are the int cases -1 and -2: a black block quad,
					// or a background-filled block.
					case (byte)0xFF://四角描画：デバッグモードにより
						g.setColor(0,0,0);
        				fillBG2(g, drawer, x, y, dp_pixx, dp_pixy, app_mag, app_angle);
						break;
					case (byte)0xFE://背景塗りつぶし描画：デバッグモードにより
						g.setColor(this.layers.backColor);
	    				fillBG(g, drawer, x, y, dp_pixx, dp_pixy, app_mag, app_angle);		
						break;
					default://地図描画
						if(mapLevel == this.cur_level) {//メインレベル(現在縮尺のマップレベル)
							// Clearing only on the current level means a cached current-level
							// block hides the sub level drawn beneath it; the sub level stays
							// visible only where current-level blocks are missing.
							if ((draw_mask & DRAW_MASK_CLEAR) != 0) {
								g.setColor(this.layers.backColor);
								fillBG(g, drawer, x, y, dp_pixx, dp_pixy, app_mag, app_angle);
							}
						}
	     				boolean isFinish = drawBlock(g, drawer, rvmblock, dp_pixx, dp_pixy, app_mag, app_angle, draw_mask, mapLevel.map_level);
        				if(!isFinish)
        					return false;
        				draw_count++;
						break;
					}
		
				}
			}
		}
		return true;
	}

	/**
	 * Places the block's corner offsets through the drawer's transform, then fills the resulting
	 * screen quad with the colour already set.
	 */
	private void fillBG(Graphics g, MAPRVMCodeDrawer drawer, int block_x,
			int block_y, int pixx, int pixy, int local_mag, int angle) {
		drawer.setNullTargetBlock(block_x, block_y);
		drawer.setMapTransform(-pixx, -pixy, local_mag, angle);
		drawer.transformCoord(block_vtx_x1, block_vtx_y1);
		g.fillPolygon(drawer._trx, drawer._try, 4);
	}

	private void fillBG2(Graphics g, MAPRVMCodeDrawer drawer, int block_x,
			int block_y, int pixx, int pixy, int local_mag, int angle) {
		drawer.setNullTargetBlock(block_x, block_y);
		drawer.setMapTransform(-pixx, -pixy, local_mag, angle);
		drawer.transformCoord(block_vtx_x2, block_vtx_y2);
		g.fillPolygon(drawer._trx, drawer._try, 4);
	}

	/**
	 * Category index 0 is never set here. Above a currentScale of 5000 in simple mode, only layers
	 * 6 to 9 are drawn. Sub-level blocks pass their category through getSublevel before drawing.
	 */
	private boolean drawBlock(Graphics g, MAPRVMCodeDrawer drawer,
			MapRVMCodeBlock block, int pixx, int pixy, int local_mag,
			int angle, int draw_mask, char map_level) {
		int iScale=currentScale();
		boolean bShadow = false;
		drawer.setTargetBlock(block);
		drawer.setMapTransform(-pixx, -pixy, local_mag, angle);
		boolean[] categories = new boolean[4];
		
		//ブロック内のオブジェクトセットする
		if ((draw_mask & DRAW_MASK_SURFACE) != 0) {
			categories[1] = true;
		}
		if ((draw_mask & (DRAW_MASK_LINE | DRAW_MASK_LINE_SHADOW)) != 0) {
			categories[2] = true;
			if ((draw_mask & DRAW_MASK_LINE_SHADOW) != 0) {
				bShadow = true;
			}
		}
		if ((draw_mask & DRAW_MASK_TEXT) != 0) {
			categories[3] = true;
		}
		
		boolean flag;
		
		drawer.initVisibleFlags(this.cur_level_idx);
			// 大比例尺下简化绘制时只画部分图层
			if(iScale > 5000) {
				if(drawer.SIMPLE_DRAW) {
					drawer.initDrawLayer(6, 9);
				} else {
					drawer.initDrawLayer(0, 10000);
				}
				
			} else {
				drawer.initDrawLayer(0, 10000);
			}

		if (map_level == this.sub_level.map_level) {
			flag = drawer.rvmDrawLayerCategory(g, categories, (char) getSublevel(block.map_category), bShadow, iScale);
		}
		else {
			flag = drawer.rvmDrawLayerCategory(g, categories, (char) block.map_category, bShadow, iScale);
		}
		
		return flag;
	}

	/**
	 * Both phases only forward drawMapLevelLayer's result: phase 1 draws geometry, phase 2 draws
	 * text.
	 */
	public boolean drawPhase1(Graphics g, MAPRVMCodeDrawer drawer, MapBlockInfo mapLevel)
	{
	    boolean start=drawMapLevelLayer(g,drawer, true, false, mapLevel);
	    if(!start) {
	        return false;
	    }
		return true;
	}

	public boolean drawPhase2(Graphics g, MAPRVMCodeDrawer drawer,
			MapBlockInfo mapLevel) {
		boolean start=drawMapLevelLayer(g, drawer, false, true, mapLevel);
	    if(!start) {
	        return false;
	    }
		return true;	
	}

	private MapParam curMapParam=new MapParam();
	private MapParam mapParam=new MapParam();
	/**
	 * Snapshot of one level's drawing state. setUpDrawing fills it from the scroller and the outer
	 * object's magnification.
	 */
	class MapParam {
		int dp_pixx;
		int dp_pixy;
		int app_mag;
		int left;
		int bottom;
		int right;
		int top;
		int block_x0;
		int block_x1;
		int block_y0;
		int block_y1;
		int block_x_center;
		int block_y_center;
		int app_local_scale;
		int app_angle;
		int app_cx, app_cy;
		public void setUpDrawing(int scale_modify,MapBlockInfo mapLevel)
		{
			this.app_angle = scroller.app_angle;
			this.app_local_scale = MapRVMGlobal.this.app_local_scale;
			// Example: magnification 970 with scale_modify 4096 gives app_mag 3880.
			this.app_mag = app_local_scale * scale_modify / 1024;

			// 地图旋转时需要调整像素中心点，以中心点为圆心进行旋转。
			int t_scrtx = mapView.getRotateXOff();
			int t_scrty = mapView.getRotateYOff();
			if (t_scrtx == 0 && t_scrty == 0)
			{
				app_cx = scroller.app_cx;
				app_cy = scroller.app_cy;
			}
			else
			{
				// The pixel offset is scaled by MAGFIX, rotated with the map, and divided by
				// app_mag into level units. X is subtracted and y added because screen y grows
				// downward while map y grows upward.
				long _dp_pixx = mapLevel.getZuCoordX(scroller.app_cx);
				long _dp_pixy = mapLevel.getZuCoordY(scroller.app_cy);
				long _dp_mmx = t_scrtx * MAGFIX;
				long _dp_mmy = t_scrty * MAGFIX;
				TrigonometricFunctions.rotate((int)_dp_mmx, (int)_dp_mmy, app_angle);
				_dp_mmx = TrigonometricFunctions.tx / app_mag;
				_dp_mmy = (TrigonometricFunctions.ty * 255L) / app_mag / 255L;
				app_cx = mapLevel.revGetZuCoordX(_dp_pixx - _dp_mmx);
				app_cy = mapLevel.revGetZuCoordY(_dp_pixy + _dp_mmy);
			}
			
			dp_pixx = mapLevel.getZuCoordX(app_cx);
			dp_pixy = mapLevel.getZuCoordY(app_cy);
			
			int width = mapView.getWidth(), height = mapView.getHeight();
			double sin = Math.abs(TrigonometricFunctions.sin(app_angle));
			double cos = Math.abs(TrigonometricFunctions.cos(app_angle));
			// Bounding box of the rotated screen; at a quarter turn the cosine term is zero, so tx
			// uses the height and ty the width.
			double tx = width * cos + height * sin;
			double ty = width * sin + height * cos;
			int dp_mmx = (int) (1024.0 * tx / app_mag / 2.0 / TrigonometricFunctions.FIX);
			int dp_mmy = (int) (1024.0 * ty / app_mag / 2.0 / TrigonometricFunctions.FIX);

			left = mapLevel.revGetZuCoordX(dp_pixx - dp_mmx);
			right = mapLevel.revGetZuCoordX(dp_pixx + dp_mmx);
			bottom = mapLevel.revGetZuCoordY(dp_pixy - dp_mmy);
			top = mapLevel.revGetZuCoordY(dp_pixy + dp_mmy);

			block_x0 = mapLevel.getZuX(left);
			block_x1 = mapLevel.getZuX(right);
			block_y0 = mapLevel.getZuY(bottom);
			block_y1 = mapLevel.getZuY(top);
			block_x_center = mapLevel.getZuX(mapLevel
					.revGetZuCoordX(dp_pixx));
			block_y_center = mapLevel.getZuY(mapLevel
					.revGetZuCoordY(dp_pixy));
		}

	}

	/**
	 * Runs at the start of every refresh, so the drawer's screen and transform match the current
	 * centre, scale and angle.
	 */
	void initDrawer() {
		initDrawer(ScreenAdapter.getWidth(), ScreenAdapter.getHeight());
	}

	/**
	 * Static, so it is shared by all instances. While false, drawMap and refresh draw nothing;
	 * init resets it.
	 */
	private static boolean isDrawMapFlag=false;
	private boolean isDrawCache;
	private void initDrawer(int w, int h) {
		this.drawer.setScreen(w, h, 0, 0);
		this.setUpDrawMapLevel();
		this.drawer.ininTransform(this.curMapParam);
	}
	
	public void setDrawMapFlag(boolean drawMapFlag) {
		isDrawMapFlag = drawMapFlag;
	}
	
	/**
	 * Serialises drawMap and refresh, which share the drawers, mapParam and the off-screen image.
	 */
	private Object syncObj = new Object();

	private Graphics g=new Graphics();
	
	/**
	 * Move together with zoom counts as zoom only. A cancelled move is drawn as a move for one
	 * frame, and its flag is then cleared. The sub level is drawn simplified and without text when
	 * current blocks are incomplete or during a plain move. Zoom redraws the current level
	 * simplified, rotation redraws it in full; otherwise only the cached image is copied, offset
	 * by calcOffImagePos.
	 */
	public void drawMap(Canvas canvas)
	{
		if(isDrawMapFlag) {
			g.setCanvas(canvas);
			g.reset();
			synchronized (syncObj)
			{
				this.g.setColor(this.layers.backColor);
				this.g.fillRect(0, 0, ScreenAdapter.getWidth(), ScreenAdapter.getHeight());

				int mapDrawStatus = calcMapScreenStatus();

				boolean isMapMove = this.scroller.isMapMove;
				boolean isMapRot = this.scroller.isMapRot;
				boolean isMapZoom = this.scroller.isMapZoom;

				boolean isCancelMapMove = this.scroller.isCancelMapMove;

				if (isMapMove && isMapZoom)
				{
					isMapMove = false;
				}

				if (isCancelMapMove && !isMapMove) {
					isMapMove = true;
					this.scroller.isCancelMapMove = false;
				} else if(isCancelMapMove) {
					this.scroller.isCancelMapMove = false;
				}

				if (mapDrawStatus != MAP_DRAW_ALL || isMapMove && !isMapRot && !isMapZoom) {
					drawSubLevel(g, true, false);
				}

				if (isMapZoom) {
					if(mapDrawStatus != MAP_DRAW_NULL) {
						this.drawer.SIMPLE_DRAW = true;
						this.drawMapLevel(g);
					}
				} else if (isMapRot) {
					if(mapDrawStatus != MAP_DRAW_NULL) {
						this.drawer.SIMPLE_DRAW = false;
						this.drawMapLevel(g);
					}
				} else {
					calcOffImagePos();
					g.drawImage(offScreenimg,
							this.srcX + mapView.getRotateXOff(),
							this.srcY + this.mapView.getRotateYOff(),
							20);
				}

			}
		}
	}

	/**
	 * Returns false without drawing if there is no off-screen image or drawing is disabled. The
	 * sub level, with text, fills in when current blocks are incomplete. The view is asked to
	 * refresh when no current block is cached. The centre is then recorded for drawMap's shifting,
	 * and gesture flags are cleared.
	 */
	boolean refresh() {
		if (offScreenGraphics == null || offScreenimg == null)
			return false;
		
		if(!isDrawMapFlag) return false;
		
		isDrawCache=false;
		long s = System.currentTimeMillis();
		MapRVMGlobal.logTime(s, "+++Begin to Draw:");

		MapTrace.setDrawBegunTick(s);
		MapTrace.setState(1);
		synchronized (syncObj)
		{

			initDrawer();
		
			this.offScreenGraphics.setColor(this.layers.backColor);
			this.offScreenGraphics.fillRect(0, 0, this.offScreenimg.getWidth(), this.offScreenimg.getHeight());
			this.offScreenGraphics.reset();

			int mapDrawStatus = calcMapScreenStatus();
			
			if (mapDrawStatus != MAP_DRAW_ALL) {
				drawSubLevel(this.offScreenGraphics, false, true);
			}
			
			if (mapDrawStatus != MAP_DRAW_NULL)
			{
				this.drawer.SIMPLE_DRAW = false;
				this.drawMapLevel(this.offScreenGraphics);
			} else {
				this.mapView.RefreshMap();
			}
			this.pre_dp_pixx = this.dp_pixx;
			this.pre_dp_pixy = this.dp_pixy;
			
			// 当图层加载完成时，清除地图操作状态
			isDrawCache=true;
			onLeaveToolBar();
		}

		long end = System.currentTimeMillis();
		updateCacheTime = end - s;
		MapRVMGlobal.logTime(end, "+++draw end:");

		MapTrace.setDrawFinishTick(end);
		MapTrace.setDrawTime(end - s);
		MapTrace.setState(3);

		return isDrawCache;
	}

	/**
	 * Shift since the last refresh, converted to pixels by app_local_scale/1024 and rotated back
	 * by the map angle. Y is negated for screen orientation. Example: 100 units east at
	 * magnification 970 gives sdx = 970*100/1024 = 94.
	 */
	private void calcOffImagePos() {
			long pix_x = this.cur_level.getZuCoordX(this.scroller.app_cx);
			long pix_y = this.cur_level.getZuCoordY(this.scroller.app_cy);
			int d_pix_x = (int)(pix_x - this.pre_dp_pixx);
			int d_pix_y = -(int)(pix_y - this.pre_dp_pixy);
			int sdx = this.app_local_scale*d_pix_x/1024;
			int sdy = this.app_local_scale*d_pix_y*255/255/1024;
			TrigonometricFunctions.rotate(sdx, sdy, -this.scroller.app_angle);
			srcX = -TrigonometricFunctions.tx;
			srcY = -TrigonometricFunctions.ty;
	}

	/**
	 * Uses the block range from the last setUpDrawMapLevel. Example: a 3 by 2 range with 4 cached
	 * blocks returns MAP_DRAW_ALT.
	 */
	private int calcMapScreenStatus() {
        char level;
        int x0, x1, y0, y1;
        MapRVMCodeBlock rvmblock;
        //ブロック読み込み
        int draw_count = 0;
		int max_count = 0;
        level = this.cur_level.map_level;
        x0 = this.block_x0; //表示範囲の左ブロック
        x1 = this.block_x1; //表示範囲の右ブロック
        y0 = this.block_y0; //表示範囲の下ブロック
        y1 = this.block_y1; //表示範囲の上ブロック
        max_count = (x1 - x0 + 1) * (y1 - y0 + 1);
        for (int y = y1; y >= y0; y--)
        	for (int x = x0; x <= x1; x++)
            {
				rvmblock = getBlock(x, y, level);
				if(rvmblock != null)
					draw_count++;
            }
		 if(draw_count == max_count)//have all block
			return MAP_DRAW_ALL;
		else if(draw_count == 0)//not any block
			return MAP_DRAW_NULL;
		else return MAP_DRAW_ALT;//lon some block some small scale can draw
    }

    /**
     * Traffic is drawn between the geometry and text phases, so roads lie under it and labels over
     * it. The phase results are ignored.
     */
    private void drawMapLevel(Graphics g) {
    	drawPhase1(g, this.drawer, this.cur_level);
				// traffic显示在道路上
				if ( this.mapView.m_MapView.isTraffic) {
					TrafficMapData.draw(g,this.mapView);
				}
    	drawPhase2(g, this.drawer, this.cur_level);
    }

    /**
     * Simple mode limits drawing to layers 6 to 15. Line width scales with the level ratio:
     * magnification 970 and ratio 4096 give 970*4096/1024/1024 = 3. It is reset to 1 afterwards.
     */
    private void drawSubLevel(Graphics g, boolean isSimple, boolean isDrawText) {
    		if (hasAltLevel()) {
			this.subDrawer.SIMPLE_DRAW = isSimple;
			if (isSimple)
				this.subDrawer.initDrawLayer(6, 15);
			else 
				this.subDrawer.initDrawLayer(0, 10000);
			this.subDrawer.setScreen(ScreenAdapter.getWidth(), ScreenAdapter.getHeight(), 0,
					0);
			int scale_modify = (int) (1024L * sub_level.zu_sz_lon
					/ cur_level.zu_sz_lon);
			this.subDrawer.widthScale = this.app_local_scale * scale_modify
					/ 1024 / 1024;
			g.setDrawLineEnd(true);
			drawPhase1(g, this.subDrawer, this.sub_level);
			if (isDrawText)
				drawPhase2(g, this.subDrawer, this.sub_level);
			g.setDrawLineEnd(false);
			this.subDrawer.widthScale = 1;
		}
	}
    
    public void setBottom_y(int bottom_y) {
    	this.bottom_y = bottom_y;
    }

	/**绘制比例尺
	 * @param g
	 */
	public void drawScreenSpan(Graphics g) {
		int width = 480;
		int left_margin = width * 3 / 4;
		left_margin += 4;
		int view_dots = width - left_margin - 4;
		int abslen = this.lenOfRango(this.scroller.app_cx, this.scroller.app_cy, this.app_local_scale, view_dots);
		int dist = CommonUtils.getDistance(0, this.scroller.app_cy, abslen, this.scroller.app_cy);
		String rule = CommonUtils.formatLength(dist / 100);
		/** 备份 */
		Font f = g.getFont();
		Font ft = Font.getFont(3, 1, 3);
		int fw = ft.stringWidth(rule);
		int fh = ft.getHeight();
		int color = Color.rgb(0, 0, 0);
		int col_bg = Color.rgb(255, 255, 255);
		int t = ScreenAdapter.isVga() ? 2 : 1;
		left_margin = ScreenAdapter.getWidth() - 116;
		g.setFont(ft);
		this.drawStringWithFrame(g, rule, ScreenAdapter.getWidth() - fw - 8, bottom_y - fh-5, t, color, col_bg);
		/** 绘制刻度尺边框 */
		g.setColor(col_bg);
		g.fillRect(left_margin - t, bottom_y - 4 - t, view_dots + t * 2, 2 + t * 2);
		g.fillRect(left_margin - t, bottom_y - 4 - 8 - t, 2 + t * 2, 8 + t * 2);
		g.fillRect(left_margin + view_dots - t, bottom_y - 4 - 8 - t, 2 + t * 2, 8 + t * 2 + 2);
		/** 绘制刻度尺线条 */
		t = 0;
		g.setColor(color);
		g.fillRect(left_margin - t, bottom_y - 4 - t, view_dots + t * 2, 2 + t * 2);
		g.fillRect(left_margin - t, bottom_y - 4 - 8 - t, 2 + t * 2, 8 + t * 2);
		g.fillRect(left_margin + view_dots - t, bottom_y - 4 - 8 - t, 2 + t * 2, 8 + t * 2 + 2);
		g.setFont(f);
	}

	/**
	 * 计算指定屏幕坐标距离换算为真实距离间隔
	 * @see CommonUtils#getDistance(long, long, long, long)
	 * @param app_cx
	 * @param app_cy
	 * @param app_mag
	 * @param scr_width
	 * @return
	 */
	private int lenOfRango(int app_cx, int app_cy, int app_mag, int scr_width) {
		int a_left, a_right;
		long pixx;
		double mmx;
		pixx = this.cur_level.getZuCoordX(app_cx);
		mmx = 1024.0 * scr_width / app_mag / 2.0;
		a_left = this.cur_level.revGetZuCoordX_Ex(pixx - mmx);
		a_right = this.cur_level.revGetZuCoordX_Ex(pixx + mmx);
		int dist = a_right - a_left;
		return dist;
	}

	/**
	 * Four copies offset by frameSize in the frame colour make an outline, and the text is drawn
	 * on top in its own colour.
	 */
	private void drawStringWithFrame(Graphics g, String str, int x, int y, int frameSize,
			int fontColor, int fontFrameColor) {
		g.setColor(fontFrameColor);
		// 绘制边框
		g.drawString(str, x - frameSize, y, 20);
		g.drawString(str, x + frameSize, y, 20);
		g.drawString(str, x, y - frameSize, 20);
		g.drawString(str, x, y + frameSize, 20);
		g.setColor(fontColor);
		g.drawString(str, x, y, 20);
	}


	/**
	 * Clearing these flags makes the next drawMap copy the cached image, at full quality.
	 */
	public void onLeaveToolBar() {
		this.scroller.isMapMove = false;
		this.scroller.isMapRot = false;
		this.scroller.isMapZoom = false;
		this.drawer.SIMPLE_DRAW = false;//按键后的画面质量默认为高质量
		this.scroller.isCancelMapMove = false;
	}
	
	public boolean isMapAction() {
		return this.scroller.isMapMove || this.scroller.isMapRot || this.scroller.isMapZoom;
	}

	
	/**
	 * 设置地图服务器地址
	 * @param url
	 * @return
	 */
	public boolean setMapHost(String url, String userKey) {
		if (url == null || "".equalsIgnoreCase(url))
			return false;

		this.mapHost = url;
		this.key = userKey;
		return true;
	}
	
	/**
	 * 设置默认地图缩放的极值范围
	 * 
	 * @param minLevel
	 *            最小缩放范围
	 * @param maxLevel
	 *            最大缩放范围
	 * @return
	 */
	public boolean setZoomLevelRangle(int minLevel, int maxLevel) {
		if (minLevel < this.getMinScale() || maxLevel > this.getMaxScale())
			throw new IllegalArgumentException("Level must be (500~50000)");

		if (minLevel > maxLevel)
			throw new IllegalArgumentException(
					"minLevel must less than maxLevel");

		if (minLevel < 0)
			throw new IllegalArgumentException("minLevel must above zero");

		this.maxScale = (maxLevel >= MAP_SCALES[MAP_SCALES.length - 1]) ? MAP_SCALES[MAP_SCALES.length - 1] - 1
				: maxLevel;
		this.minScale = minLevel;
		return true;
	}

	/**
	 * 是否显示次地图层
	 * 
	 * @return
	 */
	public boolean isShowAltLevel() {
		return true;
	}

	/**
	 * 是否有有效的次地图数据
	 * 
	 * @return
	 */
	public boolean hasAltLevel() {
		return (this.sub_level != null && this.sub_level_idx >= 0);
	}

	private int sub_level_idx;
	
	/**
	 * Logs the milliseconds elapsed since s, only when isLogCat is on.
	 */
	public static void logTime(long s, String tag) {
		if(isLogCat) {
			long t = System.currentTimeMillis();
			long c = t - s;
			Log.e("Map", tag+c);
		}
	}


	/**
	 * 获取显示POI的最大比例尺
	 * 
	 * @return
	 */
	public int showPOIMaxScale() {
		return MAP_SCALES[SUBLEVEL_MININDEX];
	}
	
	/**
	 * Drops cached blocks and both images; refresh then returns false until updateOffScreen
	 * recreates them.
	 */
	public void clearCache() {
		if (mapCache != null) {
			this.mapCache.clear();
			this.mapCache.clearLostCache();
		}
		
		portImage=null;
		landImage=null;
		offScreenimg=null;
		offScreenGraphics=null;
	}
	
	/**
	 * Size in MiB as a decimal string, e.g. 1572864 bytes gives "1.5"; a missing file gives "0.0".
	 */
	public String getMapCacheSize() {
		FileInputStream file = null;
		double fileLength = 0;
		Double len = 0.0;
		String lenstr;
		try {
			file = s_oContext.openFileInput("map.data");
			fileLength = file.available();
		}catch(Exception e) {
			fileLength = 0;
		}
		finally {
			try {
				if(file != null)
					file.close();
			}catch(Exception e1) {
				fileLength = 0;
			}
		}
		len = fileLength / 1048576;
		lenstr = len.toString();
		return lenstr;
	}
	
	/**
	 * Deletes only the file; blocks already in mapCache stay.
	 */
	public void clearMapCache() {
		try {
			s_oContext.deleteFile("map.data");
		}catch(Exception e) {
			Log.d("C6", "clearMapCache error "+e);
		}
	}
	
	/**
	 * Same distance as the scale bar, divided by 100. Values from 1000 to 9999 are rounded down to
	 * hundreds, and from 10000 to 999999 to thousands, e.g. 4567 becomes 4500 and 23456 becomes
	 * 23000. drawBlock compares this against 5000.
	 */
	public int currentScale() {
		int width = 480;
		int left_margin = width * 3 / 4;
		left_margin +=  4;
		int view_dots = width - left_margin - 4;
		int abslen = this.lenOfRango(this.scroller.app_cx,
						this.scroller.app_cy, this.app_local_scale, view_dots);
		int dist = CommonUtils.getDistance(0, this.scroller.app_cy, abslen,
				this.scroller.app_cy);
		int rule = dist / 100;
		if (rule >= 1000) {
			if (rule < 10000) {
				int a = (rule / 100);
				rule = a * 100;
			} else if (rule < 1000000) {
				int a = (rule / 1000);
				rule = a * 1000;
			}
		}
	
		return rule;
	}
	/**
	 * Metres to screen pixels at the current level and magnification, e.g. 100 m first becomes
	 * 10000 / 2.444… ≈ 4090.9 before the level-size and magnification factors are applied.
	 */
	public int CalculateDistance(int distance) {
		double abslen=distance * 100 / 2.444444444444444;//由m转换为cm、制定缩放比例尺1:2.444444444444444
		double mmx = 2040 * abslen / this.cur_level.zu_sz_lon;//注意要根据点数来计算！、
		double scr_width = (this.app_local_scale * 2) * mmx / MAGFIX;
		return (int)scr_width;
}

}
