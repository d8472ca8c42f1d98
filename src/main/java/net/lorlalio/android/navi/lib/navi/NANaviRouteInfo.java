/*
 * Holds one entry of a route as a plain data object: its shape points with a base point and
 * bounding rectangle, its length, calculated length, time and speed, in-entry progress, remaining
 * distance and time, and flags for via, SAPA, destination and drawing. Most setters are
 * package-private, so code in this package fills the entry in and other code reads it through the
 * public getters. NANaviRouteShape reads getCalLength, length and getTime from a run of these
 * entries to work out passed distance and time.
 */
package net.lorlalio.android.navi.lib.navi;

import java.lang.reflect.Array;

public class NANaviRouteInfo {

	private int disToHasGuideInfoNodeEnd;

	private boolean isDrawShapePoints;

	private boolean isSAPA;

	private int routeType;

	public boolean isSAPA() {
		return isSAPA;
	}

	public void setSAPA(boolean isSAPA) {
		this.isSAPA = isSAPA;
	}

	/**
	 * 获取该次线路是否去当给定的via点
	 */
	private boolean isVIA = false;

	public boolean isVIA() {
		return isVIA;
	}

	public void setVIA(boolean isVIA) {
		this.isVIA = isVIA;
	}

	/**
	 * 步行线路属性。
	 */
	private NANaviRoutePropertyWalk routeWalkProperty = null;

	public NANaviRoutePropertyWalk routeWalkProperty() {
		return routeWalkProperty;
	}

	void setRouteWalkProperty(
			NANaviRoutePropertyWalk routeWalkProperty) {
		this.routeWalkProperty = routeWalkProperty;
	}

	/**
	 * 汽车线路属性。
	 */
	private NANaviRoutePropertyCar routeCarProperty = null;

	public NANaviRoutePropertyCar routeCarProperty() {
		return routeCarProperty;
	}

	void setRouteCarProperty(NANaviRoutePropertyCar routeCarProperty) {
		this.routeCarProperty = routeCarProperty;
	}

	private int timeToRouteInfoEnd;

	private int disToRouteInfoEnd;

	void setTimeToRouteInfoEnd(int value) {
		this.timeToRouteInfoEnd = value;
	}

	void setDisToRouteInfoEnd(int value) {
		this.disToRouteInfoEnd = value;
	}

	/**
	 * 获取从该节直到路引结束所需要的时间。
	 */
	public int timeToRouteInfoEnd() {
		return timeToRouteInfoEnd;
	}

	/**
	 * 从该点到该线路引导结束的距离。
	 */
	public int disToRouteInfoEnd() {
		return disToRouteInfoEnd;
	}

	/**
	 * Length used by NANaviRouteShape.updateTimeAndDis: it is subtracted from the calculated
	 * passed distance for each earlier entry, and for the current entry it is the divisor that
	 * scales length and time.
	 */
	private int calLength = 0;
	
	public int getCalLength() {
		return calLength;
	}

	void setCalLength(int calLength) {
		this.calLength = calLength ;
	}
	
	
	private int progressDist = 0;

	private int progressTime = 0;
	
	void setProgressDist(int length) {
		this.progressDist  = length;
	}
	
	void setProgressTime(int time) {
		this.progressTime  = time;
	}
	
	/**
	 * 获取节内已行进的时间。
	 ***/
	public int progressTime() {
		return progressTime;
	}
	
	private long time = 0;

	private long speed = 0;

	/**
	 * Package-private; NANaviRouteShape sums this over the entries before the current one to get
	 * passed time.
	 */
	long getTime() {
		return time;
	}

	long getSpeed() {
		return speed;
	}

	void setTime(long time) {
		this.time = time;
	}
	
	void setSpeed(long speed) {
		this.speed = speed;
	}
	
	/**
	 * 获取次线路对应的shape点的基点。
	 */
	private NAGeoLocation basePoint = null;

	public NAGeoLocation basePoint() {
		return basePoint;
	}

	/**
	 * 获取shape点数目。
	 */
	public int shapePointCount() {
		// Gives 0 while no array has been set or it was set to null.
		return shapePoints != null ? shapePoints.length : 0;
	}

	/**
	 * 获取指定索引的shape点的位置信息。
	 */
	public NAGeoLocation shapePointAtIndex(int index) {
		// Only a missing array yields null; with an array present the index is not checked, so a
		// value outside 0 to shapePointCount()-1 throws ArrayIndexOutOfBoundsException.
		return shapePoints != null ? shapePoints[index] : null;
	}

	/**
	 * Builds an int[2][n] array in which row 0 holds longitudes and row 1 latitudes, column i
	 * being shape point i; for three points temp[0] holds three longitudes. Returns null rather
	 * than an empty array when there are no points.
	 */
	public int[][] points() {
		int[][] temp;
		NAGeoLocation location;
		if (shapePointCount() > 0) {
			int[] dimensions = { 2, shapePointCount() };
			temp = (int[][]) Array
					.newInstance(Integer.TYPE, dimensions);

			for (int i = 0; i < shapePointCount(); i++) {
				// Every element must be non-null, since its longitude and latitude are read
				// directly.
				location = shapePointAtIndex(i);
				temp[0][i] = location.longitude;
				temp[1][i] = location.latitude;
			}
			return temp;
		} else {
			return null;
		}
	}

	/**
	 * 次线路固有的ID
	 */
	public long uniqueID() {
		// The int field widens to long and reads -1 until setUniqueID is called.
		return uniqueID;
	}

	private NAGeoLocation[] shapePoints = null;

	private int uniqueID = -1;

	void setBasePoint(NAGeoLocation basePoint) {
		this.basePoint = basePoint;
	}

	void setShapePoints(NAGeoLocation[] shapePoints) {
		this.shapePoints = shapePoints;
	}

	void setUniqueID(int uniqueID) {
		this.uniqueID = uniqueID;
	}

	private int length = 0;

	private boolean isDest = false;

	private NAGeoRectangle rect = null;

	void setLength(int value) {
		this.length = value;
	}

	void setDest(boolean value) {
		this.isDest = value;
	}

	void setRect(NAGeoRectangle rect) {
		this.rect = rect;
	}

	public boolean isDest() {
		return isDest;
	}

	/**
	 * 获取当前位置到该点截止时在节内的距离。
	 */
	public int progressDist() {
		return progressDist;
	}

	/**
	 * 获取次线路的全长
	 */
	int length() {
		return length;
	}

	/**
	 * 获取次线路所占据的MBR。
	 */
	public NAGeoRectangle rect() {
		return rect;
	}

	/**
	 * 获取到该节为止有引导信息的点的距离。
	 */
	public int getDisToHasGuideInfoNodeEnd() {
		return disToHasGuideInfoNodeEnd;
	}

	/**
	 * 设置从该点到有引导信息点的距离。
	 */
	public void setDisToHasGuideInfoNodeEnd(int disToHasGuideInfoNodeEnd) {
		this.disToHasGuideInfoNodeEnd = disToHasGuideInfoNodeEnd;
	}

	/**
	 * 获取该线路是否需要画shape点
	 */
	public boolean isDrawShapePoints() {
		return isDrawShapePoints;
	}

	/**
	 * 设置该线路是否需要画shape点
	 */
	public void setDrawShapePoints(boolean isDrawShapePoints) {
		this.isDrawShapePoints = isDrawShapePoints;
	}

	public int getRouteType() {
		return routeType;
	}

	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}

	
	
}
