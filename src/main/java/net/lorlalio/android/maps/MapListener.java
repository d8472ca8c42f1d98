package net.lorlalio.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 地图事件监听：地图移动、缩放、旋转、绘制完成、点击和长按
 */
public interface MapListener {
	/** 地图中心、比例尺或角度改变 */
	void onMapChanged(long lon, long lat, int scale, int angle);

	/** 地图绘制完成后，在地图上定制绘制 */
	void onDrawMapFinished(Canvas canvas);

	/** 旋转按钮按下 */
	void onMapRotated();

	/** 点击地图 */
	void onExTouchMap(int x, int y);

	/** 长按地图，坐标为地图坐标 */
	void onLongTouchMap(int lon, int lat);

	/** 拖动地图 */
	void onTouchMapMoved();

	/** 点击指北针 */
	void onClickCompass();

	/** 长按指北针 */
	void onLongClickCompass();

	/** 地图是否不接受此触摸 */
	boolean isMapCanNotBeTouch(MotionEvent event);
}
