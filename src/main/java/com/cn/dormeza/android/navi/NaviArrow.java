/*
 * Moves a marker along a navigation route by distance. nextPoint adds to the cumulative distance
 * and clamps it to the route total. It then turns that distance into coordinates in two steps:
 * first it walks the route sections, then the polyline points inside the chosen section,
 * interpolating on the segment that holds the remainder. passByDis, longitude, latitude and
 * shapeAngle persist between calls and are the caller-visible state.
 */
package com.cn.dormeza.android.navi;

import net.lorlalio.android.navi.lib.navi.NANaviRoute;
import net.lorlalio.android.navi.lib.navi.NANaviRouteInfo;
import net.lorlalio.android.navi.lib.navi.NANaviRouteShape;

public class NaviArrow {
	/**
	 * Cumulative distance in the units returned by getDistance.
	 */
	public int passByDis = 0; // 通过距离
	private int totalLen = 0;// 总距离
	private NANaviRoute naviRoute = null;
	public int longitude = 0; // X坐标
	public int latitude = 0; // Y坐标
	public int shapeAngle;

	public NaviArrow(NANaviRoute naviRoute) {
		this.naviRoute = naviRoute;
	}

	/**
	 * 计算下一个点
	 * 
	 * @param dis
	 *            距离
	 */
	public void nextPoint(int dis) {
		int[] passPoint;
		passByDis += dis;
		int temp = getTotalLen();

		// Stops the marker at the route end, e.g. total 500, passByDis 480 plus 50 gives 530,
		// which clamps to 500.
		if (passByDis > temp) {
			passByDis = temp;
		}

		passPoint = getLocation(passByDis);

		// With no route or no usable section, the previous coordinates are kept.
		if (passPoint != null) {
			longitude = passPoint[0];
			latitude = passPoint[1];
		}

	}

	/**
	 * 总路程长度
	 */
	public int getTotalLen() {
		// Re-read from the route on every call, so a value set through setTotalLen is overwritten
		// here.
		totalLen = naviRoute.routeShape().getCalcTotalDis();
		return totalLen;
	}

	/**
	 * 通过长度得到相应的XY坐标
	 * 
	 * @param passByDis
	 * @return
	 */

	public int[] getLocation(int passByDis) {

		return getNextLocation(passByDis);
	}

	private int[] getNextLocation(int passByDis) {
		int[] point = null;
		if (naviRoute != null) {
			NANaviRouteShape routeShape = naviRoute.routeShape();
			int sectionNums = routeShape.routeInfoCount();
			int secID = 0;
			for (int i = 0; i < sectionNums; i++) {
				NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
				int temp = routeInfo.getCalLength();
				// For section lengths 100 and 200 and a distance of 250: the first section reduces
				// the distance to 150, and 150 minus 200 is not above 0, so section 1 is chosen
				// with an offset of 150.
				if (passByDis - temp <= 0) {
					secID = i;
					break;
				}
				passByDis -= temp;
			}
			NANaviRouteInfo naviInfo = routeShape.routeInfoAtIndex(secID);
			if (naviInfo == null) {
				return null;
			}
			// Row 0 holds the x values and row 1 the y values, one column per point.
			int[][] deLine = naviInfo.points();
			point = getPoint(deLine, passByDis);
			return point;
		}
		return null;
	}

	private static int[] getXY(int[] begin, int[] end, int length) {
		int[] localPoint = new int[2];
		int distance = getDistance(begin, end);
		// A zero length would divide by zero below.
		if (distance == 0) {
			return new int[] { begin[0], begin[1] };
		}
		// Begin (0,0), end (100,0): getDistance gives 2, so a length of 1 yields x = 0 + 0.5 * 100
		// = 50.
		localPoint[0] = (int) (begin[0] + (length * 1.0 / distance)
				* (end[0] - begin[0]));
		localPoint[1] = (int) (begin[1] + (length * 1.0 / distance)
				* (end[1] - begin[1]));

		return localPoint;
	}

	private int[] getPoint(int[][] lonlat, int length) {
		int[] temp = null;

		for (int i = 0; i < lonlat[0].length - 1; i++) {
			int[] begin = new int[2];
			int[] end = new int[2];
			begin[0] = lonlat[0][i];
			begin[1] = lonlat[1][i];
			end[0] = lonlat[0][i + 1];
			end[1] = lonlat[1][i + 1];
			// Overwritten for each segment visited, so it ends as the heading of the segment
			// containing the position.
			this.shapeAngle = NaviUtils.rotAngle(begin, end);

			int distance = getDistance(begin, end);
			if (length - distance <= 0) {
				temp = getXY(begin, end, length);
				break;
			}
			length -= distance;
			// If the length runs past every segment, the start of the last segment is returned.
			// Fewer than two points returns null.
			temp = begin;

		}
		return temp;
	}

	// 坐标差按X、Y方向的系数换算为距离
	static int getDistance(int[] begin, int[] end) {
		if (begin[0] == end[0] && begin[1] == end[1]) {
			return 0;
		}
		double x = 0.024444444444444446 * (end[0] - begin[0]);
		double y = 0.030000000000000002 * (end[1] - begin[1]);
		return (int) Math.sqrt(x * x + y * y);
	}

	/**
	 * 
	 * 设置所在位置路径总长
	 * 
	 * @param totalLen
	 */

	public void setTotalLen(int totalLen) {
		this.totalLen = totalLen;
	}

	/**
	 * 
	 * 得到通过距离值
	 * 
	 * @return
	 */
	public int getPassByDis() {
		return passByDis;
	}

	/**
	 * 
	 * 设置通过距离
	 * 
	 * @param passByDis
	 */

	public void setPassByDis(int passByDis) {
		// The coordinates change only on the next nextPoint call.
		this.passByDis = passByDis;
	}
}
