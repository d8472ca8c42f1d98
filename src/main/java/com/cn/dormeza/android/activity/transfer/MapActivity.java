/*
 * Hosts the route map screen: it borrows the shared MapView from the main screen, shows either a
 * route overview panel or a navigation header, and drives real or simulated navigation through a
 * NaviManager. Route bytes come either from a saved file (drawRoute) or from a network request
 * answered in onFinish; both paths build a NaviManager, call startNaviInit, then attach its
 * overlay to the map. Location fixes reach onReflashLocation through mHandler and the GPS
 * listeners; it prefers device GPS over internet fixes and keeps the latest fix in a GPSObj.
 * isStartNavi (0 route view, 1 real, 2 simulated) selects the views, the menu state and whether
 * the orientation sensor is used. resumeMapView hands the map back to the main screen, and the
 * back, exit and arrival paths run it before finish.
 */
package com.cn.dormeza.android.activity.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.data.TransferData.GuideData;
import com.cn.dormeza.android.data.TransferData.PathData;
import com.cn.dormeza.android.data.TransferData.RouteData;
import com.cn.dormeza.android.gps.GPSListener;
import com.cn.dormeza.android.gps.GPSManager;
import com.cn.dormeza.android.gps.InternetGPS;
import com.cn.dormeza.android.manager.NetListener;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.navi.NaviManager;
import com.cn.dormeza.android.view.ItemView;
import com.cn.dormeza.android.view.MapItemsInfoView;
import com.cn.dormeza.android.view.MapNaviInfoView;

import java.util.Vector;

import net.lorlalio.android.maps.MapListener;
import net.lorlalio.android.maps.MapView;

/**
 * 换乘主界面,实现了地图的显示,导航的进行以及与服务器的通信
 */
public class MapActivity extends BaseActivity implements NetListener, GPSListener,MapListener, SensorEventListener{

	/**
	 * Accuracy limit for the best class: GPSObj gives type 0 to a fix whose accuracy is at or
	 * below 100.
	 */
	public  static final int ONLY_SHOW_GPS_ACCURACY = 100;

	/**
	 * onReflashLocation uses a fix only when its accuracy is strictly below 200, so 200 itself is
	 * dropped; GPSObj gives type 1 for 101 to 200 and type 2 above that.
	 */
	public  static final int UNSHOW_GPS_ACCURACY = 200; // GPS定位精度

	/**
	 * Written to CommonLib.type when real navigation starts in startNaviInit; TYPE_NO_SHOW is
	 * written when resumeMapView hands the map back.
	 */
	public  final static int TYPE_SHOW_CALC = 0; // 在定位小图标下面 ，在规划线路时展示，底部有按钮可交互
	public  final static int TYPE_ONLY_SHOW = 1; //在定位小图标下面，在规划线路后，跟随定位，只展示，底部无按钮
	public  final static int TYPE_NO_SHOW = 2; // 不在定位小图标下面展示
	
	/**
	 * 换乘线路的各项数据
	 */
	private TransferData.RouteData routeData;

	/**
	 * 地图视图
	 */
	private MapView mapView;

	/**
	 * mapView的中心经度
	 */
	private int mapViewLon;

	/**
	 * mapView的中心纬度
	 */
	private int mapViewLat;

	/**
	 * mapView的缩放比例
	 */
	private int scale;

	/**
	 * 主屏幕的高度
	 */
	public int displayHeight = 800;

	/**
	 * 主屏幕的宽度
	 */
	public int displayWidth = 480;

	//选项按钮 1:实时导航，2:模拟导航，0路线显示
	private int isStartNavi = 0;

	/**
	 * 模拟导航时用到的速度
	 */
	private int speednum = 0;
	
	/**
	 * 定位类的实例
	 */
	private GPSObj gps = null; 
    
	/**
	 * 实时导航GPS的当前经度
	 */
	int longitude = 0;

	/**
	 * 实时导航GPS的当前纬度
	 */
	int latitude = 0;

	/**
	 * 实时导航GPS的当前定位精度
	 */
	int accuracy = 0;

	/**
	 * 装载地图、导航等的主布局容器
	 */
	private RelativeLayout mainView;

	/**
	 * 换乘主页面的布局view,他的数据将装入mainView中
	 */
	private MapItemsInfoView topView;

	/**
	 * 当前路线的索引,第几条路线
	 */
	private int currRouteIndex;

	/**
	 * 导航管理类
	 */
	private NaviManager naviManager;

	/**
	 * 实时导航按钮
	 */
	private Button naviRun;

	/**
	 * 模拟播放中的播放速度设置按钮
	 */
	private Button naviSpeed;

	/**
	 * 导航时的模拟or实时的信息提示框
	 */
	private ItemView naviPlayView;

	/**
	 * 导航时顶部显示的view,它的数据写入mainView
	 */
	private MapNaviInfoView naviInfoView;
	
	/**
	 * Source of the last fix delivered through mHandler: true for internet positioning, false for
	 * device GPS.
	 */
	boolean bInternet = false;
	
	/**
	 * Created lazily in onCreate or setSensor; it is registered only for real navigation
	 * (isStartNavi == 1).
	 */
	private SensorManager sm = null;
	private Sensor sensor = null;
	/**
	 * Last positioning source announced in real navigation: 0 none yet, 1 device GPS, 2 internet.
	 * A toast is shown only when this value changes.
	 */
	private int naviWay = 0;
	
	/**
	 * Play state of the simulation run button. It starts true, so the first click flips it to
	 * false and pauses.
	 */
	private boolean runFlag = true;

	/**
	 * 用于存放topview的layoutparams
	 */
	private LayoutParams top_params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

	/**
	 * 导航中，用户是否滑动等移动地图，开始定位后，移动地图中的标志
	 */
	private boolean gps_is_move_map = false;

	/**
	 * 最后一次GPS定位时间
	 */
	private long get_gps_time = 0;

	/**
	 * 获取不到GPS，找不到互联网GPS 的次数
	 */
	private int get_internet_time = 0;

	/**
	 * 接收定位消息并刷新位置
	 */
	public Handler mHandler = new Handler() {
		// Unpacks a fix posted as a Bundle with keys longitude, latitude, accuracy and bInternet,
		// stores it in the fields and forwards it on the handler's thread; a missing key reads as
		// 0 or false.
		public void handleMessage(Message msg) {
			longitude = msg.getData().getInt("longitude");
			latitude = msg.getData().getInt("latitude");
			accuracy = msg.getData().getInt("accuracy");
			bInternet = msg.getData().getBoolean("bInternet");
			onReflashLocation(longitude, latitude, accuracy, bInternet);
		}
	};
	
	
	/**
	 * get current navi state: 0 route view, 1 real navi, 2 simulated navi
	 * @return
	 */
	public int getIsStartNavi() {
		return isStartNavi;
	}
	
	/**
	 * Changes only the stored mode; views, menu state and sensor registration are not rebuilt
	 * here.
	 */
	public void setIsStartNavi(int currState){
		
		isStartNavi=currState;
		
	}

	/**
	 * 初始SETContentView
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
		    Intent oIntent = getIntent();
            // A missing extras bundle or RouteData makes this throw, and the catch below then
            // skips every later step of onCreate, including setContentView.
            routeData = (RouteData) oIntent.getExtras().getSerializable("RouteData");
            // Drops the first path entry. getNextNodeDir and getNextNodeRoad index this trimmed
            // vector, and an empty vector throws here.
            routeData.pathData.removeElementAt(0);

            //set menu state
            MENU_INDEX = OptionMenu.MENU_VIEW_NAVI_ROUTE;
            
			
			// 初始化主屏幕的高度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			displayHeight = dm.heightPixels;

			displayWidth = dm.widthPixels;

			// 初始化mapView
			initMap();

			// 初始化navi
			initNavi();

			// mainView is created inside initMap, so that call has to come first.
			setContentView(mainView);
			
            goMyLocation();

            setScreenWake();
            
            // The sensor objects are only looked up here; registration waits for setSensor(true)
            // in startNaviInit.
            if (sm == null) sm = (SensorManager) getSystemService(SENSOR_SERVICE);  
            if (sensor == null) sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);  
            
            naviWay = 0;
            
            if (!GPSManager.isGpsEnable()) {
    			AppInfo.showToast(this,R.string.gps_open_fail);
            }
		}catch(Exception ex){
		    ex.printStackTrace();
			
		}
	}
	
	/**
	 * Saves the current screen timeout on the shared OptionMenu activity and sets it to -1. The
	 * check skips the save when the timeout is already -1, so a repeat call cannot overwrite the
	 * saved value with -1. Failures are ignored.
	 */
	private void setScreenWake() {
		// 导航中保持屏幕常亮
		try {
			if (OptionMenu.getoAct().getScreenTimeOut() != -1) {
				OptionMenu.getoAct().setM_wScreenTimeOut(OptionMenu.getoAct().getScreenTimeOut());
				OptionMenu.getoAct().setScreenTimeOut(-1);
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 初始化地图及导航基本信息
	 */
	private void initMap() {
		// Detaches the first child of the main screen's container before the shared MapView is
		// added here, because a view can have only one parent; resumeMapView later re-inserts the
		// map at index 0.
		if (MainStartActivity.getM_oMainView() != null)
			MainStartActivity.getM_oMainView().removeViewAt(0);
	
        MainStartActivity.closePopuState = true;
		// 初始化mapView
		mapView = MainStartActivity.m_oMapView;
		// Center and scale are saved so resumeMapView can reopen the main map at the same place.
		mapViewLon = mapView.getLongitude();
		mapViewLat = mapView.getLatitude();
		scale = mapView.getScale();
		// 得到地图导航选择（1：实时导航，2：模拟导航，0：路线列表）

		isStartNavi=getIntent().getIntExtra("params_navi_start_page", 0);

        // 设置比例尺的显示位置
		mapView.setDrawSpanY(mapView.getHeight() - 2);
		
		// Toolbar rectangle runs from 80 px to 10 px in from the right edge, and from 100 to 300
		// px below the vertical middle; resumeMapView restores a different rectangle.
		mapView.setMapToolbarLocation(0, mapView.getWidth() - 80, mapView.getHeight() / 2 + 100, mapView.getWidth() - 10,  mapView.getHeight()/2 + 300);  

		// Map callbacks are needed only in the navigation modes; startNaviInit sets the same
		// listener again.
		if (isStartNavi != 0) mapView.setMapListener(this);

		// 初始化主布局容器
		mainView = new RelativeLayout(this);

		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    mainView.addView(mapView, params);

	    // Route view builds the overview panel; either navigation mode builds the navigation
	    // header instead.
	    if (isStartNavi == 0){
	    	initViewRouteView();
	    }else{
	    	initStartNaviView(0); //0->NAVI_STOPED
	    }
	}
	
	/**
	 * Continues navigation after an outside pause. In simulation it clicks the run button on the
	 * UI thread, and since the click toggles runFlag it resumes only from a paused state. Real
	 * navigation resumes directly. modifyPassDistance runs in every mode.
	 */
	public void imitateNaviButtonClick(){

		if(isStartNavi == 2){
			
			runOnUiThread(new Runnable() {
				public void run() {
		            naviRun.performClick();			
				}
			});			
		}else if(isStartNavi == 1){//只点击继续导航，暂停了就不在继续了
			naviManager.resumeNavi();
		}

		naviManager.modifyPassDistance();
	}
	
	/**
	 * 初始化导航播放动作按钮（暂停/继续、快放）
	 */
	public void initNaviPlayView(){
		// The play panel is built only once; later calls just rebind the two click listeners.
		if (naviPlayView == null) {
			naviPlayView = new ItemView(this,82,
					R.layout.layout_navi_play);
			RelativeLayout bl = (RelativeLayout) naviPlayView.getView().findViewById(
					R.id.button_layout);
			// Places the button panel at x = (width − 150) / 2 and y = height − 200; on a 480x800
			// screen that gives (165, 600).
			bl.setLayoutParams(new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					(displayWidth - 150) / 2, displayHeight - 200));
			mainView.addView(naviPlayView.getView(), new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			

		}

		// 绑定开始按钮的事件
		naviRun = (Button) naviPlayView.findViewById(this, R.id.btn_play_run);
		naviRun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable(){

					public void run() {
						// runFlag true means playing: it resumes navigation and speech and shows
						// the stop icon. False pauses both and shows the run icon.
						runFlag = ! runFlag;
						if (runFlag) {
							if (naviManager != null) {
								naviManager.resumeNavi();
								naviManager.tts.resume();
							
								naviRun.setBackgroundResource(R.drawable.opebutton_stop);		
							    if (naviInfoView != null && naviInfoView.getStationView() != null){
							    	naviInfoView.getStationView().setMetroPlay(true);
							    }
	 							Toast.makeText(MapActivity.this, "开始导航", 0).show();
							}
						} else {
							if (naviManager != null) {
								naviManager.pauseNavi();
								naviManager.tts.pause();
								naviRun.setBackgroundResource(R.drawable.bg_navi_play_run);		
								Toast.makeText(MapActivity.this, "暂停导航", 0).show();
							}
						}
						// postInvalidate is used so the redraw request is queued on the UI thread.
						naviPlayView.getView().postInvalidate();	
					}
				});
			}
		});

		
		// 绑定快放按钮事件
		naviSpeed = (Button) naviPlayView.findViewById(this, R.id.btn_play_speed);
		naviSpeed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 改变快放参数
				if (naviManager != null) {
					// changeSpeed steps the speed level inside NaviManager; the new level is read
					// back and shown as a multiplier label.
					naviManager.changeSpeed();
					speednum = naviManager.getSpeed();
					String strSpeed = getSpeedStr(speednum);
					Toast.makeText(MapActivity.this,strSpeed, 0).show();
				}
			}
		});
	
	}
	
	/**
	 * Maps a speed level to a label that doubles per level: 0 is 1x, 1 is 2x, 2 is 4x and 3 is 8x.
	 * Any other value keeps the 1x label.
	 */
	private String getSpeedStr(int num){
		String result="1倍速";
		switch (num){
			case 0:
				result= "1倍速";
				break;
			case 1:
				result= "2倍速";
				break;
			case 2:
				result= "4倍速";
				break;
			case 3:
				result= "8倍速";
				break;
			default :
				break;
		}

		
		return result;
	}

	/**
	 * 初始化选择路线View
	 */
	public void initViewRouteView() {

		// Built only once. onCreate runs initMap before initNavi, so naviManager is still null
		// when this panel is first built; startNaviInit passes the manager in later through
		// setNaviManager.
		if (topView == null) {
			topView = new MapItemsInfoView(this, mainView,naviManager,mapView);
			// 将它的数据装入mainView
			mainView.addView(topView.getView(), top_params);

			// 偏移指南针的位置
			mapView.setCompassLocation(topView.getTopLayout().getHeight());

		}

		// Calls this activity's own onResume, which registers the location listeners and sets the
		// menu state.
		onResume();
		
	}

	/**
	 * 初始化开始导航以及模拟导航View
	 */
	public void initStartNaviView(int type) {

		// Entering navigation removes the route overview panel so the navigation header can take
		// the top of the screen.
		if (topView != null) {
			mainView.removeView(topView.getView());
			// /清空显示信息
	        topView.removeAllViews();
			topView = null;
		}

		if (naviInfoView == null) {
			// As with the overview panel, naviManager is usually still null here; startNaviInit
			// binds it later through setNaviManager.
			naviInfoView = new MapNaviInfoView(this, naviManager);

			naviInfoView.setPathData(AppInfo.mapIndex);

			LayoutParams oparams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			oparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			mainView.addView(naviInfoView.getView(), oparams);

			// Set the position of compass.
			mapView.setCompassLocation(naviInfoView.getView().getHeight());
			
			//增加导航中的 播放动作 暂停\快慢放
			if (isStartNavi == 2){
				// Only simulated navigation gets the pause and speed buttons.
				initNaviPlayView();
			}
			    
		}
		
		// Updates MENU_INDEX for the current mode.
		setPageMenuState();
	}

	/**
	 * 返回地图视图导航信息视图
	 * 
	 * @return
	 */
	public MapNaviInfoView getMapNaviView() {
		return naviInfoView;
	}

	/**
	 * 初始导航管理类
	 */
	private void initNavi() {
		Intent oIntent = getIntent();
		
    	// Builds the route-detail request: the srchId and routeNO extras go straight into the
    	// query string, and routeNo is -1 when the extra is absent.
    	String srchId = oIntent.getStringExtra("srchId");
    	int    routeNo = oIntent.getIntExtra("routeNO", -1);
    	String url = AppInfo.URL_INQUIRY_TRANSFER + "GetPedRoute.fcgi?" +
    	             "srchId=" + srchId + "&routeNo=" + routeNo;
   
		currRouteIndex = oIntent.getIntExtra("viewRouteIndex", -1);
		// There are two sources. When this extra is set, the route is downloaded and the result
		// arrives in onFinish, onError or onCancel. Otherwise it is read from a saved file and
		// drawn at once.
		if (oIntent.getBooleanExtra("params_favorites_webload_flag", false)) {
			// Shows dialog 28, the non-cancelable wait dialog; cancleWaitDialog removes it once
			// the request ends.
			showWaitDialog();
			NetManager net = new NetManager(url);
			net.setListener(this);
			net.requestData();

		} else{
	        String routeFileName = oIntent.getStringExtra("params_transfer_route_file_value"); 
	       
	        try {
	        	// A read or draw failure is only printed. naviManager may then stay null, and the
	        	// null-guarded calls elsewhere do nothing.
	        	byte[] routeFileValue = SaveManager.readStringFromFile2(routeFileName);
		
				drawRoute(routeFileValue);
			} catch (Exception e) {
			   e.printStackTrace();
			}

		}

	}
	
	/**
	 * 主页面地图的状态恢复（mapview的状态）
	 */
	public void resumeMapView() {

		// The map is handed back only when the main screen's container exists; the navigation stop
		// further down runs in every case.
		if (MainStartActivity.getM_oMainView() != null) {
			
	        mainView.removeAllViews(); /* Clear the inserted RelativeLayout (navi). */
	        
	        // The route overlay was added to the MapView with addExView. It has to be taken off
	        // because the same MapView goes back to the main screen.
	        if (naviManager != null && naviManager.getNaviView() != null) { 
	        	mapView.removeExView(naviManager.getNaviView());
	        }

	        MainStartActivity.closePopuState = false;
	        
	        LayoutParams oParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
	        
			// The map is re-inserted at index 0 only when it is not already a child, so it is
			// never added twice.
			if (MainStartActivity.getM_oMainView().indexOfChild(MainStartActivity.m_oMapView) == -1) {
				MainStartActivity.getM_oMainView().addView(MainStartActivity.m_oMapView,0,oParams);
			}

			MainStartActivity.m_oMapView.setCompassLocation(AppInfo.COMPASSLOCATION);
			// Restores the main-screen layout: the scale bar sits 120 px above the screen bottom
			// and the toolbar spans 0 to 200 px below the vertical middle, unlike the navigation
			// layout set in initMap.
			MainStartActivity.m_oMapView.setDrawSpanY(displayHeight - 120);
			MainStartActivity.m_oMapView.setMapToolbarLocation(0, mapView.getWidth() - 80, mapView.getHeight() / 2, mapView.getWidth() - 10,  mapView.getHeight()/2 + 200);  
			
			// Reopens the main map at the center and scale saved in initMap.
			MainStartActivity.m_oMapView.openMap(mapViewLon,mapViewLat, scale);
			
		}
		
		if (naviManager != null) {  
			
			CommonLib.type = TYPE_NO_SHOW; //导航主界面和主页面现实的图标是不一样的
			CommonLib.name = "";  //不显示下面的栏
			naviManager.stopNavi();

			if (naviManager.tts != null)
			    naviManager.tts.stop();
			
			// Moves back to the center saved in initMap.
			mapView.moveTo(mapViewLon, mapViewLat, 0);	
		}

		// Removes the panels and cached dialogs as the last step of the hand-back.
		clearData();
	}

	/**
	 * 显示异常对话框，比如GPS关闭等
	 * 
	 * @param wId
	 *            对话框ID
	 */
	public void showExDialog(final int wId) {
		// showDialog has to run on the UI thread and is skipped once the activity is finishing;
		// this wrapper handles both cases for callers on other threads.
		runOnUiThread(new Runnable() {
			public void run() {
				if (!isFinishing()) {
					showDialog(wId);
				}
			}
		});
	}

	/**
	 * 创建对话框
	 * 
	 * @param wId
	 *            对话框ID
	 */
	protected Dialog onCreateDialog(int wId) {
		// The Activity caches each dialog by its id; clearData removes 36, 37 and 38 so they are
		// rebuilt the next time they are shown.
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(R.string.info);
		// The AlertDialog built above is returned only for ids 22 and 29; the other ids build
		// their own dialogs, and any unknown id falls through to the superclass.
		switch (wId) {
		case 22: // GPS关闭
			oDialog.setMessage(getResources().getString(R.string.gps_disable));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

				}
			});
			return oDialog;
		case 28: // 路径规划等待
			// The dialog is non-cancelable, so it stays until cancleWaitDialog removes it.
			ProgressDialog dialog = new ProgressDialog(this);
	        dialog.setCancelable(false);
	        dialog.setTitle(R.string.navi_route_plan);
			dialog.setMessage(this.getResources().getString(R.string.navi_route_plan_wait));
			return dialog;

		case 29: // 路径规划失败
			oDialog.setTitle(R.string.navi_route_plan_failure);
			oDialog.setButton(this.getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			return oDialog;
		case 36:// 退出导航画面
			return new AlertDialog.Builder(this)
			.setTitle(R.string.exit_navi)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					// The result sent back to the caller carries exitNaviRoute = true, and the map
					// is handed back before finish.
					Intent oIntent = getIntent();
					oIntent.putExtra("exitNaviRoute", true); // true -> 退出导航
					resumeMapView();
					setResult(RESULT_OK, oIntent);				
					finish();

				}
			}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface oDialog, int wWhichButton) {
				}
			}).create();
		case 38:
			return new AlertDialog.Builder(this)
					.setTitle(R.string.navi_develop)
					.setPositiveButton(R.string.btn_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface oDialog,
										int wWhichButton) {

								}
							}).create();
		case 37:// 到达目的地
			return new AlertDialog.Builder(this)
			.setTitle(R.string.navi_end)
			.setPositiveButton(R.string.btn_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					// 目的地到达，结束导航
					oDialog.dismiss();
					// Stops navigation before the map is handed back and the screen closes with
					// RESULT_OK.
					naviManager.stopNavi();
					resumeMapView();
					setResult(RESULT_OK, getIntent());				
					finish();
				}
			}).setNegativeButton(R.string.unreroute, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					// The negative choice keeps navigation running and passes setShowArrive(false)
					// to NaviManager.
					naviManager.setShowArrive(false);
					oDialog.dismiss();
				}
			}).create();
		case 39: // 重新规划路线
			return new AlertDialog.Builder(this)
			.setTitle(R.string.reroute_head)
			.setMessage(R.string.reroute_info)
			.setPositiveButton(R.string.reroute, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					oDialog.dismiss();
					// Asks NaviManager to plan the route again.
					naviManager.reroute();
				}
			}).setNegativeButton(R.string.unreroute, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					oDialog.dismiss();
				}
			}).create();
		case 40: // 无真实GPS，不能重新规划
			return new AlertDialog.Builder(this)
			.setTitle(R.string.navi_noreal_gps)
			.setMessage(R.string.navi_noreroute)
			.setPositiveButton(R.string.btn_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface oDialog, int wWhichButton) {
					oDialog.dismiss();
				}
			}).create();
		}
		return super.onCreateDialog(wId);
	}

	private void goMyLocation() {

	}

	/**
	 * 导航中将地图移动到当前位置
	 */
	public void goMyLocation(int lon, int lat, int accuracy) {
		// Real navigation moves the map to the fix only when it lies inside the fixed coordinate
		// box that onReflashLocation also uses. Otherwise one of two toasts appears, chosen by
		// whether the GPS and network providers are both disabled. Simulation follows
		// NaviManager's current route match point.
		if (naviManager != null) {
			if (naviManager.isTrueNavi()) {
				if (4.154866956E8 < lon && lon < 4.23048528E8 && 1.419830856E8 < lat && lat < 1.478181384E8) {
					mapView.moveTo(lon, lat);
				} else if (!GPSManager.isGpsEnable() && !GPSManager.isNetworkEnable()) {
					AppInfo.showGPSFailToast(this);
				} else {
					AppInfo.showGPSGetToast(this);
				}
			} else {
				mapView.moveTo(naviManager.getCurrRouteMatchPoint().longitude,
						naviManager.getCurrRouteMatchPoint().latitude);
			}
		}
	}

	/**
	 * 
	 * 获取当前GPS对象
	 * 
	 * @return
	 */
	public GPSObj getGPS() {
		return gps;
	}

	/**
	 * 
	 * 释放GPS
	 * 
	 */
	public void resetGPS() {
		gps = null;
	}

	/**
	 * GPS接口回应
	 * 
	 * @param wLong
	 *            经度
	 * @param wLat
	 *            纬度
	 */
	public void onReflashLocation(int wLong, int wLat, int accuracy, boolean bInternet) {

		//自己的GPS是优先级最高的，其他GPS定位都进行忽略；
		if (! bInternet) {
			// A device GPS fix stamps the time, and internet fixes are ignored for 10 s after it.
			// startNaviInit resets the stamp to 0, so internet fixes are accepted until the first
			// device GPS fix arrives.
			get_gps_time = System.currentTimeMillis();
		}else{

			//10秒之内，有自己的GPS信息，其他的都会被忽略掉
			if(System.currentTimeMillis() - get_gps_time <= 1000*10){
				return;
			}

			// A zero fix does not return early; it falls through and is then rejected by the
			// coordinate box below.
			if (wLong == 0 || wLat == 0) { //即使互联网gps也忽略掉0 0 ！
				// Counts internet fixes that came in as zero; on the fourth one a toast is shown
				// and the count starts again. A valid internet fix resets the count.
				get_internet_time ++;

				if (get_internet_time > 3) { //3--0 0后，提示用户
					AppInfo.showToast(this,R.string.nogpsinformation);
					get_internet_time = 0;
				}

			}else{ //收到了别的GPS信息

				get_internet_time = 0;
			}

		}
		
		// A fix is used only when its accuracy is below 200 and a NaviManager exists; otherwise
		// only the timing and counter logic above has run.
		if(UNSHOW_GPS_ACCURACY > accuracy && naviManager != null){	
			
			if(naviManager.isTrueNavi()) {
				
				if (isStartNavi == 1){ //实时导航：设置提醒字
					if (bInternet){
						if (naviWay != 2){
							naviWay = 2;
							AppInfo.showToast(this,R.string.wifi_navi);			
						}
					}else{
						if (naviWay != 1){
							naviWay = 1;
							AppInfo.showToast(this,R.string.gps_navi);
						}
					}
				}
	
				// Same bounds as goMyLocation; a fix outside them is neither published nor stored.
				if(4.154866956E8<wLong &&wLong<4.23048528E8 && 1.419830856E8<wLat && wLat<1.478181384E8){ 
					
					// Publishes the accepted fix to the shared OptionMenu activity.
					OptionMenu.getoAct().setGPS(wLong, wLat, accuracy);
					
					if (gps == null) {
						// The first accepted fix creates the object; later fixes update it in
						// place and also record the time and whether the fix came from device GPS.
						gps = new GPSObj(wLong, wLat, accuracy);
					} else {
						gps.setLon(wLong);
						gps.setLat(wLat);
						gps.setAccuracy(accuracy);
						gps.setGPS(!bInternet);						
						gps.setTime(System.currentTimeMillis());
					} // end if
				}
				
			}
		}
	}

	public void notifyUser() {
		AppInfo.showToast(this, R.string.nogpsinformation);
	}
	
	public void onGpsStatus(int status) {

	}

	/**
	 * GPS关闭事件
	 */
	public void onDisable() {
	    // Posted to the UI thread because showDialog works with views; dialog 22 tells the user
	    // that GPS is off.
	    runOnUiThread(new Runnable() {
	        public void run() {
	                     showDialog(22);                    
	        }
	    });
	}

	public void onFail() {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		super.onActivityResult(requestCode, resultCode, oIntent);
	}

	/**
	 * 根据线路数据画出路线
	 * 
	 * @param ozData
	 *            数据
	 */
	private void drawRoute(byte[] ozData) {
		// The file path gives NaviManager neither RouteData nor start and goal parameters, unlike
		// onFinish.
		naviManager = new NaviManager(this, mapView);
		naviManager.initData();
		naviManager.setCurrRouteIndex(currRouteIndex);
		naviManager.onFinishDownNaviData(ozData);
		// startNaviInit depends on naviManager being assigned, so the assignment comes first.
		startNaviInit();
		final LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The overlay is attached on the UI thread because it changes the view tree.
		runOnUiThread(new Runnable() {
			public void run() {
				mapView.addExView(naviManager.getNaviView(), params);
			}
		});
	}

	/**
	 * 设置指南针位置
	 * 
	 * @param pos
	 */
	public void setCompassPos(int pos) {
		mapView.setCompassLocation(pos);
	}

	/**
	 * 画面画路线
	 */
	public void startNaviInit() {
		
		// Any exception in here is swallowed, for example when the panel for the current mode was
		// not built.
		try {
			if (naviManager != null) {
				
				// Route view hands the manager to the overview panel. Either navigation mode
				// registers the map callbacks, rewinds to the first route, binds the header and
				// starts navigation: true for real, false for simulated.
				if(isStartNavi == 0){
					topView.setNaviManager(naviManager);
				}else{
	        
					mapView.setMapListener(this);
					
					//always from first point
					naviManager.moveCurrRoute(0);
					// Set NaviData
					naviInfoView.setNaviManager(naviManager);
	
					// Clears the device GPS stamp so a stale time cannot suppress internet fixes.
					get_gps_time = 0;
	
					if (isStartNavi == 1){
						CommonLib.type = TYPE_SHOW_CALC;
						CommonLib.name = "";
						naviManager.startNavi(true);
					}
					else naviManager.startNavi(false);
				}
	
				// setSensor registers the orientation listener only in real navigation.
				setSensor(true);
	
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * @return the routeData
	 */
	public RouteData getRouteData() {
		return routeData;
	}

	/**
	 * 上下文数据接收完成
	 * 
	 * @param ozData
	 *            byte数据
	 */
	public void onFinish(byte[] ozData) {
		// A network result can arrive after the user has left, so nothing is built once the
		// activity is finishing. Otherwise this follows drawRoute, adding the route data, a route
		// preview, the start and goal points and the current speed level.
		if (!isFinishing()) {
			naviManager = new NaviManager(this, mapView);
			naviManager.setRouteData(routeData);
			naviManager.initData();
			naviManager.setCurrRouteIndex(currRouteIndex);
			naviManager.onFinishDownNaviData(ozData);
			naviManager.viewNaviRoute();
			

	        Intent oIntent = getIntent();
	        
			float startLon =  oIntent.getFloatExtra("params_lon_transfer_start",0);
			float startLat =  oIntent.getFloatExtra("params_lat_transfer_start",0);
			float endLon   =  oIntent.getFloatExtra("params_lon_transfer_goal",0);
			float endLat   =  oIntent.getFloatExtra("params_lat_transfer_goal",0);

			//User can set start/end points
			naviManager.setNaviParam((int)startLon,(int)startLat,(int)endLon,(int)endLat);
			speednum=naviManager.getSpeed();
			
			
			// 画面画路线全图模式
			startNaviInit();
			final LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			
			runOnUiThread(new Runnable() {
				public void run() {
					mapView.addExView(naviManager.getNaviView(), params);
				}
			});
			
			cancleWaitDialog();
		}
	}

	/**
	 * Network failure: on the UI thread this removes the wait dialog and shows dialog 29.
	 */
	public void onError() {
		CommonLib.println("dev onError ----------->>>>>>>>>>>>>>");
		runOnUiThread(new Runnable() {
			public void run() {
				cancleWaitDialog();
	
				showDialog(29);
			}
		});
	
	}

	public void onCancel() {
		CommonLib.println("dev onCancel ----------->>>>>>>>>>>>>>");
		runOnUiThread(new Runnable() {
			public void run() {
				cancleWaitDialog();
			}
		});
	}

	/**
	 * 按下返回按钮事件
	 */
	public void onBackPressed() {
		// The navigation modes ask for confirmation through dialog 36. Route view hands the map
		// back and finishes at once.
		if (getIsStartNavi() != 0) // 选择的是路线不是展示
		{
			showDialog(36);

		} else {
			resumeMapView();
			setResult(RESULT_OK, getIntent());				
			finish();

		} // end if

	}
    
	/**
	 * show wait dialog
	 */
	private void showWaitDialog() {
		showDialog(28);		
	}

	/**
	 * cancel wait dialog
	 */
	private void cancleWaitDialog() {
		removeDialog(28);
	}

	/**
	 * set Page Menu State
	 */
	private void setPageMenuState() {

		//set menu state
        if(getIsStartNavi() == 0){
        	// Menu by mode: 0 route view, 1 real navigation, any other value the simulation menu.
        	MENU_INDEX = OptionMenu.MENU_VIEW_NAVI_ROUTE;
        }else {
        	
        	if(isStartNavi==1){
               MENU_INDEX = OptionMenu.MENU_START_NAVI_ROUTE;
        	}else{
        	   MENU_INDEX = OptionMenu.MENU_SIMULATE_NAVI_ROUTE;
        	}
        	
        } //end if
        
        // Because onResume calls this method and then calls super.onResume itself, every onResume
        // reaches BaseActivity.onResume twice.
        super.onResume();
	}
	
	/**
	 * 恢复时注册定位监听
	 */
	protected void onResume () { 
		
	 		    // Registers this activity for device GPS and internet positioning callbacks each
	 		    // time the screen resumes.
	 		    GPSManager.setListener(this);
        	    InternetGPS.setListener(this);
        	    
        	    //所有定位设置的间隔时间都是10秒
        	    InternetGPS.sleep_time = 1000 * 10;

        	    setPageMenuState();

        	    super.onResume();
	}
	
	private void setSensor(boolean bStart)
	{
		// Only real navigation uses the orientation sensor; in the other modes both starting and
		// stopping do nothing.
		if(isStartNavi == 1){
			if(bStart) {
				// 从文件加载路线时，onCreate中传感器尚未初始化
				if (sm == null) sm = (SensorManager) getSystemService(SENSOR_SERVICE);
				if (sensor == null) sensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
				sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);  
			}
			else sm.unregisterListener(this);
		}
	}
	
	protected void onDestroy() {
		// 未按返回键关闭时，地图还给主界面
		if (mainView != null && mainView.indexOfChild(mapView) != -1) {
			resumeMapView();
		}
		// NaviManager is released after the hand-back, and resumeMapView has already called
		// stopNavi on it.
		if (naviManager != null) {
			naviManager.clear();
			naviManager = null;
		}
		if (mainView != null){
		    mainView.removeAllViews();
		    mainView = null;
		}
		if (topView != null) {
			topView.clear();
			topView = null;
		}
		
		// Unregisters the orientation listener when in real navigation.
		setSensor(false);

		super.onDestroy();
	}

	protected String[][] onStartInquiry() throws Exception {
		return null;
	}

	/**
	 * 数据接收完成
	 * 
	 * @param szData
	 *            返回数据
	 */
	protected void onFinishInquiry(String[][] szData) throws Exception {

	}

	// 清除整个页面上的所有View
	public void clearData() {
		// Each panel is taken out of mainView and its reference dropped, so a later call to
		// initViewRouteView or initStartNaviView builds it again.
		if (topView != null) {
			mainView.removeView(topView.getView());
			// /清空显示信息
	        topView.removeAllViews();
			topView = null;
		}
 
		if (naviInfoView != null) {
			mainView.removeView(naviInfoView.getView());
			// /清空显示信息
	        naviInfoView.clear();
			naviInfoView = null;
		}
		
		if (naviPlayView != null){
			mainView.removeView(naviPlayView.getView());
			naviPlayView = null;
		} // end if
		
		// The cached dialogs are discarded so the next screen builds fresh ones; any failure here
		// is ignored.
		try {
		    removeDialog(36);
		    removeDialog(38);
		    removeDialog(37);
		    
		}catch (Exception ex) {}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 添加临时gps事类
	public class GPSObj {
		
		private int lon;
		private int lat;
		private int accuracy;		
		private int gpsType;
		/**
		 * Set only through setTime, so it stays 0 on a newly constructed object.
		 */
		private long time;
		/**
		 * True when the last update came from device GPS rather than internet positioning; the
		 * constructor leaves it false.
		 */
		private boolean bGPS;
		
		/**
		 * Sorts the accuracy into a class: 100 or below gives 0, 101 to 200 gives 1, and above 200
		 * gives 2. For example, 150 gives type 1.
		 */
		public GPSObj(int lon,int lat,int accuracy) {
			
			this.lon	     = lon;
			this.lat	     = lat;			
			this.accuracy 	 = accuracy;
			
			if/*精度不大于100*/(ONLY_SHOW_GPS_ACCURACY >= accuracy){
				this.gpsType = 0;
			}else if/*精度在100到200之间*/ (ONLY_SHOW_GPS_ACCURACY < accuracy && UNSHOW_GPS_ACCURACY >= accuracy){
				this.gpsType = 1;
			}else{
				this.gpsType = 2;
			}
			 
		}
		
		public long getTime() {
			return time;
		}
		
		public void setTime(long time) {
			this.time = time;
		}
		
		public int getType() {
			return gpsType;
		}

		public int getLon() {
			return lon;
		}

		public void setLon(int lon) {
			this.lon = lon;
		}

		public int getLat() {
			return lat;
		}

		public void setLat(int lat) {
			this.lat = lat;
		}

		public int getAccuracy() {
			return accuracy;
		}

		public void setAccuracy(int accuracy) {
			this.accuracy = accuracy;
		}
		
		public void setGPS(boolean bGPS) {
			this.bGPS = bGPS;
		}
		
		public boolean getGPS() {
			return bGPS;
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean isMapCanNotBeTouch(MotionEvent event) {
		// Always false, so this activity never blocks map touches.
		return false;
		
	}

	public void onClickCompass() {
		if(naviManager!=null)  //reset navi camer direction
		{
			// Each compass tap flips NaviManager's direction flag.
			naviManager.NaviDirection= !naviManager.NaviDirection;
		}
		
	}

	public void onDrawMapFinished(Canvas g) {
		

	}

	public void onExTouchMap(int x, int y) {
		
	}

	public void onLongClickCompass() {
		
	}

	public void onLongTouchMap(int x, int y) {
		
	}

	public void onMapChanged(long flags, long fromPoint, int dx, int dy) {

	}

	public void onMapRotated() {
		
	}

	/**
	 * get next node dir (index) based on current path
	 * @param pathIndex  current path 
	 * @return next node dir /得到下一个方向
	 */
	private int getNextNodeDir(int pathIndex) {
		
		// Reads the path entry two places after pathIndex in the trimmed vector and returns the
		// dir of its first guide entry. An out-of-range index, missing data or an empty guide list
		// gives 0.
		int num = 0;
		
		try{
			PathData pathData = routeData.pathData.elementAt(pathIndex + 2); 
			
			Vector<GuideData> guideData = pathData.guideData;
		    
			if (guideData != null && guideData.size() >0){
			    num = guideData.elementAt(0).dir;
			}
		}
		catch (Exception ex)
		{
			
		}

		return num;
	}
	
	/**
	 * get next node road-name (string) based on current path
	 * @param pathIndex current path
	 * @return  next node road-name , /得到下一个路口的路名
	 */
	private String getNextNodeRoad(int pathIndex) {
		
		String roadname= "";
		
		try{		
			// Same lookup as getNextNodeDir, returning the road name of the first guide entry, or
			// an empty string when there is none.
			PathData pathData = routeData.pathData.elementAt(pathIndex + 2); 
			
			Vector<GuideData> guideData = pathData.guideData;
		    
			if (guideData != null && guideData.size() >0)
			   roadname = guideData.elementAt(0).roadname;
		}
		catch (Exception ex)
		{
			//can not find it
		}

		return roadname;
	}

	@Override
	public void onTouchMapMoved() {

		// touch map now //
		if (naviManager != null) {

			naviManager.lastKeyTime=System.currentTimeMillis();// if key was pressed for a while ,auto navi will re-start 
			// Turns off automatic map following as soon as the user drags the map.
			naviManager.setAutoMoveMap(false);
			
		}

	}
	
	/**
	 * get navi manager object
	 * @return naviManager object
	 */
	public NaviManager getNaviManager(){
		return naviManager;
	}
	
	private Vibrator mVibrator01;
	/**
	 * 手机震动
	 */
	public void vibrator()
	{
		
		// This first lookup is replaced by the activity-level lookup on the next line; the phone
		// then vibrates for 1000 ms.
		mVibrator01 =(Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);
				
		//手机震动，参数为持续时间毫秒
		mVibrator01 =(Vibrator)getSystemService(VIBRATOR_SERVICE);
		mVibrator01.vibrate(1000);
	}

	/**
	 * @return the stored cellphone flag
	 */
	public String getTellPhoneFlag(){
		// Reads the flag key from the private cellphone preferences and returns an empty string
		// when it is unset.
		SharedPreferences prefs = getSharedPreferences("cellphone",MODE_PRIVATE);
		String tellflag = prefs.getString("flag", "");	
		
		return tellflag;
	
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Passes the orientation azimuth, values[0] in degrees, to NaviManager; events that arrive
	 * before the manager exists are dropped.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (naviManager != null){
			if(event.sensor.getType() == Sensor.TYPE_ORIENTATION)  
	        {  
				naviManager.setAngle(event.values[0]);  
	        } 
			
		}
	}


}
