/*
 * Groups a route's entries, kept in a Hashtable keyed by position 0 to n-1, with distance and time
 * totals and passed-progress figures. updateTimeAndDis turns the calculated passed distance into
 * passed length and time by summing whole entries before the current one and scaling the current
 * one; callers set calcPassDistance first, then read getPassDistance and getPassTime.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Hashtable;

public class NANaviRouteShape {

	/**
	 * 获取分段总共的路径长度。
	 */
	private int dist = 0;

	/**
	 * 获取分段总共的预计时间。
	 */
	private int time = 0;
	
	
	
	/**
	 * routeInfo 算出来的总长度
	 */
	private int calcTotalDis = 0;
	
	private int passDistance = 0;
	
	private int passTime = 0;
	
	
	private int calcPassDistance = 0;

	
	public int getCalcTotalDis() {
		return calcTotalDis ;
	}

	public void setCalcTotalDis(int calcTotalDis ) {
		this.calcTotalDis = calcTotalDis;
	}
	

	public  int getPassDistance(){
		return  passDistance;	
	}
	
	public void setPassDistance(int passDistance){
		this.passDistance = passDistance;
	}
	
	
	public  int getPassTime(){
		return  passTime;
	}
	
	public void setPassTime(int passTime){
		this.passTime = passTime;
	}
	
	public  int getCalcPassDistance(){
		return  calcPassDistance;
	}
	
	public void setCalcPassDistance(int cpd){
		calcPassDistance = cpd;
	}
	
	//更新到该的时间和距离
	public void updateTimeAndDis(int secID) {

		int curSecDistance = routeInfoAtIndex(secID)
				.getCalLength();
		int len = 0;
		int top_time_distance = 0;
		int pdis = calcPassDistance;

		for (int i = 0; i < secID; i++) {
			pdis -= routeInfoAtIndex(i).getCalLength();
			len += routeInfoAtIndex(i).length();
			top_time_distance += routeInfoAtIndex(i).getTime();
		}

		// With a zero calculated length for the current entry, passDistance and passTime keep
		// their previous values.
		if (curSecDistance != 0) {
			int touha_time_distance = top_time_distance
					+ NANaviUtils.MulDiv(
							routeInfoAtIndex(secID).getTime(), pdis,
							curSecDistance);
			this.passDistance = len
					+ NANaviUtils.MulDiv(
							routeInfoAtIndex(secID).length(), pdis,
							curSecDistance);
			this.passTime = touha_time_distance;
		}

	
	}
	
	/**
	 * 获取分段的MBR。
	 */
	private NAGeoRectangle rect = null;

	/**
	 * 分段内各个线路信息。
	 */

	private Hashtable<Integer, NANaviRouteInfo> naviRouteInfos = new Hashtable<Integer, NANaviRouteInfo>();

	public void setDist(int dist) {
		this.dist = dist;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setRect(NAGeoRectangle rect) {
		this.rect = rect;
	}

	public void setNaviRouteInfos(Hashtable<Integer, NANaviRouteInfo> naviRouteInfos) {
		this.naviRouteInfos = naviRouteInfos;
	}

	public int dist() {
		return dist;
	}

	public int time() {
		return time;
	}

	public NAGeoRectangle rect() {
		return rect;
	}

	public int routeInfoCount() {
		return naviRouteInfos != null ? naviRouteInfos.size() : 0;
	}

	/**
	 * Relies on keys being contiguous from 0; an index outside 0 to size-1 gives null, as does a
	 * missing key inside that range.
	 */
	public NANaviRouteInfo routeInfoAtIndex(int index) {

		return (index >= 0 && index <= (routeInfoCount() - 1)) ? naviRouteInfos
				.get(index) : null;
	}

}
