/*
 * Declares coordinate conversion between position and screen pixels plus screen capture; MapView
 * implements it by delegating to its map sub view.
 */
package net.lorlalio.android.maps;

import android.graphics.Bitmap;

/**
 * The Interface MarkFunc.地图工具接口类
 */
public interface MarkFunc {

	/**
	 * 将经纬度转换成屏幕坐标.
	 *
	 * @param wLong 经度
	 * @param wLat 纬度
	 * @return int[2] int[0] -- x ,int[1] -- y
	 */
	int[] posToScreen(int wLong, int wLat);
	
	/**
	 * 将屏幕坐标转换成经纬度
	 * 
	 * @param wX
	 * @param wY
	 * @return int[2] int[0] -- Long ,int[1] -- Lat
	 */
	int[] screenToPos(int wX, int wY);
	
	Bitmap getScreenImage(int x, int y, int wWidth, int wHeight);
}
