/*
 * Converts degrees to integer server coordinates by multiplying by 3600000 and rounding, so a
 * longitude of 121.5 gives x 437400000.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 经纬度（度）换算成路线服务器的坐标（度 x 3600000）。
 */
class YYPos_TW {
	int x;
	int y;

	static YYPos_TW wgs2tky(double lon, double lat) {
		YYPos_TW pos = new YYPos_TW();
		pos.x = (int) Math.round(lon * 3600000);
		pos.y = (int) Math.round(lat * 3600000);
		return pos;
	}
}
