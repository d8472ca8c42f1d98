/*
 * Describes one stop of a route (start, via or destination) with its name, location and whether a
 * via has been passed or reached; each field is set and read through its own accessors.
 */
package net.lorlalio.android.navi.lib.navi;

public class NANaviRoutePoint {

	/** 起始地 */
	public static final short NAVI_ROUTE_POINT_START = 0;

	/** 立ち寄り地 */
	public static final short NAVI_ROUTE_POINT_VIA = 1;

	/** 到着地 */
	public static final short NAVI_ROUTE_POINT_DEST = (short) 0xff;

	/**
	 * -1 matches none of the three kind constants, so isStart, isVia and isDest all return false
	 * until setPointKind is called.
	 */
	private short kind = -1;

	private String name = null;

	private NAGeoLocation location = null;

	/** 该 via是否经过  */
	private boolean isPassVia = false;
	
	/** 是否到达的via节点  */
	private boolean isArrived = false;
	
	/**
	 * 设置节点种别。
	 */
	public void setPointKind(short value) {
		kind = value;
	}

	/** 获取节点种别 */
	public short pointKind() {
		return kind;
	}

	/** 返回该节点是via节点 */
	public boolean isVia() {
		return (kind == NAVI_ROUTE_POINT_VIA);
	}

	/** 返回该节点是目的地节点 */
	public boolean isDest() {
		return (kind == NAVI_ROUTE_POINT_DEST);
	}

	/** 返回该节点是起始地节点 */
	public boolean isStart() {
		return (kind == NAVI_ROUTE_POINT_START);
	}

	/**
	 * 设置节点名字。
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取节点名字。
	 */
	public String name() {
		return name;
	}

	public void setLocation(NAGeoLocation location) {
		this.location = location;
	}
	
	/**
	 * 获取节点经纬度。
	 */
	public NAGeoLocation location() {
		return location;
	}
	
	public void setPassVia(boolean isPassVia) {
		this.isPassVia = isPassVia;
	}
	
	/**
	 * 获取是否通过via点
	 */
	public boolean isPassVia() {
		return isPassVia;
	}
	
	/**
	 * 设置是否到达via点
	 */
	public void setArrived(boolean isArrived) {
		this.isArrived = isArrived;
	}
	
	/**
	 * 获取是否到达via点
	 */
	public boolean isArrived() {
		return isArrived;
	}

}
