/*
 * Stores a rectangle normalised so that min ≤ max whatever order the corners arrive in, and tests
 * whether a point lies within a squared distance of it.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 路段的外接矩形。
 */
class BoundingBox {
	private int m_iMinX;
	private int m_iMinY;
	private int m_iMaxX;
	private int m_iMaxY;

	BoundingBox(int x1, int y1, int x2, int y2) {
		m_iMinX = Math.min(x1, x2);
		m_iMinY = Math.min(y1, y2);
		m_iMaxX = Math.max(x1, x2);
		m_iMaxY = Math.max(y1, y2);
	}

	/**
	 * 点是否在矩形向外扩大后的范围内。exr 是距离的平方（同 NaviParams.MeterSquareAngle3600000），
	 * 即点到矩形的距离平方不超过 exr。
	 */
	boolean IsVisibleExR(int x, int y, int exr) {
		// dx and dy stay 0 on any axis where the point lies inside the range. They are long so
		// that squaring cannot overflow. For example, a box spanning 0..10 and the point (13, 14)
		// give 9 + 16 = 25, which passes when exr is 25.
		long dx = 0;
		long dy = 0;
		if (x < m_iMinX) {
			dx = (long) m_iMinX - x;
		} else if (x > m_iMaxX) {
			dx = (long) x - m_iMaxX;
		}
		if (y < m_iMinY) {
			dy = (long) m_iMinY - y;
		} else if (y > m_iMaxY) {
			dy = (long) y - m_iMaxY;
		}
		return dx * dx + dy * dy <= exr;
	}
}
