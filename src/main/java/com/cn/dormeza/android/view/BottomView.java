/*
 * Builds the route-planning tool panel that sits over the map, with a guide-search layout (start,
 * goal, time, search button) and a keyword-search layout; initTopLinearLayout rebuilds it for the
 * current mode. A route search runs goTransfer, then reCheckStartAndGoal, which checks both texts
 * and, for a name without coordinates, calls getDataFromInternet. That background lookup either
 * fills the coordinates or shows TransferDialog, where goTransfer(int) takes the chosen candidate.
 * goNext then opens TransferSchemeListActivity with both points, names, time type and time. Static
 * fields (names, time type, candidates, bv) are shared with that thread and outlive panel
 * rebuilds.
 */
package com.cn.dormeza.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.bus.BusMainActivity;
import com.cn.dormeza.android.activity.search.KeyInput;
import com.cn.dormeza.android.activity.search.KeyInput_Goal;
import com.cn.dormeza.android.activity.search.KeyInput_Start;
import com.cn.dormeza.android.activity.traffic.TrafficEventTrip;
import com.cn.dormeza.android.activity.transfer.TransferMetroStationActivity;
import com.cn.dormeza.android.activity.transfer.TransferSchemeListActivity;
import com.cn.dormeza.android.activity.travel.FavoritesActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.SearchData;
import com.cn.dormeza.android.gps.GPSManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.lorlalio.android.maps.MapView;

/**
 * The constructor must run before any other method, because they all use views it inflates or that
 * initTopLinearLayout binds (startTxt, endTxt, timelist, transferButton).
 */
public class BottomView extends LinearLayout{
	
	private AutoCompleteTextView startTxt;	
	private AutoCompleteTextView endTxt;
	
	/**
	 * Labels for the two rows of the time-type list; the row index is stored as time_type, so 0
	 * means departure time and 1 means arrival time.
	 */
	private static String[] NAVI_KEY_TIME = { "设定出发时间", "设定到达时间" };
	/**
	 * Filled once in the constructor from CommonLib.getInputHis and filtered by reSetInputHisList;
	 * it is static so that filter can run without an instance.
	 */
	public static SearchData[] inputHisList = null;
	/**
	 * Static so the names survive a rebuild of the panel; initTopLinearLayout copies them back
	 * into startTxt and endTxt.
	 */
	private static String start_name = "";
	private static String goal_name = "";

	/**
	 * goOption tells a start dialog from a goal dialog only by this list having five entries, so
	 * changing its length changes which switch branch runs.
	 */
	private String[] start_option = { "我的位置", "地图上选取", "收藏夹选取",
			"地铁站点选取", "公交站点选取" };
	/**
	 * Same choices as start_option without the my-location entry, so each goal index is one less
	 * than the matching start index.
	 */
	private String[] end_option = { "地图上选取", "收藏夹选取", "地铁站点选取",
			"公交站点选取" };
	/**
	 * A value of 0 in either coordinate of an endpoint counts as unresolved, and
	 * reCheckStartAndGoal then looks the typed name up online.
	 */
	private float start_lon;
	private float start_lat;
	private float goal_lon;
	private float goal_lat;
	private Button bt1;
	private Button bt2;
	private MapView m_oMapView = null;
	private MainStartActivity m_oMainActivity;
	/**
	 * Holds the most recent lookup thread, so a new lookup can interrupt a running one.
	 */
	private static Thread oThread = null;
	/**
	 * Candidate rows from AppInfo.getCurrentPoi; column 3 is the display name and columns 8 and 9
	 * are parsed as longitude and latitude. The lookup thread, TAdapter and goTransfer(int) all
	 * read this one shared array.
	 */
	private static String[][] data = null;
	private LinearLayout m_oView = null;
	private ItemView m_oTMCView = null;

	/**
	 * Which endpoint the pending lookup resolves: 0 is the start and 1 is the goal.
	 * getDataFromInternet sets it, and the lookup thread and goTransfer(int) read it.
	 */
	static int transfer_type = -1;
	/**
	 * 0 for departure and 1 for arrival; sent to the result screen as params_time_type.
	 */
	private static int time_type = 0;
	/**
	 * 0 shows the guide-search layout and 1 the keyword layout; a change takes effect on the next
	 * initTopLinearLayout.
	 */
	private int i_BtnFlag = 0;
	private RelativeLayout m_oMainLayout = null;
	// 出发到达时间
	private Button startTime = null;
	private Button navi_time = null;
	private ListView timelist = null;

	private LayoutInflater oInflater = null;
	private LinearLayout guideTimeLayout = null;
	/**
	 * Static, so the default my-location start is applied once per process rather than on every
	 * rebuild.
	 */
	private static boolean isFirst = false;

	/**
	 * The most recently constructed instance; the lookup thread and several methods write
	 * coordinates and read endTxt through it.
	 */
	private static BottomView bv;

	private static final int UPDATE_TRANSFER_BUTTON = 1;
	/**
	 * Rows shown by OAdapter; showOption swaps in start_option or end_option before the dialog is
	 * shown.
	 */
	private String[] options = { "0" };
	private OptionDialog optionDialog = null;
	private TransferDialog transferDialog = null;
	private Button oBtnGuide = null;
	private Button oBtnKey = null;
	/**
	 * When true, goNext sends the goal as the start and the start as the goal; goTransfer() clears
	 * it and goNext(true) flips it.
	 */
	private boolean bReverse = false;
	private Button transferButton;
	private LinearLayout.LayoutParams oparams = new LinearLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

	private TimePicker timePicker = null;
	private AlertDialog.Builder dialog = null;
	private AlertDialog oDialog = null;

	/**
	 * Created on the thread that builds the view. The lookup thread posts UPDATE_TRANSFER_BUTTON
	 * here so the search button is re-enabled on that thread.
	 */
	private Handler myHandler = new MyHandler();

	/**
	 * Screen width in pixels. The option buttons and search icon are placed at fixed offsets from
	 * it; at 720 pixels the option buttons sit at x 656 and the icon at x 651.
	 */
	private int window_x;

	public BottomView(MainStartActivity oContext, RelativeLayout oMainLayout,
			MapView oMapLayout, ItemView oTmcLayout) {
		super(oContext);

		// 获取窗口的宽度
		DisplayMetrics dm = new DisplayMetrics();
		oContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		window_x = dm.widthPixels;

		// Set before anything else, because the lookup thread later reaches this panel only
		// through bv.
		bv = this;
		this.setWillNotDraw(false);
		m_oMainActivity = oContext;
		m_oMainLayout = oMainLayout;
		m_oMapView = oMapLayout;
		m_oTMCView = oTmcLayout;

		oInflater = LayoutInflater.from(oContext);
		// Inflated with no parent; the activity gets it through getView and adds it itself.
		m_oView = (LinearLayout) oInflater.inflate(R.layout.main_tools, null);
		Button oBtnGoZCH = (Button) m_oView
				.findViewById(R.id.Button_route_content);
		oBtnGoZCH.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(m_oMainActivity, TrafficEventTrip.class);
				// Each toolbar action also calls hideTime, so the time-type list never stays open
				// behind another screen.
				m_oMainActivity.startActivityForResult(intent, 87);
				hideTime();
			}
		});

		oBtnGuide = (Button) m_oView.findViewById(R.id.Button_guide_search);
		oBtnKey = (Button) m_oView.findViewById(R.id.Button_key_search);

		// 导航查询
		oBtnGuide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears any pending pick-on-map mode before the layout is switched.
				m_oMainActivity.resetChooseFromMap();
				oBtnGuide
						.setBackgroundResource(R.drawable.location_button_transfer_select);
				oBtnKey.setBackgroundResource(R.drawable.location_button_search);
				goGuideSearch();
				hideTime();
			}
		});
		// 关键字查询
		oBtnKey.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				m_oMainActivity.resetChooseFromMap();
				oBtnGuide
						.setBackgroundResource(R.drawable.location_button_transfer);
				oBtnKey.setBackgroundResource(R.drawable.location_button_search_select);
				goKeySearch();
				hideTime();
			}
		});

		// 按钮触发gps事件
		Button gpsButton = (Button) m_oView.findViewById(R.id.Button_gps_content);
		gpsButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				m_oMainActivity.resetChooseFromMap();
				oContext.onGpsButton();
				hideTime();
			}
		});
		// Must follow the inflation above, because it looks up LinearLayout_tool inside m_oView.
		initTopLinearLayout();

		// 获取输入历史数据
		inputHisList = CommonLib.getInputHis();

	}

	public Button getGuideButton() {
		return oBtnGuide;
	}

	public Button getKeyButton() {
		return oBtnKey;
	}

	public LinearLayout getView() {
		return m_oView;
	}

	public void setStart(float slon, float slat) {
		start_lon = slon;
		start_lat = slat;
	}

	public void setGoal(float glon, float glat) {
		goal_lon = glon;
		goal_lat = glat;
	}

	/**
	 * Rebuilds the inner panel from guide_top on every call, creating new views and listeners each
	 * time. State that must persist lives in fields: i_BtnFlag, time_type, start_name, goal_name
	 * and timePicker. The method also re-attaches this view to the main layout and hands the
	 * traffic view to the activity.
	 */
	private void initTopLinearLayout() {
		LinearLayout oLayout = (LinearLayout) m_oView
				.findViewById(R.id.LinearLayout_tool);
		oLayout.removeAllViews();
		ItemView oView = new ItemView(m_oMainActivity, 0, R.layout.guide_top);
		// 出发时间
		Button btn = (Button) oView.findViewById(m_oMainActivity,
				R.id.Button_startTime);
		int width = m_oMainActivity.getResources()
				.getDisplayMetrics().widthPixels;

		// On screens wider than 500 pixels the start-time button gets 110 pixels of right padding.
		if (width > 500) {
			btn.setPadding(0, 0, 110, 0);
		}

		bt1 = (Button) oView.findViewById(m_oMainActivity,
				R.id.Button_start_option);
		// The start option button sits 64 pixels from the right edge at y 0; the goal button below
		// sits at the same x and y 68.
		AbsoluteLayout.LayoutParams params1 = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				window_x - 64, 0);
		bt1.setLayoutParams(params1);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled while its option dialog is open, so repeated taps
				// cannot open a second dialog; resetOptionBtn enables it again on a choice or on
				// cancel.
				if (bt1.isEnabled()) {
					bt1.setEnabled(false);
					m_oMainActivity.resetChooseFromMap();
					showOption(0);
				}
				hideTime();
			}
		});

		bt2 = (Button) oView
				.findViewById(m_oMainActivity, R.id.Button_end_option);
		AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				window_x - 64, 68);
		bt2.setLayoutParams(params2);
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bt2.isEnabled()) {
					bt2.setEnabled(false);
					m_oMainActivity.resetChooseFromMap();
					showOption(1);
				}
				hideTime();
			}
		});

		// 根据情况隐藏导航查询与关键字查询
		AbsoluteLayout oguide = (AbsoluteLayout) oView.findViewById(
				m_oMainActivity, R.id.LinearLayout_guide_search);
		AbsoluteLayout okey = (AbsoluteLayout) oView.findViewById(
				m_oMainActivity, R.id.LinearLayout_guide_Key);
		KeyInput.initKeyLayout(okey, m_oMainActivity);

		// 出发日期时间
		startTime = (Button) oView.findViewById(m_oMainActivity,
				R.id.Button_startTime);
		startTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideTime();
				showTime();

			}
		});

		// On the first build the button shows the current time as HH:mm. After the picker exists,
		// the picker's hour and minute are shown with zero padding, so 7 and 5 become "07:05".
		if (timePicker == null) {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			startTime.setText(df.format(new Date()));
		} else {
			changeTime((timePicker.getCurrentHour() > 9 ? timePicker
					.getCurrentHour() : "0" + timePicker.getCurrentHour())
					+ ":"
					+ (timePicker.getCurrentMinute() > 9 ? timePicker
							.getCurrentMinute() : "0"
							+ timePicker.getCurrentMinute()));
		}

		// 设定出发/到达时间
		navi_time = (Button) oView.findViewById(m_oMainActivity,
				R.id.TextView_starttime);
		// The label follows time_type, which survives the rebuild.
		if (time_type == 0) {
			navi_time.setText("出发时间");
		} else if (time_type == 1) {
			navi_time.setText("到达时间");
		}

		timelist = (ListView) oView.findViewById(m_oMainActivity,
				R.id.startlist);
		timelist.setAdapter(timeAdapter);
		timelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row index is stored directly, matching the order of NAVI_KEY_TIME.
				time_type = arg2;
				if (arg2 == 0) {
					navi_time.setText("出发时间");
				} else {
					navi_time.setText("到达时间");
				}
				hideTime();
			}
		});

		// Losing focus closes the list, and a tap opens it again.
		navi_time.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					timelist.setVisibility(View.VISIBLE);
				} else {
					hideTime();
				}
			}
		});

		navi_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timelist.setVisibility(View.VISIBLE);
			}
		});

		// 导航查询
		transferButton = (Button) oView.findViewById(m_oMainActivity,
				R.id.Button_GuideSearch);
		transferButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goTransfer();
				hideTime();
			}
		});
		// Only values 0 and 1 switch the visible sub-layout; any other value leaves both as
		// inflated.
		if (i_BtnFlag == 0) {
			oguide.setVisibility(View.VISIBLE);
			okey.setVisibility(View.GONE);
		} else if (i_BtnFlag == 1) {
			oguide.setVisibility(View.GONE);
			okey.setVisibility(View.VISIBLE);
		}
		startTxt = (AutoCompleteTextView) oView.findViewById(m_oMainActivity,
				R.id.EditText_start);
		endTxt = (AutoCompleteTextView) oView.findViewById(m_oMainActivity,
				R.id.EditText_end);

		// On the first build in the process the start becomes my location, and the start place is
		// reset if the activity reports GPS as started.
		if (!isFirst) {
			setStartName("我的位置");
			if (m_oMainActivity.isStartGps()) {
				m_oMainActivity.resetStartPlace();
			}
			isFirst = true;
		}
		// Restores the names kept in the static fields so a rebuild does not lose the chosen
		// points.
		startTxt.setText(start_name.length() > 0 ? start_name : "");
		endTxt.setText(goal_name.length() > 0 ? goal_name : "");
		KeyInput_Start.initKeyLayout(startTxt, m_oMainActivity);

		ImageButton oSearch = (ImageButton) oView.findViewById(m_oMainActivity,
				R.id.inquiry);
		AbsoluteLayout.LayoutParams params3 = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, window_x
						- 69, 0);
		oSearch.setLayoutParams(params3);
		KeyInput_Goal.initKeyLayout(endTxt, m_oMainActivity);
		oLayout.addView(oView.getView(), oparams);
		// Removed first so the view is attached only once; Android's addView throws if the child
		// already has a parent.
		m_oMainLayout.removeView(this);
		m_oMainLayout.addView(this, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		m_oMainActivity.initTmcLayout(m_oTMCView);
	}

	/**
	 * Always shows two rows; a recycled row view is reused and only its text is replaced.
	 */
	BaseAdapter timeAdapter = new BaseAdapter() {

		public int getCount() {
			return 2;
		}

		public Object getItem(int pos) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View oView, ViewGroup arg2) {
			LinearLayout lv;
			if (oView == null) {
				oView = (LinearLayout) oInflater.inflate(R.layout.timelayout,
						null);
				lv = (LinearLayout) oView;
			} else {
				lv = (LinearLayout) oView;
			}

			TextView tv = (TextView) lv.findViewById(R.id.schedule);
			tv.setText(NAVI_KEY_TIME[position]);
			return oView;
		}
	};

	/**
	 * INVISIBLE keeps the list's space in the layout, unlike GONE. It relies on timelist having
	 * been bound by initTopLinearLayout.
	 */
	public void hideTime() {
		timelist.setVisibility(View.INVISIBLE);
	}

	private void resetOptionBtn() {
		if (bt1 != null) {
			bt1.setEnabled(true);
		}

		if (bt2 != null) {
			bt2.setEnabled(true);
		}
	}

	/**
	 * A disabled transferButton marks a search in progress. It is disabled here and re-enabled
	 * through UPDATE_TRANSFER_BUTTON on each failure path. If the start text is my location and no
	 * usable fix is available, the method returns before disabling, so the user can try again.
	 */
	public void goTransfer() {
		if (transferButton.isEnabled()) {
			if ("我的位置".equals(startTxt.getText().toString()) && !getGPSCurrState()) {
				return;
			}

			transferButton.setEnabled(false);
			m_oMainActivity.resetChooseFromMap();
			bReverse = false;
			m_oMainActivity.setChooseFromMap(0);
			reCheckStartAndGoal();
		}
	}

	/**
	 * Returns true only when checkRecentGPSResult confirms a recent fix while at least one
	 * provider is enabled. With both GPS and network on, only the fix is checked. Otherwise, if
	 * checkShowGps holds, dialog 24 is shown and false is returned; else a single enabled provider
	 * still needs a recent fix; with neither provider, a toast is shown.
	 */
	private boolean getGPSCurrState() {
		boolean rtv = false;
		if (GPSManager.isGpsEnable() && GPSManager.isNetworkEnable()) {
			if (m_oMainActivity.checkRecentGPSResult()) {
				rtv = true;
			}
		} else {
			// 是否配置选项中已做设置
			if (m_oMainActivity.checkShowGps()) {
				m_oMainActivity.showDialog(24);
			} else if (GPSManager.isGpsEnable()) {
				if (m_oMainActivity.checkRecentGPSResult()) {
					rtv = true;
				}
			} else if (GPSManager.isNetworkEnable()) {
				if (m_oMainActivity.checkRecentGPSResult()) {
					rtv = true;
				}
			} else {
				AppInfo.showToast(m_oMainActivity, R.string.record_no_gps);
			}
		}
		return rtv;
	}

	/**
	 * Empty texts are rejected start first, then goal, each with its own dialog, and the button is
	 * re-enabled. Endpoints are then resolved one at a time, start before goal. For example, a
	 * start text "A" with coordinates 0,0 starts a type-0 lookup, and that thread continues with
	 * the goal.
	 */
	private void reCheckStartAndGoal() {
		// 获得输入的起终点值
		String start = startTxt.getText().toString().trim();
		String end = endTxt.getText().toString().trim();
		// 对起终点进行非法性判断
		if (start == null || start.length() == 0) {
			m_oMainActivity.showExDialog(26);
			myHandler.sendEmptyMessage(UPDATE_TRANSFER_BUTTON);
			return;
		}
		if (end == null || end.length() == 0) {
			m_oMainActivity.showExDialog(27);
			myHandler.sendEmptyMessage(UPDATE_TRANSFER_BUTTON);
			return;
		}
		// For the my-location label the activity refreshes the start place, and no online lookup
		// happens for the start.
		if (start
				.equalsIgnoreCase(m_oMainActivity.getResources().getString(
						R.string.menu_mypos))) {
			m_oMainActivity.resetStartPlace();
		}
		if (!start.equalsIgnoreCase(m_oMainActivity.getResources().getString(
				R.string.menu_mypos))
				&& !start.equalsIgnoreCase(m_oMainActivity.getResources()
						.getString(R.string.transfer_choose_from_map))
				&& (start_lon == 0 || start_lat == 0)) {
			getDataFromInternet(m_oMainActivity, start, 0);
		} else {
			// Reads endTxt through bv, the latest instance, not necessarily this one.
			String goal = bv.endTxt.getText().toString().trim();
			if (!goal.equalsIgnoreCase(m_oMainActivity.getResources()
					.getString(R.string.transfer_choose_from_map))
					&& (goal_lon == 0 || goal_lat == 0)) {
				getDataFromInternet(bv.m_oMainActivity, goal, 1);
			} else {
				goNext(false);
			}
		}
	}

	/**
	 * If the lookup finds nothing, a dialog is shown (26 for the start, 27 for the goal) and the
	 * button is re-enabled. If there are several rows, or one row whose name differs from the
	 * typed text ignoring case, the candidate dialog opens. Only a single exact match is taken
	 * without asking, and the flow continues as in reCheckStartAndGoal.
	 */
	private void getDataFromInternet(final MainStartActivity oAct,
			final String textName, final int type) {
		transfer_type = type;

		if (oThread != null) {
			oThread.interrupt();
		}

		try {
			oThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 访问互联网获得相对起终点的对应值
					data = AppInfo.getCurrentPoi(textName, oAct);
					if (data == null || data.length <= 0) {
						if (transfer_type == 0) {
							m_oMainActivity.showExDialog(26);
						} else {
							m_oMainActivity.showExDialog(27);
						}
						myHandler.sendEmptyMessage(UPDATE_TRANSFER_BUTTON);
						return;
					}
					// 如果结果不唯一则显示起终点选择对话框
					if (data.length > 1
							|| !textName.equalsIgnoreCase(data[0][3])) {
						bv.showTransfer(type);
						return;
					}
					// 获得起终点的对应值
					if (transfer_type == 0) {
						bv.start_lon = Float.valueOf(data[0][8]);
						bv.start_lat = Float.valueOf(data[0][9]);
						String goal = bv.endTxt.getText().toString().trim();
						if (!goal.equalsIgnoreCase(oAct.getResources()
								.getString(R.string.transfer_choose_from_map))
								&& (goal_lon == 0 || goal_lat == 0)) {
							// Resolving the goal starts a further thread with transfer_type set to
							// 1.
							getDataFromInternet(oAct, goal, 1);
						} else {
							bv.goNext(false);
						}
					} else if (transfer_type == 1) {
						bv.goal_lon = Float.valueOf(data[0][8]);
						bv.goal_lat = Float.valueOf(data[0][9]);
						bv.goNext(false);
					}
				}
			});
			oThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			oThread = null;
		}
	}

	/**
	 * Integer map coordinates are multiplied by 2.56 and truncated, so 1000 becomes 2560. Only the
	 * text field changes, not start_name.
	 */
	public void setStartPos(int pos_lon, int pos_lat) {
		// 设置起点选项为“我的位置”
		startTxt.setText(m_oMainActivity.getResources().getString(
				R.string.menu_mypos));
		bv.start_lon = (int) (pos_lon * 2.56);
		bv.start_lat = (int) (pos_lat * 2.56);
	}

	/**
	 * Uses the same 2.56 scaling as setStartPos. The text becomes the pick-on-map label, which
	 * reCheckStartAndGoal accepts without a lookup, and the stored name becomes a fixed
	 * picked-point label.
	 */
	public void setContentFromMap(int pos_lon, int pos_lat, boolean bStart) {
		if (bStart) {
			startTxt.setText(m_oMainActivity.getResources().getString(
					R.string.transfer_choose_from_map));
			bv.start_lon = (int) (pos_lon * 2.56);
			bv.start_lat = (int) (pos_lat * 2.56);
			start_name = "地图上选取点";
		} else {
			endTxt.setText(m_oMainActivity.getResources().getString(
					R.string.transfer_choose_from_map));
			bv.goal_lon = (int) (pos_lon * 2.56);
			bv.goal_lat = (int) (pos_lat * 2.56);
			goal_name = "地图上选取点";
		}
	}

	// 展示时间对话框
	private void showTime() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(m_oMainActivity);
			dialog.setIcon(R.drawable.ic_dialog_time);

			if (timePicker == null) {
				timePicker = new TimePicker(m_oMainActivity);
				timePicker.setIs24HourView(true);
				timePicker
						.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							@Override
							public void onTimeChanged(TimePicker view,
									int hourOfDay, int minute) {
								oDialog.setTitle((hourOfDay > 9 ? hourOfDay
										: "0" + hourOfDay)
										+ ":"
										+ (minute > 9 ? minute : "0" + minute));
							}
						});
			}
			dialog.setView(timePicker);
			dialog.setPositiveButton(R.string.btn_OK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							oDialog.dismiss();
							changeTime((timePicker.getCurrentHour() > 9 ? timePicker
									.getCurrentHour() : "0"
									+ timePicker.getCurrentHour())
									+ ":"
									+ (timePicker.getCurrentMinute() > 9 ? timePicker
											.getCurrentMinute() : "0"
											+ timePicker.getCurrentMinute()));
						}
					});
			dialog.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							oDialog.dismiss();
							dialog.cancel();
						}
					});
			oDialog = dialog.create();
			oDialog.setTitle((timePicker.getCurrentHour() > 9 ? timePicker
					.getCurrentHour() : "0" + timePicker.getCurrentHour())
					+ ":"
					+ (timePicker.getCurrentMinute() > 9 ? timePicker
							.getCurrentMinute() : "0"
							+ timePicker.getCurrentMinute()));
		}
		oDialog.show();
	}

	/**
	 * Only the button text changes; goNext sends this text as params_transfer_time.
	 */
	private void changeTime(String date) {
		startTime.setText(date);
	}

	/**
	 * The value is stored in AppInfo.COMPASSLOCATION before the map reads it, so other code sees
	 * the same compass position.
	 */
	private void goGuideSearch() {
		i_BtnFlag = 0;
		// 切换导航查询布局
		initTopLinearLayout();
		AppInfo.COMPASSLOCATION = 210;
		m_oMapView.setCompassLocation(AppInfo.COMPASSLOCATION);
	}

	private void goKeySearch() {
		// Keyword mode also leaves pick-on-map mode.
		m_oMainActivity.setChooseFromMap(0);
		i_BtnFlag = 1;
		initTopLinearLayout();
		AppInfo.COMPASSLOCATION = 75;
		m_oMapView.setCompassLocation(AppInfo.COMPASSLOCATION);
	}

	/**
	 * Called from the lookup thread, so the dialog work is posted to the UI thread. The dialog is
	 * created once and reused; notifyDataSetChanged makes its list read the new data, and
	 * changeType sets the start or goal title.
	 */
	private void showTransfer(final int type) {
		m_oMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (transferDialog == null) {
					transferDialog = new TransferDialog(m_oMainActivity);
				}
				TAdapter.notifyDataSetChanged();
				transferDialog.changeType(type);
				transferDialog.show();
			}
		});
	}

	/**
	 * A new dialog is built on every call. options is set after construction but before show, so
	 * OAdapter counts the correct list when the dialog lays out.
	 */
	private void showOption(final int type) {
		m_oMainActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				optionDialog = new OptionDialog(m_oMainActivity, type);
				if (type == 0) {
					options = start_option;
				} else {
					options = end_option;
				}
				optionDialog.show();
			}
		});
	}

	/**
	 * Both option buttons are enabled again before the action runs. With the five-entry start
	 * list, index 1 picks the start on the map; with the four-entry goal list, index 1 opens
	 * favorites for the goal. Start index 0 resets the start to my location.
	 */
	private void goOption(int index) {
		optionDialog.dismiss();
		resetOptionBtn();
		if (options.length == 5) {
			switch (index) {
			case 0:
				m_oMainActivity.resetStartPlace();
				break;
			case 1:
				goForChooseFromMap(true);
				break;
			case 2:
				goFavoritesFile(true);
				break;
			case 3:
				gotoCRailwayStop(true);
				break;
			case 4:
				getBustopSearch(true);
				break;
			default:
				break;
			}
		} else {
			switch (index) {
			case 0:
				goForChooseFromMap(false);
				break;
			case 1:
				goFavoritesFile(false);
				break;
			case 2:
				gotoCRailwayStop(false);
				break;
			case 3:
				getBustopSearch(false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * INPUT_TYPE is 1 for the start and 2 for the goal; the activity receives the result under
	 * request code 21.
	 */
	private void goFavoritesFile(boolean bStart) {
		Intent oIntent = new Intent();
		if (bStart) {
			oIntent.putExtra("INPUT_TYPE", 1);
		} else {
			oIntent.putExtra("INPUT_TYPE", 2);
		}
		oIntent.setClass(m_oMainActivity, FavoritesActivity.class);
		m_oMainActivity.startActivityForResult(oIntent, 21);
		optionDialog.dismiss();
	}

	/**
	 * Pick mode 1 is for the start and 2 for the goal; goTransfer and goKeySearch set 0 to leave
	 * pick mode.
	 */
	private void goForChooseFromMap(boolean bStart) {
		if (bStart) {
			m_oMainActivity.setChooseFromMap(1);
		} else {
			m_oMainActivity.setChooseFromMap(2);
		}
	}

	public AutoCompleteTextView getStartTxt() {
		return startTxt;
	}

	/**
	 * The flag is set on KeyInput_Start before the text changes. The trimmed name is stored both
	 * in the field and in start_name.
	 */
	public void setStartName(String name) {
		KeyInput_Start.setChange(true);
		startTxt.setText(name.trim());
		start_name = name.trim();
	}

	public void setGoalName(String name) {
		KeyInput_Goal.setChange(true);
		endTxt.setText(name.trim());
		goal_name = name.trim();
	}

	/**
	 * Updates only the stored name, which the next rebuild writes into the text field; the current
	 * field is untouched.
	 */
	public void modifyStartName(String name) {
		start_name = name.trim();
	}

	public void modifyGoalName(String name) {
		goal_name = name.trim();
	}

	public void setStartTxt(AutoCompleteTextView startTxt) {
		this.startTxt = startTxt;
	}

	public AutoCompleteTextView getEndTxt() {
		return endTxt;
	}

	public void setEndTxt(AutoCompleteTextView endTxt) {
		this.endTxt = endTxt;
	}

	/**
	 * Unlike the favorites and metro pickers, the bus picker uses 0 for the start and 1 for the
	 * goal; the result arrives under request code 41.
	 */
	private void getBustopSearch(boolean flag) {
		Intent intent = new Intent();
		if(flag){
			intent.putExtra("params_station_bus_type", 0);
		}else{
			intent.putExtra("params_station_bus_type", 1);
		}
		intent.putExtra("params_bus_stop_name", "getBustop");
		intent.setClass(m_oMainActivity, BusMainActivity.class);
		m_oMainActivity.startActivityForResult(intent, 41);
		optionDialog.dismiss();
	}

	/**
	 * One row per candidate in data, showing its name; tapping a row selects that candidate
	 * through goTransfer(int).
	 */
	private BaseAdapter TAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int iPos, View oView, ViewGroup viewgroup) {

			LinearLayout ly;
			if (oView == null) {
				oView = (LinearLayout) oInflater.inflate(
						R.layout.trafficdata, null);
				ly = (LinearLayout) oView;
			} else {
				ly = (LinearLayout) oView;
			}
			TextView tv = (TextView) ly.findViewById(R.id.data);
			TextView tv2 = (TextView) ly.findViewById(R.id.data2);
			tv2.setVisibility(View.GONE);
			// Names wider than 350 pixels and longer than 14 characters are split after the 14th
			// character. A 20-character name shows 14 characters on the first line and 6 on the second.
			if((tv.getPaint().measureText(data[iPos][3])) <= 350 || data[iPos][3].length() <= 14){
				tv.setText(data[iPos][3]);
				tv2.setVisibility(View.GONE);
			}else{
				tv.setText(data[iPos][3].subSequence(0, 14));
				tv2.setVisibility(View.VISIBLE);
				tv2.setText(data[iPos][3].subSequence(14,data[iPos][3].length()));
			}
			ly.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goTransfer(iPos);
				}
			});
			return oView;
		}
	};

	/**
	 * One row per entry in options; tapping a row passes its index to goOption.
	 */
	private BaseAdapter OAdapter = new BaseAdapter() {
		public int getCount() {
			return options.length;
		}

		public Object getItem(int i) {
			return null;
		}

		public long getItemId(int i) {
			return 0;
		}

		public View getView(final int iPos, View oView, ViewGroup viewgroup) {

			LinearLayout ly;
			if (oView == null) {
				oView = (LinearLayout) oInflater.inflate(
						R.layout.trafficdata, null);
				ly = (LinearLayout) oView;
			} else {
				ly = (LinearLayout) oView;
			}
			TextView tv = (TextView) ly.findViewById(R.id.data);
			tv.setText(options[iPos]);
			ly.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					goOption(iPos);
				}
			});
			return oView;
		}
	};

	// 节点查询对话框
	private class OptionDialog extends Dialog {

		/**
		 * The title depends on whether the start or the goal is being chosen. Cancelling
		 * re-enables both option buttons so the dialog can be opened again. The window behind is
		 * dimmed to 0.7.
		 */
		public OptionDialog(Context oContext, int type) {
			super(oContext, R.style.dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.option_dialog);
			TextView tv = (TextView) findViewById(R.id.title);
			if (type == 0) {
				tv.setText(R.string.option_start);
			} else {
				tv.setText(R.string.option_goal);
			}
			ListView lv = (ListView) findViewById(R.id.trafficdata);
			lv.setAdapter(OAdapter);
			lv.setDivider(oContext.getResources().getDrawable(R.drawable.periphery_twocategories_bg_line));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					goOption(arg2);
				}
			});
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.7f;
			getWindow().setAttributes(lp);
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					resetOptionBtn();
				}
			});
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
	}

	// 节点选择对话框
	private class TransferDialog extends Dialog {


		/**
		 * Created once by showTransfer, which resets its title and data before each show.
		 * Cancelling posts UPDATE_TRANSFER_BUTTON, so a search stopped here can be run again.
		 */
		public TransferDialog(Context oContext) {
			super(m_oMainActivity, R.style.dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.option_dialog);
			ListView lv = (ListView) findViewById(R.id.trafficdata);
			lv.setAdapter(TAdapter);
			lv.setDivider(oContext.getResources().getDrawable(R.drawable.periphery_twocategories_bg_line));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					goTransfer(arg2);
				}
			});
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.7f;
			getWindow().setAttributes(lp);
			setOnCancelListener(cancelListener);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		public void changeType(int type) {
			TextView tv = (TextView) findViewById(R.id.title);
			if (type == 0) {
				tv.setText(R.string.identify_start);
			} else {
				tv.setText(R.string.identify_goal);
			}
		}
	}

	/**
	 * Initialized with the instance, so it already exists when showTransfer first builds
	 * TransferDialog.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			myHandler.sendEmptyMessage(UPDATE_TRANSFER_BUTTON);
		}
	};

	/**
	 * Stores the chosen candidate's coordinates and name for the endpoint in transfer_type. The
	 * threshold of 100 keeps suggestions from popping up over the filled text. After a start is
	 * chosen, the goal follows the same lookup rule; after a goal is chosen, the route opens.
	 */
	private void goTransfer(int pos) {
		if (transferDialog != null) {
			transferDialog.dismiss();
		}
		if (transfer_type == 0) {
			start_lon = Float.valueOf(data[pos][8]);
			start_lat = Float.valueOf(data[pos][9]);
			start_name = data[pos][3];
			KeyInput_Start.setChange(true);
			startTxt.setText(start_name);
			startTxt.setThreshold(100);
			String goal = endTxt.getText().toString().trim();
			if (!goal
					.equalsIgnoreCase(m_oMainActivity.getResources().getString(
							R.string.transfer_choose_from_map))
					&& (goal_lon == 0 || goal_lat == 0)) {
				getDataFromInternet(bv.m_oMainActivity, goal, 1);
			} else {
				goNext(false);
			}
		} else {
			goal_lon = Float.valueOf(data[pos][8]);
			goal_lat = Float.valueOf(data[pos][9]);
			goal_name = data[pos][3];
			KeyInput_Goal.setChange(true);
			endTxt.setText(goal_name);
			endTxt.setThreshold(100);
			goNext(false);
		}
	}

	/**
	 * Identical start and goal coordinates show dialog 32 and re-enable the button. Otherwise both
	 * current texts are saved to search history and the route list is opened. With bReverse false,
	 * goNext(true) sets it to true, so the goal is sent as the start and the start as the goal.
	 */
	public void goNext(boolean bChange) {
		if (bv.start_lon == bv.goal_lon && bv.start_lat == bv.goal_lat) {
			m_oMainActivity.showExDialog(32);
			myHandler.sendEmptyMessage(UPDATE_TRANSFER_BUTTON);
			return;
		}

		start_name = startTxt.getText().toString().trim();
		goal_name = endTxt.getText().toString().trim();
		CommonLib.saveSearch(m_oMainActivity, start_lon, start_lat, start_name);
		CommonLib.saveSearch(m_oMainActivity, goal_lon, goal_lat, goal_name);

		if (bChange) {
			bReverse = !bReverse;
		}

		Intent oIntent = new Intent();
		oIntent.putExtra("params_time_type", time_type);

		if (bReverse) {
			oIntent.putExtra("params_lon_transfer_start", goal_lon);
			oIntent.putExtra("params_lat_transfer_start", goal_lat);
			oIntent.putExtra("params_lon_transfer_goal", start_lon);
			oIntent.putExtra("params_lat_transfer_goal", start_lat);
			oIntent.putExtra("params_transfer_start", endTxt.getText()
					.toString().trim());
			oIntent.putExtra("params_transfer_goal", startTxt.getText()
					.toString().trim());
		} else {
			oIntent.putExtra("params_lon_transfer_start", start_lon);
			oIntent.putExtra("params_lat_transfer_start", start_lat);
			oIntent.putExtra("params_lon_transfer_goal", goal_lon);
			oIntent.putExtra("params_lat_transfer_goal", goal_lat);
			oIntent.putExtra("params_transfer_start", startTxt.getText()
					.toString().trim());
			oIntent.putExtra("params_transfer_goal", endTxt.getText()
					.toString().trim());
		}
		oIntent.putExtra("params_transfer_time", startTime.getText());
		oIntent.setClass(m_oMainActivity, TransferSchemeListActivity.class);
		m_oMainActivity.startActivityForResult(oIntent, 51);
	}

	/**
	 * Uses the given start coordinates in place of start_lon and start_lat. It has no same-point
	 * check, ignores bReverse and sends no reversal.
	 */
	public void goNext(float slon, float slat) {

		start_name = startTxt.getText().toString().trim();
		goal_name = endTxt.getText().toString().trim();
		CommonLib.saveSearch(m_oMainActivity, slon, slat, start_name);
		CommonLib.saveSearch(m_oMainActivity, goal_lon, goal_lat, goal_name);

		Intent oIntent = new Intent();
		oIntent.putExtra("params_lon_transfer_start", slon);
		oIntent.putExtra("params_lat_transfer_start", slat);
		oIntent.putExtra("params_lon_transfer_goal", goal_lon);
		oIntent.putExtra("params_lat_transfer_goal", goal_lat);
		oIntent.putExtra("params_time_type", time_type);
		oIntent.putExtra("params_transfer_start", startTxt.getText()
				.toString().trim());
		oIntent.putExtra("params_transfer_goal", endTxt.getText().toString()
				.trim());

		oIntent.putExtra("params_transfer_time", startTime.getText());
		oIntent.setClass(m_oMainActivity, TransferSchemeListActivity.class);
		m_oMainActivity.startActivityForResult(oIntent, 51);
	}

	/**
	 * Runs on the thread that created myHandler, which lets the lookup thread re-enable the
	 * button.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TRANSFER_BUTTON:
				resetTransferButton();
				break;
			}
			super.handleMessage(msg);
		}
	}

	public void resetTransferButton() {
		try {
			// Guarded because a failure can be reported before the panel is built.
			if (transferButton != null) {
				transferButton.setEnabled(true);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * INPUT_TYPE is 1 for the start and 2 for the goal, as for favorites; the result arrives under
	 * request code 53.
	 */
	private void gotoCRailwayStop(boolean flag) {
		Intent oIntent = new Intent();
		if (flag) {
			oIntent.putExtra("INPUT_TYPE", 1);
		} else {
			oIntent.putExtra("INPUT_TYPE", 2);
		}
		oIntent.setClass(m_oMainActivity, TransferMetroStationActivity.class);
		m_oMainActivity.startActivityForResult(oIntent, 53);

		optionDialog.dismiss();
	}

	public int getBtnFlag() {
		return i_BtnFlag;
	}

	public void setBtnFlag(int i) {
		i_BtnFlag = i;
	}

	/**
	 * 根据过滤条件关键字后返回过滤后列表
	 */
	public static SearchData[] reSetInputHisList(String whereKey) {
		int size = 0;
		final ArrayList<SearchData> list = new ArrayList<SearchData>();
		// Returns null when no history was loaded, so callers must handle null as well as an empty
		// array.
		if (inputHisList == null) {
			return null;
		}
		size = inputHisList.length;
		// An empty key, as judged by StrLib.isEmpty, returns the stored array itself rather than a
		// copy.
		if (StrLib.isEmpty(whereKey)) {
			return inputHisList;
		} else {
			// 遍历查询历史，找到包含关键字的数据,然后放入列表中
			for (int i = 0; i < size; i++) {
				if (inputHisList[i].m_sTitle.contains(whereKey)) {
					list.add(inputHisList[i]);
				}
			}
			// Matching is a case-sensitive substring test and keeps history order; for titles
			// "East Station" and "West Gate", the key "Station" returns only the first.
			return list.toArray(new SearchData[list.size()]);
		}
	}

}
