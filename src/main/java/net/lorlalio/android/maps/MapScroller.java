/*
 * Holds the map centre, scale and angle, and turns screen drags and fling velocities into shifts
 * of the centre. onMapMoveBy converts a pixel offset into map units in abs_spd_x and abs_spd_y,
 * and moveMapCenter must follow it to apply those values and zero them. moveMapScrollScreen drives
 * a fling that slows down over time by calling both methods on each tick, then refreshes the view
 * when the fling ends.
 */
package net.lorlalio.android.maps;

/**
 * 地图的中心、比例尺、角度，以及拖动和惯性滑动的状态
 */
public class MapScroller {
	private MapSubView mapView;

	/** 地图中心（1/3600000度） */
	int app_cx, app_cy;
	int app_scale;
	int app_angle;

	/** 本次移动量（地图坐标），由moveMapCenter加到中心上 */
	int abs_spd_x, abs_spd_y;

	boolean isMapMove;
	boolean isMapRot;
	boolean isMapZoom;
	boolean isCancelMapMove;

	// 惯性滑动：屏幕速度（像素/秒）和剩余时间
	private float scroll_spd_x, scroll_spd_y;
	private int scroll_msec, scroll_left_msec;

	MapScroller(MapSubView mapView) {
		this.mapView = mapView;
	}

	/**
	 * 屏幕偏移换算为地图移动量，屏幕y向下，地图y向上，旋转时按地图角度转回。
	 */
	void onMapMoveBy(float xoff, float yoff) {
		MapRVMGlobal map = mapView.map;
		// 与MAPTransBase.coordTransformAbs相同的换算
		TrigonometricFunctions.rotate((int) (xoff * 64), (int) (yoff * 64), app_angle);
		long x = (long) map.cur_level.getAbsLenX(TrigonometricFunctions.tx);
		long y = (long) map.cur_level.getAbsLenY(TrigonometricFunctions.ty);
		// The calculation uses long arithmetic to avoid int overflow in the multiply, and
		// app_local_scale must be non-zero.
		abs_spd_x = (int) (x * 1024 / map.app_local_scale / 256);
		abs_spd_y = (int) (y * 1024 / map.app_local_scale / 256);
		isMapMove = true;
	}

	void moveMapCenter() {
		app_cx += abs_spd_x;
		// Y is subtracted because screen y grows downward while map y grows upward.
		app_cy -= abs_spd_y;
		abs_spd_x = 0;
		abs_spd_y = 0;
	}

	/** 停止惯性滑动；isMapMove由调用者在手指抬起时清除 */
	void stopMoveMap() {
		scroll_left_msec = 0;
		scroll_spd_x = 0;
		scroll_spd_y = 0;
	}

	/** 以屏幕速度（像素/秒）开始惯性滑动，msec毫秒内减速到0 */
	void startScrollScreenSpeed(float spd_x, float spd_y, int msec) {
		scroll_spd_x = spd_x;
		scroll_spd_y = spd_y;
		scroll_msec = msec;
		scroll_left_msec = msec;
		// A duration of 0 or less leaves isMapMove false, and because scroll_left_msec is then not
		// positive, moveMapScrollScreen does nothing.
		isMapMove = msec > 0;
	}

	/**
	 * 惯性滑动经过msec毫秒
	 * 
	 * @return 地图有移动
	 */
	boolean moveMapScrollScreen(int msec) {
		if (scroll_left_msec <= 0)
			return false;
		// The last tick is clamped so that the total time spent equals scroll_msec.
		if (msec > scroll_left_msec)
			msec = scroll_left_msec;
		// 速度随剩余时间线性减小
		float k = (float) scroll_left_msec / scroll_msec * msec / 1000;
		scroll_left_msec -= msec;
		onMapMoveBy(scroll_spd_x * k, scroll_spd_y * k);
		moveMapCenter();
		if (scroll_left_msec <= 0) {
			// 滑动结束，请求数据并重绘
			isMapMove = false;
			mapView.RefreshMap();
		}
		return true;
	}
}
