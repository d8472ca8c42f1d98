/*
 * Static helpers for the map scale bar and for network reads: metric length text, a distance from
 * coordinate deltas weighted per axis, and draining a stream into a byte array.
 */
package net.lorlalio.android.maps.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class CommonUtils {
	public static final double UNITX = 2.444444444444444;
	public static final double UNITY = 3.0;
	/**
	 * 将标尺按公制格式化
	 * */
	public static String formatLength(int len) {
		String s = "";
		if (len < 1000) {// 小于1000
			s = len + "m";
		} else if (len >= 1000 && len < 10000) {// 大于1km,小于10Km
			int tmp = len / 1000;
			// a is the first decimal digit, truncated, not rounded: 2345 gives tmp 2 and a
			// 23-20=3, so "2.3km".
			int a = len / 100 - tmp * 10;
			s = tmp + "." + a + "km";
		} else if (len >= 10000 && len < 1000000) {
			int tmp = len / 1000;
			s = tmp + "km";
		} else {
			s = "999km";
		}
		return s;
	}
	/**
	 * 计算两点间的距离
	 * */
	public static int getDistance(long x1, long y1, long x2, long y2) {
		// Each axis delta is scaled by its own unit constant before the Euclidean length is taken,
		// and the result is truncated to int.
		double x = CommonUtils.UNITX * (x2 - x1);
		double y = CommonUtils.UNITY * (y2 - y1);
		return (int) Math.sqrt(x * x + y * y);
	}
	/**
	 * 通过流来读取byte
	 * */
	public static byte[] readBtyeStream(InputStream oInputStream, int length)
			throws Exception {
		if (oInputStream != null) {
			int bufferSize = 1024;
			// A known length under 1024 shrinks the buffer, but the loop still reads to end of
			// stream, so the result is not capped at length. The stream is left open.
			if (length > 0 && length < bufferSize) {
				bufferSize = length;
			}

			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[bufferSize];
			int wMid = -1;
			while ((wMid = oInputStream.read(bzBuf, 0, bzBuf.length)) != -1) {
				oBos.write(bzBuf, 0, wMid);
			}
			oBos.flush();
			bzBuf = oBos.toByteArray();
			return bzBuf;
		}
		return null;
	}
}
