/*
 * Holds navigation thresholds and per-route section state as static fields shared across the
 * package. naviParam expands comma-separated tables into the flat NaviVal array, converting meter
 * thresholds to squared angle units through MeterSquareAngle3600000. GetNaviResBase gives the
 * offset of a block within that array. naviParam must run before NaviVal or the neargoal, reroute
 * and match arrays are read, since they start as zeros. The getters and setters pass section IDs,
 * a list offset and the easy route between callers without any checks.
 */
package net.lorlalio.android.navi.lib.navi;

class NaviParams {
	/**
	 * Offsets within one NAVI_NPARAM-sized block of NaviVal; the _ASQ slots hold squared angle
	 * distances and the other slots hold token values as parsed.
	 */
	static final int NAVI_AOKUN_ASQ = 0;
	static final int NAVI_AUTOREROUTE_ASQ = 1;
	static final int NAVI_AUTOREROUTE_COUNT = 2;
	static final int NAVI_2000OVER = 3;
	static final int NAVI_NEAR = 4;
	static final int NAVI_NCAT = 4;
	static final int NAVI_100 = 5;
	static final int NAVI_100_B = 6;
	static final int NAVI_300 = 7;
	static final int NAVI_300_B = 8;
	static final int NAVI_500 = 9;
	static final int NAVI_500_B = 10;
	static final int NAVI_1000 = 11;
	static final int NAVI_1000_B = 12;
	static final int NAVI_2000 = 13;
	static final int NAVI_2000_B = 14;
	static final int NAVI_CROSS_IMAGE = 15;
	static final int NAVI_NEARGOAL_ASQ = 16;
	static final int NAVI_NEARGOAL_COUNT = 17;
	static final int NAVI_NPARAM = 20;
	static final int NORMAL_OFFSETX = 0;
	/**
	 * FistSECTIONCOUNT evaluates to 20 and SECTIONCOUNT to 10, both derived from NAVI_NPARAM.
	 */
	static final int FistSECTIONCOUNT =(NAVI_NPARAM*1);
	static final int SECTIONCOUNT =(NAVI_NPARAM/2);
	static final int LEFTSECTIONCOUNT = 10;

	public static String ENCODING() {
		return ENCODING_TW;
	}

	static int getRouteOffsetY() {
		return normalListOffset;
	}

	static int getRouteOffsetX() {
		return NORMAL_OFFSETX;
	}

	static int getDownSecID() {
		return downSecID;
	}

	static void setDownSecID(int downSecID) {
		NaviParams.downSecID = downSecID;
	}

	static int getBeginSecID() {
		return beginSecID;
	}

	static void setBeginSecID(int beginSecID) {
		NaviParams.beginSecID = beginSecID;
	}

	static int getEndSecID() {
		return endSecID;
	}

	static void setEndSecID(int endSecID) {
		NaviParams.endSecID = endSecID;
	}

	static void setNormalListOffset(int normalListOffset) {
		NaviParams.normalListOffset = normalListOffset;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its contents are seen by every
	 * later caller.
	 */
	static int[][] getEasyRoute() {
		return easyRoute;
	}

	static void setEasyRoute(int[][] easyRoute) {
		NaviParams.easyRoute = easyRoute;
	}

	static int getCur_section_navi_distance_state() {
		return cur_section_navi_distance_state;
	}

	static void setCur_section_navi_distance_state(
			int cur_section_navi_distance_state) {
		NaviParams.cur_section_navi_distance_state = cur_section_navi_distance_state;
	}

	static int getCur_section_id() {
		return cur_section_id;
	}

	static void setCur_section_id(int cur_section_id) {
		NaviParams.cur_section_id = cur_section_id;
	}

	static String ENCODING_JP = "SJIS";
	static String ENCODING_TW = "UTF-8";

	private static int[][] easyRoute = null;
	private static int cur_section_navi_distance_state;
	private static int cur_section_id;
	private static int downSecID = 0;
	private static int beginSecID = 0;
	private static int endSecID = 0;
	private static int normalListOffset = 0;
	static int BEFORE_DISTANCE = 4000;
	static final int MAP_SCALE_SIMPLE_NAVI_ROUTE = 5;

	static final int REMIAN_SECTION = 40;
	static final int PLAYPICLEN = 30000;
	static final int[] PLAY_SOUND_LEN = new int[] { 0, 0, 200000,
			100000, 50000, PLAYPICLEN, 10000, 0 };
	static final int PRESEC = 2;
	/**
	 * Holds 160 entries in eight blocks of NAVI_NPARAM. Blocks 0-3 come from the first four tokens
	 * of each table string and blocks 4-7 from the last four. Every entry is zero until naviParam
	 * runs.
	 */
	static int[] NaviVal = new int[NAVI_NPARAM * 8];
	/**
	 * Each table string is read by token index 0-7 in naviParam, so it must split into at least
	 * eight comma-separated integers.
	 */
	static String NAVI_AUTOREROUTE_M =				 "30,30,300,0,75,80,300,0";//自動再檢索逃脫判定値
	static String NAVI_AUTOREROUTE_COUNTS =			   "5,3,15,15,10,4,5,15";//自動再檢索時索取警告次數
	static String NAVI_AOKUN_M =					 "75,110,300,300,75,80,300,300";//音聲方向修正判定値
	static String NAVI_NEARS =					  "30,120,500,500,30,200,500,500";//交差点を判断する
	static String NAVI_100S =							"130,0,0,0,130,0,0,0";
	static String NAVI_100_BS =						   "100,0,0,0,100,0,0,0";
	static String NAVI_300S =						"330,375,0,0,330,375,0,0";
	static String NAVI_300_BS =					  "300,300,0,0,300,300,0,0";
	static String NAVI_500S =						"530,575,0,0,530,575,0,0";
	static String NAVI_500_BS =					  "500,500,0,0,500,500,0,0";
	static String NAVI_1000S =						"1030,1075,1300,0\t,1030,1075,1300,0";
	static String NAVI_1000_BS =					  "1000,1000,1075,0,1000,1000,1075,0";
	static String NAVI_2000S =					  "2030,2075,2300,2300,2030,2075,2300,2300";
	static String NAVI_2000_BS =					  "2000,2000,2075,2075,2000,2000,2075,2075";
	static String NAVI_2000OVERS =				 "2050,2100,2400,999999,2050,2100,2400,999999";
	static String NAVI_CROSS_IMAGES =				  "0,250,1000,1800,0,250,1800,1800";//交差点図表示距離１
	static String NAVI_NEARGOAL =						"10,30,50,200,10,30,50,200";//ゴール検索クロス図条件距離
	static String NAVI_NEARGOAL_COUNTS =			   "15,3,10,10,7,5,5,5";

	static int[] NAVI_MATCH_DISTANCE = new int[] { 100, 100, 20, 20 };
	static int[] NAVI_NEARGOAL_DISTANCE = new int[] { 100,300, 30, 30 };
	static int[] NAVI_NEARGOAL_TIME = new int[] { 5, 5, 10, 10 };
	static int[] NAVI_REROUTE_DISTANCE = new int[] { 0, 0, 100, 100 };
	static int[] NAVI_REROUTE_COUNT = new int[] { 15, 15, 5, 5 };

	/**
	 * naviParam fills these with the squared angle form of the four-entry meter arrays above. For
	 * example, a match distance of 20 m scales to 2040 and is stored as 4161600.
	 */
	static int[] neargoal_distance = new int[4];
	static int[] reroute_distance = new int[4];
	static int[] match_distance = new int[4];

	/**
	 * Zeroes the value that getRouteOffsetY returns.
	 */
	static void resetRouteOffset() {
		normalListOffset = 0;
	}

	/**
	 * Recomputes every derived value from the static arrays and strings, so calling it again after
	 * changing them overwrites the earlier results.
	 */
	static void naviParam() {
		int i;
		int tknidx;
		for (i = 0; i < 4; i++) {
			neargoal_distance[i] = MeterSquareAngle3600000(NAVI_NEARGOAL_DISTANCE[i]);
			reroute_distance[i] = MeterSquareAngle3600000(NAVI_REROUTE_DISTANCE[i]);
			match_distance[i] = MeterSquareAngle3600000(NAVI_MATCH_DISTANCE[i]);
		}
		// eco == 1 fills the second half of NaviVal from the last four tokens
		for (int eco = 0; eco <= 1; eco++) {
			for (i = 0; i < 4; i++) {
				// Example: for i = 2 with eco 1, baseidx is 40 + 80 = 120 and tknidx is 6, so the
				// seventh token of each string fills block 6.
				int baseidx = i * NAVI_NPARAM;
				tknidx = i;
				if (eco == 1) {
					baseidx += NAVI_NPARAM * 4;
					tknidx += 4;
				}

				String temp[] = NANaviUtils.split(NAVI_AUTOREROUTE_M, ",");
				NaviVal[baseidx + NAVI_AUTOREROUTE_ASQ] = MeterSquareAngle3600000(NANaviUtils.parseInt(temp[tknidx]));
				temp = NANaviUtils.split(NAVI_AOKUN_M, ",");
				// A zero token makes this slot depend on half of the auto-reroute entry in the
				// same block, so that entry must be written before this check.
				if (NANaviUtils.parseInt(temp[tknidx]) == 0)
					NaviVal[baseidx + NAVI_AOKUN_ASQ] = MeterSquareAngle3600000(NaviVal[baseidx + NAVI_AUTOREROUTE_ASQ]/ 2);
				else
					NaviVal[baseidx	+ NAVI_AOKUN_ASQ] = MeterSquareAngle3600000(NANaviUtils.parseInt(temp[tknidx]));
				temp = NANaviUtils.split(NAVI_NEARGOAL, ",");
				NaviVal[baseidx	+ NAVI_NEARGOAL_ASQ] = MeterSquareAngle3600000(NANaviUtils.parseInt(temp[tknidx]));
				temp = NANaviUtils.split(NAVI_AUTOREROUTE_COUNTS, ",");
				NaviVal[baseidx + NAVI_AUTOREROUTE_COUNT] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_2000OVERS, ",");
				NaviVal[baseidx + NAVI_2000OVER] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_NEARS, ",");
				NaviVal[baseidx + NAVI_NEAR] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_100S, ",");
				NaviVal[baseidx + NAVI_100] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_100_BS, ",");
				NaviVal[baseidx + NAVI_100_B] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_300S, ",");
				NaviVal[baseidx + NAVI_300] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_300_BS, ",");
				NaviVal[baseidx + NAVI_300_B] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_500S, ",");
				NaviVal[baseidx + NAVI_500] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_500_BS, ",");
				NaviVal[baseidx + NAVI_500_B] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_1000S, ",");
				NaviVal[baseidx + NAVI_1000] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_1000_BS, ",");
				NaviVal[baseidx + NAVI_1000_B] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_2000S, ",");
				NaviVal[baseidx + NAVI_2000] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_2000_BS, ",");
				NaviVal[baseidx + NAVI_2000_B] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_CROSS_IMAGES, ",");
				NaviVal[baseidx + NAVI_CROSS_IMAGE] = NANaviUtils.parseInt(temp[tknidx]);
				temp = NANaviUtils.split(NAVI_NEARGOAL_COUNTS, ",");
				NaviVal[baseidx	+ NAVI_NEARGOAL_COUNT] = NANaviUtils.parseInt(temp[tknidx]);
				// After these calls each _B entry is no larger than its plain partner. For
				// example, the 1000 pair at token 2 reads 1075 and 1300, which are already in
				// order, so nothing moves.
				CheckSmaller("100", baseidx + NAVI_100_B, baseidx + NAVI_100);
				CheckSmaller("300", baseidx + NAVI_300_B, baseidx + NAVI_300);
				CheckSmaller("500", baseidx + NAVI_500_B, baseidx + NAVI_500);
				CheckSmaller("1000", baseidx + NAVI_1000_B, baseidx + NAVI_1000);
				CheckSmaller("2000", baseidx + NAVI_2000_B, baseidx + NAVI_2000);
			}
		}
	}

	/**
	 * Swaps the two NaviVal entries when the one at indexA is larger, leaving them in ascending
	 * order; equal values stay in place.
	 */
	private static void CheckSmaller(String title, int indexA, int indexB) {
		int first = NaviVal[indexA];
		int second = NaviVal[indexB];
		if (first > second) {
			NaviVal[indexA] = second;
			NaviVal[indexB] = first;
		}
	}

	/**
	 * Scales meters by 9180000/90000, which is 102, using long arithmetic, so 30 m gives 3060. The
	 * division truncates toward zero.
	 */
	private static int MeterAngle3600000(int meter) {
		return (int) (9180000L * meter / 90000L);
	}

	/**
	 * Squares the scaled distance, so 100 m gives 10200 squared, 104040000. 46340 is the largest
	 * int whose square (2147395600) still fits in int. Any input above 454 m, which would scale
	 * past 46340, returns that same cap.
	 */
	public static int MeterSquareAngle3600000(int meter) {
		int d3600000 = MeterAngle3600000(meter);
		// keep the square within int range
		if (d3600000 > 46340)
			d3600000 = 46340;
		return d3600000 * d3600000;
	}

	/**
	 * Types 0-3 return offsets 0, 20, 40 and 60, all in the first half of NaviVal. Type 4 equals
	 * NAVI_NCAT and maps to block 0. Other values are multiplied without a range check.
	 */
	static int GetNaviResBase(int naviType) {
		if (naviType == NAVI_NCAT)
			naviType = 0;
		return naviType * NAVI_NPARAM;
	}
}
