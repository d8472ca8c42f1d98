/*
 * Runs the main map screen. It shows a logo screen first, then builds one shared view stack: the
 * map, a track overlay, a traffic button, a bottom route panel and an event-count badge. Results
 * from other screens come through onActivityResult, which fills the panel's start and goal or
 * drops a mark on the map. GPS and network fixes are stored in lon, lat and lastGpsTime, which
 * checkRecentGPS reads when the user asks for the current position. A long touch places a
 * temporary mark whose address a background thread looks up, and the traffic button switches a
 * traffic mode that saves and restores the map position in preferences.
 */
package com.cn.dormeza.android;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.dormeza.android.activity.around.PoiDetailActivity;
import com.cn.dormeza.android.activity.search.KeyInput;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.data.MapPoiData;
import com.cn.dormeza.android.data.POIData;
import com.cn.dormeza.android.gps.Compass;
import com.cn.dormeza.android.gps.CompassListener;
import com.cn.dormeza.android.gps.GPSListener;
import com.cn.dormeza.android.gps.GPSManager;
import com.cn.dormeza.android.gps.InternetGPS;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.tools.AlarmCreater;
import com.cn.dormeza.android.view.BottomView;
import com.cn.dormeza.android.view.GPSFailDialog;
import com.cn.dormeza.android.view.ItemView;
import com.cn.dormeza.android.view.TrackView;
import com.evtalia.db.ExistDBHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.lorlalio.android.maps.MapListener;
import net.lorlalio.android.maps.MapView;
import net.lorlalio.android.maps.MarkData;
import net.lorlalio.android.maps.MarkListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements four listener interfaces so that map, mark, GPS and compass callbacks all arrive in
 * this one activity.
 */
public class MainStartActivity extends BaseActivity implements MapListener,
		GPSListener, CompassListener, MarkListener {

	private TrackView trackView = null;// 轨迹
	private BottomView bottomView = null;// 底部view
	private Compass m_oCompass = null;// 罗盘
	/**
	 * -1 means the system screen timeout has not been read yet. onStart reads it once, and
	 * reSystemWakeState writes the stored value back.
	 */
	private int m_wScreenTimeOut = -1;

	public void setM_wScreenTimeOut(int wScreenTimeout) {
		m_wScreenTimeOut = wScreenTimeout;
	}

	public int getM_wScreenTimeOut() {
		return m_wScreenTimeOut;
	}

	private boolean isGPSStart = false;// 是否开始定位
	/**
	 * Starts true, so location fixes do not pan the map. onGpsButton clears it so fixes follow the
	 * user, and onTouchMapMoved sets it again once the user drags the map.
	 */
	private boolean gps_is_move_map = true;// 用户是否移动过地图

	/**
	 * A stored fix of 0/0 counts as "no fix yet" in checkRecentGPS and checkRecentGPSResult.
	 */
	private int lon; // 经度
	private int lat; // 纬度
	private int accuracy;// 精度
	/**
	 * Set true while traffic mode is on. In that mode onLongTouchMap adds no temporary mark.
	 */
	public static boolean closePopuState = false;

	// 标注
	private MarkData mark_poi = null;
	/**
	 * Decides what a tap on a mark does in onGotoMarkInform: open details (NO) or fill the start
	 * or goal (START/GOAL). onExTouchMap only places a pick mark when this is not NO.
	 */
	private int iChooseFromMap = CHOOSE_FROM_MAP_NO;
	public static final int CHOOSE_FROM_MAP_NO = 0;
	public static final int CHOOSE_FROM_MAP_START = 1;
	public static final int CHOOSE_FROM_MAP_GOAL = 2;

	private int displayHeight = 800;
	private int displayWidth = 480;
	/**
	 * These views are static so other classes can reach them. initView builds them only when both
	 * are null, and onDestroy nulls them so the next instance builds them again.
	 */
	private static RelativeLayout m_oMainView = null;
	public static MapView m_oMapView = null;

	private ItemView eventCountView;

	private AbsoluteLayout.LayoutParams TmcParams;
	private ItemView oTmcLayout;// tmc界面
	/**
	 * Holds the bottom panel's button flag while traffic mode has it set to -1. The traffic button
	 * restores it on exit.
	 */
	private int LayoutFlag = 0;// 状态信息
	private TextView oEventCount = null;
	/**
	 * Keeps iChooseFromMap across traffic mode, because entering traffic mode resets the choice to
	 * NO.
	 */
	private static int isShowPop = 0; // 是否显示锚点

	/**
	 * True only between onResume and onPause.
	 */
	public boolean isRunning = false;

	/**
	 * The display size must be read before initView, because the layout positions in initView and
	 * setTmcLocation are derived from displayHeight and displayWidth. initView runs here and again
	 * when the logo screen returns. The second call skips building views but re-runs the traffic
	 * layout setup, the map-position restore and the event-count fetch.
	 */
	public void onCreate(Bundle savedInstanceState) {

		// 获取手机屏幕大小等信息
		AppInfo.getMobileInfo(this);

		MENU_INDEX = OptionMenu.MENU_ITEM_MAIN;
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, which initView calls further
		// down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayHeight = dm.heightPixels;
		displayWidth = dm.widthPixels;
		// For example, a 480x800 screen gives "480*800".
		AppInfo.DISPLAY = displayWidth + "*" + displayHeight;

		// 初始化数据库到手机
		SaveManager.initDatabase(this);

		// 初始化环境信息
		AppInfo.iniURL(this);

		goLogo();
		initView();

		// 和 MapView 对应上
		optionMenu.setMainStartActivity(this);

		// 拷贝公交
		try {
			// The bus database is copied only when BUS_FLAG is set. An IOException is only
			// printed, and startup continues without the copy.
			if (AppInfo.BUS_FLAG) {
				ExistDBHelper dbHelper = new ExistDBHelper(this);
				dbHelper.createDataBase();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * lastGpsTime is reset so that checkRecentGPS's 30000 ms window counts from this start and not
	 * from an old fix. Both providers start together, with intervals of 1000 and 30000.
	 */
	public void startAllGPS() {
		lastGpsTime = System.currentTimeMillis();
		GPSManager.start(this, 1000);
		InternetGPS.startGetGPS(this, 30000);
	}

	/**
	 * The result comes back to onActivityResult with ID_ACTIVITY_LOGO. That result is what starts
	 * location updates.
	 */
	private void goLogo() {
		Intent oIntent = new Intent();
		oIntent.setClass(this, LogoActivity.class);
		startActivityForResult(oIntent, Constants.ID_ACTIVITY_LOGO);
	}

	/**
	 * Acts only when poi_to_map is true and both coordinates are nonzero; getFloatExtra returns 0
	 * for missing values, so the whole request is skipped then. It replaces any temporary mark
	 * with a new POI mark, sets the scale to 50000 and centres the map on the mark.
	 */
	private void showPoiMap(Intent oIntent) {
		// 地图浏览功能
		boolean bPoi = oIntent.getBooleanExtra("poi_to_map", false);
		if (bPoi) {
			float lon = oIntent.getFloatExtra("poi_to_map_lon", 0);
			float lat = oIntent.getFloatExtra("poi_to_map_lat", 0);
			String address = oIntent.getStringExtra("poi_to_map_add");
			String postcode = oIntent.getStringExtra("poi_to_map_postcode");
			String tel = oIntent.getStringExtra("poi_to_map_tel");
			if (lon != 0 && lat != 0) {
				String name = oIntent.getStringExtra("poi_to_map_name");

				// Stops the pending address lookup and blanks the old label. The lookup thread
				// also checks that mark_poi still has its coordinates before writing, so a
				// replaced mark is left alone.
				if (oThread != null) {
					oThread.interrupt();
					if (null != mark_poi) {
						mark_poi.m_sName = "";
					}
					m_oMapView.repaint();
				}

				if (null != mark_poi) {
					m_oMapView.delMark(mark_poi);
					mark_poi = null;
				}

				MarkData oData = new POIData();
				// 坐标在该范围内则直接使用，否则除以2.56换算
				if (Constants.LONGITUDE_LEFT < lon && lon < Constants.LONGITUDE_RIGHT && Constants.LATITUDE_LEFT < lat && lat < Constants.LATITUDE_RIGHT) {
					oData.m_wLong = (int) lon;
					oData.m_wLat = (int) lat;
				} else {
					oData.m_wLong = (int) (lon / 2.56F);
					oData.m_wLat = (int) (lat / 2.56F);
				}
				oData.m_sName = name;
				oData.m_sAddress = address;
				oData.m_PostalCode = postcode;
				oData.m_sTel = tel;
				m_oMapView.addMark(oData.m_wLong, oData.m_wLat, oData);
				mark_poi = oData;
				m_oMapView.setScale(50000);
				m_oMapView.moveTo(oData.m_wLong, oData.m_wLat);
			}
		}
	}

	/**
	 * TYPE chooses the source: 1 history, 2 subway, 3 bus (does nothing), 4 map search result, 5
	 * favorites. INPUT_TYPE 1 fills the start, 2 fills the goal, and any other value sets nothing.
	 * Types 1, 2 and 4 click the guide button first; type 5 does not. The coordinate extras must
	 * be numeric strings for Float.valueOf to parse them.
	 */
	private void setInputValue(Intent oIntent) {
		int flagType = oIntent.getIntExtra("TYPE", 0);
		int inputType = oIntent.getIntExtra("INPUT_TYPE", 0);
		if (flagType == 1) {// 历史记录page

			// 自动跳转到导航页面
			bottomView.getGuideButton().performClick();

			String valueName = oIntent.getStringExtra("inputName");
			float lon = Float.valueOf(oIntent.getStringExtra("bus_lon"));
			float lat = Float.valueOf(oIntent.getStringExtra("bus_lat"));
			// 坐标在该范围内则乘以2.56换算
			float tlon;
			float tlat;
			// This is the reverse of showPoiMap: in-bounds coordinates are multiplied by 2.56, so
			// a longitude of 100 becomes 256.0. Out-of-bounds values pass through unchanged.
			if (Constants.LONGITUDE_LEFT < lon && lon < Constants.LONGITUDE_RIGHT && Constants.LATITUDE_LEFT < lat && lat < Constants.LATITUDE_RIGHT) {
				tlon = lon * 2.56F;
				tlat = lat * 2.56F;
			} else {
				tlon = lon;
				tlat = lat;
			}
			if (inputType == 1) {// 起点
				setStartValue(valueName);
				bottomView.setStart(tlon, tlat);
			} else if (inputType == 2) {// 终点
				setEndValue(valueName);
				bottomView.setGoal(tlon, tlat);
			}
		} else if (flagType == 2) {// 地铁

			// 自动跳转到导航页面
			bottomView.getGuideButton().performClick();
			String valueName = oIntent.getStringExtra("inputName");
			// Subway coordinates go to the panel with no range check or scaling.
			String lon = oIntent.getStringExtra("subway_lon");
			String lat = oIntent.getStringExtra("subway_lat");
			if (inputType == 1) {
				setStartValue(valueName);
				bottomView.setStart(Float.valueOf(lon), Float.valueOf(lat));
			} else if (inputType == 2) {
				setEndValue(valueName);
				bottomView.setGoal(Float.valueOf(lon), Float.valueOf(lat));
			}
		} else if (flagType == 3) {// 公交

		} else if (flagType == 4) {// 地图搜索结果
			MapPoiData mapPoiData = null;
			String name = "";
			mapPoiData = (MapPoiData) oIntent.getExtras().getSerializable("map_poi_search_data");
			// The page switches only when the search data is present, and nothing is filled
			// otherwise.
			if (null != mapPoiData) {
				// 自动跳转到导航页面
				bottomView.getGuideButton().performClick();
				name = mapPoiData.name;
			} else {
				return;
			}
			// 坐标在该范围内则乘以2.56换算
			float tlon;
			float tlat;
			if (Constants.LONGITUDE_LEFT < mapPoiData.lon && mapPoiData.lon < Constants.LONGITUDE_RIGHT && Constants.LATITUDE_LEFT < mapPoiData.lat && mapPoiData.lat < Constants.LATITUDE_RIGHT) {
				tlon = Float.valueOf(mapPoiData.lon) * 2.56F;
				tlat = Float.valueOf(mapPoiData.lat) * 2.56F;
			} else {
				tlon = mapPoiData.lon;
				tlat = mapPoiData.lat;
			}
			if (inputType == 1) {// 起点
				setStartValue(name);
				bottomView.setStart(tlon, tlat);
			} else if (inputType == 2) {// 终点
				setEndValue(name);
				bottomView.setGoal(tlon, tlat);
			}
		} else if (flagType == 5) {
			String valueName = oIntent.getStringExtra("inputName");
			float lon = Float.valueOf(oIntent.getStringExtra("favorites_lon"));
			float lat = Float.valueOf(oIntent.getStringExtra("favorites_lat"));
			// 坐标在该范围内则乘以2.56换算
			float tlon;
			float tlat;
			if (Constants.LONGITUDE_LEFT < lon && lon < Constants.LONGITUDE_RIGHT && Constants.LATITUDE_LEFT < lat && lat < Constants.LATITUDE_RIGHT) {
				tlon = lon * 2.56F;
				tlat = lat * 2.56F;
			} else {
				tlon = lon;
				tlat = lat;
			}
			if (inputType == 1) {// 起点
				setStartValue(valueName);
				bottomView.setStart(tlon, tlat);
			} else if (inputType == 2) {// 终点
				setEndValue(valueName);
				bottomView.setGoal(tlon, tlat);
			}
		}
	}

	/**
	 * A params_sign result ends the activity before anything else runs. Every other OK result goes
	 * through setInputValue and showPoiMap before the request-specific branch, so any caller can
	 * fill the route or drop a mark with those extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		if (resultCode == RESULT_OK) {
			boolean isSign = oIntent.getBooleanExtra("params_sign", false);
			if (isSign) {
				finish();
				return;
			}

			setInputValue(oIntent);

			showPoiMap(oIntent);

			if (requestCode == Constants.ID_ACTIVITY_LOGO) {
				// Views already exist at this point, so this call only re-runs the setup half of
				// initView before location updates begin.
				initView();

				GPSManager.init(this);
				InternetGPS.init(this);
				startAllGPS();
			} else if (requestCode == Constants.ID_ACTIVITY_BUS || requestCode == Constants.ID_ACTIVITY_AROUND_POI_TYPE) {
				busResultCode(oIntent);
			} else if (requestCode == 51) { // 路线浏览
				boolean isBackChange = oIntent.getBooleanExtra("route_back_change", false);
				if (isBackChange) {
					bottomView.goNext(true);
				} else {
					boolean isRoute = oIntent.getBooleanExtra("params_reroute", false);
					if (isRoute) {
						float slon = oIntent.getFloatExtra("params_reroute_start_lon", 0);
						float slat = oIntent.getFloatExtra("params_reroute_start_lat", 0);
						bottomView.goNext(slon, slat);
					}
				}
			}

		} else if (resultCode == 49) {
			busResultCode(oIntent);

		} else if (resultCode == 0 && requestCode == Constants.ID_ACTIVITY_OPEN_GPS_MODEL) {
			boolean bGps = false;
			if (GPSManager.isGpsEnable()) {
				lastGpsTime = System.currentTimeMillis();
				GPSManager.start(this, 30000);
				bGps = true;
			} else if (GPSManager.isNetworkEnable()) {
				InternetGPS.startGetGPS(this, 30000);
				bGps = true;
			}
			checkRecentGPS(false, bGps);
		}

		// 地图组件回调
		m_oMapView.setMapListener(this);

		// 回到地图界面的菜单
		MENU_INDEX = OptionMenu.MENU_ITEM_MAIN;
		// super receives null in place of the result intent.
		super.onActivityResult(requestCode, resultCode, null);
	}

	/**
	 * 设置历史浏览起点
	 * 
	 * @param name
	 */
	private void setStartValue(String name) {
		// 判断起点框是否存在
		if (bottomView != null && bottomView.getStartTxt() != null) {
			bottomView.setStartName(name);
		}
	}

	/**
	 * 设置历史浏览终点
	 * 
	 * @param name
	 */
	private void setEndValue(String name) {
		if (bottomView != null && bottomView.getEndTxt() != null) {
			bottomView.setGoalName(name);
		}
	}

	/**
	 * params_station_bus_type 0 fills the start and 1 fills the goal. Any other value, including
	 * the default -1, fills nothing but still switches to the guide page as long as bus info is
	 * present.
	 */
	public void busResultCode(Intent oIntent) {
		if (oIntent != null) {
			Bundle bundle = oIntent.getExtras();
			if (bundle != null) {
				BusInfoData busInfo = (BusInfoData) bundle.getSerializable("params_bus_info");
				int type = oIntent.getIntExtra("params_station_bus_type", -1);
				if (busInfo != null) {
					if (type == 0) {
						if (bottomView != null && bottomView.getStartTxt() != null) {
							String start = busInfo.getBustoname();
							bottomView.setStartName(start);
							bottomView.setStart(Float.valueOf(busInfo.getLon()), Float.valueOf(busInfo.getLat()));
						}
					} else if (type == 1) {
						if (bottomView != null && bottomView.getEndTxt() != null) {
							String end = busInfo.getBustoname();
							bottomView.setGoalName(end);
							bottomView.setGoal(Float.valueOf(busInfo.getLon()), Float.valueOf(busInfo.getLat()));
						}
					}
					// 自动跳转到导航页面
					bottomView.getGuideButton().performClick();
				}
			}
		}
	}

	/**
	 * 初始化 地图范围之内的所有ＶＩＥＷ
	 */
	private void initView() {

		// 初始化临时数据
		SaveManager.initDataBaseFile(R.raw.clientdata);

		// 地图组件
		if (m_oMainView == null && m_oMapView == null) {
			m_oMainView = new RelativeLayout(this);
			m_oMapView = new MapView(this, AppInfo.URL_MAP, AppInfo.getUserLicence()); // 将地图数据、用户许可作为初始化参数传递给MapView 组件
			m_oMapView.setNetProxy(Proxy.IP, Proxy.PORT, Proxy.USER_ID, Proxy.PASSWORD); // 设置代理
			m_oMapView.setMapListener(this);
			m_oMapView.setMarkListener(this);

			RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			m_oMainView.addView(m_oMapView, oParams);
			// 轨迹
			trackView = new TrackView(this, m_oMapView);
			m_oMainView.addView(trackView, oParams);
			// TMC按钮
			oTmcLayout = new ItemView(this, 80, R.layout.layout_tmc);
			m_oMainView.addView(oTmcLayout.getView(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// 底部view
			bottomView = new BottomView(this, m_oMainView, m_oMapView, oTmcLayout);
			m_oMainView.addView(bottomView.getView(), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// 事件提示
			eventCountView = new ItemView(this, 81, R.layout.layout_event_count);
			m_oMainView.addView(eventCountView.getView(), new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// The draw span of displayHeight - 120 matches what setTmcLocation sets for button
			// flags 0 and 1.
			AppInfo.COMPASSLOCATION = 210;
			m_oMapView.setCompassLocation(AppInfo.COMPASSLOCATION);
			m_oMapView.setDrawSpanY(displayHeight - 120);
			// 隐藏准星
			m_oMapView.hideCross();
			m_oMapView.repaint();
			setContentView(m_oMainView);
		}

		// This runs on every initView call, including the second one after the logo, even when the
		// views were already built.
		if (null != oTmcLayout) {
			initTmcLayout(oTmcLayout);
		}

		if (null != eventCountView) {
			initTmcEventCountLayout(eventCountView);
		}

		// 恢复上次关闭时候的位置
		readMapPos();
		// 加载TMC信息条数
		new Thread(new Runnable() {
			public void run() {
				AppInfo.EVENTCOUNT = setData();
				setEventCountView();
			}
		}).start();

	}

	/**
	 * Called from the count thread and from onResume, so it wraps the work in runOnUiThread. A
	 * count of 0 hides the badge; any other count shows it with the number.
	 */
	private void setEventCountView() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null != eventCountView) {
					oEventCount = (TextView) eventCountView.findViewById(MainStartActivity.this, R.id.tv_ecount);
					if (AppInfo.EVENTCOUNT == 0) {
						oEventCount.setVisibility(View.GONE);
					} else {
						oEventCount.setVisibility(View.VISIBLE);
					}
					if (null != oEventCount) {
						oEventCount.setText(String.valueOf(AppInfo.EVENTCOUNT));
					}
				}
			}
		});

	}

	/**
	 * 从服务器取交通事件条数
	 */
	private int setData() {
		// This blocks the calling thread, which initView starts in the background, with up to 2
		// retries 1000 apart. It returns 0 when there is no data, no root, or an unparsable count.
		// A missing attribute reads as "" and also ends as 0.
		String strUrl = AppInfo.URL_TRAFFICEVNET;
		int strReturn = 0;

		NetManager oNet = new NetManager(strUrl);
		oNet.setRetry(2, 1000);
		byte[] dataInfo = oNet.getByte();
		if (dataInfo != null) {
			try {
				ByteArrayInputStream oInput = new ByteArrayInputStream(dataInfo);
				DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
				// Entity references are kept as reference nodes instead of being replaced by their
				// text.
				oFactory.setExpandEntityReferences(false);
				DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
				Document oDom = oBuilder.parse(oInput);
				Element oRoot = oDom.getDocumentElement();
				if (oRoot != null) {
					strReturn = Integer.parseInt(oRoot.getAttribute("count"));
				} else {
					return 0;
				}
			} catch (Exception e) {
				return strReturn;
			}
		}

		return strReturn;
	}

	/**
	 * Places the badge at x 70 and y displayHeight - 120; on an 800-pixel screen that is y 680.
	 */
	private void initTmcEventCountLayout(ItemView eventCountView) {

		oEventCount = (TextView) eventCountView.findViewById(this, R.id.tv_ecount);

		TmcParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 70, displayHeight - 120);
		oEventCount.setLayoutParams(TmcParams);

	}

	/**
	 * The button toggles traffic mode. On entry the panel flag is saved in LayoutFlag before being
	 * set to -1, and setTmcLocation runs after the change because it reads that flag. The map
	 * position and the pick state are saved on entry, and exit restores both through readMapPos
	 * and setChooseFromMap.
	 */
	public void initTmcLayout(final ItemView oTmcLayout) {

		final ImageButton oTmcBtn = (ImageButton) oTmcLayout.findViewById(this, R.id.Button_tmc);

		setTmcLocation(oTmcBtn, oTmcLayout);
		oTmcBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (bottomView.getBtnFlag() != -1) {
					// The compass is switched off and the map rotated back to 0 so that traffic
					// mode shows an unrotated map.
					if (m_oCompass != null && m_oCompass.isEnabled()) {
						closeCompass();
						m_oMapView.rotate(0);
					}

					m_oMapView.setShowCompass(false);

					LayoutFlag = bottomView.getBtnFlag();
					bottomView.setBtnFlag(-1);
					setTmcLocation(oTmcBtn, oTmcLayout);
					bottomView.getView().setVisibility(View.GONE);

					// 隐藏概览菜单
					reSetOptionMenu(OptionMenu.MENU_NO);

					initTmc();

					// 隐藏EVENTCOUNT
					oEventCount.setVisibility(View.GONE);

					// Copied before resetChooseFromMap clears it, so that leaving traffic mode can
					// restore it.
					isShowPop = iChooseFromMap;
					// 保存阶段地图位置
					saveMapPos();
					// 隐藏锚点
					resetChooseFromMap();
					closePopuState = true;
				} else {

					m_oMapView.setShowCompass(true);

					bottomView.setBtnFlag(LayoutFlag);
					setTmcLocation(oTmcBtn, oTmcLayout);
					bottomView.getView().setVisibility(View.VISIBLE);

					// 显示概览菜单
					reSetOptionMenu(OptionMenu.MENU_ITEM_MAIN);
					removeTmc();
					if (AppInfo.EVENTCOUNT != 0)
						oEventCount.setVisibility(View.VISIBLE);
					// 读取阶段位置
					readMapPos();
					// 显示隐藏锚点
					setChooseFromMap(isShowPop);
					closePopuState = false;
				}
			}
		});
	}

	private void initTmc() {
		m_oMapView.openTraffic();
	}

	private void removeTmc() {
		m_oMapView.closeTraffic();
	}

	/**
	 * Flag 0 puts the button at y 210; flag 1 puts it at y 72. Any other flag, including -1 in
	 * traffic mode, puts it at y 5 and widens the draw span to displayHeight - 40. x is
	 * displayWidth - 65, so 415 on a 480-pixel screen.
	 */
	private void setTmcLocation(ImageButton oTmcBtn, ItemView oTmcLayout) {

		if (bottomView != null) {

			int TmcBtnH = 0;
			if (bottomView.getBtnFlag() == 0) {// 未导航
				TmcBtnH = 210;
				m_oMapView.setDrawSpanY(displayHeight - 120);
			} else if (bottomView.getBtnFlag() == 1) {// 导航状态一
				TmcBtnH = 72;
				m_oMapView.setDrawSpanY(displayHeight - 120);
			} else {// 导航状态二 去掉tmc按钮
				TmcBtnH = 5;
				m_oMapView.setDrawSpanY(displayHeight - 40);
			}
			TmcParams = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, displayWidth - 65, TmcBtnH);
			oTmcBtn.setLayoutParams(TmcParams);

		}

	}

	public BottomView getBottomView() {
		return bottomView;
	}

	public static MapView getMapView() {
		return m_oMapView;
	}

	/**
	 * 覆盖KeyDown响应事件
	 */
	public boolean onKeyDown(int wKeyCode, KeyEvent oEvent) {
		boolean bReturn = false;
		switch (wKeyCode) {
		case KeyEvent.KEYCODE_BACK:
			showDialog(Constants.DIALOG_EXIT);
			bReturn = true;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			bReturn = true;
			break;
		default:
			bReturn = super.onKeyDown(wKeyCode, oEvent);
			break;
		}
		return bReturn;
	}

	/** ------------------------------------------------------------------------------------------- **/
	/********************************************** 底部view事件 ***********************************************************/
	/** ------------------------------------------------------------------------------------------- **/
	/**
	 * 判断是否开始定位了
	 * 
	 * @return
	 */
	public boolean isStartGps() {
		return isGPSStart;
	}

	/**
	 * 当点击GPS图标时调用，判断GPS是否打开
	 */
	public void onGpsButton() {
		gps_is_move_map = false;

		if (checkGPS()) {// 判断GPS是否打开
			checkRecentGPS(false, true);
		} else {// 没有打开判断信息标记
			if (checkShowGps()) {
				// 展示信息
				showDialog(Constants.DIALOG_GPS_OPEN_FAIL);
			} else {// 直接打开网络GPS
				if (GPSManager.isGpsEnable()) {
					checkRecentGPS(false, true);
				} else if (GPSManager.isNetworkEnable()) {
					// 网络打开
					checkRecentGPS(false, false);
				} else {
					AppInfo.showToast(this, R.string.record_no_gps);
				}
			}
		}
	}

	/**
	 * 检查是否全部打开了
	 * 
	 * @return
	 */
	public boolean checkGPS() {
		// True only when both the GPS and network providers are enabled.
		return (GPSManager.isGpsEnable() && GPSManager.isNetworkEnable());
	}

	/**
	 * 用作点击GPS后移动到当前位置的方法
	 * 
	 * @param bSetStart
	 *            如果值为true则表示直接设置当前位置为起点
	 * @param bWaitGPS
	 *            为true时提示正在获取位置，为false时提示定位失败
	 */
	public void checkRecentGPS(boolean bSetStart, boolean bWaitGPS) {
		boolean isOut = false;
		if (CommonLib.checkGPSInBeijing(lon, lat)) {
			if (!bSetStart) {
				m_oMapView.moveTo(lon, lat);
			} else {
				resetStartPlace();
			}
		} else {
			if (lon != 0 && lat != 0) {
				isOut = true;
			}

			if (System.currentTimeMillis() - lastGpsTime > 30000L) {
				AppInfo.showGPSFailToast(this);
			} else {
				if (isOut) {
					showExDialog(Constants.DIALOG_GPS_OUT_FAIL);
				} else if (bSetStart) {
					if (lon != 0 && lat != 0) {
						resetStartPlace();
					} else {
						if (GPSManager.isGpsEnable() || GPSManager.isNetworkEnable()) {
							AppInfo.showGPSGetToast(this);
						} else {
							AppInfo.showToast(this, R.string.record_no_gps);
						}
					}
				} else {
					if (!bWaitGPS) {
						AppInfo.showGPSFailToast(this);
					} else {
						AppInfo.showGPSGetToast(this);
					}
				}
			}
		}
	}

	/**
	 * 是否已取得GPS位置
	 * 
	 * @return
	 */
	public boolean checkRecentGPSResult() {
		boolean isflag = false;
		if (CommonLib.checkGPSInBeijing(lon, lat)) {
			isflag = true;
		} else if (lon != 0 && lat != 0) {
			isflag = true;
		}
		if (!isflag) {
			AppInfo.showGPSFailToast(this);
		}
		return isflag;
	}

	/**
	 * 设置当前位置为起点
	 */
	public void resetStartPlace() {
		bottomView.setStartPos(lon, lat);
	}

	@Override
	protected String[][] onStartInquiry() throws Exception {

		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {

	}

	public void setChooseFromMap(int iFromMap) {
		this.iChooseFromMap = iFromMap;
	}

	/**
	 * Also deletes the temporary mark, so no pick mark stays on the map.
	 */
	public void resetChooseFromMap() {
		this.iChooseFromMap = CHOOSE_FROM_MAP_NO;
		if (null != mark_poi) {
			m_oMapView.delMark(mark_poi);
			mark_poi = null;
		}
	}

	/**
	 * While the temporary mark's label still reads the searching or no-name text and its
	 * coordinates are nonzero, it returns null and the tap does nothing; this holds even for taps
	 * on other marks. In NO mode it returns a detail intent built from the tapped POIData. In pick
	 * mode it fills the start or goal, removes the mark and returns null.
	 */
	public Intent onGotoMarkInform(MarkData markdata) {
		Intent intent = null;
		if (null != mark_poi && (mark_poi.m_sName.equalsIgnoreCase(getResources().getString(R.string.searching)) || mark_poi.m_sName.equalsIgnoreCase(getResources().getString(R.string.current_no_name))) && 0 != mark_poi.m_wLong && 0 != mark_poi.m_wLat) {
			// consume label touch event (显示&解析 过程中)
			return null;
		}

		if (iChooseFromMap == CHOOSE_FROM_MAP_NO) {
			intent = new Intent();

			intent.setClass(this, PoiDetailActivity.class);
			POIData oPoi = (POIData) markdata;
			intent.putExtra("favorite", oPoi.m_bIsFavorite);
			intent.putExtra("tel", oPoi.m_sTel);
			intent.putExtra("name", oPoi.m_sName);
			intent.putExtra("address", oPoi.m_sAddress);
			if (oPoi.m_bIsPhoneDir) {
				intent.putExtra("phonedir", true);
			}

			Bundle bundle = new Bundle();
			MapPoiData poidata = new MapPoiData();
			poidata.tel = oPoi.m_sTel;
			poidata.name = oPoi.m_sName;
			poidata.address = oPoi.m_sAddress;
			poidata.postcode = oPoi.m_PostalCode;
			poidata.lon = oPoi.m_wLong;
			poidata.lat = oPoi.m_wLat;

			bundle.putSerializable("map_poi_search_data", poidata);
			intent.putExtras(bundle);
		} else {
			if (iChooseFromMap == CHOOSE_FROM_MAP_START) {
				POIData oPoi = (POIData) markdata;
				bottomView.setContentFromMap(oPoi.m_wLong, oPoi.m_wLat, true);
				removePopFromMap();
			} else if (iChooseFromMap == CHOOSE_FROM_MAP_GOAL) {
				POIData oPoi = (POIData) markdata;
				bottomView.setContentFromMap(oPoi.m_wLong, oPoi.m_wLat, false);
				removePopFromMap();
			}
		}
		return intent;
	}

	/**
	 * 清除临时标记点，设置当前点状态信息
	 */
	private void removePopFromMap() {
		if (null != mark_poi) {
			m_oMapView.delMark(mark_poi);
			mark_poi = null;
			m_oMapView.repaint();
		}
		iChooseFromMap = CHOOSE_FROM_MAP_NO;
	}

	/**********************************************************************************************************
	 * **
	 * 
	 ****************************************************************************** 地图组件回调 ***************
	 * 
	 **********************************************************************************************************
	 * **
	 */

	public void onMapChanged(long lVal1, long lVal2, int iVal1, int iVal2) {

	}

	public void onDrawMapFinished(Canvas canvas) {
	}

	public void onMapRotated() {

	}

	public void onPosChange(MarkData markdata) {
	}

	/**
	 * Acts only in pick mode. It replaces any temporary mark with a "choose here" label at the
	 * touched point and does no address lookup.
	 */
	public void onExTouchMap(int wLong, int wLat) {
		bottomView.hideTime();
		if (iChooseFromMap != CHOOSE_FROM_MAP_NO) {
			if (null != oThread) {
				oThread.interrupt();
				if (null != mark_poi) {
					mark_poi.m_sName = "";
				}
				m_oMapView.repaint();
			}

			if (null != mark_poi) {
				m_oMapView.delMark(mark_poi);
				mark_poi = null;
			}

			MarkData oData = new POIData();
			oData.m_wLong = wLong;
			oData.m_wLat = wLat;
			oData.m_sName = getResources().getString(R.string.choosehere);
			mark_poi = oData;
			m_oMapView.addMark(wLong, wLat, oData);
			m_oMapView.repaint();
		}
	}

	public void onLongClickCompass() {
	}

	/**
	 * The compass is created lazily. If the device does not support it, the field goes back to
	 * null, so the next click tries again. Otherwise each click toggles the compass and shows a
	 * matching message.
	 */
	public void onClickCompass() {

		// 隐藏锚点
		bottomView.hideTime();

		if (m_oCompass == null) {
			m_oCompass = new Compass(this, this);
			if (!m_oCompass.isSupport()) {
				m_oCompass = null;
				return;
			}
		}
		if (m_oCompass != null) {
			if (m_oCompass.isEnabled()) {
				closeCompass();
				AlarmCreater.show(this, R.string.msg_commpass_close);
			} else {
				openCompass();
				AlarmCreater.show(this, R.string.msg_commpass_open);
			}
		}
	}

	/**
	 * The single address lookup in progress. The UI thread interrupts it, and the worker sets it
	 * to null when it finishes.
	 */
	private Thread oThread = null;

	/**
	 * Any pending lookup is cancelled and the old mark deleted first. A new mark is added only
	 * outside traffic mode. The lookup starts before the mark is added, and the label fills in
	 * later.
	 */
	public void onLongTouchMap(int wLong, int wLat) {
		// 取地址名称
		if (null != oThread) {
			oThread.interrupt();
			if (null != mark_poi) {
				mark_poi.m_sName = "";
			}
			m_oMapView.repaint();
		}

		if (null != mark_poi) {
			m_oMapView.delMark(mark_poi);
			mark_poi = null;
		}
		if (!closePopuState) {
			MarkData oData = new POIData();
			oData.m_wLong = wLong;
			oData.m_wLat = wLat;

			getAreaName(oData, wLong, wLat);
			m_oMapView.addMark(wLong, wLat, oData);
			mark_poi = oData;
			m_oMapView.repaint();
			bottomView.hideTime();
		}
	}

	// **************************地址名称 s start
	// *******************************************
	private void getAreaName(final MarkData oData, final int lon, final int lat) {
		try {
			oThread = new Thread(new Runnable() {
				public void run() {
					String szData[] = AppInfo.getCurrentPosInfo(lon, lat, MainStartActivity.this, false);
					// 取得结果时只在标记点仍是该坐标的情况下更新
					if ((null != mark_poi) && (lon == mark_poi.m_wLong) && (lat == mark_poi.m_wLat)) {
						oData.m_sName = getResources().getString(R.string.current_no_name);
						int nResultType;
						if ((null != szData) && (szData.length > 2)) {
							nResultType = Integer.valueOf(szData[0]);
							switch (nResultType) {
							case 1:
								oData.m_sName = szData[2];
								oData.m_sAddress = szData[5];
								oData.m_PostalCode = szData[6];
								oData.m_sTel = szData[7];
								break;

							case 2:
								oData.m_sName = szData[5];
								oData.m_sAddress = szData[5];
								oData.m_PostalCode = "";
								oData.m_sTel = "";
								break;

							case 3:
								oData.m_sName = szData[2];
								oData.m_sAddress = "";
								oData.m_PostalCode = "";
								oData.m_sTel = "";
								break;

							case 4:
								oData.m_sName = szData[2];
								oData.m_sAddress = "";
								oData.m_PostalCode = "";
								oData.m_sTel = "";
								break;

							case 5:
								oData.m_sName = szData[2];
								oData.m_sAddress = "";
								oData.m_PostalCode = "";
								oData.m_sTel = "";
								break;

							default:
								break;
							}

						}
						m_oMapView.repaint();
					}
					oThread = null;
				}
			});
			oThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// **************************地址名称 s end
	// *******************************************

	public void onTouchMapMoved() {

		gps_is_move_map = true;

		// 隐藏锚点
		bottomView.hideTime();
	}

	public static int getCenterLongitude() {
		return m_oMapView.getLongitude();
	}

	public static int getCenterLatitude() {
		return m_oMapView.getLatitude();
	}

	/**********************************************************************************************************
	 * *** ************* GPS start ****************************************************************
	 * **********************************************************************************************************
	 */
	public void onReflashLocation(int wLong, int wLat, int accuracy, boolean bInternet) {
		getLocation(wLong, wLat, accuracy);
	}

	/**
	 * The fix and its time are stored whatever the position, so checkRecentGPS can tell
	 * out-of-area from no fix. Only in-area fixes are drawn on the track and followed by the map.
	 */
	private void getLocation(int wLong, int wLat, int accuracy) {

		isGPSStart = true;

		lon = wLong;
		lat = wLat;
		this.accuracy = accuracy;

		lastGpsTime = System.currentTimeMillis();

		if (CommonLib.checkGPSInBeijing(wLong, wLat)) {

			trackView.addCurGps(wLong, wLat, accuracy);
			// 如果用户没有移动地图，则默认移动.否则，停止方向地图移动
			if (!gps_is_move_map) {
				m_oMapView.moveTo(wLong, wLat);
			}
		}
	}

	/**
	 * Time of the last fix or of the last provider start. checkRecentGPS compares it against 30000
	 * ms.
	 */
	private long lastGpsTime = 0;

	public int getLon() {
		return lon;
	}

	public int getLat() {
		return lat;
	}

	/**
	 * Unlike getLocation, this changes neither lastGpsTime nor isGPSStart.
	 */
	public void setGPS(int lon, int lat, int accuracy) {
		this.lon = lon;
		this.lat = lat;
		this.accuracy = accuracy;
	}

	public int getAccuracy() {
		return accuracy;
	}

	/**
	 * Goes through showExDialog, so the dialog opens on the UI thread whichever thread the
	 * callback arrives on.
	 */
	public void onDisable() {
		showExDialog(Constants.DIALOG_GPS_DISABLE);
	}

	/**********************************************************************************************************
	 * *** ********************************** onChangeCompass start
	 * ********************************** onChangeCompass
	 * **********************************************************************************************************
	 * **
	 */
	public void onChangeCompass(int wAngle) {
		m_oMapView.rotate(wAngle);
	}

	// -----------------------------------------------------------------------------------------------
	// Dialog
	// -----------------------------------------------------------------------------------------------
	/**
	 * 开启罗盘
	 */
	private void openCompass() {
		if (m_oCompass != null) {
			m_oCompass.onStart();
			m_oMapView.setMapToolbarButtonEnable(2, false);// 罗盘
			m_oMapView.setMapToolbarButtonEnable(3, false);// 定位
			m_oMapView.setMapIndicatorEnable(false);// 回起点
		}
	}

	/**
	 * 关闭罗盘
	 */
	private void closeCompass() {
		if (m_oCompass != null) {
			m_oCompass.onStop();

			m_oMapView.setMapToolbarButtonEnable(2, true);
			m_oMapView.setMapToolbarButtonEnable(3, true);
			m_oMapView.setMapIndicatorEnable(true);
		}
	}

	/**
	 * Most OK handlers call removeDialog, so the next showDialog builds a fresh dialog. Ids not
	 * handled here, such as DIALOG_EXIT from the back key, save the map position and then go to
	 * BaseActivity.
	 */
	protected Dialog onCreateDialog(int wId) {
		final AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(R.string.info);

		switch (wId) {
		case Constants.DIALOG_OPEN_COMPASS:
			oDialog.setMessage(getResources().getString(R.string.ask_open_compass));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					openCompass();
				}
			});
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			return oDialog;

		case Constants.DIALOG_CLOSE_COMPASS:
			oDialog.setMessage(getResources().getString(R.string.ask_close_compass));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					closeCompass();
				}
			});
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			return oDialog;

		case Constants.DIALOG_GPS_DISABLE:
			oDialog.setMessage(getResources().getString(R.string.gps_disable));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			return oDialog;

		case Constants.DIALOG_GPS_OPEN_FAIL:
			// The true-side button rechecks the position. The false-side button opens location
			// settings, whose result comes back as ID_ACTIVITY_OPEN_GPS_MODEL. Both buttons store
			// the opt-out checkbox first.
			final GPSFailDialog gdialog = new GPSFailDialog(this);
			gdialog.setTitle(R.string.info);
			gdialog.setContent(R.string.gps_open_fail);
			gdialog.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setCheckGps(gdialog.getBChecked());
					removeDialog(Constants.DIALOG_GPS_OPEN_FAIL);
					gdialog.dismiss();
					checkRecentGPS(false, checkGPS());
				}
			}, true);
			gdialog.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					setCheckGps(gdialog.getBChecked());
					removeDialog(Constants.DIALOG_GPS_OPEN_FAIL);
					gdialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, Constants.ID_ACTIVITY_OPEN_GPS_MODEL);
				}
			}, false);
			return gdialog;

		case Constants.DIALOG_GPS_OUT_FAIL:
			oDialog.setTitle(getResources().getString(R.string.gps_outof_title));
			oDialog.setMessage(getResources().getString(R.string.gps_outof_content));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(Constants.DIALOG_GPS_OUT_FAIL);
					oDialog.dismiss();

				}
			});
			return oDialog;

		case Constants.DIALOG_TRANSFER_START_UNDESIGN:
			oDialog.setTitle(getResources().getString(R.string.option_start));
			oDialog.setMessage(getResources().getString(R.string.identify_start_info));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					bottomView.resetTransferButton();
					removeDialog(Constants.DIALOG_TRANSFER_START_UNDESIGN);
					oDialog.dismiss();

				}
			});
			return oDialog;

		case Constants.DIALOG_TRANSFER_END_UNDESIGN:
			oDialog.setTitle(getResources().getString(R.string.option_goal));
			oDialog.setMessage(getResources().getString(R.string.identify_end_info));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					bottomView.resetTransferButton();
					removeDialog(Constants.DIALOG_TRANSFER_END_UNDESIGN);
					oDialog.dismiss();
				}
			});
			return oDialog;

		case Constants.DIALOG_TRANSFER_START_IS_END:
			oDialog.setTitle(getResources().getString(R.string.start_is_end_title));
			oDialog.setMessage(getResources().getString(R.string.start_is_end));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(Constants.DIALOG_TRANSFER_START_IS_END);
					oDialog.dismiss();
				}
			});
			return oDialog;

		case Constants.DIALOG_MAP_SEARCH_NO_CONTENT:
			oDialog.setTitle(getResources().getString(R.string.notification));
			oDialog.setMessage(getResources().getString(R.string.map_no_content));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(Constants.DIALOG_MAP_SEARCH_NO_CONTENT);
					oDialog.dismiss();
				}
			});
			return oDialog;

		default:
			// 记录地图位置
			saveMapPos();
			return super.onCreateDialog(wId);
		}
	}

	/**
	 * Defaults to true while the key has never been written.
	 */
	public boolean checkShowGps() {
		boolean bShowGps = true;
		SharedPreferences oPre = getPreferences(MODE_PRIVATE);
		if (oPre.contains("save_gps_function")) {
			bShowGps = oPre.getBoolean("save_gps_function", true);
		}
		return bShowGps;
	}

	/**
	 * Writes only false when the box is ticked. An unticked box leaves the stored value unchanged,
	 * though commit still runs.
	 */
	private void setCheckGps(boolean bCheck) {
		SharedPreferences oPre = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = oPre.edit();
		if (bCheck) {
			editor.putBoolean("save_gps_function", false);
		}
		editor.commit();
	}

	protected void onPause() {
		isRunning = false;
		if (m_oCompass != null) {
			m_oCompass.onPause();
		}
		super.onPause();
	}

	/**
	 * The location listeners are registered again on each resume, and the track is redrawn with
	 * the last stored fix.
	 */
	protected void onResume() {
		isRunning = true;
		GPSManager.setListener(this);
		InternetGPS.setListener(this);

		if (null != bottomView) {
			bottomView.resetTransferButton();
		}

		KeyInput.bSearch = false;
		// 显示概览菜单
		MENU_INDEX = OptionMenu.MENU_ITEM_MAIN;
		if (m_oCompass != null) {
			m_oCompass.onResume();
		}

		setEventCountView();

		if (trackView != null) {
			trackView.addCurGps(lon, lat, accuracy);
		}

		super.onResume();

	}

	/**
	 * Traffic mode is closed if it is still on, and location updates stop. Map data is cached only
	 * when a network is up. The static views are nulled so that a new instance builds them again.
	 * killMainThread runs last, before super.
	 */
	protected void onDestroy() {

		if (null != bottomView) {
			if (bottomView.getBtnFlag() == -1) {
				removeTmc();
			}
		}

		GPSManager.gpsStop();
		InternetGPS.destroy();
		if (m_oMapView != null) {
			// 缓存地图数据
			if (isAvailableConnectionNet()) {
				m_oMapView.saveMapDataToFile();
			}
			m_oMapView.onAppStopped();
			m_oMapView.removeAllExView();
			m_oMapView = null;
		}

		if (m_oMainView != null) {
			m_oMainView.removeAllViews();
			m_oMainView = null;
		}
		System.gc();
		killMainThread();
		super.onDestroy();
	}

	/**
	 * The system timeout is captured only the first time, before initWakeInfo may change it. Any
	 * exception is ignored.
	 */
	protected void onStart() {
		// 在程序生命周期加入对于手机待机的处理
		super.onStart();
		try {
			if (m_wScreenTimeOut == -1) {
				this.m_wScreenTimeOut = getScreenTimeOut();
			}
			initWakeInfo();
		} catch (Exception e) {

		}
	}

	// 恢复系统原来的待机时间
	public void reSystemWakeState() {
		if (m_wScreenTimeOut == -1) {
			try {
				setScreenTimeOut(getScreenTimeOut());
			} catch (Exception e) {

			}
		} else {
			setScreenTimeOut(getM_wScreenTimeOut());
		}

	}

	/**
	 * With the Wake_STATE preference on, -1 is written as the timeout; otherwise the current value
	 * is written back.
	 */
	private void initWakeInfo() {
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(this);

		if (oPre.getBoolean(Constants.Wake_STATE, false)) {
			setScreenTimeOut(-1);
		} else {
			try {
				setScreenTimeOut(getScreenTimeOut());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Writing Settings.System needs the WRITE_SETTINGS permission.
	 */
	public void setScreenTimeOut(int wTimeOut) {
		Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, wTimeOut);
	}

	/**
	 * Throws Settings.SettingNotFoundException when the setting is missing, which is why callers
	 * catch Exception.
	 */
	public int getScreenTimeOut() throws Exception {
		return Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
	}

	/**
	 * Asks ActivityManager to restart this app's own package.
	 */
	private void killMainThread() {
		ActivityManager oManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		if (oManager != null) {
			oManager.restartPackage(getPackageName());
		}

	}

	/********************************* dialog part *************************************************************/

	/**
	 * 通过runOnUiThread 包装单个 dialog handler为线程
	 * 
	 * @param wId
	 *            dialog id
	 */
	public void showExDialog(final int wId) {
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(wId);
			}
		});

	}

	/**************************** back map position ****************************/
	private void saveMapPos() {
		if (m_oMapView != null) {
			SharedPreferences oPre = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor oEdit = oPre.edit();
			oEdit.putInt("save_map_longitude", m_oMapView.getLongitude());
			oEdit.putInt("save_map_latitude", m_oMapView.getLatitude());
			oEdit.putInt("save_map_scale", m_oMapView.getScale());
			oEdit.commit();
		}
	}

	/**
	 * Does nothing unless all three keys exist and both stored coordinates are nonzero.
	 */
	private void readMapPos() {
		if (m_oMapView != null) {
			SharedPreferences oPre = getPreferences(MODE_PRIVATE);
			if (oPre.contains("save_map_longitude") && oPre.contains("save_map_latitude") && oPre.contains("save_map_scale")) {
				int wLong = oPre.getInt("save_map_longitude", 0);
				int wLat = oPre.getInt("save_map_latitude", 0);
				int wScale = oPre.getInt("save_map_scale", 0);
				if (wLong == 0 || wLat == 0) {
					// pass close
				} else {
					m_oMapView.openMap(wLong, wLat, wScale);
				}
			}
		}
	}

	// 获取主UI控件
	public static RelativeLayout getM_oMainView() {
		return m_oMainView;
	}

	/** ******************************* GPSListener not used method start ************************************************** */
	@Override
	public void onGpsStatus(int status) {

	}

	@Override
	public void onFail() {

	}

	// 触摸点在手势区域之外时返回true
	public boolean isMapCanNotBeTouch(MotionEvent event) {

		int EventY = (int) event.getY();

		if (bottomView.getBtnFlag() == 0) {// 未导航

			if (EventY < 208 || EventY > 680) {
				return true;
			}
		} else if (bottomView.getBtnFlag() == 1) {// 导航状态一

			if (EventY < 70 || EventY > 680) {
				return true;
			}
		}

		return false;
	}

	/**
	 * True when mobile data is connected or Wi-Fi is available. Any exception during the query
	 * leaves it false.
	 */
	private boolean isAvailableConnectionNet() {
		boolean bflag = false;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mi = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wi = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mi.isConnected() || wi.isAvailable()) {
				bflag = true;
			} else {
				bflag = false;
			}
		} catch (Exception e) {
		}
		return bflag;
	}

}
