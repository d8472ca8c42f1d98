/*
 * Draws one map block's drawing program onto a Graphics surface. An index of five-value layer
 * entries points into a byte stream of records: text, rotated text, filled polygons, icons, icons
 * with numbers, icons with text and polylines. Callers bind a block with setTargetBlock, set the
 * view with setMapTransform and initVisibleFlags, then call rvmDrawLayerCategory. That method
 * filters layers and hands each one to rvmDrawLayer, which loads colours and fonts before
 * rvmDrawCode walks the records. Points are decoded from big-endian 16-bit pairs and projected
 * into the inherited _trx/_try or _t_x/_t_y buffers, which the polygon, line and text helpers then
 * read. Attributes, font metrics and the bound block are instance state set by one step and read
 * by the next, so these calls must not interleave.
 */
package net.lorlalio.android.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;

import net.lorlalio.android.maps.midp.Font;
import net.lorlalio.android.maps.midp.Graphics;
import net.lorlalio.android.maps.sample.AppInfo;
import net.lorlalio.android.maps.utils.ScreenAdapter;

public class MAPRVMCodeDrawer extends MAPTransBase {

	/**
	 * Matches the icon-plus-number record handled as case 33 in rvmDrawCode; that switch uses
	 * literal values, so changing this constant alone does not change parsing.
	 */
	static final byte DATATYPE_SYMBOLNUM = 33;

	public static final int DRAW_MASK_SURFACE = 0x0001;
	public static final int DRAW_MASK_LINE = 0x0002;
	public static final int DRAW_MASK_TEXT = 0x0004;

	private static final boolean isLogCat = false;
	/**
	 * When true, the layer bounds from initDrawLayer apply and lines use the second line colour.
	 * Font decoration, text halos and frames, and polygon outlines are dropped, and every polyline
	 * is drawn as a plain 2-pixel stroke.
	 */
	public boolean SIMPLE_DRAW = false;
	/**
	 * Static dash tables shared by all instances and rebuilt by every constructor through
	 * initLinePathEffect; index 0 is null and callers only index styles 1 to 4.
	 */
	private static LinePattern[] linePatterns;
	private static DashPathEffect[] effect;

	// 道路倍数
	private static final float[] ROAD_WIDTH = { 0.500f, 0.500f, 0.625f, 1.0f, 1.0f, 0.750f, 0.750f, 0.600f, 0.600f, 0.600f,
		 0.600f, 0.800f, 0.9f, 0.9f, 1.0f, 0.8f, 0.750f};

	/**
	 * Set to 1, 2 or 3 by initVisibleFlags; icon-with-text records whose display level is below
	 * this value are skipped.
	 */
	private int currentDispLevel;
	private int currentVisibleFlag; // 現在の表示レベルに対する可視フラグ
	/**
	 * Digit strip for icon-with-number records; when it is null the icon is drawn but no digits.
	 */
	private Bitmap number_font;

	/**
	 * 指向对象
	 */
	private MapRVMCodeBlock target;
	/**
	 * Block origin in map units (block id times 1020), added to the translation in
	 * setMapTransform.
	 */
	private int target_block_pos_x;
	private int target_block_pos_y;
	/**
	 * Character pool that text records address by offset and length; the text helpers return
	 * without drawing when it is null or empty.
	 */
	private char[] target_res_charblob;
	byte[] target_rvmcode;

	// レイヤID
	final byte LayerHightWay = 7;
	final byte LayerNationWay = 8;
	final byte LayerCitySpeedWay = 9;
	final byte LayerProvenceWay = 10;
	final byte LayerCityChiefWay = 11;
	final byte LayerSecondWay = 12;
	final byte LayerSimpleWay = 13;
	final byte LayerThinRoad_1 = 14;
	final byte LayerThinRoad_2 = 15;
	final byte LayerCarFerry = 16;
	final byte LayertStarHotel = 36;
	final byte LayertSchool = 22;
	final byte LayertNationalGoverment = 21;
	final byte LayertTheater = 25;
	final byte LayertPostAndTelecom = 37;
	final byte LayertBank = 38;
	final byte LayertHospital = 39;
	final byte LayertSportStadiums = 29;
	final byte LayertPark = 23;
	final byte LayertGolfCourse = 30;
	final byte LayertAmusementPark = 27;
	final byte LayertBathingPlace = 26;
	final byte LayertAirport = 32;
	final byte LayertFerry = 33;
	final byte LayertKeyPointOfInterest = 28;
	final byte LayertMountain = 17;
	final byte LayertPlaceNameAndOther = 24;
	final byte LayertStreetName = 20;
	final byte LayertCountyGover = 19;
	final byte LayertProvenceGover = 18;
	final byte LayertRestArea = 34;
	final byte LayertTVStation = 42;
	final byte LayertTollStation = 35;
	final byte LayertCorporationName = 40;
	final byte LayertRiverAndLakeName = 43;
	final byte LayertCountryName = 44;
	final byte LayertStationName = 45;
	final byte LayertFreeWayName = 48;
	final byte LayertPayStaName = 49;
	final byte LayertSpAndNaName = 50;
	final byte LayertPrvAndCouName = 51;
	final byte LayertSubwayStationName = 52;
	final byte LayertSubwayInOutName = 53;
	final byte LayertPrvRoadName = 54;
	final byte LayertCityMainRoadName = 55;
	final byte LayertCitySubRoadName = 56;
	final byte LayertNormalRoadName = 57;
	final byte LayertMinor1RoadName = 58;
	final byte LayertMinor2RoadName = 59;
	final byte LayertRoadInOutName = 60;
	final byte LayertTianAnMen = 80;
	final byte LayertWaterArea = 81;
	final byte LayertSpecArea = 82;
	final byte LayertCountryClub = 83;
	final byte LayertLibrary = 84;
	final byte LayertMuseum = 85;
	final byte LayertExhibitionHall = 86;
	final byte LayertArtGallery = 87;
	final byte LayertZoo = 88;
	final byte LayertNatureSight = 89;
	final byte LayertOverpass = 90;
	final byte LayertHomeCommunity = 91;
	final byte LayertChainDrinkery = 92;

	// RVM命令コード
	final byte DATATYPE_POLYGON_BASE = 16;
	/**
	 * In the polygon type codes, bit value 1 requests a closed outline, 2 a pen-up outline and 4 a
	 * divided fill; rvmDrawCode's cases 16 to 22 test them this way.
	 */
	final byte DATATYPE_POLYGON_no_frame = 16;
	final byte DATATYPE_POLYGON_with_frame = 17;
	final byte DATATYPE_POLYGON_with_penup = 18;
	final byte DATATYPE_POLYGON_no_frame_div = 20;
	final byte DATATYPE_POLYGON_with_frame_div = 21;
	final byte DATATYPE_POLYGON_with_penup_div = 22;
	final byte DATATYPE_TEXT_0 = 8;
	final byte DATATYPE_TEXT_1 = 9;
	final byte DATATYPE_TEXT_2 = 10;
	final byte DATATYPE_TEXT_3 = 11;
	final byte DATATYPE_TEXT_1M = 12;
	final byte DATATYPE_DRAWABLE = 32;
	final byte DATATYPE_SYMBOL = 32;
	final byte DATATYPE_SYMBOTEXT = 34;
	final byte DATATYPE_SYMBOLTEXT_M = 35;
	final byte DATATYPE_POLYLINE = 81;

	// 描画属性
	private MapRVMLayer.DrawAttrFace attrFace = null;
	/**
	 * Only the attribute matching the layer type is set for a layer; rvmDrawLayer nulls the other
	 * two first, so a previous layer's attributes are not reused.
	 */
	private MapRVMLayer.DrawAttrLine attrLine = null;
	private MapRVMLayer.DrawAttrText attrText = null;

	// 文字表示属性
	private Font currentFont = null;
	/**
	 * Cached per text layer by rvmDrawLayer and used by every text record in that layer for width,
	 * centring and baseline.
	 */
	private int currentFontHeight = 0;
	private int currentFontHeight_d2 = 0;
	private int currentFontAscent = 0;
	private int currentFontWidthH = 0;
	private int currentFontWidthZ = 0;
	/**
	 * Width samples for one half-width and one full-width character. A text width is estimated as
	 * full-width count times currentFontWidthZ plus half-width count times currentFontWidthH; for
	 * example, length 5 with 2 half-width characters at widths 16 and 8 gives 3*16+2*8 = 64.
	 */
	private final String sampleH = "A";
	private final String sampleZ = "\u5168";

	/**
	 * Private and only set here, so the line helpers take the Graphics dash and line-width calls
	 * rather than the software LinePattern and parallel-line routines.
	 */
	private boolean isUseSysDraw = true;

	/**
	 * Captures the screen size and centre used by every projection, then builds the dash tables.
	 */
	public MAPRVMCodeDrawer(MapSubView mapSubview) {
		mapView = mapSubview;
		width = ScreenAdapter.getWidth();
		height = ScreenAdapter.getHeight();
		scr_center_x = width / 2;
		scr_center_y = height / 2;
		initLinePathEffect();
	}

	/*
	 * 初始化划线方法
	 */
	private void initLinePathEffect() {

		// Both tables hold the same four patterns, once as DashPathEffect intervals for the system
		// path and once as LinePattern run lengths for the software path; keep them in step when
		// editing.
		effect = new DashPathEffect[5];
		float[][] lineStyle = new float[5][];
		effect[0] = null;
		lineStyle[1] = new float[] { 8, 8 }; // dashed
		lineStyle[2] = new float[] { 2, 3 }; // doted
		lineStyle[3] = new float[] { 7, 3, 3, 3 }; // d-d
		lineStyle[4] = new float[] { 7, 3, 3, 3, 3, 3 }; // d-d-d
		effect[1] = new DashPathEffect(lineStyle[1], 0);
		effect[2] = new DashPathEffect(lineStyle[2], 0);
		effect[3] = new DashPathEffect(lineStyle[3], 0);
		effect[4] = new DashPathEffect(lineStyle[4], 0);

		linePatterns = new LinePattern[5];
		linePatterns[0] = null;
		linePatterns[1] = new LinePattern(new int[] { 8, 8 }); // dashed
		linePatterns[2] = new LinePattern(new int[] { 2, 3 }); // doted
		linePatterns[3] = new LinePattern(new int[] { 7, 3, 3, 3 }); // d-d
		linePatterns[4] = new LinePattern(new int[] { 7, 3, 3, 3, 3, 3 }); // d-d-d
	}

	// ////////////////////////////////////////////////////////////
	// 条件描画 //
	// ////////////////////////////////////////////////////////////

	private int minLayer = 0;
	/**
	 * Inclusive layer id bounds checked in rvmDrawLayer; the defaults admit every id.
	 */
	private int maxlayer = 256;

	/**
	 * The given bounds apply only in SIMPLE_DRAW mode. Otherwise 0 to 1000 admits every id, since
	 * layer ids are read as unsigned bytes (0 to 255).
	 */
	public void initDrawLayer(int min, int max) {

		if (SIMPLE_DRAW) {
			minLayer = min;
			maxlayer = max;
		} else {
			minLayer = 0;
			maxlayer = 1000;
		}
	}

	// ////////////////////////////////////////////////////
	// 変換処理 //
	// ////////////////////////////////////////////////////
	private void mapTransform(int offset, int num) {
		// Reads num points of two big-endian signed 16-bit values each: bytes 0x01,0x00 give 256
		// and 0xFF,0xFE give -2. Each point is translated, multiplied by the 2x2 matrix and scaled
		// by mag/mtdiv, and the screen positions are written into _trx/_try from index 0. Screen y
		// is subtracted from the centre, so map y grows upward on screen.
		int i, x, y;
		int ip = offset;
		for (i = 0; i < num; i++) {
			x = (short) ((target.rvmcode[ip + 0] << 8) | (target.rvmcode[ip + 1] & 0xFF));
			x += trans_x;
			ip += 2;
			y = (short) ((target.rvmcode[ip + 0] << 8) | (target.rvmcode[ip + 1] & 0xFF));
			y = y * 255 / 255;
			y += trans_y;
			ip += 2;
			long tx = x * matrix[0] + y * matrix[1];
			long ty = x * matrix[2] + y * matrix[3];
			_trx[i] = scr_center_x + (int) (mag_x * tx / mtdiv_x);
			_try[i] = scr_center_y - (int) (mag_y * ty / mtdiv_y);
		}

	}

	/**
	 * 抜け点が存在する場合に対応した座標変換を実行する。
	 */
	private int mapTransformPenup(int offset, int num) {

		// Projects a polyline like mapTransform but drops repeated points and marks breaks. A
		// source point equal to its predecessor sets bAddPenup, and the next distinct screen point
		// is then stored after a copy of the previous screen point, leaving a doubled vertex.
		// Returns how many _trx/_try entries are valid. The write at iResultNumCount + 1 needs one
		// spare slot in the buffers.
		int i, x, y;
		int ip = offset;
		int iPrex = 0;
		int iPrey = 0;
		int iResultNumCount = 0;
		boolean bAddPenup = false;

		for (i = 0; i < num; i++) {

			x = (short) ((target.rvmcode[ip + 0] << 8) | (target.rvmcode[ip + 1] & 0xFF));
			ip += 2;

			y = (short) ((target.rvmcode[ip + 0] << 8) | (target.rvmcode[ip + 1] & 0xFF));
			y = y * 255 / 255;// 描画スケール補正
			ip += 2;

			// Compares raw stream coordinates before translation, so only exact repeats in the
			// stream trigger a pen-up.
			if (i > 0 && iPrex == x && iPrey == y) {
				bAddPenup = true;
				continue;
			}
			iPrex = x;
			iPrey = y;

			// 座標変換
			x += trans_x;
			y += trans_y;
			long tx = x * matrix[0] + y * matrix[1];
			long ty = x * matrix[2] + y * matrix[3];
			_trx[iResultNumCount] = scr_center_x
					+ (int) (mag_x * tx / mtdiv_x);
			_try[iResultNumCount] = scr_center_y
					- (int) (mag_y * ty / mtdiv_y);

			if (iResultNumCount > 0) {

				// Two points that land on the same pixel are collapsed: the count is not advanced,
				// so the next point overwrites this slot, and any pending pen-up flag stays set
				// for the next kept point.
				if (_trx[iResultNumCount] == _trx[iResultNumCount - 1]
						&& _try[iResultNumCount] == _try[iResultNumCount - 1]) {
					continue;
				}

				// When the slot two back already equals the one before it (a doubled vertex from
				// an earlier pen-up), the new point replaces the last slot instead of doubling
				// again. If that leaves the last two slots equal, both are dropped by stepping
				// back two.
				if (bAddPenup) {

					// 抜け点が取り外される場合の処理（２組だけの重複の場合）
					if (iResultNumCount >= 3
							&& _trx[iResultNumCount - 2] == _trx[iResultNumCount - 3]
							&& _try[iResultNumCount - 2] == _try[iResultNumCount - 3]) {

						// 重複座標を回収する
						_trx[iResultNumCount - 1] = _trx[iResultNumCount];
						_try[iResultNumCount - 1] = _try[iResultNumCount];

						if (_trx[iResultNumCount - 2] == _trx[iResultNumCount - 1]
								&& _try[iResultNumCount - 2] == _try[iResultNumCount - 1]) {
							iResultNumCount -= 2;
						}
						bAddPenup = false;
						continue;
					}

					// The new point moves one slot further and the previous point is copied into
					// the current slot; kept points A and B, then a pen-up, then C give A,B,B,C
					// with a count of 4.
					_trx[iResultNumCount + 1] = _trx[iResultNumCount];
					_try[iResultNumCount + 1] = _try[iResultNumCount];

					_trx[iResultNumCount] = _trx[iResultNumCount - 1];
					_try[iResultNumCount] = _try[iResultNumCount - 1];

					// 処理済み座標分を先に進める
					iResultNumCount += 2;
					bAddPenup = false;
				} else {
					iResultNumCount++;
				}
			} else {
				iResultNumCount++;
			}
		}
		return iResultNumCount;
	}

	/**
	 * Single-point form writing to _t_x/_t_y; text and icon records use it for their anchor.
	 */
	private void mapTransform(int offset) {
		int x, y;
		int ip = offset;
		x = (short) ((target.rvmcode[ip + 0] << 8) | (target.rvmcode[ip + 1] & 0xFF));
		x += trans_x;
		ip += 2;
		y = (short) ((target.rvmcode[ip + 0] << 8) | (target.rvmcode[ip + 1] & 0xFF));
		y = y * 255 / 255;// 描画スケール補正
		y += trans_y;
		ip += 2;
		long tx = x * matrix[0] + y * matrix[1];
		long ty = x * matrix[2] + y * matrix[3];
		_t_x = scr_center_x + (int) (mag_x * tx / mtdiv_x);
		_t_y = scr_center_y - (int) (mag_y * ty / mtdiv_y);
	}

	// ////////////////////////////////////////////////////
	// 変換パラメータ設定 //
	// ////////////////////////////////////////////////////
	public void setMapTransform(int transx, int transy, int mag, int angle) {
		// Adds the block origin so block-local coordinates land in the shared view; for example,
		// block id x 3 shifts x by 3060. Call this after setTargetBlock or setNullTargetBlock,
		// since those set the origin.
		transx += target_block_pos_x;
		transy += target_block_pos_y;
		setTransformLocal(transx, transy, mag, angle);
	}

	/**
	 * Binds the block whose index and records are read; every drawing entry point dereferences
	 * target, so a block must be bound first.
	 */
	public void setTargetBlock(MapRVMCodeBlock t) {
		target = t;
		target_rvmcode = target.rvmcode;
		target_res_charblob = target.res_charblob;
		target_block_pos_x = target.map_id_x * 1020;
		target_block_pos_y = target.map_id_y * 1020;

	}

	/**
	 * Clears the block but keeps its origin, so setMapTransform still works; drawing calls need a
	 * bound target.
	 */
	public void setNullTargetBlock(int block_x, int block_y) {
		target = null;
		target_rvmcode = null;
		target_res_charblob = null;
		target_block_pos_x = block_x * 1020;
		target_block_pos_y = block_y * 1020;
	}

	// ////////////////////////////////////////////////////
	// RVMコードレイヤの描画 //
	// ////////////////////////////////////////////////////
	/**
	 * 分レイヤ处理
	 * 
	 * @return 描画終了フラグ
	 */
	public boolean rvmDrawLayerCategory(Graphics g, boolean[] categories,
			char mapcode, boolean bShadow, int scale) {
		// Each index entry holds five values: layer id, category, record start offset, record
		// count and visibility flags. Layers whose category is enabled are drawn in index order,
		// and in a shadow pass the layers listed in LAYER_ROAD_CROSS draw only their casing.
		// Returns the last drawn layer's result, or true when no layer matched.
		boolean isFinish = true;
		for (int i = 0; i < target.num_idx; i++) {
			int off = i * 5;
			// The category value indexes categories directly, so the array must cover every
			// category present in the index.
			if (categories[target.idxdata[off + 1]]) {
				boolean isNormalDraw = true;
				if (bShadow) {
					if (isCrossLayer(target.idxdata[off] & 0xFF)) {
						isNormalDraw = false;
					}
				}
				isFinish = rvmDrawLayer(g, i, mapcode, isNormalDraw, false,
						scale);
			}
		}

		if (SIMPLE_DRAW) {
		}
		return isFinish;
	}

	// 上下折架路線
	private final int[] LAYER_ROAD_CROSS = new int[] {6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	// 普通路段レイヤ
	private final int[] LAYER_ROAD_NORMAL = new int[] {6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
	// 道路レヤ倍率
	private final int[] LAYER_ROAD_WIDTH = new int[] {39, 40, 41, 42, 43, 45, 47, 49, 51, 53, 55, 57, 59, 61, 62, 63, 137};
	/**
	 * Linear scan of LAYER_ROAD_CROSS; true marks a layer whose lines draw only their outer casing
	 * in the shadow pass.
	 */
	private boolean isCrossLayer(int layerID) {
		for (int m = 0; m < LAYER_ROAD_CROSS.length; m++) {
			if (layerID == LAYER_ROAD_CROSS[m]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks one bit from the first four thresholds of a MAP_DETAIL_SCALE_MATRIX row: above
	 * threshold 0 gives 0x01, above threshold 1 gives 0x02 and so on, falling to 0x10 when mag_x
	 * exceeds none of them.
	 */
	private int calcVisibleFlag(int offset) {
		return (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 0]) ? 0x01
				: (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 1]) ? 0x02
						: (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 2]) ? 0x04
								: (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 3]) ? 0x08
										: 0x10;
	}

	// 现在的显示级别
	private int curDispFlag;
	/**
	 * MAP_DETAIL_SCALE_MATRIX holds six values per map level: four visibility thresholds and two
	 * for currentDispLevel. curDispFlag splits the level's MAP_SCALES range into fifths and counts
	 * down from 5 for each fifth that app_scale exceeds. For example, a range of 1000 to 2000
	 * (step 200) at scale 1500 ends at 3. This needs mag_x set and a MAP_SCALES entry at map_level
	 * + 1.
	 */
	public void initVisibleFlags(int map_level) {
		int offset = map_level * 6;
		currentVisibleFlag = calcVisibleFlag(offset);
		if (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 4]) {
			currentDispLevel = 1;
		} else if (mag_x > MapRVMGlobal.MAP_DETAIL_SCALE_MATRIX[offset + 5]) {
			currentDispLevel = 2;
		} else {
			currentDispLevel = 3;
		}
		// 获得该比例尺出处于某个地图等级
		int scaleMin = MapRVMGlobal.MAP_SCALES[map_level];
		int scaleMax = MapRVMGlobal.MAP_SCALES[map_level + 1];
		int sg = (scaleMax - scaleMin) / 5;
		curDispFlag = 5;
		for (int s = scaleMin; s < scaleMax && mapView.map.scroller.app_scale > (s + sg); s += sg) {
			curDispFlag--;
		}

	}

	/**
	 * Bits 5, 6 and 7 of vflag each name map code and scale pairs; returns false when a set bit
	 * matches the current pair and true otherwise. rvmDrawLayer skips a category 3 layer on true,
	 * so such a layer appears only on a named pair. For example, bit 7 with map code k at scale
	 * 2000 shows it, while vflag 0 hides it everywhere.
	 */
	private boolean isVsFlag(char mapcode, int vflag, int scale) {
		// The char becomes a String only for the equals comparisons below.
		String mapcodeStr = mapcode + "";

		// 7 6 5 4: 3 2 1 0
		// - - - - : 0 0 0 1

		if (((vflag >> 5) & 0x01) == 1) {
			if (mapcodeStr.equals("i") && scale == 200) {
				return false;
			}
		}

		if (((vflag >> 6) & 0x01) == 1) {

			if (mapcodeStr.equals("i")) {
				if (scale == 100) {
					return false;
				}
			} else if (mapcodeStr.equals("j")) {
				if (scale == 1000) {
					return false;
				}
			} else if (mapcodeStr.equals("m")) {
				if (scale == 20000) {
					return false;
				}
			}
		}

		if (((vflag >> 7) & 0x01) == 1) {

			if (mapcodeStr.equals("i")) {
				if (scale == 50) {
					return false;
				}
			} else if (mapcodeStr.equals("j")) {
				if (scale == 500) {
					return false;
				}
			} else if (mapcodeStr.equals("k")) {
				if (scale == 2000) {
					return false;
				}
			} else if (mapcodeStr.equals("l")) {
				if (scale == 5000) {
					return false;
				}
			} else if (mapcodeStr.equals("m")) {
				if (scale == 10000) {
					return false;
				}
			}
		}

		return true;
	}

	// レイヤの描画
	private boolean rvmDrawLayer(Graphics g, int index_num, char mapcode,
			boolean isNormalRoad, boolean drawCrossRoad, int scale) {
		// Filters one index entry, loads its attributes into the drawer's state and hands its
		// record range to rvmDrawCode. Every early exit returns true, and so does rvmDrawCode.
		int off = index_num * 5;
		int layerID = target.idxdata[off] & 0xFF;
		if (layerID < minLayer || layerID > maxlayer) {
			return true;
		}
		int category = target.idxdata[off + 1] & 0xFF;
		int vflag = target.idxdata[off + 4] & 0xFF;

		// Category 3 layers are drawn only when isVsFlag finds a matching flag bit.
		if (category == 3) {
			if (isVsFlag(mapcode, vflag, scale))
				return true;
		}

		// For scales from 1000 up to 1999, layer ids 13 to 16 and 57 to 59 are not drawn.
		if (scale < 2000 && scale >= 1000) {
			switch (layerID) {
			case 13:
			case 14:
			case 15:
			case 16:
				return true;
			case 57:
			case 58:
			case 59:
				return true;
			}
		}

		// 属性の割り当て
		MapRVMLayer layer = mapView.map.layers.getLayer(mapcode, layerID,
				category, scale);
		// With no attribute for this map code, layer, category and scale, the layer draws nothing.
		if (layer == null) {
			return true;
		}
		// 描画属性の指定
		attrFace = null;
		attrLine = null;
		attrText = null;
		switch (layer.getType()) {
		case MapRVMLayer.TYPE_FACE:
			attrFace = (MapRVMLayer.DrawAttrFace) layer.attr;
			break;
		case MapRVMLayer.TYPE_LINE:
			attrLine = (MapRVMLayer.DrawAttrLine) layer.attr;
			// SIMPLE_DRAW picks the second line colour and normal mode the first; the polyline
			// records set their colours again themselves.
			if (SIMPLE_DRAW) {
				g.setColor(attrLine.lineColor1);
			} else {
				g.setColor(attrLine.lineColor0);
			}
			break;
		case MapRVMLayer.TYPE_TEXT:
			attrText = (MapRVMLayer.DrawAttrText) layer.attr;
			// font設定
			int fontFace = 1;
			int fontStyle = 0;
			if (!SIMPLE_DRAW) {
				if ((attrText.decoration & 1) != 0) {
					fontStyle |= 1;
				}
				if ((attrText.decoration & 2) != 0) {
					fontStyle |= 0x10;
				}
				if ((attrText.decoration & 4) != 0) {
					fontStyle |= 0x100;
				}
			}

			int fontSize = mapView.map.getFontSize(attrText.iFontSize);
			currentFont = Font.getFont(fontFace, fontStyle, fontSize);
			currentFontHeight = currentFont.getHeight();
			currentFontHeight_d2 = currentFontHeight >> 1;
			currentFontAscent = currentFont.getBaselinePosition();
			currentFontWidthH = currentFont.stringWidth(sampleH);
			currentFontWidthZ = currentFont.stringWidth(sampleZ);

			g.setFont(currentFont);
			g.setColor(attrText.textColor);
			break;
		// A layer of any other type draws nothing.
		default:
			return true;
		}

		// 符号段データの描画
		return rvmDrawCode(g, layerID, target.idxdata[off + 2],
				target.idxdata[off + 3], isNormalRoad, drawCrossRoad, scale);
	}

	// ////////////////////////////////////////////////////
	// 符号段の描画 //
	// ////////////////////////////////////////////////////
	private boolean rvmDrawCode(Graphics g, int layerid, int start_offset,
			int num_object, boolean isNormalDraw, boolean drawCrossRoad,
			int scale) {
		// Walks num_object records from start_offset. Each record starts with a type byte, and
		// most then hold a 4-byte anchor read by mapTransform; ip is advanced by 2 after that
		// call, so later fields are read at ip + 2 onward. Each case must advance ip by exactly
		// its record length, hidden records included, or every later record in the layer is
		// misread. Unknown type codes consume only their type byte.
		int i, ip, len, h, hcnt, w, line, lnn, x, y, xoff, yoff, angle, code_type, displaylevel, flg, sid, num;
		short offset;
		int nPoints;

		ip = start_offset;

		for (i = 0; i < num_object; i++) {

			// An exception in one record is printed, and the loop goes on to the next count,
			// reading from wherever ip had reached.
			try {

				code_type = target.rvmcode[ip++];

				switch (code_type) {
				// Single-line text centred on the anchor, followed by a 2-byte character offset, a
				// length and a half-width count; 9 bytes including the type byte.
				case 8:
					// テキスト描画
					mapTransform(ip);
					ip += 2;
					offset = (short) (target.rvmcode[ip + 2] << 8 | (target.rvmcode[ip + 3] & 0xFF));
					len = target.rvmcode[ip + 4] & 0xFF;
					hcnt = target.rvmcode[ip + 5] & 0xFF;
					// A half-width count larger than the length is treated as zero, so the width
					// estimate never goes negative.
					if (hcnt > len)
						hcnt = 0;
					h = currentFontHeight;
					w = (len - hcnt) * currentFontWidthZ + currentFontWidthH
							* hcnt;

					drawTextDeco(g, offset, len, _t_x - (w / 2), _t_y - (h / 2),
							w, h);
					ip += 6;
					break;
				// Point text: flags at byte 4 after the type, then character offset, length and
				// half-width count; 10 bytes in all. Layers 53, 18 and 93 draw an icon looked up
				// from the first character (or the first and last) instead of the text. That icon
				// ignores the display-level check.
				case 9:
					// 点状文字描画（方向性なし）
					mapTransform(ip);
					ip += 2;
					flg = target.rvmcode[ip + 2] & 0xFF;
					offset = (short) (target.rvmcode[ip + 3] << 8 | (target.rvmcode[ip + 4] & 0xFF));
					len = target.rvmcode[ip + 5] & 0xFF;
					if (layerid == 53) {
						if (len == 2) {
							drawSymbolsParts(g,_t_x,_t_y,target_res_charblob[offset]+""+target_res_charblob[offset+len-1],code_type);
						} else {
							drawSymbolsParts(g,_t_x,_t_y,target_res_charblob[offset]+"",code_type);
						}
					}
					if (layerid == 18) {
						drawSymbolsParts(g,_t_x,_t_y,target_res_charblob[offset]+""+target_res_charblob[offset+len-1],code_type);
					}
					if (layerid == 93) {
						drawSymbolsParts(g,_t_x,_t_y,target_res_charblob[offset]+"",code_type);
					}

					hcnt = target.rvmcode[ip + 6] & 0xFF;
					if (hcnt > len)
						hcnt = 0;
					// Flag bits 3 to 5 hold the display level. Text shows at level index 6, for
					// level 0, or when the level is above 1 and curDispFlag has counted down to
					// it: level 3 shows with curDispFlag 3 but not 4, and level 1 shows only at
					// index 6.
					displaylevel = (flg >> 3) & 7;
					if (mapView.map.cur_level_idx == 6 || displaylevel == 0
							|| (displaylevel > 1 && curDispFlag <= displaylevel)) {
						h = currentFontHeight;
						w = (len - hcnt) * currentFontWidthZ + currentFontWidthH
								* hcnt;
						// Flag 0x40 centres the text box on the anchor; otherwise the box's
						// bottom-left corner sits on the anchor.
						if ((flg & 0x40) != 0) {
							x = -(w / 2);
							y = -(h / 2);
						} else {
							x = 0;
							y = -h;
						}
						// On layer 51, strings whose first character is G or S get a filled
						// coloured block two thirds of the text width behind the text.
						if (layerid == 51) {
							String name = target_res_charblob[offset] + "";
							if ("G".equals(name)) {
								int color = Color.rgb(252, 89, 70);
								g.setColor(color);
								g.fillRect(_t_x + x - 1, _t_y + y - 1, w * 2 / 3, h);
							} else if ("S".equals(name)) {
								int color = Color.rgb(255, 200, 72);
								g.setColor(color);
								g.fillRect(_t_x + x - 1, _t_y + y - 1, w * 2 / 3, h);
							}

						}
						if (layerid != 53 && layerid != 18 && layerid != 93)
							drawTextDeco(g, offset, len, _t_x + x, _t_y + y, w, h);
					}
					ip += 7;
					break;
				// Rotated multi-line text: flags at byte 4, an angle byte at 5 in 2-degree steps
				// (45 gives 90 degrees) and a line count at 7. One 4-byte entry follows per line:
				// character offset, length and half-width count. Hidden records skip all line
				// entries, and lines are drawn only when flag 0x80 is set.
				case 10:
					// 点状文字描画（方向性あり）
					mapTransform(ip);
					ip += 2;
					flg = target.rvmcode[ip + 2] & 0xFF;
					angle = (target.rvmcode[ip + 3] & 0xFF) * 2;
					lnn = target.rvmcode[ip + 5] & 0xFF;
					ip += 6;
					y = _t_y;
					x = _t_x;
					displaylevel = (flg >> 3) & 7;
					if (mapView.map.cur_level_idx != 6
							&& displaylevel != 0
							&& (displaylevel <= 1 || curDispFlag > displaylevel)) {
						ip += lnn * 4;
						break;
					}
					for (line = 0; line < lnn; line++) {
						offset = (short) (target.rvmcode[ip + 0] << 8 | (target.rvmcode[ip + 1] & 0xFF));
						len = target.rvmcode[ip + 2] & 0xFF;
						hcnt = target.rvmcode[ip + 3] & 0xFF;
						if (hcnt > len)
							hcnt = 0;
						if ((flg & 0x80) == 0) {
							ip += 4;

						} else {
							h = currentFontHeight;
							w = (len - hcnt) * currentFontWidthZ
									+ currentFontWidthH * hcnt;
							int tx = x;
							int ty = y;
							// The stored angle minus the map's current rotation, so the label
							// turns with the map.
							int deg = (angle - mapView.map.scroller.app_angle);

							// Centred lines move back half their width along the text direction
							// (cosine for x, sine for y, with screen y pointing down), then shift
							// by half a full-width character; uncentred lines shift left by the
							// font ascent.
							if ((flg & 0x40) != 0) {
								tx = (int) (x - w * Math.cos(Math.toRadians(deg))/ 2)- (currentFontWidthZ >> 1);
								ty = (int) (y + w * Math.sin(Math.toRadians(deg))/ 2)- (currentFontWidthZ >> 1);
							} else {
								tx = tx - currentFontAscent;
							}
							drawRotatedChars(g, offset, len, tx, ty, w, h, deg);
							// Later lines move straight down the screen by the font height plus 2,
							// not along the rotated direction.
							y += h + 2;
							ip += 4;
						}
					}
					break;
				// This record type is skipped without drawing: the line count is at byte 5, and
				// the record spans 6 bytes plus 4 per line after the type byte.
				case 11:
					// 方向性あり文字（読み飛ばし）
					lnn = target.rvmcode[ip + 5] & 0xFF;
					ip += lnn * 4 + 6;
					break;
				// Unrotated multi-line text: flags at byte 4, a line count at byte 5, then 4-byte
				// line entries. It uses the same display-level rule as type 9, and each line is 2
				// pixels below the previous one.
				case 12:
					// 複数行文字描画（方向性なし）
					mapTransform(ip);
					ip += 2;
					flg = target.rvmcode[ip + 2] & 0xFF;
					lnn = target.rvmcode[ip + 3] & 0xFF;
					y = _t_y;
					ip += 4;
					displaylevel = (flg >> 3) & 7;
					if (mapView.map.cur_level_idx != 6
							&& displaylevel != 0
							&& (displaylevel <= 1 || curDispFlag > displaylevel)) {
						ip += lnn * 4;
						break;
					}
					for (line = 0; line < lnn; line++) {
						offset = (short) (target.rvmcode[ip + 0] << 8 | (target.rvmcode[ip + 1] & 0xFF));
						len = target.rvmcode[ip + 2] & 0xFF;
						hcnt = target.rvmcode[ip + 3] & 0xFF;
						if (hcnt > len)
							hcnt = 0;
						h = currentFontHeight;
						w = (len - hcnt) * currentFontWidthZ + currentFontWidthH
								* hcnt;
						if ((flg & 0x40) != 0) {
							xoff = -(w / 2);
							yoff = -(h / 2);
						} else {
							xoff = 0;
							yoff = -h;
						}
						drawTextDeco(g, offset, len, _t_x + xoff, y + yoff, w, h);
						y += h + 2;
						ip += 4;
					}
					break;
				// Polygon: a point-count byte, then 4 bytes per point. Bit value 4 adds a segment
				// list and 2 a pen-up list, and both lists are consumed even when not drawn so ip
				// stays aligned.
				case 16:
				case 17:
				case 18:
				case 20:
				case 21:
				case 22:
					// 面描画
					nPoints = target.rvmcode[ip] & 0xFF;
					mapTransform(ip + 1, nPoints);
					ip += nPoints * 4 + 1;
					g.setColor(attrFace.foreColor);
					if ((code_type & 4) != 0) {
						// Divided fill: an identity index table, then one piece per start/end
						// pair, and finally the last pair replayed reversed to fill the rest. For
						// example, 8 points with the single pair (0,4) fill 0 to 4, then
						// 4,5,6,7,0.
						final int nseg = target.rvmcode[ip] & 0xFF;
						for (int xi = 0; xi < nPoints; xi++) {
							ddpt_indx[xi] = xi;
						}
						ip++;
						for (int xi = 0; xi < nseg; xi++) {
							drawDivPoly(g, ddpt_indx, nPoints, target.rvmcode[ip] & 0xFF, target.rvmcode[ip+1] & 0xFF);
							ip += 2;
						}
						drawDivPoly(g, ddpt_indx, nPoints, target.rvmcode[ip-1] & 0xFF, target.rvmcode[ip-2] & 0xFF);
					} else {
						g.fillPolygon(_trx, _try, nPoints);
					}
					if (attrFace.withFrame()) {
						if ((code_type & 1) != 0
								&& !SIMPLE_DRAW) {
							// Closing the outline copies the first point into slot nPoints, so the
							// buffers need one slot beyond the point count.
							_trx[nPoints] = _trx[0];
							_try[nPoints] = _try[0];
							g.setColor(attrFace.frameColor);
							drawLine(g, nPoints + 1);
						}
						if ((code_type & 2) != 0) {
							final int nups = target.rvmcode[ip] & 0xFF;
							ip++;
							if (!SIMPLE_DRAW) {
								final int np = nPoints + 1;
								_trx[nPoints] = _trx[0];
								_try[nPoints] = _try[0];
								g.setColor(attrFace.frameColor);
								// Each pen-up index ends one stroke and starts the next, leaving
								// the edge into that vertex undrawn. With 8 points (9 with the
								// closure) and indices 3 and 6, the strokes cover 0-2, 3-5 and
								// 6-8.
								int soff = 0;
								for (int pn = 0; pn < nups; pn++) {
									final int n = target.rvmcode[ip + pn] & 0xFF;
									g.drawPolyLine(_trx, _try, soff, n - soff);
									soff = n;
								}
								// 残りの枠線
								if (soff < np) {
									g.drawPolyLine(_trx, _try, soff, np - soff);
								}
							}
							ip += nups;
						}
					} else {
						if ((code_type & 2) != 0) {
							final int nups = target.rvmcode[ip] & 0xFF;
							ip += nups + 1;
						}
					}
					break;

				// Icon: an unsigned big-endian symbol id at bytes 4-5, 7 bytes in all; layer 170
				// goes through drawSubwayIcon, which swaps the icon by scale.
				case 32:
					// 图标描画
					mapTransform(ip);
					ip += 2;
					sid = ((target.rvmcode[ip + 2] & 0xFF) << 8)
							| (target.rvmcode[ip + 3] & 0xFF);
					ip += 4;

					if (layerid == 170) {
						drawSubwayIcon(g, _t_x, _t_y, sid, code_type, scale);
						break;
					}

					drawSymbolsParts(g, _t_x, _t_y, sid, code_type);
					break;
				// Icon plus number: a symbol id at bytes 4-5 and an unsigned number at bytes 6-7,
				// 9 bytes in all.
				case 33:
					// 图标+数字描画
					mapTransform(ip);
					ip += 2;
					sid = ((target.rvmcode[ip + 2] & 0xFF) << 8)
							| (target.rvmcode[ip + 3] & 0xFF);
					num = ((target.rvmcode[ip + 4] & 0xFF) << 8)
							| (target.rvmcode[ip + 5] & 0xFF);
					ip += 6;

					drawSymbolsParts(g, _t_x, _t_y, sid, code_type);

					int sx;

					// Digits are drawn right to left, 5 pixels apart, from a start offset that
					// depends on the digit count: 42 puts 2 at x+0 and 4 at x-5. A number of 0
					// draws no digits.
					if (num >= 100) {
						sx = 3;
					} else if (num >= 10) {
						sx = 0;
					} else {
						sx = -2;
					}
					while (num != 0) {
						int idx = (num % 10);
						// Each digit is a 5x10 cell taken at x = digit*5 from the number strip.
						if (number_font != null)
							drawNumberImage(g, number_font, _t_x + sx, _t_y - 6,
									idx * 5, 0, 5, 10);

						num = num / 10;
						sx -= 5;
					}
					break;
				// Icon with text: a 2-byte value at bytes 4-5 and flags at byte 6, plus a
				// line-count byte for type 35, then 4-byte line entries; type 34 has one line. The
				// record is skipped when currentDispLevel exceeds the flag's display level.
				case 34:
				case 35:
					// 符号+文字描画
					mapTransform(ip);
					ip += 2;
					int i1 = ((target.rvmcode[ip + 2] & 0xFF) << 8)
							| (target.rvmcode[ip + 3] & 0xFF);
					flg = target.rvmcode[ip + 4] & 0xFF;
					ip += 5;
					lnn = 1;
					if (code_type == 35) {
						lnn = (target.rvmcode[ip] & 0xFF);
						ip++;
					}
					displaylevel = (flg >> 3) & 7;
					if (currentDispLevel > displaylevel) {
						ip += lnn * 4;
						break;
					}

					y = _t_y;
					// The low three flag bits place the text against the icon: 1 and 2 centre it
					// vertically to the icon's right or left, 3 sets the block above the icon, 4
					// below it, and other values centre it on the anchor.
					switch (flg & 7) {
					case 1:
					case 2:
						y -= currentFontHeight_d2;
						break;

					case 3:
						y -= (MapRes.part_h / 2 - 2 + currentFontHeight * lnn);
						break;

					case 4:
						y += (MapRes.part_h / 2 - 4);
						break;
					default:
						y -= currentFontHeight_d2;
						break;
					}

					for (line = 0; line < lnn; line++) {
						offset = (short) (target.rvmcode[ip + 0] << 8 | (target.rvmcode[ip + 1] & 0xFF));
						len = target.rvmcode[ip + 2] & 0xFF;
						hcnt = target.rvmcode[ip + 3] & 0xFF;
						if (hcnt > len)
							hcnt = 0;
						ip += 4;
						w = (len - hcnt) * currentFontWidthZ + currentFontWidthH
								* hcnt;
						h = currentFontHeight;

						switch (flg & 7) {
						case 1:
							x = _t_x + MapRes.part_w / 2 - 2;
							break;
						case 2:
							x = _t_x - MapRes.part_w / 2 - w + 2;
							break;
						default:
							x = _t_x - (w >> 1);
							break;
						}
						drawTextDeco(g, offset, len, x, y, w, h);
						y += h + 2;
					}
					break;
				// Polyline: a point count, then 4 bytes per point, projected with pen-up handling
				// so only iDrawPointCount points are drawn.
				case 81:
					// 線描画
					nPoints = target.rvmcode[ip] & 0xFF;
					int iDrawPointCount = mapTransformPenup(ip+1, nPoints);
					if (SIMPLE_DRAW) {
						drawLine(g, iDrawPointCount);
					} else {
						// Without a line attribute the method returns here, so the layer's
						// remaining records are not drawn.
						if (attrLine == null) {
							return true;
						}
						// スプレッドの道幅
						final int sw = attrLine.width1 - attrLine.width0;
						final int width1 = getRoadWidth(layerid);
						int width0 = width1 - sw;
						// In a shadow pass, cross layers draw only the outer casing, in
						// lineColor1, and only when it differs from the core colour. Every other
						// layer draws only the core, in lineColor0, so casing and core come from
						// separate passes.
						if (!isNormalDraw) {
							if (attrLine.lineColor0 != attrLine.lineColor1) {
								w = width1;
								if ((w - width0 & 1) == 1) {
									w += 1;
								}
								g.setColor(attrLine.lineColor1);
								final int type1 = attrLine.getType1();
								final int style1 = attrLine.getStyle1();
								drawRichLine2(g, iDrawPointCount, type1, style1, w,false);
							}
						} else {
							g.setColor(attrLine.lineColor0);
							drawRichLine2(g, iDrawPointCount, attrLine.getType0(),attrLine.getStyle0(), width0,
							 				false);
						}

					}
					ip += nPoints * 4 + 1;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return true;

	}

	/**
	 * Layers listed in LAYER_ROAD_NORMAL keep the attribute's outer width. Any other layer is
	 * scaled by widthScale and by the ROAD_WIDTH factor at its id's position in LAYER_ROAD_WIDTH
	 * (1.0 when absent), truncated toward zero: layer 41 with width 10 gives 6. Both tables must
	 * stay the same length.
	 */
	private int getRoadWidth(int layerid) {
		int width1;

		width1 = attrLine.width1;

		boolean isWidth;

		isWidth = true;
		for (int r = 0; r < LAYER_ROAD_NORMAL.length; r++) {
			if (LAYER_ROAD_NORMAL[r] == layerid) {
				isWidth = false;
				break;
			}
		}

		if (isWidth) {
			float widthen=1.0f;
			for (int r = 0; r < LAYER_ROAD_WIDTH.length; r++) {
				if (LAYER_ROAD_WIDTH[r] == layerid) {
					widthen = ROAD_WIDTH[r];
					break;
				}
			}
			width1 = (int) (1024.0f * widthen * attrLine.width1 * widthScale / 1024.0f);
			return width1;
		}
		return width1;
	}

	/**
	 * Integer multiplier on the outer width of layers not in LAYER_ROAD_NORMAL.
	 */
	public int widthScale = 1;

	// 线路显示
	void drawRichLine(Graphics g, int nPoints, int type, int style, int width) {
		// Chooses a stroke: styles 1 to 4 are dashed, type 0 with a width above 1 is a thick
		// polyline, and anything else is a 2-pixel polyline. A width of 0 is raised to 1.
		if (width == 0) {
			width = 1;
		}

		if (style > 0 && style <= 4) {
			if (isUseSysDraw) {
				g.drawStyleLine(effect[style], _trx, _try, nPoints, width);
			} else {
				drawStyleLine(g, linePatterns[style], nPoints, width);
			}
		} else if (type == 0 && 1 < width) {
			drawTickLine(g, nPoints, width);
		} else {
			drawLine(g, nPoints);
		}
	}

	/**
	 * 支线划线 
	 * 
	 * @param g
	 * @param pattern
	 * @param count
	 * @param w
	 */
	private void drawStyleLine(Graphics g, LinePattern pattern, int count, int w) {
		// Software dashed stroke in 16.16 fixed point. Each segment is stepped along its longer
		// axis, asking the pattern for the next run length and scaling the shorter-axis step from
		// it. Pen-down runs are drawn as w parallel 1-pixel lines offset across the shorter axis,
		// so w 3 gives offsets -1, 0 and 1. The pattern is reset once per polyline, so dashes
		// continue across vertices.
		pattern.reset();
		int ws = -w / 2;
		int we = ws + w;
		for (int i = 0; i < count - 1; ++i) {
			int dx = _trx[i + 1] - _trx[i];
			int dy = _try[i + 1] - _try[i];

			if (dx == 0 && dy == 0) {
				continue;
			}

			// Positions carry 16 fraction bits; adding 32768 below rounds them to the nearest
			// pixel.
			int xx = _trx[i] << 16;
			int yy = _try[i] << 16;

			int xc = Math.abs(dx) << 16;
			int yc = Math.abs(dy) << 16;

			if (xc < yc) {
				int sngy = 1;
				if (dy < 0) {
					sngy = -1;
				}

				int ay;
				while (yc > 0) {
					ay = pattern.next(yc >> 16) << 16;

					int ax = ay / dy * dx;

					int x = xx + ax * sngy;
					int y = yy + ay * sngy;

					if (pattern.getIsPdn()) {
						int x1 = (32768 + xx) >> 16;
						int y1 = (32768 + yy) >> 16;
						int x2 = (32768 + x) >> 16;
						int y2 = (32768 + y) >> 16;

						for (int s = ws; s < we; ++s) {
							g.drawLine(x1 + s, y1, x2 + s, y2);
						}
					}

					xx = x;
					yy = y;
					yc -= ay;
				}
			} else {
				int sngx = 1;
				if (dx < 0) {
					sngx = -1;
				}

				int ax;
				while (xc > 0) {
					ax = pattern.next(xc >> 16) << 16;

					int ay = ax / dx * dy;
					int x = xx + ax * sngx;
					int y = yy + ay * sngx;

					if (pattern.getIsPdn()) {
						int x1 = (32768 + xx) >> 16;
						int y1 = (32768 + yy) >> 16;
						int x2 = (32768 + x) >> 16;
						int y2 = (32768 + y) >> 16;

						for (int s = ws; s < we; ++s) {
							g.drawLine(x1, y1 + s, x2, y2 + s);
						}
					}

					xx = x;
					yy = y;
					xc -= ax;
				}
			}
		}
	}

	/**
	 * On the system path the Graphics line width does the work. Otherwise each segment is drawn as
	 * w parallel lines, shifted in x for steep segments and in y for shallow ones so the band
	 * keeps its width.
	 */
	private void drawTickLine(Graphics g, int nPoints, int w) {
		if (isUseSysDraw) {
			g.setLineWidth(w);
			g.drawPolyLine(_trx, _try, nPoints);
		} else {
			int ws = -w / 2;
			int we = ws + w;
			for (int i = 0; i < nPoints - 1; ++i) {
				int x = _trx[i + 1] - _trx[i];
				int y = _try[i + 1] - _try[i];

				if (Math.abs(x) < Math.abs(y)) {
					for (int s = ws; s < we; ++s) {
						g.drawLine(_trx[i] + s, _try[i], _trx[i + 1] + s,
								_try[i + 1]);
					}
				} else {
					for (int s = ws; s < we; ++s) {
						g.drawLine(_trx[i], _try[i] + s, _trx[i + 1], _try[i + 1]
								+ s);
					}
				}
			}
		}
	}

	/**
	 * Same choice as drawRichLine, but thick lines go through drawTickLine2, which can add line
	 * ends at inner vertices.
	 */
	private void drawRichLine2(Graphics g, int nPoints, int type, int style,
			int width, boolean line2) {
		if (width == 0) {
			width = 1;
		}

		if (style > 0 && style <= 4) {
			if (isUseSysDraw) {
				g.drawStyleLine(effect[style], _trx, _try, nPoints, width);
			} else {
				drawStyleLine(g, linePatterns[style], nPoints, width);
			}
		} else if (type == 0 && 1 < width) {
			drawTickLine2(g, nPoints, width, line2);
		} else {
			drawLine(g, nPoints);
		}
	}

	/**
	 * 加2点的画法
	 * 
	 * @param g
	 * @param nPoints
	 * @param w
	 */
	private void drawTickLine2(Graphics g, int nPoints, int w, boolean isLine2) {

		// With isLine2, a line end is drawn at every vertex after the first; the polyline caller
		// here passes false.
		drawTickLine(g, nPoints, w);

		if (isLine2) {
			for (int i = 1; i < nPoints; ++i) {
				g.drawLineEnd(_trx[i], _try[i], w);
			}
		}

	}

	/**
	 * 線幅2の折れ線描画
	 * 
	 * @param g
	 * @param nPoints
	 */
	private void drawLine(Graphics g, int nPoints) {
		// Fixed 2-pixel width, used for polygon outlines, thin lines and SIMPLE_DRAW.
		g.setLineWidth(2);
		g.drawPolyLine(_trx, _try, nPoints);
	}

	/**
	 * 主文字描画処理 点(x,y)に文字列を装飾付きで表示する
	 * */
	private void drawTextDeco(Graphics g, int offset, int len, int x, int y,
			int w, int h) {
		// Draws the decoration first and the text last so the text sits on top; (x, y) is the
		// top-left of the text box, and the baseline is y plus the ascent.
		if (target_res_charblob == null || target_res_charblob.length == 0) {
			return;
		}
		_drawTextDeco(g, offset, len, x, y, w, h);

		drawChars(g, target_res_charblob, x, y + currentFontAscent, offset, len);
	}

	// 可以用面文字的场合的装饰
	private void _drawTextDeco(Graphics g, int offset, int len, int x, int y,
			int w, int h) {

		// drawMethod bits: 8 fills a background box slightly larger than the text box, and 1 draws
		// a halo by printing the text in textFrameColor one pixel off in four directions. Bit 4
		// outlines the box. The colour is left at textColor for the main draw that follows, and
		// SIMPLE_DRAW keeps only the background.
		if ((attrText.drawMethod & 8) != 0) {
			g.setColor(attrText.backColor);
			g.fillRect(x - 1, y - 1, w + 3, h + 2);
		}

		if (SIMPLE_DRAW) {
			g.setColor(attrText.textColor);
		} else {

			if ((attrText.drawMethod & 1) != 0) {
				g.setColor(attrText.textFrameColor);
				drawChars(g, target_res_charblob, x + 1, y + currentFontAscent,
						offset, len);
				drawChars(g, target_res_charblob, x - 1, y + currentFontAscent,
						offset, len);
				drawChars(g, target_res_charblob, x, y + 1 + currentFontAscent,
						offset, len);
				drawChars(g, target_res_charblob, x, y - 1 + currentFontAscent,
						offset, len);

			}

			if ((attrText.drawMethod & 4) != 0) {
				g.setColor(attrText.frameColor);
				g.drawRect(x - 1, y - 1, w + 3, h + 2);
			}
			g.setColor(attrText.textColor);
		}

	}

	private void drawRotatedChars(Graphics g, int offset, int len, int x, int y,
			int w, int h, int angle) {
		// Rotated counterpart of drawTextDeco, passing the angle through to the Graphics text
		// call.
		if (target_res_charblob == null || target_res_charblob.length == 0) {
			return;
		}
		_drawRotatedChars(g, offset, len, x, y, w, h, angle);
		drawRotatedChars(g, target_res_charblob, x, y + currentFontAscent, offset,
				len, w, angle);
	}

	/**
	 * 回転文字の装飾
	 */
	private void _drawRotatedChars(Graphics g, int offset, int len, int x, int y,
			int w, int h, int deg) {
		// Uses the same drawMethod bits as _drawTextDeco; the background and frame boxes stay
		// unrotated around the text box, while the halo text is rotated.
		if ((attrText.drawMethod & 8) != 0) {
			g.setColor(attrText.backColor);
			g.fillRect(x - 1, y - 1, w + 3, h + 2);
		}

		if (SIMPLE_DRAW) {
			g.setColor(attrText.textColor);
		} else {
			if ((attrText.drawMethod & 1) != 0) {
				g.setColor(attrText.textFrameColor);
				drawRotatedChars(g, target_res_charblob, x + 1, y + currentFontAscent,
						offset, len, w, deg);
				drawRotatedChars(g, target_res_charblob, x - 1, y + currentFontAscent,
						offset, len, w, deg);
				drawRotatedChars(g, target_res_charblob, x, y + 1 + currentFontAscent,
						offset, len, w, deg);
				drawRotatedChars(g, target_res_charblob, x, y - 1 + currentFontAscent,
						offset, len, w, deg);
			}
			if ((attrText.drawMethod & 4) != 0) {
				g.setColor(attrText.frameColor);
				g.drawRect(x - 1, y - 1, w + 3, h + 2);

			}
			g.setColor(attrText.textColor);
		}
	}

	/**
	 * The icon number from IConManager is split into a sheet of 72 icons and a position in it: 150
	 * gives sheet 2, icon 6. Nothing is drawn when the computed sheet is outside 0 to 3 or that
	 * sheet is not loaded. The icon is placed 8 pixels up and left of the anchor.
	 */
	private void drawSymbolsParts(Graphics g, int x, int y, int sid,
			int type_flag) {
		int findICon = IConManager.findICon(sid);
		int fileIdx = findICon / 72;// 0 index base
		int iconIndex = findICon % 72;// 0 index base
		if (fileIdx < 0 || fileIdx >= 4) {
			return;
		}
		int tx=x - 8;
		int ty=y - 8;
		if (MapRes.symbols[fileIdx] != null) {
			MapRes.symbols[fileIdx].draw(g, tx, ty, iconIndex);
		}
	}
	
	/**
	 * Below AppInfo.border[5] the record's own symbol is drawn; at or above it, the fixed id 127
	 * is drawn at 12x12 through the sized overload.
	 */
	private void drawSubwayIcon(Graphics g,int x,int y,int sidStr,int type_flag,int scale){
		if(scale<AppInfo.border[5]){
			drawSymbolsParts(g, x, y,sidStr, type_flag);
		}else
			drawSymbolsParts(g, x, y,127, type_flag,12,12);
	}


	/**
	 * 
	 * @param g
	 * @param x
	 * @param y
	 * @param sidStr 图标限定字符串
	 * @param type_flag
	 */
	private void drawSymbolsParts(Graphics g, int x, int y, String sidStr,
			int type_flag) {
		// String-keyed lookup used by point-text layers, with the same sheet split and an offset
		// of 12 pixels from the anchor.
		int sid = IConManager.findICon(sidStr); // pictgram_font
		int fileIdx = sid / 72;
		int iconIndex = sid % 72; // 0 index base
		if (fileIdx < 0 || fileIdx >= 4) {
			return;
		}
		int tx=x - 12;
		int ty=y - 12;
		if (MapRes.symbols[fileIdx] != null) {
			MapRes.symbols[fileIdx].draw(g, tx, ty, iconIndex);
		}
	}
	
	/**
	 * Sized variant: offsets the icon 6 pixels from the anchor and passes the width and height to
	 * the sheet's draw.
	 */
	private void drawSymbolsParts(Graphics g, int x, int y, int sidStr,
			int type_flag,int w,int h) {
		int sid = IConManager.findICon(sidStr); // pictgram_font
		int fileIdx = sid / 72;
		int iconIndex = sid % 72; // 0 index base
		if (fileIdx < 0 || fileIdx >= 4) {
			return;
		}
		int tx=x - 6;
		int ty=y - 6;
		if (MapRes.symbols[fileIdx] != null) {
			MapRes.symbols[fileIdx].draw(g, tx, ty, iconIndex,w,h);
		}
	}

	// /////////////////////////////////////////////////////////////
	// Numberイメージ描画 //
	// /////////////////////////////////////////////////////////////
	private void drawNumberImage(Graphics g, Bitmap oImg, int x, int y,
			int wCx, int wCy, int wCw, int wCh) {
		// Draws the source rectangle (wCx, wCy, wCw, wCh) of the image at (x, y).
		g.drawClipImage2(oImg, x, y, wCx, wCy, wCw, wCh);
	}
	

	
	/**
	 * Here y is the baseline; the text helpers add the font ascent to the box top before calling.
	 */
	private void drawChars(Graphics g, char[] res_char,int x,int y,int off,int len){
		g.drawChars(res_char, off, len, x, y, 68);
	}

	/**
	 * 回転文字の描画
	 * 
	 */
	private void drawRotatedChars(Graphics g, char[] res_char, int x, int y,
			int off, int len, int w, int angle) {
		g.drawChars3(res_char, off, len, x, y, 68, angle);
	}

	/** 分割塗りつぶし用座標バッファ */
	private int[] ddpt_x = new int[257];
	/** 分割塗りつぶし用座標バッファ */
	private int[] ddpt_y = new int[257];
	/** 分割塗りつぶし用インデックステーブル */
	private int[] ddpt_indx = new int[256];

	/**
	 * Collects the start vertex, every still-present vertex walking forward around the ring, and
	 * the end vertex, then fills that piece. Inner vertices are marked -1 so later pieces skip
	 * them, while the shared endpoints stay available for the next piece.
	 */
	private void drawDivPoly(Graphics g, int[] indx, int indxlen, int start,
			int end) {

		int si, ri;
		ri = 0;
		si = start;
		ddpt_x[ri] = _trx[indx[si]];
		ddpt_y[ri] = _try[indx[si]];
		ri++;
		si = (si + 1) % indxlen;
		while (si != end) {
			if (indx[si] != -1) {
				ddpt_x[ri] = _trx[indx[si]];
				ddpt_y[ri] = _try[indx[si]];
				ri++;
				indx[si] = -1;// 頂点の除外
			}
			si = (si + 1) % indxlen;
		}
		ddpt_x[ri] = _trx[indx[si]];
		ddpt_y[ri] = _try[indx[si]];
		ri++;
		if (!SIMPLE_DRAW) {
			g.fillPolygonWithEdge(ddpt_x, ddpt_y, ri);
		} else {
			g.fillPolygon(ddpt_x, ddpt_y, ri);
		}
	}

	/**
	 * Dash state for the software stroke: pattern holds alternating run lengths starting with a
	 * drawn run, plen is what is left of the current run, and pi is the next entry to load.
	 * {7,3,3,3} draws 7, skips 3, draws 3, skips 3, then repeats.
	 */
	class LinePattern {
		private int[] pattern;
		private int plen;
		private int pi;

		public LinePattern(int[] patt) {
			pattern = patt;
			pi = 0;
			plen = 0;
		}

		/**
		 * Returns how far the caller may move before the run changes, at most mc. A run longer
		 * than mc carries its remainder into the next call, so dashes continue across segments.
		 */
		public int next(int mc) {
			if (plen == 0) {
				plen = pattern[pi++];
				pi %= pattern.length;
			}
			int r = plen;

			if (mc < plen) {
				r = mc;
			}

			plen -= r;
			return r;
		}

		/**
		 * pi has already moved past the loaded entry, so an odd pi means an even-indexed entry,
		 * which is a drawn run.
		 */
		public boolean getIsPdn() {
			return (pi & 1) == 1;
		}

		public void reset() {
			plen = 0;
			pi = 0;
		}
	}
}
