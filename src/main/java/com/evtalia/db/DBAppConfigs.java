/*
 * Collects the string constants that name the bundled bus database file, the database, and the
 * tables and columns queries use: weekly history, bus lines, the line-to-stop relation, stops,
 * railway stops, tour lines, airport shuttle lines and stored HTTP request data. Code that builds
 * SQL can refer to these names instead of repeating literals. Some queries still spell names out,
 * so renaming a table or column here does not reach them. Several tables share column names such
 * as NAMEC, BLINEID and _id, and each table gets its own constant for them.
 */
package com.evtalia.db;

/**
 * Holds only static final strings and no state, so it is read directly and never needs an
 * instance.
 */
public class DBAppConfigs {
	/**公交数据库文件名*/
	public static final String EXITE_DB_NAME="busdata.db";
	/**数据库名*/
	public static final String DATABASE_N="BusRecord";
	
	/**数据库周历史记录表名*/
	public static final String WEEK_HISTORY_RECORD_TABLE_N="weekHistoryRecordTable";
	/**数据库周历史记录表中的表项*/
	public static final String WEEK_HISTORY_RECORD_ID="_id";
	/**历史记录中日期*/
	public static final String WEEK_HISTORY_RECORD_DATE="DATE";
	/**历史记录中开始站点*/
	public static final String WEEK_HISTORY_RECORD_STARTN="STARTN";
	/**历史记录中结束站点*/
	public static final String WEEK_HISTORY_RECORD_ENDN="ENDN";
	/**历史记录中起始时间*/
	public static final String WEEK_HISTORY_RECORD_STARTTIME="STARTTIME";
	/**历史记录中查询消耗时间*/
	public static final String WEEK_HISTORY_RECORD_CONSUMETIME="CONSUMETIME";
	/**历史记录中线路名称*/
	public static final String WEEK_HISTORY_RECORD_BLINEN="BLINEN";
	
	
	/**公交线路总表名*/
	public static final String BUSLINE_TABLE="BusLine";
	/**公交线路总表中的字段：BLINEID*/
	public static final String BUSLINE_BLINEID="BLINEID";
	/**公交线路总表中的字段：NAMEC*/
	public static final String BUSLINE_NAMEC="NAMEC";
	
	/**公交线路-站点关系表名*/
	public static final String BUSLINEP_TABLE="BusLineP";
	/**公交线路-站点关系表中的字段：SERIALNUM*/
	public static final String BUSLINEP_SERIALNUM="SERIALNUM";
	/**公交线路-站点关系表中的字段：BSTOPID*/
	public static final String BUSLINEP_BSTOPID="BSTOPID";
	
	/**站点表名*/
	public static final String BUSTOP_TABLE="BusStop";
	/**站点表中的字段：BSTOPID*/
	public static final String BUSTOP_BSTOPID="BSTOPID";
	/**站点表中的字段：NAMEC*/
	public static final String BUSTOP_NAMEC="NAMEC";
	
	/**火车站点表名*/
	public static final String CRAILWAYSTOP_TABLE="CRailwayStop";
	/**火车站点表中的字段：CRSTOPID*/
	public static final String CRAILWAYSTOP_CRSTOPID="CRSTOPID";
	/**火车站点表中的字段：TCRLINEID*/
	public static final String CRAILWAYSTOP_TCRLINEID="TCRLINEID";
	/**火车站点表中的字段：NAMEC*/
	public static final String CRAILWAYSTOP_NAMEC="NAMEC";
	
	/**旅游线路表名*/
	public static final String TRAVELLINE_TABLE_N="TravelLine";
	/**旅游线路表中的字段：BLINEID*/
	public static final String TRAVELLINE_BLINEID="BLINEID";
	/**旅游线路表中的字段：NAMEC*/
	public static final String TRAVELLINE_NAMEC="NAMEC";
	
	/**机场班车表名*/
	public static final String AIRPORT_LINE_TABLE_N="AirportLine";
	/**机场班车表中的字段：BLINEID*/
	public static final String AIRPORT_LINE_BLINEID="BLINEID";
	/**机场班车表中的字段：NAMEC*/
	public static final String AIRPORT_LINE_NAMEC="NAMEC";
	
	/**http数据表表名***/
	public static final String HTTP_TABLE_N="httpDataTable";
	/**http数据表中主键表项***/
	public static final String HTTP_ID="_id";
	/**http数据表中查询状态表项***/
	public static final String HTTP_SENDSTATE="SENDSTATE";
	/**http数据表中查询内容表项***/
	public static final String HTTP_CONTENT="CONTENT";
	/**http数据表中线路ID表项***/
	public static final String HTTP_BLINEID="BLINEID";
	/**http数据表中时间表项***/
	public static final String HTTP_DATE="DATE";
}
