/*
 * Static holder for the screen size. initScreenSize must be called first; until then both sizes
 * are 0, and isVga and isLandMode return false.
 */
package net.lorlalio.android.maps.utils;

/**
 * 屏幕尺寸
 */
public class ScreenAdapter {
	private static int m_iWidth;
	private static int m_iHeight;

	public static void initScreenSize(int w, int h) {
		m_iWidth = w;
		m_iHeight = h;
	}

	public static int getWidth() {
		return m_iWidth;
	}

	public static int getHeight() {
		return m_iHeight;
	}

	/** VGA及以上的屏幕（短边不小于480） */
	public static boolean isVga() {
		return Math.min(m_iWidth, m_iHeight) >= 480;
	}

	/** 横屏 */
	public static boolean isLandMode() {
		return m_iWidth > m_iHeight;
	}
}
