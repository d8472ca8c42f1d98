/*
 * Plain data holder for one station entry. It holds the station's position and line centre, line
 * and name colours as separate RGB components, and a PointInfo array whose count is point_num.
 */
package com.cn.dormeza.android.view.subway;

public class StationInfo {
	public String station_name;
	public float station_x;
	public float station_y;
	public float lineCentre_x;
	public float lineCentre_y;
	public int line_r;
	public int line_g;
	public int line_b;
	public int name_r;
	public int name_g;
	public int name_b;
	public PointInfo points[];
	public int point_num;

	public class PointInfo {
		public float point_x;
		public float point_y;
		public float name_x;
		public float name_y;
		public boolean bStation;
		public boolean bTransfer;
		public int []level = new int[5];
		public String sName;
	}
	
}
