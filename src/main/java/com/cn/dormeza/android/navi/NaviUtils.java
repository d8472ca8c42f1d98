package com.cn.dormeza.android.navi;

public class NaviUtils {
	final static double UNIT_X_TW = 0.028; // （每个像素的单位）等尺地图下X坐标每走一个像素代表多少个微度
	final static double UNIT_Y_TW = 0.0308; // （每个像素的单位）等尺地图下Y坐标每走一个像素代表多少个微度

	/**
	 * Determines whether or not a line defined by two coordinates intersects
	 * with the current frame.
	 * 
	 * @param originX
	 *            Origin X
	 * @param originY
	 *            Origin Y
	 * @param destinationX
	 *            Destination X
	 * @param destinationY
	 *            Destination Y
	 * @return boolean <code>true</code> if the line intersects with the frame
	 *         <code>false</code> otherwise
	 */
	public static boolean isLineCrossScreen(int originX, int originY,
			int destinationX, int destinationY, int screenWidth,
			int screenHeight) {
		int _frameX = 0; // frame X
		int _frameXEnd = screenWidth; // frame ending X
		int _frameY = 0; // frame Y
		int _frameYEnd = screenHeight; // frame ending Y

		// Each axis passes if either end lies within the inclusive frame range, or if one end is
		// below it and the other above it. Both axes must pass.
		if (((_frameX <= originX && originX <= _frameXEnd)
				|| (_frameX <= destinationX && destinationX <= _frameXEnd) || (originX <= _frameX && _frameXEnd <= destinationX)
				|| (destinationX <= _frameX && _frameXEnd <= originX))
				&& ((_frameY <= originY && originY <= _frameYEnd)
						|| (_frameY <= destinationY && destinationY <= _frameYEnd) || (originY <= _frameY && _frameYEnd <= destinationY)
						|| (destinationY <= _frameY && _frameYEnd <= originY)))
			return true;
		return false;
	}

	/**
	 * 
	 * 计算两点之间的角度
	 * 
	 * @param begin
	 *            起点坐标
	 * @param end
	 *            终点坐标
	 * @return 旋转角度
	 */

	public static int rotAngle(int[] begin, int[] end) {

		// Heading clockwise from +Y: 0 for +Y, 90 for +X, 180 for -Y, 270 for -X. Identical points
		// give 0.
		double rotAngle = 0;
		double czY = end[1] - begin[1];
		double czX = end[0] - begin[0];

		if (czY == 0 && czX == 0)
			return 0;

		if (czY == 0 && czX < 0) {
			rotAngle = 270;
		} else if (czY == 0 && czX > 0) {
			rotAngle = 90;
		} else if (czX == 0 && czY < 0) {
			rotAngle = 180;
		} else if (czX == 0 && czY > 0) {
			rotAngle = 0;
		} else {
			// Example: dx = 1, dy = 1 gives about 45, and 90 - 45 = 45.
			rotAngle = Math.toDegrees(arctan(czY / czX, 0.001));
		}

		if (czY > 0 && czX > 0) {
			rotAngle = 90 - rotAngle;
		} else if (czY < 0 && czX > 0) {
			rotAngle = 90 - rotAngle;
		} else if (czY > 0 && czX < 0) {
			// Example: dx = -1, dy = 1 gives slope -1, about -45 degrees, so 270 + 45 = 315.
			rotAngle = 270 - rotAngle;
		} else if (czY < 0 && czX < 0) {
			rotAngle = 270 - rotAngle;
		}
		return (int) rotAngle;
	}

	
	// 在所属区间内按步长d逐步逼近求反正切
	static double arctan(double arc, double d) {
		double lt, gt;
		lt = gt = 0;
		double start = 0, end = 0;
		if (arc < Math.tan(Math.toRadians(-60)))
		{
			start = Math.toRadians(-90);
			end = Math.toRadians(-60);
		} else if (arc < Math.tan(Math.toRadians(-45)))
		{
			start = Math.toRadians(-60);
			end = Math.toRadians(-45);
		} else if (arc < Math.tan(Math.toRadians(-30)))
		{
			start = Math.toRadians(-45);
			end = Math.toRadians(-30);
		} else if (arc < Math.tan(Math.toRadians(0)))
		{
			start = Math.toRadians(-30);
			end = Math.toRadians(0);
		} else if (arc < Math.tan(Math.toRadians(30)))
		{
			start = Math.toRadians(0);
			end = Math.toRadians(30);
		} else if (arc < Math.tan(Math.toRadians(60)))
		{
			start = Math.toRadians(30);
			end = Math.toRadians(60);
		} else {
			start = Math.toRadians(60);
			end = Math.toRadians(90);
		}
		gt = end;
		for (double a = start; a < end; a += d) {
			if (Math.tan(a) == arc) {
				lt = gt = a;
				break;
			} else if (Math.tan(a) < arc) {
				lt = a;
			} else {
				gt = a;
				break;
			}
		}
		return (lt + gt) / 2;
	}

	/**
	 * 计算线路长度
	 */
	public static int getDistance(int[] begin, int[] end) {

		if (begin[0] == end[0] && begin[1] == end[1]) {
			return 0;
		}
		// Example: dx = 1000, dy = 0 gives 28.
		double x = UNIT_X_TW * (end[0] - begin[0]);
		double y = UNIT_Y_TW * (end[1] - begin[1]);
		return (int) Math.sqrt(x * x + y * y);
	}

	public static void sleep(long times) {
		try {
			// On interrupt this returns early, and the thread's interrupt status stays cleared.
			Thread.sleep(times);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 线段和过滤长度得到位置坐标
	 * 
	 * @param begin
	 * @param end
	 * @param length
	 * @return
	 */
	public static int[] getXY(int[] begin, int[] end, int length) {
		int[] localPoint = new int[2];
		int distance = getDistance(begin, end);
		if (distance == 0) {
			localPoint[0] = begin[0];
			localPoint[1] = begin[1];
			return localPoint;
		}
		// Example: begin (0,0), end (1000,0), distance 28, length 14 gives x = 500.
		localPoint[0] = (int) (begin[0] + (length * 1.0 / distance)
				* (end[0] - begin[0]));
		localPoint[1] = (int) (begin[1] + (length * 1.0 / distance)
				* (end[1] - begin[1]));
		return localPoint;
	}
	
	/**
	 * Truncates rather than rounds. Example: 1234 gives "1.2km" and 25600 gives "25km". Values of
	 * 1000000 or more show "999km".
	 */
	public static String formatLength (int len) {
		String srt;
		if (len <= 0) {
			srt = "通過";
		} else if (len < 1000) {
			srt = len + "m";
		} else if (len < 10000) {
			int a = len / 1000;
			int b = (len/100 - a*10);
			srt = a + "." +b + "km";
		} else if (len < 1000000){
			srt = len / 1000 + "km";
		} else {
			srt = "999km";
		}
		return srt;
	}
	
	public static boolean isEmpty (String str) {
		return str == null || "".equals(str);
	}

	// 把米换算为角度
	private static int MeterAngle3600000( int meter) {
	// 102 per meter. Example: 100 gives 10200. The long literal keeps 9180000 * meter from
	// overflowing int.
	return (int) (9180000L * meter / 90000);
	}
	static int MeterSquareAngle3600000( int meter) {
		int d3600000 = MeterAngle3600000(meter);
		// 46340 is the largest value whose square fits in an int (46340² = 2147395600).
		if (d3600000 > 46340)
			d3600000 = 46340;
		return d3600000 * d3600000;
	}

}
