/*
 * Records the latest touch and draw timestamps, a draw duration and a state value in private
 * static fields. Each setter overwrites the previous value, so only the most recent call is kept.
 * None of these values is read back by the code in this class.
 */
package net.lorlalio.android.maps;

/**
 * 调试用：记录触摸和绘制的时刻
 */
public class MapTrace {
	private static long touchDownTick;
	private static long touchMoveTick;
	private static long touchUpTick;
	private static long drawBegunTick;
	private static long drawFinishTick;
	private static long drawTime;
	private static int state;

	public static void setTouchDowmTick(long tick) {
		touchDownTick = tick;
	}

	public static void setTouchMoveTick(long tick) {
		touchMoveTick = tick;
	}

	public static void setTouchUpTick(long tick) {
		touchUpTick = tick;
	}

	public static void setDrawBegunTick(long tick) {
		drawBegunTick = tick;
	}

	public static void setDrawFinishTick(long tick) {
		drawFinishTick = tick;
	}

	public static void setDrawTime(long time) {
		drawTime = time;
	}

	public static void setState(int s) {
		state = s;
	}
}
