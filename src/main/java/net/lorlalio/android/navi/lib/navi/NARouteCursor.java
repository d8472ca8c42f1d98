/*
 * Mutable position on a route: both indexes start at 0 and the point starts as null.
 */
package net.lorlalio.android.navi.lib.navi;

/**
 * 路线上的当前位置：第几个路段、路段内第几个形状点、匹配到的点。
 */
public class NARouteCursor {
	public int routeInfoIndex = 0;
	public int shapeIndex = 0;
	public NAGeoLocation point = null;
}
