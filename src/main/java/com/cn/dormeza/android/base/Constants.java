/*
 * Holds values that screens share: integer ids grouped as activity ids, string keys for passing
 * parameters and naming stored tables, dialog ids, code values that go with some of those keys,
 * and map and file-name constants. The dialog ids here run from 17 to 40, above BaseActivity's own
 * 0 to 5, and DIALOG_EXIT is the one BaseActivity.onCreateDialog builds. Most entries are static
 * final compile-time constants, which Java inlines into each class that reads them, so changing a
 * value means rebuilding every user. The few without final, such as Wake_STATE, ARROW and ID, can
 * be reassigned at runtime by any code.
 */
package com.cn.dormeza.android.base;

/**
 *
 * 固定值管理
 *
 */
public class Constants {
	/** 唤醒状态信息  */
	public static String Wake_STATE = "wake_state";
	/** 线路变换箭头符号 */
	public static String ARROW = "→";
	/** Activity id  tag*/
	public static String ID = "id";
	//---------------------------  铁路数据名称 -----------------------------------------
	public static final String CRailwayLine = "CRailwayLine";
	/**
	 * Each data name in this group equals its constant's own name. Matching is by exact text, and
	 * CrailwayStopCoordinate uses a lowercase r unlike the other five, so it must be spelled
	 * exactly as given.
	 */
	public static final String CRailwayLineP = "CRailwayLineP";
	public static final String CRailwaySectionLine = "CRailwaySectionLine";
	public static final String CRailwayStop = "CRailwayStop";
	public static final String CRailwayStopL = "CRailwayStopL";
	public static final String CrailwayStopCoordinate = "CrailwayStopCoordinate";
	//---------------------------  ActivityId  begin -----------------------------------------
	public static final int ID_ACTIVITY = 1; 
	/**
	 * Ids in this group are neither in numeric order nor all distinct, so when adding one, check
	 * the whole list for a free value instead of taking the next number.
	 */
	public static final int ID_ACTIVITY_LOGO = 3;   //开机画面
	public static final int ID_ACTIVITY_WEATHER = 5;
	public static final int ID_ACTIVITY_AROUND_POI_TYPE = 6;
	public static final int ID_ACTIVITY_AROUND_POI_LIST = 7;
	public static final int ID_ACTIVITY_KEY_SEARCH_RESULT = 8;  //关键字查询1、周边、2、公交、3、地铁4关键字搜索	
	/**
	 * ID_ACTIVITY_KEY_SEARCH_RESULT and ID_ACTIVITY_POI_DETAIL are both 8, so a comparison against
	 * one also matches the other, and a switch cannot list both as case labels.
	 */
	public static final int ID_ACTIVITY_POI_DETAIL = 8; //POI坐标信息
	public static final int ID_ACTIVITY_TEL = 17; //通讯录
	public static final int ID_ACTIVITY_TRAVEL = 10; //驾驶选项
	public static final int ID_ACTIVITY_BUS = 32; //公交查询
	public static final int ID_ACTIVITY_BUS_DETAIL = 33; //实时公交
	public static final int ID_ACTIVITY_BUS_TURNDETAIL = 34; //换乘公交
	public static final int ID_ACTIVITY_BUS_LINE_STOP = 41; //换乘站点
	public static final int ID_ACTIVITY_BUS_Line_SEARCH = 35; //公交详情
	public static final int ID_ACTIVITY_BUS_STOP_SEARCH = 36; //公交站点详情
	public static final int ID_ACTIVITY_BUS_ONLYLINE_SEARCH = 37; //公交详情
	public static final int ID_ACTIVITY_BUS_DETAIL_BACK = 38; //实时公交返回
	public static final int ID_ACTIVITY_BUS_STOP_TODETAIL = 39; //到站点页面
	public static final int ID_ACTIVITY_BUS_STOP_DETAIL_BACK = 40; // 站点页面退出
	public static final int ID_ACTIVITY_BUS_LINE_STOP_BACK = 49; // 公交线路站点页面退出
	public static final int ID_ACTIVITY_SUBWAY = 80; //地铁查询
	public static final int ID_ACTIVITY_SUBWAY_BACK_STOPNAME = 53;
	public static final int ID_ACTIVITY_TRANSFER = 50; //换乘查询
	public static final int ID_ACTIVITY_TRANSFER_ROUTE = 51; //换乘查询线路
	public static final int ID_ACTIVITY_TRANSFER_SCHEME_LIST = 86; //换乘方案列表
	public static final int ID_ACTIVITY_NAVI_VIWE_ROUTE = 81; //导航路线
	public static final int id_activity_navi_SUGGEST = 84; //路线方案（推荐、最快等）
	public static final int ID_ACTIVITY_NAVI_SHARE = 83; //分享
	public static final int ID_ACTIVITY_NAVI_FAVOR = 85; //收藏
	public static final int ID_ACTIVITY_NAVI_MASK = 54; //模拟导航
	public static final int ID_ACTIVITY_BUS_LINE_STOP_NAME = 48; //公交站点名称
	public static final int ID_ACTIVITY_START_NAVI = 89; //开始导航
	public static final int ID_ACTIVITY_OPEN_GPS_MODEL = 52; //显示打开GPS对话窗 
	/**
	 * Same value, 49, as ID_ACTIVITY_BUS_LINE_STOP_BACK above, so the two cannot be told apart by
	 * value.
	 */
	public static final int ID_ACTIVITY_BUS_DETAIL_LINE_TO_STOP = 49;
	public static final int ID_ACTIVITY_SIMULATE_NAVI = 96;		//模拟导航ID
	public static final int ID_ACTIVITY_SIMULATE_NAVI_ROUTE = 97; //模拟导航路线列表
	public static final int ID_ACTIVITY_TRAFFICEVENTTRIP = 87; //交通出行首页
	public static final int ID_ACTIVITY_TRAFFICEVENTTRIP_DETAIL = 88; //交通出行事件详细
	/**
	 * Values 18 to 21 in these lines equal DIALOG_STATEMENT through DIALOG_CLOSE_COMPASS below;
	 * they stay separate only while ids from the two groups are never passed to the same lookup.
	 */
	public static final int ID_ABOUT = 18; //关于软件
	/**
	 * Same value, 16, as BaseActivity.DIALOG_EX.
	 */
	public static final int ID_DIALOG = 16;
	public static final int ID_SET = 19;
	public static final int ID_SATE = 20;
	public static final int ID_FAVORITES = 21;
	/** 快捷应用查公交 */
	public static final int ID_FAVORITES_BUS_STOP = 23;
	/** 快捷应用查地铁 */
	public static final int ID_FAVORITES_SUBWAY_STOP = 25;
	/** 快捷应用查POI */
	public static final int ID_FAVORITES_POI = 26;



	//---------------------------- ActivityId  end ----------------------------------------------
	//这是用于数据数组的Key
	public static final String PARAMS_BUS_STOP = "getBustop";  //公交站信息
	/**
	 * Keys are matched by exact, case-sensitive text, and several values differ from their
	 * constant names, for example PARAMS_BUS_STOP is getBustop, so always read and write through
	 * the constant rather than a literal.
	 */
	public static final String PARAMS_BUS_INFO = "params_bus_info"; //存放实时公交
	//这是为公交站点ID设置的
	public static final String PARAMS_BUS_STOP_SEARCH = "params_bustop_search"; //公交站页面取参数
	public static final String PARAMS_BUS_STOP_NAME = "params_bus_stop_name";
	//这是为公交线路ID设置的
	public static final String PARAMS_BUS_LINE_ID = "params_busline_id";
	public static final String PARAMS_BUS_LINE_SEARCH = "params_busline_search"; //公交线路页面取参数
	//POI查询类型
	public static final String PARAMS_POI_SEARCH_TYPE = "params_poi_search_type";
	/**
	 * The three map keys use short camel-case values without the params_ prefix used by most keys
	 * in this file.
	 */
	public static final String PARAMS_MAP_SCALE = "mapScale"; //地图放大缩小级别
	public static final String PARAMS_MAP_LAT = "mapLat"; //地图导航到某个点后的纬度
	public static final String PARAMS_MAP_LON = "mapLon"; //地图导航到某个点后的经度
	public static final String PARAMS_CODE_LIST = "params_code_list";
	/** 是否到POI详细界面 */
	public static final String PARAMS_FROM_POIDETAIL = "params_from_poidetail";
	public static final String PARAMS_POI_TYPE = "params_poi_type";
	public static final String PARAMS_POI_NAME = "params_poi_name";
	/** 常用地址存入数据库表名称 */
	public static final String TABLE_FAVORITES = "table_favorites";
	/**
	 * Written with the params_ prefix like most keys, while PARAMS_FAVOR_EDIT on the next line
	 * uses favorites_edit with no prefix.
	 */
	public static final String PARAMS_FAVORITES_WEBLOAD_FLAG = "params_favorites_webload_flag";
	public static final String PARAMS_FAVOR_EDIT = "favorites_edit";
	/** 记录输入查询内容 */
	public static final String RECORD_INPUT_HISTORY = "record_input_history";
	public static final String PARAMS_TRAVEL_TYPE = "params_travel_type";
	public static final String PARAMS_NAMEC = "params_namec";
	public static final String PARAMS_LAT = "params_lat";
	public static final String PARAMS_LON = "params_lon";
	/**
	 * Transfer start and goal coordinates are split over four keys, one per coordinate and end, in
	 * addition to the place-name keys PARAMS_TRANSFER_START and PARAMS_TRANSFER_GOAL.
	 */
	public static final String PARAMS_LAT_TRANSFER_START = "params_lat_transfer_start"; //换乘传地图起点
	public static final String PARAMS_LAT_TRANSFER_GOAL = "params_lat_transfer_goal"; //换乘传地图终点
	public static final String PARAMS_LON_TRANSFER_START = "params_lon_transfer_start"; //换乘传地图起点
	public static final String PARAMS_LON_TRANSFER_GOAL = "params_lon_transfer_goal"; //换乘传地图终点
	public static final String PARAMS_TRANSFER_START = "params_transfer_start"; //换乘传地图地点
	public static final String PARAMS_TRANSFER_GOAL = "params_transfer_goal"; //换乘传地图
	/**
	 * The value ends in _value while the name ends in _NAME; lookups must use this constant, not
	 * text built from its name.
	 */
	public static final String PARAMS_TRANSFER_ROUTE_FILE_NAME = "params_transfer_route_file_value";
	public static final String PARAMS_TRANSFER_TIME = "params_transfer_time";
	public static final String PARAMS_SIGN = "params_sign";
	/** 公交类型：0公交起点1公交终点 */
	public static final String PARAMS_STATION_BUS_TYPE = "params_station_bus_type";
	/**
	 * Code values stored under PARAMS_STATION_BUS_TYPE: 0 for the start stop and 1 for the end
	 * stop.
	 */
	public static final int PARAMS_STATION_BUS_START = 0;
	public static final int PARAMS_STATION_BUS_END = 1;
	public static final String PARAMS_NAVI_START_PAGE = "params_navi_start_page"; // 使用地图导航启动方式
	/** 模拟导航页面路线设置滑动门TITLE */
	public static final String PARAMS_NAVI_SET_TITLE = "params_navi_set_title";
	/** 导航路线路径类型：1：推荐类型；2：最快类型；3：最短类型；4：不走高速 */
	public static final String PARAMS_NAVI_PATH_TYPE = "params_navi_path_type";
	/** 导航路线代码 */
	public static final String PARAMS_NAVI_ROUTE_NO = "routeNO";
	/** 导航路线ID */
	public static final String PARAMS_NAVI_ROUTE_SRCHID = "srchId";
	//导航路线绘制变量
	public static final String PARAMS_ROUTE_INDEX = "viewRouteIndex";
	/**
	 * Lowercase with underscores and no params_ prefix, unlike the neighbouring route keys.
	 */
	public static final String PARAMS_ROUTE_BACK_CHANGE = "route_back_change"; //换乘方案变色
	/** 退出模拟导航注册的CODE */
	public static final String PARAMS_EXIT_NAVI_ROUTE = "exitNaviRoute";
	public static final String PARAMS_REPLAN_NAVI = "params_replan_navi";
	/**
	 * PARAMS_REROUTE and the two start keys after it are separate texts, so a start latitude and
	 * longitude are read independently of the reroute flag.
	 */
	public static final String PARAMS_REROUTE = "params_reroute";
	public static final String PARAMS_REROUTE_START_LAT = "params_reroute_start_lat";
	public static final String PARAMS_REROUTE_START_LON = "params_reroute_start_lon";
	// ------主页点

	public static final double LONGITUDE_LEFT = 415486695.6;
	/**
	 * In both pairs the LEFT value is smaller than the RIGHT value, so each pair forms a non-empty
	 * range when read as lower and upper bound.
	 */
	public static final double LONGITUDE_RIGHT = 423048528;
	public static final double LATITUDE_LEFT = 141983085.6;
	public static final double LATITUDE_RIGHT = 147818138.4;
	/** 收藏点编辑数据库的版本表 */
	public static final String TABLE_VERSION = "version";

	// 车载端版权声明
	/** 版权声明信息开关 */
	public static final short DIALOG_STATEMENT = 18;
	// 车载端升级信息提示
	/** 版本升级信息提示开关 */
	public static final short DIALOG_UPDATE_VERSION = 19;
	/** 指南针再次打开罗盘开关 */
	public static final short DIALOG_OPEN_COMPASS = 20;
	/** 关闭罗盘显示等待对话窗 */
	public static final short DIALOG_CLOSE_COMPASS = 21;
	/** 当前没有打开GPS的对话窗 */
	public static final short DIALOG_GPS_DISABLE = 22;
	/** 退出系统提示 */
	public static final short DIALOG_EXIT = 17;
	// 界面提示
	/** 行车流程第一步，出发地不能为空 */
	public static final short DIALOG_TRANSFER_START_UNDESIGN = 26;
	/** 行车流程第二步，目的地不能为空 */
	public static final short DIALOG_TRANSFER_END_UNDESIGN = 27;
	/** 进入界面加载数据上提示 */
	public static final short DIALOG_WAIT_ID = 28;
	/** 操作失败提示 */
	public static final short DIALOG_FAILED_ID = 29;
	// GPS-start
	/** 打开GPS失败 */
	public static final short DIALOG_GPS_OPEN_FAIL = 24;
	/** GPS定位失败，请确认GPS是否打开 */
	public static final short DIALOG_GPS_OUT_FAIL = 25;
	/** 换乘开始时间不能早于当前时间 */
	public static final short DIALOG_TRANSFER_START_IS_END = 32;
	/** 地图查询无内容 */
	public static final short DIALOG_MAP_SEARCH_NO_CONTENT = 33;

	/** 操作成功后提示信息 */
	public static final short DIALOG_SUBMIT_SUCC = 34;
	/** 没有上一步操作 */
	public static final short DIALOG_SUBMIT_FAIL = 35;
	/** 退出导航对话窗 */
	public static final short DIALOG_EXIT_NAVI = 36;
	/** 导航结束提示 */
	public static final short DIALOG_NAVI_END = 37;
	/** 导航研发保护提示 */
	public static final short DIALOG_NAVI_DEVELOP = 38;
	/** 重新规划路线 */
	public static final short DIALOG_NAVI_REROUTE = 39;
	/** 规划路线失败 */
	public static final short DIALOG_NAVI_NO_REROUTE = 40;
	//---------------- 地图表图标-----------------
	public static final int arrow_straight = 0;
	/**
	 * The nine arrow codes run consecutively from 0 to 8 with no gaps, so they can serve as
	 * indexes into a nine-element array.
	 */
	public static final int arrow_right_forward = 1;
	public static final int arrow_left_forward = 2;
	public static final int arrow_right = 3;
	public static final int arrow_left = 4;
	public static final int arrow_right_rear = 5;
	public static final int arrow_left_rear = 6;
	public static final int arrow_left_uturn = 7;
	public static final int arrow_right_uturn = 8;

	//--------------------- HELP -----------------------
	/** 软件帮助信息文件名称 */
	public static String HELPTXT = "help.txt";
	/** 软件关于信息文件名称 */
	public static String ABOUTTXT = "about.txt";
	/** 声音关闭状态 */
	private static boolean VOLUME_STATUS = false;
	/**
	 * Not final, like HELPTXT and ABOUTTXT, so the file name can be changed at runtime.
	 */
	public static String INFOTXT = "info.txt";

	/**
	 * Final, while PARAMS_VOLUME_SIZE just below is not, so only this one is inlined into the
	 * classes that use it.
	 */
	public static final String PARAMS_TIME_TYPE = "params_time_type";
	/** 音量大小 */
	public static String PARAMS_VOLUME_SIZE = "params_volume_size";

	/** 从地图打印导航点 */
	public static final String PARAMS_FROM_POI_MAP = "poi_to_map";
	/** 从地图打印导航点地址 */
	public static final String PARAMS_FROM_POI_MAP_ADD = "poi_to_map_add";
	/** 从地图打印导航点邮编 */
	public static final String PARAMS_FROM_POI_MAP_POSTCODE = "poi_to_map_postcode";
	/** 从地图打印导航点电话 */
	public static final String PARAMS_FROM_POI_MAP_TEL = "poi_to_map_tel";
	/** 从地图打印导航点名称 */
	public static final String PARAMS_FROM_POI_MAP_NAME = "poi_to_map_name";
	/** 从地图打印导航点Lat */
	public static final String PARAMS_FROM_POI_MAP_LAT = "poi_to_map_lat";
	/** 从地图打印导航点Lon */
	public static final String PARAMS_FROM_POI_MAP_LON = "poi_to_map_lon";
	/** 从公交到站PAGE传传数据 */
	public static final String PARAMS_FROM_BUS_LON = "bus_lon";
	/**
	 * Bus, subway and favorites coordinates each use their own latitude and longitude keys, so a
	 * sender and receiver must agree on which source pair is set.
	 */
	public static final String PARAMS_FROM_BUS_LAT = "bus_lat";
	/** 从地铁到站PAGE传传数据 */
	public static final String PARAMS_FROM_SUBWAY_LON = "subway_lon";
	public static final String PARAMS_FROM_SUBWAY_LAT = "subway_lat";
	/** 从常用地址到站PAGE传传数据 */
	public static final String PARAMS_FROM_FAVORITES_LON = "favorites_lon";
	public static final String PARAMS_FROM_FAVORITES_LAT = "favorites_lat";
	/** 传递数据类型：1：公交2：地铁3：周边4：POI5：常用地址 */
	public static final String PARAMS_FROM_FLAG_TYPE = "TYPE";
	/**
	 * Code values stored under the TYPE key, numbered 1 to 5 in the order its comment lists; 0 is
	 * not one of them.
	 */
	public static final int PARAMS_FROM_FLAG_TYPE_BUS = 1;
	public static final int PARAMS_FROM_FLAG_TYPE_SUBWAY = 2;
	public static final int PARAMS_FROM_FLAG_TYPE_AROUND = 3;
	public static final int PARAMS_FROM_FLAG_TYPE_POI = 4;
	public static final int PARAMS_FROM_FLAG_TYPE_FAVORITES = 5;
	/** 输入类型：1：起点2：终点 */
	public static final String PARAMS_FROM_INPUT_TYPE = "INPUT_TYPE";
	/**
	 * Code values stored under INPUT_TYPE: 1 for start, 2 for end. These start at 1, unlike
	 * PARAMS_STATION_BUS_START and END, which use 0 and 1, so the two pairs cannot be swapped.
	 */
	public static final int PARAMS_FROM_INPUT_TYPE_START = 1;
	public static final int PARAMS_FROM_INPUT_TYPE_END = 2;
	/**
	 * Key for the entered name, written in camel case like the map keys rather than with the
	 * params_ prefix.
	 */
	public static final String PARAMS_FROM_INPUT_NAME = "inputName";

}
