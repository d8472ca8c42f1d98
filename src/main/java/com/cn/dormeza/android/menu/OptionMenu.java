/*
 * Builds and handles the Android options menu for many of the app's screens. It picks which group
 * of items to show from a context id, and turns each tap into one of three things: an activity
 * launch, a result sent back to the calling screen, or a call on a map screen. onCreateOptionsMenu
 * fills the menu according to the static MENU_GROUP_INDEX, which the two-argument constructor
 * sets. onOptionsItemSelected dispatches on the private item ids to one private handler each. The
 * static oAct, set through setMainStartActivity, supplies GPS position and dialogs to the
 * location-based handlers, and the static favItem links menu creation to the favorites edit
 * handler.
 */
package com.cn.dormeza.android.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.around.AroundPoiTypeActivity;
import com.cn.dormeza.android.activity.bus.BusMainActivity;
import com.cn.dormeza.android.activity.bus.BusStopLineTabActivity;
import com.cn.dormeza.android.activity.metro.SubWayMainActivity;
import com.cn.dormeza.android.activity.metro.SubWayStationActivity;
import com.cn.dormeza.android.activity.traffic.TrafficEventTrip;
import com.cn.dormeza.android.activity.transfer.MapActivity;
import com.cn.dormeza.android.activity.transfer.TransferSchemeDetailListActivity;
import com.cn.dormeza.android.activity.transfer.TransferUserSuggestActivity;
import com.cn.dormeza.android.activity.travel.AboutActivity;
import com.cn.dormeza.android.activity.travel.FavoritesActivity;
import com.cn.dormeza.android.activity.travel.SetActivity;
import com.cn.dormeza.android.activity.travel.TravelServiceInfoActivity;
import com.cn.dormeza.android.activity.weather.weatherActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.data.BusInfoData;
import com.evtalia.RealTime.MainActivity;

public class OptionMenu {
	// 主界面
	private static final int MENUITEM_TMC_ROAD = 0;
	private static final int MENUITEM_BUS_SEARCH = 1;
	private static final int MENUITEM_METRO_SEARCH = 2;
	private static final int MENUITEM_AROUND_SEARCH = 4;
	private static final int MENUITEM_WEATHER = 3;

	private static final int MENUITEM_FAVORITES = 5;
	private static final int MENUITEM_MYPOS = 6;
	private static final int MENUITEM_TRAVEL_INFORMATION = 7;
	private static final int MENUITEM_HELP = 8;
	private static final int MENUITEM_SET = 9;

	private static final int MENUITEM_ABOUT = 16;
	private static final int MENUITME_VERSION = 17;

	// 交通导航
	private static final int MENUITEM_STARTSET = 18;
	private static final int MENUITEM_ENDSET = 19;
	private static final int MENUITEM_BACKNAVI = 20;

	// 换乘查询
	private static final int MENUITEM_VIEWMAP = 21;
	private static final int MENUITEM_SHAREING = 22;
	private static final int MENUITEM_BACKROUTE = 23;
	private static final int MENUITEM_USERADVICE = 24;

	// 地铁查询
	private static final int MENUITEM_SUBWAY_BACKSTART = 25;
	private static final int MENUITEM_SUBWAY_BACKEND = 32;

	// 收藏夹
	private static final int MENU_FAVORITES_EDIT = 35;

	private static final int MENUITEM_MY_LOCATION = 34;

	private static final int MENUITEM_FINISH_NAVI = 33;// 退出导航
	private static final int MENUITEM_RE_PLAN = 36;// 重新规划
	private static final int MENUITEM_START_NAVI = 37;// 开始导航
	private static final int MEUNITEM_SIMULATE_NAVI = 38;// 模拟导航

	private Activity activity;

	public static final int DIALOG_ASK_EXIT = 256;

	/**
	 * Group id that decides which items get built. It is static, so the two-argument constructor
	 * changes it for every OptionMenu instance, and an instance made with the one-argument
	 * constructor builds whatever group was set last. It starts at 0, which matches none of the
	 * branches, so nothing is added until an id is given.
	 */
	private static int MENU_GROUP_INDEX = 0;
	/**
	 * Public group ids that screens pass to the constructor. Each is also the group argument of
	 * menu.add, so removeGroup with the same value clears exactly that screen's items. They live
	 * in a separate id space from the item ids, so equal numbers do not clash, for example
	 * MENU_ITEM_ABOUT and MENUITME_VERSION are both 17.
	 */
	public static int MENU_ITEM_MAIN = 1;
	public static int MENU_ITEM_GUIDE = 2;
	public static int MENU_ITEM_HELP = 16;
	public static int MENU_ITEM_ABOUT = 17;
	public static int MENU_ITEM_TRAVEL = 18;

	public static int MENU_TRAFFIC = 19;// 交通导航
	public static int MENU_TRANSFER = 20;// 换乘查询
	public static int MENU_SUBWAY = 21;// 地铁查询
	public static int MENU_VIEW_NAVI_ROUTE = 22;// 导航路径查看

	public static int MENU_FAVORITES = 23;// 收藏夹 编辑

	public static int MENU_NO = 32;// 不显示

	public static int MENU_TRANSFER_FAVORITES = 33;// 换乘收藏夹

	public static int MENU_START_NAVI_ROUTE = 34;// 实时导航
	public static int MENU_SIMULATE_NAVI_ROUTE = 35;// 模拟导航
	/**
	 * Item created for the favorites group. It is static so the selection handler, possibly on
	 * another OptionMenu instance, can read and change its enabled state. It stays null until the
	 * favorites group has been built.
	 */
	public static MenuItem favItem = null;

	public OptionMenu(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Overwrites the shared group index for all instances; see MENU_GROUP_INDEX.
	 */
	public OptionMenu(Activity activity, int id) {
		this.activity = activity;
		MENU_GROUP_INDEX = id;
	}

	/**
	 * Every branch first removes its own group, so calling this again on the same Menu does not
	 * add duplicate items. All items use order 0, so they appear in the order added. With MENU_NO
	 * the main group is removed and nothing is added. An index matching no branch leaves the menu
	 * as it is.
	 */
	public void onCreateOptionsMenu(Menu menu) {
		if (MENU_GROUP_INDEX == MENU_ITEM_MAIN) {
			menu.removeGroup(MENU_ITEM_MAIN);
			menu.add(MENU_ITEM_MAIN, MENUITEM_METRO_SEARCH, 0,
					R.string.menu_metro_search).setIcon(
					R.drawable.location_menu_subway);

			menu.add(MENU_ITEM_MAIN, MENUITEM_BUS_SEARCH, 0,
					R.string.menu_bus_search).setIcon(
					R.drawable.location_menu_bus);
			menu.add(MENU_ITEM_MAIN, MENUITEM_AROUND_SEARCH, 0,
					R.string.menu_around_search).setIcon(
					R.drawable.location_menu_periphery);
			menu.add(MENU_ITEM_MAIN, MENUITEM_WEATHER, 0, R.string.menu_weather)
					.setIcon(R.drawable.location_menu_weather);

			// The traffic item keeps id MENUITEM_TMC_ROAD in both cases; only its label and icon
			// change with AppInfo.BUS_FLAG. onOptionsItemSelected checks the same flag to pick the
			// target screen.
			if (!AppInfo.BUS_FLAG) {
				menu.add(MENU_ITEM_MAIN, MENUITEM_TMC_ROAD, 0,
						R.string.menu_tmc_road).setIcon(
						R.drawable.location_menu_info);
			} else {
				menu.add(MENU_ITEM_MAIN, MENUITEM_TMC_ROAD, 0,
						R.string.menu_tmc_road_bus).setIcon(
						R.drawable.location_menu_info_bus);
			}

			menu.add(MENU_ITEM_MAIN, MENUITEM_FAVORITES, 0,
					R.string.menu_favorites).setIcon(
					R.drawable.location_menu_more);
			menu.add(MENU_ITEM_MAIN, MENUITEM_MYPOS, 0, R.string.menu_mypos);

			menu.add(MENU_ITEM_MAIN, MENUITEM_TRAVEL_INFORMATION, 0,
					R.string.menu_travel_information);
			menu.add(MENU_ITEM_MAIN, MENUITEM_HELP, 0, R.string.menu_help);

			menu.add(MENU_ITEM_MAIN, MENUITEM_SET, 0, R.string.menu_set);
			menu.add(MENU_ITEM_MAIN, MENUITEM_ABOUT, 0, R.string.menu_about);

			// The version item appears only when the default preferences hold version_state as
			// true. Its title is the menu_version string followed by the version_note value, or by
			// the built-in default string when that key is absent.
			SharedPreferences oPre = PreferenceManager
					.getDefaultSharedPreferences(activity);
			boolean updatever = oPre.getBoolean("version_state", false);
			if (updatever) {
				String version = oPre.getString("version_note", "2.0.0");
				menu.add(MENU_ITEM_MAIN, MENUITME_VERSION, 0, activity
						.getString(R.string.menu_version) + version);
			}

		} else if (MENU_GROUP_INDEX == MENU_ITEM_GUIDE) {// 交通导航
			menu.removeGroup(MENU_ITEM_GUIDE);
			menu.add(MENU_ITEM_GUIDE, MENUITEM_STARTSET, 0,
					R.string.menu_start).setIcon(R.drawable.list_icon_start);
			menu.add(MENU_ITEM_GUIDE, MENUITEM_ENDSET, 0, R.string.menu_end)
					.setIcon(R.drawable.list_icon_termini);

		} else if (MENU_GROUP_INDEX == MENU_TRANSFER_FAVORITES) {// 换乘收藏夹
			menu.removeGroup(MENU_TRANSFER_FAVORITES);
			menu.add(MENU_TRANSFER_FAVORITES, MENUITEM_VIEWMAP, 0,
					R.string.menu_view_map).setIcon(
					R.drawable.transferquery_menubutton_viewmap);
		} else if (MENU_GROUP_INDEX == MENU_TRANSFER) {// 换乘查询
			menu.removeGroup(MENU_TRANSFER);
			menu.add(MENU_TRANSFER, MEUNITEM_SIMULATE_NAVI, 0,
					R.string.menu_simulate_navi).setIcon(
					R.drawable.menu_simulate_navi);
			menu.add(MENU_TRANSFER, MENUITEM_SHAREING, 0, R.string.menu_shared)
					.setIcon(R.drawable.transferquery_menubutton_share);
			menu.add(MENU_TRANSFER, MENUITEM_BACKROUTE, 0,
					R.string.menu_back_rouite).setIcon(
					R.drawable.transferquery_menubutton_return);

			menu.add(MENU_TRANSFER, MENUITEM_USERADVICE, 0,
					R.string.menu_user_advice).setIcon(
					R.drawable.transferquery_menubutton_suggest);
		} else if (MENU_GROUP_INDEX == MENU_SUBWAY) { // 地铁查询
			menu.removeGroup(MENU_SUBWAY);
			menu.add(MENU_SUBWAY, MENUITEM_SUBWAY_BACKSTART, 0,
					R.string.menu_start).setIcon(R.drawable.list_icon_start);
			menu.add(MENU_SUBWAY, MENUITEM_SUBWAY_BACKEND, 0, R.string.menu_end)
					.setIcon(R.drawable.list_icon_termini);
		} else if (MENU_GROUP_INDEX == MENU_VIEW_NAVI_ROUTE) {
			menu.removeGroup(MENU_VIEW_NAVI_ROUTE);
			menu.add(MENU_VIEW_NAVI_ROUTE, MENUITEM_START_NAVI, 0,
					R.string.start_navi).setIcon(R.drawable.menu_start_navi);

			menu.add(MENU_VIEW_NAVI_ROUTE, MENUITEM_MY_LOCATION, 0,
					R.string.mylocation).setIcon(
					R.drawable.transferquery_menubutton_position);
		} else if (MENU_GROUP_INDEX == MENU_START_NAVI_ROUTE) {
			// Also clears the route-viewing group. When a screen moves from viewing a route to
			// live navigation on the same Menu, this keeps the start-navigation item from staying
			// beside the finish item. Both groups include a my-location item with the same id, so
			// both dispatch to myLocation.
			menu.removeGroup(MENU_VIEW_NAVI_ROUTE);
			menu.removeGroup(MENU_START_NAVI_ROUTE);
			menu.add(MENU_START_NAVI_ROUTE, MENUITEM_FINISH_NAVI, 0,
					R.string.navi_finish).setIcon(
					R.drawable.transferquery_menubutton_quitnavi);

			menu.add(MENU_START_NAVI_ROUTE, MENUITEM_MY_LOCATION, 0,
					R.string.mylocation).setIcon(
					R.drawable.transferquery_menubutton_position);
			menu.add(MENU_START_NAVI_ROUTE, MENUITEM_RE_PLAN, 0,
					R.string.menu_re_plan).setIcon(R.drawable.menu_navi_replan);

		} else if (MENU_GROUP_INDEX == MENU_SIMULATE_NAVI_ROUTE) {
			menu.removeGroup(MENU_SIMULATE_NAVI_ROUTE);
			menu.add(MENU_SIMULATE_NAVI_ROUTE, MENUITEM_FINISH_NAVI, 0,
					R.string.navi_finish).setIcon(
					R.drawable.transferquery_menubutton_quitnavi);

			menu.add(MENU_SIMULATE_NAVI_ROUTE, MENUITEM_MY_LOCATION, 0,
					R.string.mylocation).setIcon(
					R.drawable.transferquery_menubutton_position);

		} else if (MENU_GROUP_INDEX == MENU_FAVORITES) {
			menu.removeGroup(MENU_FAVORITES);
			// Keeps the created item in favItem so favoritesEdit can disable it later.
			favItem = menu
					.add(MENU_FAVORITES, MENU_FAVORITES_EDIT, 0,
							R.string.favorite_edit).setIcon(
							R.drawable.favorites_func_edit);

		} else if (MENU_GROUP_INDEX == MENU_NO) {
			if (menu != null) {
				menu.removeGroup(MENU_ITEM_MAIN);
			}
		}
	}

	/**
	 * Dispatches on the item id alone, not the group, so one handler serves every group that
	 * reuses an id. For example, MENUITEM_MY_LOCATION appears in three groups and
	 * MENUITEM_FINISH_NAVI in two. Unknown ids fall to default and do nothing.
	 */
	public void onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENUITEM_BUS_SEARCH:
			BusSearchMenu(activity);
			break;
		case MENUITEM_METRO_SEARCH:
			metroSearchMenu(activity);
			break;
		case MENUITEM_WEATHER:
			weatherMenu(activity);
			break;
		case MENUITEM_AROUND_SEARCH:
			aroundSearchMenu(activity);
			break;
		case MENUITEM_FAVORITES:
			favoritesMenu(activity);
			break;
		case MENUITEM_MYPOS:
			myPosMenu();
			break;
		case MENUITEM_TRAVEL_INFORMATION:
			travelInformationMenu(activity);
			break;
		case MENUITEM_HELP:
			helpMenu(activity);
			break;
		case MENUITEM_SET:
			setMenu(activity);
			break;
		case MENUITEM_ABOUT:
			aboutMenu(activity);
			break;
		case MENUITME_VERSION:
			versionMenu(activity);
			break;
		case MENUITEM_TMC_ROAD:
			if (!AppInfo.BUS_FLAG) {
				TMCMenu(activity);
			} else {
				TMCMenuBus(activity);
			}
			break;
		case MENUITEM_STARTSET:// 起点设置
			startSetMenu(activity);
			break;
		case MENUITEM_ENDSET:// 终点设置
			endSetMenu(activity);
			break;
		case MENUITEM_BACKNAVI:// 退出导航模块
			backNaviMenu(activity);
			break;
		case MENUITEM_VIEWMAP:// 地图查看详细路径
			viewMap(activity);
			break;
		case MENUITEM_SHAREING:// 分享
			share(activity);
			break;
		case MENUITEM_BACKROUTE:// 返回换乘
			backRoute(activity);
			break;
		case MENUITEM_USERADVICE:// 用户建议
			userAdvice(activity);
			break;
		case MENUITEM_SUBWAY_BACKSTART: // 地铁返回设置起点
			subwayBackToStart(activity);
			break;
		case MENUITEM_SUBWAY_BACKEND:
			subwayBackToEnd(activity);
			break;

		case MENUITEM_MY_LOCATION:
			myLocation(activity);
			break;
		case MENUITEM_FINISH_NAVI:
			finishNavi(activity);
			break;
		case MENU_FAVORITES_EDIT:
			// Reads favItem, which onCreateOptionsMenu sets when it builds the favorites group. A
			// disabled item means an edit screen has already been launched from it, so the tap is
			// ignored.
			if (favItem.isEnabled()) {
				favoritesEdit(activity);
			}
			break;
		case MENUITEM_RE_PLAN:

			rePlanning(activity);// 重新规划

			break;
		case MENUITEM_START_NAVI:
			startNavi(activity);
			break;
		case MEUNITEM_SIMULATE_NAVI:
			simulateNavi(activity);
			break;
		default:
			break;
		}
	}

	// 模拟导航
	private void simulateNavi(Activity act) {

		// Reuses the current screen's own intent, so every extra it already carries goes to
		// MapActivity along with the new ones. viewRouteIndex -1 and mapIndex 0 match what viewMap
		// sets. Only params_navi_start_page 2 and a separate request code set this launch apart.
		if (act != null) {
			Intent intent = act.getIntent();
			AppInfo.mapIndex = 0;
			intent.putExtra("viewRouteIndex", -1);
			intent.putExtra("params_navi_start_page", 2);
			intent.setClass(act, MapActivity.class);
			act.startActivityForResult(intent, Constants.ID_ACTIVITY_SIMULATE_NAVI_ROUTE);
		}
	}

	// 开始导航
	private void startNavi(Activity act) {
		// Runs only when the current screen is a MapActivity. It resets AppInfo.mapIndex, then
		// makes three calls in this order: set the flag to 1, initialise the view with 0, then
		// initialise navigation.
		if (act != null && act instanceof MapActivity) {
			AppInfo.mapIndex = 0;
			((MapActivity) act).setIsStartNavi(1);
			((MapActivity) act).initStartNaviView(0);
			((MapActivity) act).startNaviInit();
		}
	}

	private void rePlanning(Activity act) {
		if (act != null) {
			// There are three outcomes by GPS state. A position whose type is not 0 shows the
			// no-reroute dialog. No position at all calls notifyUser. A position of type 0 is
			// handed back to the calling screen with params_reroute true, and this screen closes.
			// Both coordinates are multiplied by 2.56 and narrowed to float, so a longitude of 100
			// is sent as 256.0 under params_reroute_start_lon.
			MapActivity.GPSObj gps = ((MapActivity) act).getGPS();
			if (gps != null && gps.getType() != 0) {
				((MapActivity) act).showExDialog(Constants.DIALOG_NAVI_NO_REROUTE);
			} else {
				if (gps != null) {
					if (act instanceof MapActivity) {
						((MapActivity) act).resumeMapView();
					}
					Intent intent = act.getIntent();
					intent.putExtra("params_reroute_start_lon",
							(float) (gps.getLon() * 2.56));
					intent.putExtra("params_reroute_start_lat",
							(float) (gps.getLat() * 2.56));
					intent.putExtra("params_reroute", true);
					act.setResult(Activity.RESULT_OK, intent);
					act.finish();
				} else {
					((MapActivity) act).notifyUser();
				}
			}
		}
	}

	/**
	 * 收藏夹编辑
	 */
	private void favoritesEdit(Activity act) {
		if (act != null) {
			Intent intent = act.getIntent();
			intent.putExtra("favorites_edit", true);
			intent.setClass(act, FavoritesActivity.class);
			// Disabled before launching so that a second tap on the same item is ignored by
			// onOptionsItemSelected while the edit screen comes up. The item stays disabled until
			// something calls setEnabled(true) on it.
			favItem.setEnabled(false);
			act.startActivityForResult(intent, Constants.ID_ACTIVITY_NAVI_FAVOR);
		}
	}

	private void backNaviMenu(Activity act) {
		if (act != null) {
			act.finish();
		}
	}

	/**
	 * 设置起点
	 */
	private void startSetMenu(Activity act) {
		// Name and position come from the busInfo of a BusStopLineTabActivity, read after its map
		// view is resumed.
		BusInfoData busInfo = null;
		if (act != null) {
			if (act instanceof BusStopLineTabActivity) {
				((BusStopLineTabActivity) act).resumeMapView();
				busInfo = ((BusStopLineTabActivity) act).busInfo;
			}

			// Returns the stop to the caller as a start point, with INPUT_TYPE 1 and
			// params_station_bus_type 0. endSetMenu sends 2 and 1 and otherwise the same extras.
			// TYPE 1 marks these bus results apart from the subway ones, which send TYPE 2.
			Intent intent = act.getIntent();
			intent.putExtra("inputName", busInfo.getBustoname());
			intent.putExtra("params_station_bus_type", 0);
			intent.putExtra("INPUT_TYPE", 1);
			intent.putExtra("TYPE", 1);
			intent.putExtra("bus_lon", busInfo.getLon());
			intent.putExtra("bus_lat", busInfo.getLat());
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}
	}

	/**
	 * 设置终点
	 */
	private void endSetMenu(Activity act) {
		BusInfoData busInfo = null;
		if (act != null) {
			if (act instanceof BusStopLineTabActivity) {
				((BusStopLineTabActivity) act).resumeMapView();
				busInfo = ((BusStopLineTabActivity) act).busInfo;
			}
			Intent intent = act.getIntent();
			intent.putExtra("inputName", busInfo.getBustoname());
			intent.putExtra("params_station_bus_type", 1);
			intent.putExtra("INPUT_TYPE", 2);
			intent.putExtra("TYPE", 1);
			intent.putExtra("bus_lon", busInfo.getLon());
			intent.putExtra("bus_lat", busInfo.getLat());
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}
	}

	/**
	 * 查看详细路径
	 */
	private void viewMap(Activity act) {
		if (act != null) {
			Intent intent = act.getIntent();
			AppInfo.mapIndex = 0;
			intent.putExtra("viewRouteIndex", -1);
			intent.setClass(act, MapActivity.class);
			act.startActivityForResult(intent, Constants.ID_ACTIVITY_NAVI_VIWE_ROUTE);
		}
	}

	/**
	 * 分享路线
	 */
	private void share(Activity act) {
		// Opens the platform's SMS composer through ACTION_SENDTO with an smsto: URI and no
		// recipient, prefilled through sms_body. The body is the transfer text from a
		// TransferSchemeDetailListActivity, or empty for other screens. It is wrapped with
		// labelled start and end names only when both extras are present: start A, end B and text
		// X give the start label with A, a space, X, a space, then the end label with B.
		if (act != null) {
			String startTxt = act.getIntent().getStringExtra(
					"params_transfer_start");
			String endTxt = act.getIntent().getStringExtra(
					"params_transfer_goal");
			Uri smsToUri = Uri.parse("smsto:");
			Intent oIntent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			String msg = "";
			if (act instanceof TransferSchemeDetailListActivity) {
				msg = ((TransferSchemeDetailListActivity) act).getTransferInfo();
			}
			if (startTxt != null && endTxt != null) {
				msg = "起点：" + startTxt + " " + msg + " 终点：" + endTxt;
			}
			oIntent.putExtra("sms_body", msg);
			act.startActivityForResult(oIntent, Constants.ID_ACTIVITY_NAVI_SHARE);
		}
	}

	/**
	 * 返回换乘
	 */
	private void backRoute(Activity act) {
		// Sends RESULT_OK on the screen's own intent with route_back_change set to true as the
		// only added extra, then closes the screen.
		Intent oIntent = act.getIntent();
		oIntent.putExtra("route_back_change", true);
		act.setResult(Activity.RESULT_OK, oIntent);
		act.finish();
	}

	/**
	 * 用户建议
	 */
	private void userAdvice(Activity act) {
		// Starts the suggestion screen with a fresh intent and request code 84, so none of this
		// screen's extras go with it.
		Intent intent = new Intent();
		intent.setClass(act, TransferUserSuggestActivity.class);
		act.startActivityForResult(intent, 84);
	}

	private void versionMenu(Activity act) {
	}

	/**
	 * 地铁查询 设置起点
	 */
	private void subwayBackToStart(Activity act) {
		// Coordinates default to empty strings and are filled only when the current screen is a
		// SubWayStationActivity. The station name is copied from this intent's stationName extra
		// into inputName. subwayBackToEnd repeats these steps with INPUT_TYPE 2 instead of 1.
		String slon = "";
		String slat = "";
		if (act != null) {
			Intent intent = act.getIntent();
			intent.putExtra("TYPE", 2);
			intent.putExtra("INPUT_TYPE", 1);
			intent.putExtra("inputName", intent
					.getStringExtra("stationName"));
			if (act instanceof SubWayStationActivity) {
				slon = ((SubWayStationActivity) act).lon;
				slat = ((SubWayStationActivity) act).lat;
			}
			intent.putExtra("subway_lon", slon);
			intent.putExtra("subway_lat", slat);
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}
	}

	/**
	 * 地铁查询 设置终点
	 */
	private void subwayBackToEnd(Activity act) {
		String slon = "";
		String slat = "";
		if (act != null) {
			Intent intent = act.getIntent();
			intent.putExtra("TYPE", 2);
			intent.putExtra("INPUT_TYPE", 2);
			intent.putExtra("inputName", intent
					.getStringExtra("stationName"));
			if (act instanceof SubWayStationActivity) {
				slon = ((SubWayStationActivity) act).lon;
				slat = ((SubWayStationActivity) act).lat;
			}
			intent.putExtra("subway_lon", slon);
			intent.putExtra("subway_lat", slat);
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}
	}

	private void myLocation(Activity act) {
		// Does nothing until setMainStartActivity has supplied oAct. The position and accuracy are
		// read from it as ints and passed to goMyLocation only when the current screen is a
		// MapActivity.
		if (oAct != null && act != null) {
			int lon = oAct.getLon();
			int lat = oAct.getLat();
			int accuracy = oAct.getAccuracy();
			if (act instanceof MapActivity) {
				((MapActivity) act).goMyLocation(lon, lat, accuracy);
			}
		}
	}

	private void finishNavi(Activity act) {
		// Does not stop navigation itself; it only shows the DIALOG_EXIT_NAVI dialog on the map
		// screen.
		if (act != null && act instanceof MapActivity) {
			((MapActivity) act).showDialog(Constants.DIALOG_EXIT_NAVI);
		}
	}

	/**
	 * Uses the activity field rather than the act argument, as do setMenu, helpMenu,
	 * travelInformationMenu and metroSearchMenu. onOptionsItemSelected passes that same field, so
	 * the target is the same either way.
	 */
	private void aboutMenu(Activity act) {
		Intent oIntent = new Intent();
		oIntent.setClass(activity, AboutActivity.class);
		activity.startActivityForResult(oIntent, Constants.ID_ABOUT);
	}

	private void setMenu(Activity act) {
		Intent oIntent = new Intent();
		oIntent.setClass(activity, SetActivity.class);
		activity.startActivityForResult(oIntent, Constants.ID_SET);
	}

	private void helpMenu(Activity act) {
		Intent oIntent = new Intent();
		// Help and travel information open the same screen with request code 10. They differ only
		// in params_travel_type, "2" here and "1" in travelInformationMenu, both passed as
		// strings.
		oIntent.putExtra("params_travel_type", "2");
		oIntent.setClass(activity, TravelServiceInfoActivity.class);
		activity.startActivityForResult(oIntent, 10);
	}

	private void travelInformationMenu(Activity act) {
		Intent oIntent = new Intent();
		oIntent.putExtra("params_travel_type", "1");
		oIntent.setClass(activity, TravelServiceInfoActivity.class);
		activity.startActivityForResult(oIntent, 10);
	}

	public void setMainStartActivity(MainStartActivity act) {
		oAct = act;
	}

	/**
	 * Main start screen shared by all instances. Being static, it outlives any one OptionMenu and
	 * is read by myPosMenu, aroundSearchMenu, myLocation and getoAct.
	 */
	private static MainStartActivity oAct;

	private void myPosMenu() {
		if (oAct != null) {
			oAct.onGpsButton();
		}
	}

	private void favoritesMenu(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, FavoritesActivity.class);
		act.startActivityForResult(intent, Constants.ID_FAVORITES);
	}

	private void aroundSearchMenu(Activity activity) {
		// Three checks run in order. Without a started GPS, one of two toasts is shown depending
		// on checkGPS. A position that CommonLib.checkGPSInBeijing rejects shows
		// DIALOG_GPS_OUT_FAIL. Only otherwise is the POI type screen started. Coordinates are
		// attached only when both are non-zero, so a 0 in either leaves out both params_lat and
		// params_lon.
		if (!oAct.isStartGps()) {
			if (oAct.checkGPS()) {
				AppInfo.showGPSGetToast(oAct);
			} else {
				AppInfo.showGPSFailToast(oAct);
			}

		} else if (!CommonLib.checkGPSInBeijing(oAct.getLon(), oAct.getLat())) {
			oAct.showExDialog(Constants.DIALOG_GPS_OUT_FAIL);
		} else {
			Intent oIntent = new Intent();
			oIntent.setClass(activity, AroundPoiTypeActivity.class);
			if (oAct != null && oAct.isStartGps() && oAct.getLon() != 0
					&& oAct.getLat() != 0) {
				oIntent.putExtra("params_lat", oAct.getLat());
				oIntent.putExtra("params_lon", oAct.getLon());
			}
			activity.startActivityForResult(oIntent, Constants.ID_ACTIVITY_AROUND_POI_TYPE);
		}

	}

	private void weatherMenu(Activity activity) {
		Intent oIntent = new Intent();
		oIntent.setClass(activity, weatherActivity.class);
		activity.startActivityForResult(oIntent, Constants.ID_ACTIVITY_WEATHER);
	}

	private void metroSearchMenu(Activity act) {
		Intent oIntent = new Intent();
		oIntent.setClass(activity, SubWayMainActivity.class);
		activity.startActivityForResult(oIntent, Constants.ID_ACTIVITY_SUBWAY);
	}

	private void BusSearchMenu(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, BusMainActivity.class);
		act.startActivityForResult(intent, Constants.ID_ACTIVITY_BUS);
	}

	private void TMCMenu(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, TrafficEventTrip.class);
		act.startActivityForResult(intent, Constants.ID_ACTIVITY_TRAFFICEVENTTRIP);
	}

	/**
	 * Uses the same request code as TMCMenu, so the caller gets one code back whichever traffic
	 * screen BUS_FLAG selected.
	 */
	private void TMCMenuBus(Activity act) {
		Intent intent = new Intent();
		intent.setClass(act, MainActivity.class);
		act.startActivityForResult(intent, Constants.ID_ACTIVITY_TRAFFICEVENTTRIP);
	}

	public Dialog onCreateDialog(int id) {
		return null;

	}

	/**
	 * Returns RESULT_OK with an empty intent and finishes. exitApp below has an identical body, so
	 * a caller cannot tell the two apart from the result alone.
	 */
	public static void backToMainMenu(Activity activity) {
		Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	public static void exitApp(Activity activity) {
		Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	public static MainStartActivity getoAct() {
		return oAct;
	}

}
