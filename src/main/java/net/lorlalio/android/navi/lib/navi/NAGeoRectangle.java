/*
 * Plain pair of corner locations; both are null until assigned, and nothing here enforces min/max
 * ordering.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 经纬度矩形：locationA 为最小点，locationB 为最大点。
 */
public class NAGeoRectangle {
	public NAGeoLocation locationA;
	public NAGeoLocation locationB;
}
