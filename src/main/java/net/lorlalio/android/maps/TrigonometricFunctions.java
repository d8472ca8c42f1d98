/*
 * Provides integer-degree sine and cosine scaled by 1024, built from a 0–90° table using quadrant
 * symmetry. rotate writes its result to the shared statics tx and ty, so callers must read them
 * immediately and must not call rotate concurrently.
 */
package net.lorlalio.android.maps;

/**
 * 定点三角函数：sin/cos乘以FIX，角度为整数度
 */
public class TrigonometricFunctions {
	public static final int FIX = 1024;

	/** rotate的结果 */
	public static int tx, ty;

	private static final int[] SIN = new int[91];
	static {
		for (int i = 0; i <= 90; i++) {
			SIN[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * FIX);
		}
	}

	public static int sin(int deg) {
		// Java's % keeps the sign of the dividend, so -30 becomes -30 and then 330, which gives
		// -SIN[30] = -512.
		deg %= 360;
		if (deg < 0)
			deg += 360;
		if (deg <= 90)
			return SIN[deg];
		if (deg <= 180)
			return SIN[180 - deg];
		if (deg <= 270)
			return -SIN[deg - 180];
		return -SIN[360 - deg];
	}

	public static int cos(int deg) {
		return sin(deg + 90);
	}

	/** 按角度旋转(x,y)，结果存于tx/ty */
	public static void rotate(int x, int y, int deg) {
		long c = cos(deg);
		long s = sin(deg);
		// The products are computed in long to avoid overflow, and dividing by FIX truncates
		// toward zero.
		tx = (int) ((x * c + y * s) / FIX);
		ty = (int) ((-x * s + y * c) / FIX);
	}
}
