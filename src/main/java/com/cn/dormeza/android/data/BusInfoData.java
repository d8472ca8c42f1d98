/*
 * Serializable bean carrying one bus record: line and stop identifiers and names, a type and a
 * position, all held as strings and accessed only through the getters and setters.
 */
package com.cn.dormeza.android.data;

import java.io.Serializable;

public class BusInfoData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String busformname;
	private String buslinecontent;
	private String buslineid;
	private String buslinename;
	private String bustopid;
	private String bustoname;
	private String type;
	/**
	 * Coordinates are stored as text, so any numeric use needs parsing first; the setters accept
	 * any string, null included.
	 */
	private String lon;
	private String lat;
	public String getBusformname() {
		return busformname;
	}
	public void setBusformname(String busformname) {
		this.busformname = busformname;
	}
	public String getBuslinename() {
		return buslinename;
	}
	public void setBuslinename(String buslinename) {
		this.buslinename = buslinename;
	}
	public String getBuslinecontent() {
		return buslinecontent;
	}
	public void setBuslinecontent(String buslinecontent) {
		this.buslinecontent = buslinecontent;
	}
	public String getBuslineid() {
		return buslineid;
	}
	public void setBuslineid(String buslineid) {
		this.buslineid = buslineid;
	}
	public String getBustopid() {
		return bustopid;
	}
	public void setBustopid(String bustopid) {
		this.bustopid = bustopid;
	}
	public String getBustoname() {
		return bustoname;
	}
	public void setBustoname(String bustoname) {
		this.bustoname = bustoname;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	
}
