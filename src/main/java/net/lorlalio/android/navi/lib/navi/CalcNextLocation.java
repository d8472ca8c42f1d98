/*
 * Simulates driving along a route. Each call adds dist to a running total, then walks the
 * segments, subtracting each calLength until the remainder falls inside one segment, and
 * interpolates a point there with NANaviUtils.getPoint. Past the end of the route, it returns the
 * last shape point and clamps the running total. The result is stamped with the current time.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 模拟导航：沿路线往前走，每次给出再往前 dist 米的点，走到终点后停在终点。
 * 路段长度用 calcRouteDisAndTime 算好的 calLength。
 */
class CalcNextLocation {
	private NANaviRoute naviRoute;
	/** 从起点走过的距离（米） */
	private int m_iPassDist = 0;

	CalcNextLocation(NANaviRoute naviRoute) {
		this.naviRoute = naviRoute;
	}

	NAGPSLocus getNextLocation(int dist) {
		if (naviRoute == null || naviRoute.routeShape() == null) {
			return null;
		}
		NANaviRouteShape routeShape = naviRoute.routeShape();
		int count = routeShape.routeInfoCount();
		if (count == 0) {
			return null;
		}
		m_iPassDist += dist;

		int[] point = null;
		int rest = m_iPassDist;
		for (int i = 0; i < count; i++) {
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
			int len = routeInfo.getCalLength();
			// Segments with a calLength of 0 are always skipped. For example, with lengths 100 and
			// 50 and 120 m travelled, the remainder is 20 and the point lies 20 m into the second
			// segment.
			if (rest <= len && len > 0) {
				point = NANaviUtils.getPoint(routeInfo.points(), rest);
				break;
			}
			rest -= len;
		}
		if (point == null) {
			// 已到终点：停在最后一个形状点
			m_iPassDist -= rest;
			NANaviRouteInfo last = routeShape.routeInfoAtIndex(count - 1);
			NAGeoLocation end = last.shapePointAtIndex(last.shapePointCount() - 1);
			point = new int[] { end.longitude, end.latitude };
		}

		NAGPSLocus locus = new NAGPSLocus();
		locus.longitude = point[0];
		locus.latitude = point[1];
		locus.date = System.currentTimeMillis();
		return locus;
	}
}
