package com.cn.dormeza.android.gps;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

// 基礎資料結構
// 文件頭結構
// 8byte double 圖幅X軸定位座標
// 8byte double 圖幅Y軸定位座標
// 8byte double 網格間隔-X軸
// 8byte double 網格間隔-Y軸
// 4byte int 網格數-X軸
// 4byte int 網格數-Y軸
// 文件內容－二進制數據(間隔：12byte)
// 4byte float 修正特徵量Δ
// 4byte float 修正特徵量Δ
// 4byte float 修正特徵量Δ

class PosTrans {
	/**
	 * SEC043_NORMAL and SEC043_NO are both 0, so a 0 result has to be read against the function
	 * that returned it.
	 */
	static final int SEC043_NORMAL = 0; // 處理正常
	static final int SEC043_YES = 1; // 判定正常
	static final int SEC043_NO = 0; // 判定異常
	static final int SEC043_ERROR = 8; // 處理異常
	static final int SEC043_WARING = 4; // 警告
	static final int SEC043_RLEN = 2048; // 每次讀入位元數
	static final int DOUBLE_LEN = 8; // double長度
	static final int FLOAT_LEN = 4;// float長度
	static final int INT_LEN = 4; // int長度
	/**
	 * N77_sec043_areapar_rf tests a sum of squares against this, so two successive shifts must
	 * agree to about 3.2E-7 per axis to count as converged.
	 */
	static final double SEC043_ZERO = 1E-13; // 允許误差
	/**
	 * The static initialiser fills this once and nothing writes to it afterwards. Keys are it_mn,
	 * dt_geo, dt_skip, i_parnum, f_dp, f_dl and f_dh.
	 */
	static Hashtable<String, Object> stp_areapar = new Hashtable<String, Object>();

	static {
		// 面積修正參數檔案
		InputStream is = PosTrans.class.getResourceAsStream("/assets/navi/twd97to67z2.bin");
		// If the resource is missing, nothing is stored in stp_areapar.
		if (is != null)
			N77_sec043_areapar_init(is);
	}

	// Function: N77_sec043_areapar_init
	// function : 修正參數裝入 //裝入的參數： s_area.dt_geo;// X,Y軸-定位座標
	// s_area.dt_skip;// X,Y軸-網格間隔值 s_area.it_mn;//X,Y軸-格網數
	// s_area.f_dp;// X軸-變換地域的網格值 s_area.f_dl;//Y軸-變換地域的網格值
	// s_area.i_parnum;// 輸入矩陣參數的總數

	// 输入： di;// 修正参数文件的輸入流
	// 参照： s_area. dt_geo;// X,Y軸-定位座標
	// s_area. dt_skip;// X,Y軸-網格間隔値
	// s_area. it_mn;//X,Y軸-格網數
	// s_area. f_dp;//X軸-修正量矩陣
	// s_area. f_dl;//Y軸-修正量矩陣
	// 输出： 无
	// 函数値： 処理代码=0 (処理正常)
	// =8 (処理異常)
	private static int N77_sec043_areapar_init(InputStream di) {
		// Every number in the file is little-endian. The header is 4 doubles and 2 ints (40
		// bytes), followed by 12 bytes per node. A 3 by 4 grid therefore needs 40 + 12*12 = 184
		// bytes.
		int i_parnum = 0;
		int it_mn[] = new int[2];
		double dt_geo[] = new double[4];// X,Y軸- 定位座標
		double dt_skip[] = new double[4];// X,Y軸- 格間値
		float f_dp[][], f_dl[][], f_dh[][]; // X,Y軸-修正量矩陣
		int i, j;
		byte[] dat;
		int pos = 0;

		if (di == null)
			return SEC043_ERROR;

		dat = readBtyeStream(di);

		if (dat == null)
			return SEC043_ERROR;

		// None of the reads checks the length of dat, so a file shorter than its header implies
		// ends in ArrayIndexOutOfBoundsException.
		dt_geo[0] = arr2double(dat, pos);
		pos += DOUBLE_LEN;

		dt_geo[1] = arr2double(dat, pos);
		pos += DOUBLE_LEN;

		dt_skip[0] = arr2double(dat, pos);
		pos += DOUBLE_LEN;

		dt_skip[1] = arr2double(dat, pos);
		pos += DOUBLE_LEN;

		it_mn[0] = arr2Int(dat, pos);
		pos += INT_LEN;

		it_mn[1] = arr2Int(dat, pos);
		pos += INT_LEN;

		// This is the coordinate of the last node. For example, origin 100, spacing 0.5 and 5
		// nodes give 100 + 0.5*4 = 102.
		dt_geo[2] = dt_geo[0] + dt_skip[0] * (double) (it_mn[0] - 1);
		// X軸-終點座標 = X軸-定位座標 + X軸-網格間隔値 * (X軸-網格數- 1)
		dt_geo[3] = dt_geo[1] + dt_skip[1] * (double) (it_mn[1] - 1);
		// Y軸-終點座標 = Y軸-定位座標 + Y軸-網格間隔値 * (Y軸-網格數- 1)

		f_dp = new float[it_mn[0]][];
		f_dl = new float[it_mn[0]][];
		f_dh = new float[it_mn[0]][];

		for (i = 0; i < it_mn[0]; i++) {
			f_dp[i] = new float[it_mn[1]];
			f_dl[i] = new float[it_mn[1]];
			f_dh[i] = new float[it_mn[1]];
		}

		// The read order must match the file: for each X index, every Y index, with three floats
		// per node. i_parnum ends as it_mn[0]*it_mn[1].
		for (i = 0; i < it_mn[0]; i++)
			for (j = 0; j < it_mn[1]; j++) {
				f_dp[i][j] = arr2Float(dat, pos);
				pos += FLOAT_LEN;
				f_dl[i][j] = arr2Float(dat, pos);
				pos += FLOAT_LEN;
				f_dh[i][j] = arr2Float(dat, pos);
				pos += FLOAT_LEN;
				i_parnum++;
			}

		try {
			di.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Values are stored only after the whole grid is parsed, so an exception above leaves
		// stp_areapar empty.
		stp_areapar.put("it_mn", it_mn);
		stp_areapar.put("dt_geo", dt_geo);
		stp_areapar.put("dt_skip", dt_skip);
		stp_areapar.put("i_parnum", new Integer(i_parnum));
		stp_areapar.put("f_dp", f_dp);
		stp_areapar.put("f_dl", f_dl);
		stp_areapar.put("f_dh", f_dh);

		return SEC043_NORMAL;
	}

	// Function: N77_sec043_areapar_get
	// function:屬於指定地域的情形下，求出該位置的偏移量 --通過雙線性插値法求取偏移量（X
	// ,Y）dp,dl
	//
	// 输入：s_area.dt_geo;// X,Y軸-定位座標
	// s_area.dt_skip;// X,Y軸-網格間隔値
	// s_area.it_mn;//X,Y軸-格網數
	// s_area.f_dp;//X軸-修正量矩陣
	// s_area.f_dl;//Y軸-修正量矩陣
	// d_B:// 国標坐標 (X)
	// d_L:// 国標坐標 (Y)
	// 出力: 无
	// 返回值：dp,dl
	//

	private static double[] N77_sec043_areapar_get(double d_B, double d_L) {
		int i_parnum = 0;
		int[] it_mn;
		double[] dt_geo;
		double[] dt_skip;
		double dp_dB, dp_dL, d_b, d_l, d_t, d_u;
		int i1, j1, i2, j2;
		float[][] f_dp, f_dl;
		double[][] dt_dB = new double[2][2];
		double[][] dt_dL = new double[2][2];

		// Returns the {dp, dl} shift at a point, interpolated bilinearly from the four surrounding
		// nodes. Returns null when i_parnum is 0.
		i_parnum = ((Integer) stp_areapar.get("i_parnum")).intValue();

		if (i_parnum == 0)
			return null;

		dt_geo = (double[]) stp_areapar.get("dt_geo");
		dt_skip = (double[]) stp_areapar.get("dt_skip");

		it_mn = (int[]) stp_areapar.get("it_mn");

		f_dp = (float[][]) stp_areapar.get("f_dp");
		f_dl = (float[][]) stp_areapar.get("f_dl");

		d_b = d_B - dt_geo[0];// 国標坐標- X軸-定位座標
		d_l = d_L - dt_geo[1];// 国標坐標- Y軸-定位座標
		d_b = d_b / dt_skip[0];// d_b = d_b /(- X軸- 網格間隔値）
		d_l = d_l / dt_skip[1];// d_l = d_l /(- Y軸- 網格間隔値）

		// Splits the position into a cell index and a fraction. For example, d_b = 2.25 gives i1 =
		// 2 and d_t = 0.25. The cast truncates toward zero, which is why points below the origin
		// are handled separately below.
		i1 = (int) d_b;// 整数部分
		j1 = (int) d_l;// 整数部分

		d_t = d_b - (double) i1;// 小数部分
		d_u = d_l - (double) j1;

		// X軸- 定位座標＞ 国標坐標（X）
		if (d_B < dt_geo[0]) {
			// A point before the first X node uses the first column with no interpolation.
			i1 = 0;
			i2 = 0;
			d_t = 0;
		} else {
			i2 = i1 + 1;
			// A point on or past the last X node uses the last column with zero weight, so values
			// outside the grid are clamped, not extrapolated.
			if (i2 >= it_mn[0]) {
				i1 = it_mn[0] - 1;// 網格数
				i2 = it_mn[0] - 1;// 網格数
				d_t = 0;
			}
		}

		// Y軸- 定位座標＞ 国標坐標
		if (d_L < dt_geo[1]) {
			j1 = 0;
			j2 = 0;
			d_u = 0;
		} else {
			j2 = j1 + 1;
			if (j2 >= it_mn[1]) {
				j1 = it_mn[1] - 1;// 網格数
				j2 = it_mn[1] - 1;// 網格数
				d_u = 0;
			}
		}

		// 網格値の設定
		dt_dB[0][0] = f_dp[i1][j1];
		dt_dL[0][0] = f_dl[i1][j1];
		dt_dB[0][1] = f_dp[i1][j2];
		dt_dL[0][1] = f_dl[i1][j2];
		dt_dB[1][0] = f_dp[i2][j1];
		dt_dL[1][0] = f_dl[i2][j1];
		dt_dB[1][1] = f_dp[i2][j2];
		dt_dL[1][1] = f_dl[i2][j2];

		// 双線性補間法によるｄｐの算出
		dp_dB = (1 - d_t) * (1 - d_u) * dt_dB[0][0];
		// The four weights sum to 1. For example, d_t = 0.25 and d_u = 0.5 give 0.375, 0.375,
		// 0.125 and 0.125 for [0][0], [0][1], [1][0] and [1][1].
		dp_dB = dp_dB + (1 - d_t) * d_u * dt_dB[0][1];
		dp_dB = dp_dB + (1 - d_u) * d_t * dt_dB[1][0];
		dp_dB = dp_dB + d_t * d_u * dt_dB[1][1];

		// 双線性補間法によるｄｌの算出
		dp_dL = (1 - d_t) * (1 - d_u) * dt_dL[0][0];
		dp_dL = dp_dL + (1 - d_t) * d_u * dt_dL[0][1];
		dp_dL = dp_dL + (1 - d_u) * d_t * dt_dL[1][0];
		dp_dL = dp_dL + d_t * d_u * dt_dL[1][1];

		return new double[] { dp_dB, dp_dL };
	}

	// Function: N77_sec043_areapar_tf
	// function:( 実際以外全区域)網格データの内、座標網格システムの変換
	//
	// 输入：d_B:国標坐標（X）
	// d_L:国標坐標（Y）
	// 出力: 无
	// 返回值：M67 坐標（X）： dq_B
	// M67 坐標（Y）： dq_L

	// INPUT
	public static double[] N77_sec043_areapar_tf(double d_B, double d_L) {
		// Requires a loaded grid; an empty one gives the input unchanged. Adds the shift
		// interpolated at the input point.
		double dp_B, dp_L, dq_B, dq_L;
		double[] arry;

		// 国標座標をＭ６７座標に変換する。
		arry = N77_sec043_areapar_get(d_B, d_L);
		if (arry == null)
			return new double[] { d_B, d_L };

		dp_B = d_B + arry[0];
		dp_L = d_L + arry[1];

		// OUTPUT
		dq_B = dp_B;
		dq_L = dp_L;

		return new double[] { dq_B, dq_L };
	}

	// Function: N77_sec043_areapar_rf
	// function: (実際区域外 のみ）網格データ内、座標系変換
	//
	// 输入：d_B:M67 座標（X）
	// d_L:M67 座標（Y）
	// 出力: 无
	// 返回值：国標坐標（X）： dq_B
	// 国標坐標（Y）： dq_L

	// INPUT
	public static double[] N77_sec043_areapar_rf(double d_B2, double d_L2) {

		// Inverts N77_sec043_areapar_tf by iteration. Look up the shift, subtract it from the
		// input, and look up again at the new estimate. Stop when two successive shifts agree or
		// after 12 passes. An empty grid gives the input unchanged.
		int i;
		double d_B, d_L, d_dB, d_dL, d_dBb, d_dLb, d_dB1, dq_B, dq_L;
		double[] i_code;
		i = 0;

		i_code = N77_sec043_areapar_get(d_B2, d_L2);
		if (i_code == null)
			return new double[] { d_B2, d_L2 };

		d_dB = i_code[0];
		d_dL = i_code[1];

		while (true) {
			d_B = d_B2 - d_dB;
			d_L = d_L2 - d_dL;
			// Keeps the previous Y shift so its change can be measured after the next lookup.
			d_dLb = d_dL;

			i_code = N77_sec043_areapar_get(d_B, d_L);

			d_dB1 = i_code[0];
			d_dL = i_code[1];

			d_dBb = d_dB - d_dB1;
			d_dLb = d_dLb - d_dL;

			i++;
			// The pass count is checked before convergence, so the 12th pass ends the loop
			// untested.
			if (i == 12) {
				break;
			}

			d_dBb = d_dBb * d_dBb;
			d_dLb = d_dLb * d_dLb;

			if (N77_sec043_ZeroCheck(d_dBb + d_dLb) != SEC043_NO) {
				break;
			}

			d_dB = d_dB1;
		}

		// 坐標系変換
		dq_B = d_B2 - d_dB1;
		dq_L = d_L2 - d_dL;

		return new double[] { dq_B, dq_L };
	}

	/* ****************************************************************** */
	// Function: N77_sec043_ZeroCheck
	// function: ０点以内に判断する
	//
	// 输入：d_value：対象データ
	// 出力: 无
	// 返回值：
	// SEC043_YES：０点内
	// SEC043_NO：その他
	// ********************************************************************
	private static int N77_sec043_ZeroCheck(double d_value) {

		// 対象データの絶対値を求める。
		double d;
		// Returns SEC043_YES only when |d_value| < SEC043_ZERO, strictly, so exactly 1E-13 gives
		// SEC043_NO.
		d = d_value;

		if (d < 0) {
			d = d * (-1.0);
		}

		// ０点内に判断する
		if (d < SEC043_ZERO) {
			return SEC043_YES;
		} else {
			return SEC043_NO;
		}
	}

	/**
	 * 字节转换为整型
	 * 
	 * @param arr
	 *            待转换的字节数组
	 * @param start
	 *            跳过前面字节的数量
	 * @return
	 */
	private static int arr2Int(byte arr[], int start) {
		// Little-endian: arr[start] is the low byte, and & 0xff stops sign extension. For example,
		// bytes 01 02 00 00 give 513.
		final int len = INT_LEN;
		int cnt = 0;
		byte tmp[] = new byte[len];
		for (int i = start; i < start + len; i++) {
			tmp[cnt] = arr[i];
			cnt++;
		}
		long accum = 0;
		int i = 0;
		for (int shiftBy = 0; shiftBy < 32; shiftBy += 8) {
			accum |= (long) (tmp[i] & 0xff) << shiftBy;
			i++;
		}
		return (int) accum;
	}

	/**
	 * 字节转换为浮点型
	 * 
	 * @param arr
	 *            待转换的字节数组
	 * @param start
	 *            跳过前面字节的数量
	 * @return
	 */
	private static float arr2Float(byte arr[], int start) {
		final int len = FLOAT_LEN;
		int cnt = 0;
		byte tmp[] = new byte[len];
		for (int i = start; i < start + len; i++) {
			tmp[cnt] = arr[i];
			cnt++;
		}
		// An int is wide enough here. The top byte shifted by 24 sets the sign bit exactly as the
		// stored bit pattern requires.
		int accum = 0;
		for (int shiftBy = 0; shiftBy < 4; shiftBy++) {
			accum |= (tmp[shiftBy] & 0xff) << shiftBy * 8;
		}
		return Float.intBitsToFloat(accum);
	}

	/**
	 * 字节转换为双浮点型
	 * 
	 * @param arr
	 *            待转换的字节数组
	 * @param start
	 *            跳过前面字节的数量
	 * @return
	 */
	private static double arr2double(byte arr[], int start) {
		final int len = DOUBLE_LEN;
		int cnt = 0;
		byte tmp[] = new byte[len];
		for (int i = start; i < start + len; i++) {
			tmp[cnt] = arr[i];
			cnt++;
		}
		// Each byte is cast to long before shifting, because an int shift wraps at 32 bits and
		// would lose the upper four bytes.
		long accum = 0;
		int i = 0;
		for (int shiftBy = 0; shiftBy < 64; shiftBy += 8) {
			accum |= (long) (tmp[i] & 0xff) << shiftBy;
			i++;
		}
		return Double.longBitsToDouble(accum);
	}

	// receive InputStream ，return byte[]
	private static byte[] readBtyeStream(InputStream oInputStream) {
		// Returns null only for a null stream. If an IOException occurs mid-read, it is printed
		// and whatever bytes were read so far are returned, possibly none.
		byte bzBuf[];
		if (oInputStream != null) {
			int bufferSize = 1024;
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] bzBuf1 = new byte[bufferSize];
			try {
				while (true) {
					int wMid = oInputStream.read(bzBuf1, 0, bufferSize);
					if (wMid == -1) {
						oBos.flush();
						break;
					}
					oBos.write(bzBuf1, 0, wMid);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			bzBuf = oBos.toByteArray();
		} else {
			bzBuf = null;
		}
		return bzBuf;
	}
}
