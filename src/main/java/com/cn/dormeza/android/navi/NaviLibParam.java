/*
 * Holds the start and goal points of a route request. Each setter builds a new NANaviRoutePoint
 * from integer x/y, storing x as longitude and y as latitude. The start is tagged kind 0x00 and
 * named "start"; the goal is tagged kind 0xFF and named "dest".
 */
package com.cn.dormeza.android.navi;

import java.util.Vector;

import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.android.navi.lib.navi.NANaviRoutePoint;

public class NaviLibParam {
	
	/**目的地坐标**/
	private NANaviRoutePoint goalPoint;

	/**出发地坐标**/
    private NANaviRoutePoint startPoint;

	/**路径计算条件**/
	private NACalcCondition condition;
	/**经由点**/
	private Vector<NANaviRoutePoint> viaPointList;
	
	public NANaviRoutePoint getStartPoint() {
		return startPoint;
	}
	
	/**
	 * Each call replaces the previous start object rather than editing it.
	 */
	public void setStartPoint(int startPoinX, int startPoinY) {
		startPoint = new NANaviRoutePoint();
		startPoint.setPointKind((short) 0x00);
		startPoint.setName("start");
		NAGeoLocation local = new NAGeoLocation();
		local.longitude = startPoinX;
		local.latitude = startPoinY;
		startPoint.setLocation(local);
	}

	public NANaviRoutePoint getGoalPoint() {
		return goalPoint;
	}
	
	/**
	 * The goal differs from the start only in its kind and name values.
	 */
	public void setGoalPoint(int goalPoinX, int goalPoinY) {
		goalPoint = new NANaviRoutePoint();
		goalPoint.setPointKind((short) 0xFF);
		goalPoint.setName("dest");
		NAGeoLocation local = new NAGeoLocation();
		local.longitude = goalPoinX;
		local.latitude = goalPoinY;
		goalPoint.setLocation(local);
	}
	

}
