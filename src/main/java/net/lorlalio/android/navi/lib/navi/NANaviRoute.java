/*
 * Holds a parsed route's totals, bounds, shape, maneuvers and current-position cursor. Total
 * distance is pushed into the shape by whichever of setRouteTotalDist and setRouteShape runs
 * second, so the order of those two calls does not matter. setRouteShape rewinds the existing
 * cursor to the first shape point, and updateTimeAndDis passes the cursor's segment index to the
 * shape.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 一条导航路线：路段形状、引导点和当前位置（movementCursor）。
 * movementCursor 一开始就存在，指向第一个路段的第一个形状点，路线匹配后换成新的。
 */
public class NANaviRoute {
	private String m_sRouteID = null;
	private int m_iTotalDist = 0;
	private int m_iTotalToll = 0;
	private int m_iTotalTime = 0;
	private NAGeoRectangle oRect = null;
	private NANaviRouteShape oRouteShape = null;
	private NAManeuverBrowser oManeuverBrowser = null;
	/**
	 * The cursor is never null after construction; only setMovementCursor(null) can make
	 * updateTimeAndDis skip its work.
	 */
	private NARouteCursor oMovementCursor = new NARouteCursor();

	void setRouteID(String routeID) {
		m_sRouteID = routeID;
	}

	/** 全程距离（米），也作为路线形状的 dist */
	void setRouteTotalDist(int dist) {
		m_iTotalDist = dist;
		if (oRouteShape != null) {
			oRouteShape.setDist(dist);
		}
	}

	void setRouteTotalToll(int toll) {
		m_iTotalToll = toll;
	}

	void setRouteTotalTime(int time) {
		m_iTotalTime = time;
	}

	void setRouteRect(NAGeoRectangle rect) {
		oRect = rect;
	}

	void setRouteShape(NANaviRouteShape routeShape) {
		oRouteShape = routeShape;
		if (routeShape == null) {
			return;
		}
		// If no total has been set yet, this passes 0, and a later setRouteTotalDist corrects it.
		routeShape.setDist(m_iTotalDist);
		// 起点：第一个路段的第一个形状点
		NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(0);
		// If the first segment is missing or has no shape points, the cursor keeps whatever values
		// it already had.
		if (routeInfo != null && routeInfo.shapePointCount() > 0) {
			// The cursor object is changed in place rather than replaced, so anyone already
			// holding it sees the reset.
			oMovementCursor.routeInfoIndex = 0;
			oMovementCursor.shapeIndex = 0;
			oMovementCursor.point = routeInfo.shapePointAtIndex(0);
		}
	}

	public NANaviRouteShape routeShape() {
		return oRouteShape;
	}

	void setManeuverbrowser(NAManeuverBrowser maneuverbrowser) {
		oManeuverBrowser = maneuverbrowser;
	}

	public NAManeuverBrowser maneuverbrowser() {
		return oManeuverBrowser;
	}

	void setMovementCursor(NARouteCursor cursor) {
		oMovementCursor = cursor;
	}

	public NARouteCursor movementCursor() {
		return oMovementCursor;
	}

	/**
	 * 路线匹配之后，按当前路段重新计算已走的距离和时间。
	 */
	void updateTimeAndDis() {
		if (oRouteShape != null && oMovementCursor != null) {
			oRouteShape.updateTimeAndDis(oMovementCursor.routeInfoIndex);
		}
	}
}
