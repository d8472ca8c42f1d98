/*
 * Shows the bus lines passing one stop in two tabs, a line list and a map, with a favorites toggle
 * for the stop. onStartInquiry reads params_bus_info and the optional favoritesFlag from the
 * intent and queries SrchBusline by stop id. onFinishInquiry posts initDialog to the UI thread
 * when rows arrived, and initDialog builds the header and a TabHost whose content comes from
 * createTabContent. The map tab borrows MainStartActivity's shared MapView, taking it off the main
 * screen after saving its center and scale. resumeMapView returns it; both onBackPressed and
 * onDestroy call it, and a repeat call does nothing because m_oMainView is cleared.
 */
package com.cn.dormeza.android.activity.bus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.InquiryException;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.ItemView;
import com.cn.dormeza.android.base.StrLib;

import net.lorlalio.android.maps.MapListener;
import net.lorlalio.android.maps.MapView;
import net.lorlalio.android.maps.MarkData;
import net.lorlalio.android.maps.MarkListener;
import net.lorlalio.android.maps.utils.ScreenAdapter;

/**
 * The activity serves as its own tab content factory and as map and mark listener.
 */
public class BusStopLineTabActivity extends BaseActivity implements
		MapListener, TabHost.TabContentFactory,MarkListener {
	private InquiryData inquiryData;
	public BusInfoData busInfo;
	private String[][] resultData;
	String[] bustop = null;
	String[] busline = null;
	/** 是否是在详细地图界面 判断来自哪个界面用户点击返回按钮 */
	private boolean isOpenMap = false;
	/** 地图主View */
	private RelativeLayout m_oMainView;

	/** 线路名称 */
	private final int BUSLINENAME = 1;
	/** 起点站 */
	private final int BUSLINEFROM = 3;
	/** 终点站 */
	private final int BUSLINETO = 4;
	/** 屏幕宽度和高度 */
	private int displayWidth = 480, displayHeight = 800;
	// main中地图的经纬度和比例尺
	private int mainLon = 0, mainLat = 0, scale = 0;
	/** 收藏按钮 */
	private ImageView mImag_h = null;
	/** 保存路线收藏夹 */
	private FavoritesData busData = null;
	// 公交详细的地图的floatlayout
	private LinearLayout mainTabLayout=null;
	//标识是否收藏列表点击过来的id:1
	private String strFlag="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_ITEM_GUIDE;
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载数据
		startInquiry();
		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		// The real screen size replaces the 480x800 defaults; createTabContent places the map
		// scale and zoom tools from these values.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
	}

	// 1.初始化页面成功调用此函数
	private void initDialog() {

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.bus_title_start, null);
		// 画主页面
		setContentView(layout);
		String bustopname = null;
		TextView tv_title_bustop = (TextView) findViewById(R.id.bus_title1);
		// busInfo is normally already set by onStartInquiry, so the title shows its bus-to name.
		// If it is null, it is reloaded from the intent, and the title and favorite name stay
		// unset.
		if (busInfo == null) {
			Intent intent = getIntent();
			busInfo = (BusInfoData) intent.getExtras().getSerializable(
					"params_bus_info");
		} else {
			bustopname = busInfo.getBustoname();
			tv_title_bustop.setText(bustopname);
		}
		// 收藏的路线信息
		busData = new FavoritesData(FavoritesData.FLAG_ID_SEARCH);
		busData.m_Filename = busInfo.getBustopid();
		busData.m_Name = bustopname;
		int wLong = 0, wLat = 0;
		try {
			wLong = (int) (Float.parseFloat(busInfo.getLon()));
			wLat = (int) (Float.parseFloat(busInfo.getLat()));
		} catch (Exception e) {
		}
		busData.m_Long = wLong;
		busData.m_Lat = wLat;

		// 左上历史收藏夹按钮
		mImag_h = (ImageView) layout.findViewById(R.id.img_history);
		//strFlag是否收藏列表跳转，从公交站点搜索到到按钮图标设置为隐藏。
		if (strFlag!=null&&!strFlag.endsWith("0")) {
			// The star is offered unless strFlag ends in "0". With no favoritesFlag, strFlag stays
			// "" and the star shows. The first icon reflects whether the record already exists in
			// table_favorites.
			if (!SaveManager.isExistData("table_favorites", busData)) {
				mImag_h.setImageResource(R.drawable.list_icon_star_disable);
			} else {
				mImag_h.setImageResource(R.drawable.list_icon_star);
			}
		mImag_h.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group fields are set before the existence check. The tap then either saves
				// the record, capped at MAX_RECORD_COUNT, or deletes it, and the icon and toast
				// are switched to match.
				busData.m_Group1 = "0";
				busData.m_Group2 = "0";
				if (!SaveManager.isExistData("table_favorites",
						busData)) {
					SaveManager.saveData("table_favorites", busData,
							ComnOverallVar.MAX_RECORD_COUNT);
					mImag_h.setImageResource(R.drawable.list_icon_star);
					AppInfo.showToast(BusStopLineTabActivity.this, R.string.add_fav);
				} else {
					SaveManager.deleteData("table_favorites",
							busData);
					mImag_h.setImageResource(R.drawable.list_icon_star_disable);
					AppInfo.showToast(BusStopLineTabActivity.this,R.string.delete_fav);
				}
			}
		});
	}else{
		mImag_h.setVisibility(View.GONE);
	}
		TextView tv_title_busformto = (TextView) findViewById(R.id.bus_title2);
		tv_title_busformto.setVisibility(View.GONE);
		mainTabLayout=(LinearLayout)layout.findViewById(R.id.bus_tab3);
		TabHost tabHostLayout = (TabHost) getLayoutInflater().inflate(
				R.layout.layout_busdetail, null);
		// The TabHost layout is inflated separately and added into bus_tab3 before findViewById
		// can locate tabhostdetail.
		mainTabLayout.addView(tabHostLayout);
		// 线路详细信息及地图
		TabHost busDetailTabHost = (TabHost) findViewById(R.id.tabhostdetail);
		// setup() must run before addTab because this TabHost is not hosted by a TabActivity. Both
		// tabs name this activity as content factory, and createTabContent tells them apart by the
		// tags t1 and t2.
		busDetailTabHost.setup();
		// 显示搜索路线
		busDetailTabHost.addTab(busDetailTabHost
				.newTabSpec("t1")
				.setIndicator(createTabView(this.getString(R.string.busline_list)))
				.setContent(this));
		// 显示地图
		busDetailTabHost.addTab(busDetailTabHost
				.newTabSpec("t2")
				.setIndicator(createTabView(this.getString(R.string.maptitle)))
				.setContent(this));

	}

	@Override
	protected void onDestroy() {
		// Returns the borrowed MapView to the main screen even when the activity closes without
		// passing through onBackPressed.
		resumeMapView();
		if (m_oMainView != null) {
			m_oMainView.removeAllViews();
			m_oMainView = null;
		}
		System.gc();
		super.onDestroy();
	}

	// 2.向服务器请求数据
	@Override
	protected String[][] onStartInquiry() throws Exception {
		Intent intent = getIntent();
		busInfo = (BusInfoData) intent.getExtras().getSerializable(
				"params_bus_info");
		// favoritesFlag is kept only when present, so strFlag otherwise stays the empty string.
		if (intent.getStringExtra("favoritesFlag")!=null) {
			strFlag=intent.getStringExtra("favoritesFlag");
		} 
		StringBuilder urlStringBuilder = new StringBuilder(String.valueOf(AppInfo.URL_INQUIRY));
		// The query is URL_INQUIRY plus SrchBusline.fcgi with type=1 and the stop id.
		urlStringBuilder.append("SrchBusline.fcgi?type=1&bstopid=");
		urlStringBuilder.append(busInfo.getBustopid());
		inquiryData = new InquiryData(urlStringBuilder.toString(), null);
		// 取得该请求回传的数据
		resultData = inquiryData.getData();
		// A null reply raises InquiryException(1); an empty result builds no page.
		if (resultData == null) {
			throw new InquiryException(1);
		}
		return resultData;
	}

	// 5.查询结束后调用
	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
		// 有数据时初始化页面
		if (szData != null && szData.length > 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initDialog();
				}
			});
		}
	}

	@Override
	public View createTabContent(String tag) {
		View v = null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Tab t1 wraps layout_list_title with its title hidden and binds ListAdapter.
		if ("t1".equals(tag)) {
			LinearLayout buslineLayout = new LinearLayout(this);// 存放线路列表的layout
			buslineLayout.setOrientation(LinearLayout.VERTICAL);// 设置布局垂直安放
			buslineLayout.setLayoutParams(params);
			buslineLayout
					.setBackgroundResource(R.drawable.metroquery_list_bg_light);
			LinearLayout listlayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.layout_list_title, null);
			buslineLayout.addView(listlayout, params);
			TextView oTextView = (TextView) listlayout
					.findViewById(R.id.main_title);
			oTextView.setVisibility(View.GONE);
			ListView oListView = (ListView) listlayout
					.findViewById(R.id.ListView_List);
			if (resultData != null) {
				// The outer tab container's background continues the row alternation below the
				// last row. For example, 3 rows end on dark row index 2, so the container is set
				// light.
				if (resultData.length % 2 == 0) {
					mainTabLayout
							.setBackgroundResource(R.drawable.list_background_dark);
				} else {
					mainTabLayout
							.setBackgroundResource(R.drawable.list_background_light);
				}
			}
			oListView.setAdapter(ListAdapter);

			v = buslineLayout;
		} else if ("t2".equals(tag)) {
			// isOpenMap is set as soon as the map tab's content is created, which makes
			// onBackPressed request dialog 0.
			isOpenMap = true;
			m_oMainView = new RelativeLayout(this);
			m_oMainView.setBackgroundResource(R.color.mapcolor);
			MapView m_oMapView = null;
			try {
				// The shared MapView is removed from index 0 of the main container and its center
				// and scale are saved, so resumeMapView can reinsert it at index 0 and reopen the
				// same view. If the main container is null, m_oMapView stays null and only the
				// background shows.
				if (MainStartActivity.getM_oMainView() != null) {
					MainStartActivity.getM_oMainView().removeViewAt(0);
					m_oMapView = MainStartActivity.m_oMapView;
					// 保存主界面的经纬度和比例尺
					this.mainLon = m_oMapView.getLongitude();
					this.mainLat = m_oMapView.getLatitude();
					this.scale = m_oMapView.getScale();
				}
				// These values are the center used when busInfo is null. Otherwise the lon and lat
				// strings are divided by 2560 and multiplied by 1000, so "25600" gives 10000.
				int wLong = 417396178, wLat = 143102188;
				if (busInfo != null) {
					wLong = (int) (Float.parseFloat(busInfo.getLon()) / 2560f * 1000f);
					wLat = (int) (Float.parseFloat(busInfo.getLat()) / 2560f * 1000f);
				}
				if (m_oMapView != null) {
					RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams oParams1 = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT);
					// Before the map is borrowed, the option menu's choose-from-map state is reset
					// and closePopuState is set true; resumeMapView sets it back to false.
					OptionMenu.getoAct().resetChooseFromMap();
					MainStartActivity.closePopuState = true;
					// 属性地图开启中心点，地图开启比例尺
					m_oMapView.openMap(wLong, wLat, 50000);
					// With the 480x800 defaults, the scale is drawn at y 580 and the zoom toolbar
					// spans x 400 to 470 and y 266 to 466. resumeMapView restores the main
					// screen's positions.
					m_oMainView.addView(m_oMapView, oParams1);
					// 指南针
					m_oMapView
							.setCompassLocation(0);
					// 比例尺
					m_oMapView.setDrawSpanY(displayHeight - 220);
					// 放大缩小
					m_oMapView.setMapToolbarLocation(0, displayWidth - 80,
							displayHeight / 3, displayWidth - 10,
							displayHeight / 3 + 200);
					// The overlay is laid over the map at WRAP_CONTENT and marks the stop at the
					// same coordinates the map was opened on.
					m_oMainView.addView(new BusGPSView(this, m_oMapView, wLong,
							wLat), oParams);
				}
			} catch (Exception e) {
			}
			// If an exception occurs above, this tab shows whatever had already been added to
			// m_oMainView.
			v = m_oMainView;
		}

		return v;
	}

	/**
	 * The map listener callbacks here do nothing.
	 */
	@Override
	public void onMapChanged(long lon, long lat, int level, int angle) {
	}

	@Override
	public void onClickCompass() {
	}

	@Override
	public void onExTouchMap(int x, int y) {
	}

	@Override
	public void onTouchMapMoved() {
	}

	@Override
	public void onLongClickCompass() {
	}

	@Override
	public void onLongTouchMap(int x, int y) {
	}

	@Override
	public void onMapRotated() {
	}

	@Override
	public void onDrawMapFinished(Canvas canvas) {
	}

	private BaseAdapter ListAdapter = new BaseAdapter() {
		@Override
		public View getView(final int iPos, View oView, ViewGroup oViewGroup) {
			if (oView == null) {
				ItemView oItemView = new ItemView(
						BusStopLineTabActivity.this, 0,
						R.layout.layout_sub_item);
				oView = oItemView.getView();
			}

			// Even rows are dark except row 0, which uses the _no variant; odd rows are light.
			if (iPos % 2 == 0) {
				if (iPos == 0) {
					oView.setBackgroundResource(R.drawable.list_background_dark_no);
				} else {
					oView.setBackgroundResource(R.drawable.list_background_dark);
				}
			} else {
				oView.setBackgroundResource(R.drawable.list_background_light);
			}
			ImageView img = (ImageView) oView.findViewById(R.id.img_left);
			// INVISIBLE hides the left icon but keeps its space in the row layout.
			img.setVisibility(View.INVISIBLE);
			TextView oTextBusLine = (TextView) oView.findViewById(R.id.title);
			// 线路名称
			String str = resultData[iPos][BUSLINENAME];
			// Only the text before the first bracket of the line name is shown.
			oTextBusLine.setText(StrLib.beforeBracket(str));
			TextView oTextTo = (TextView) oView.findViewById(R.id.summary);
			oTextTo.setText(resultData[iPos][BUSLINEFROM] + " "
					+ getResources().getString(R.string.arrow) + " "
					+ resultData[iPos][BUSLINETO]);
			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View oView) {
				}

			});
			return oView;

		}

		@Override
		public int getCount() {
			return resultData != null ? resultData.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}
	};

	/**
	 * 创建选项卡标签视图
	 * */
	private View createTabView(String text) {
		// Builds each tab label from the tab_indicator layout with the given text.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(text);
		return view;
	}

	@Override
	public void onBackPressed() {
		// Back always closes the screen with result code 40 after returning the MapView; dialog 0
		// is requested first only once the map tab has been created.
		if (isOpenMap) {
			showDialog(0);
		}
		resumeMapView();
		isOpenMap = false;
		setResult(40);
		finish();
	}

	/**
	 * 恢复主界面地图界面
	 * */
	public void resumeMapView() {
		// Does nothing unless the map tab borrowed the MapView, and clearing m_oMainView makes
		// later calls do nothing. The view is reinserted at index 0 with the compass and tools
		// moved back and then reopened at the saved center and scale. On a 480x800 screen, the
		// scale goes to y 680 and the toolbar to x 400 to 470, y 500 to 700.
		if (m_oMainView != null) {

			m_oMainView.removeAllViews();
			m_oMainView = null;
			if (MainStartActivity.getM_oMainView() != null) {
				RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.FILL_PARENT);
				MainStartActivity.closePopuState = false;
				MainStartActivity.getM_oMainView().addView(
						MainStartActivity.m_oMapView, 0, oParams);
				MainStartActivity.m_oMapView.setCompassLocation(
						AppInfo.COMPASSLOCATION);

				// 恢复主界面比例尺的绘制位置
				MainStartActivity.m_oMapView.setDrawSpanY(displayHeight - 120);
				// 恢复主界面缩放工具
				MainStartActivity.m_oMapView.setMapToolbarLocation(0,
						ScreenAdapter.getWidth() - 80,
						ScreenAdapter.getHeight() / 2 + 100,
						ScreenAdapter.getWidth() - 10,
						ScreenAdapter.getHeight() / 2 + 300);

				MainStartActivity.m_oMapView.openMap(mainLon, mainLat, scale);
			}
		}
	}

	/**
	 * onGotoMarkInform returns no intent, isMapCanNotBeTouch always returns false, and onPosChange
	 * is empty.
	 */
	@Override
	public Intent onGotoMarkInform(MarkData markData) {
		
		return null;
	}

	@Override
	public boolean isMapCanNotBeTouch(MotionEvent event) {
		
		return false;
	}

	@Override
	public void onPosChange(MarkData markData) {
		
		
	}

	/**
	 * 当前公交站位置
	 */
	private class BusGPSView extends View implements View.OnTouchListener {

		/**
		 * x and y start as the stop's map coordinates and are projected to screen pixels on every
		 * draw.
		 */
		private int x, y; // 经纬度
		private MapView mapView;

		public BusGPSView(Context context, MapView mapView, int x, int y) {
			super(context);
			this.x = x;
			this.y = y;
			this.mapView = mapView;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// Both paints use the same color; paint fills the 7-pixel center dot, and paint2
			// strokes the ring and ticks at width 5.
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setColor(0xffd17100);

			Paint paint2 = new Paint();
			paint2.setColor(0xffd17100);
			paint2.setStyle(Paint.Style.STROKE);
			paint2.setStrokeWidth(5);
			paint2.setAntiAlias(true);
			// 得到屏幕上的位置
			int[] wzPos = mapView.posToScreen(x, y);
			// 中心点
			canvas.drawCircle(wzPos[0], wzPos[1], 7, paint);
			// 外圆
			int radius = mapView.CalculateDistance(20);
			canvas.drawCircle(wzPos[0], wzPos[1], radius, paint2);

			float up = wzPos[1] - radius;
			float down = wzPos[1] + radius;
			float left = wzPos[0] - radius;
			float right = wzPos[0] + radius;
			// 两端的线段
			radius = mapView.CalculateDistance(10);
			if (radius <= 5) {
				radius = 5;
			}
			canvas.drawLine(wzPos[0], up - radius, wzPos[0], up + radius,
					paint2);

			canvas.drawLine(wzPos[0], down - radius, wzPos[0], down + radius,
					paint2);

			canvas.drawLine(left - radius, wzPos[1], left + radius, wzPos[1],
					paint2);

			canvas.drawLine(right - radius, wzPos[1], right + radius, wzPos[1],
					paint2);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_MOVE overwrites x and y with the touch position in view pixels, and every
			// event is consumed.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				this.x = (int) event.getX();
				this.y = (int) event.getY();
			}
			return true;
		}
	}

}
