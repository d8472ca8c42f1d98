/*
 * Shows the detail of one bus line whose id comes in the launching intent: a title bar, a
 * favorites star, and two tabs for line details and the stop list. onStartInquiry fetches the
 * detail rows into resultData, and onFinishInquiry then builds the screen on the UI thread through
 * initDialog. The details tab is filled by initBusLineDetail from row 0 of resultData. The stop
 * tab fetches its own list into resultDataList when its content is created and shows it through
 * ListAdapter. Visible sections get alternating backgrounds from setLayoutBGColor, and the
 * parities stored in t1 and t2 let the tab-change listener restore each tab's background.
 */
package com.cn.dormeza.android.activity.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.InquiryException;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.ItemView;

/**
 * Description: [公交线路详情查询]
 */
public class BusLineDetailActivity extends BaseActivity implements TabHost.TabContentFactory {

	/** 线路详情查询结果 */
	private String[][] resultData = null;
	/** 线路站点查询结果 */
	private String[][] resultDataList = null;
	
	/**
	 * Scratch fields written only by concatStr; they hold the pieces of the last string it split
	 * and are not read anywhere else in this class.
	 */
	private String first = "";// 站名括号左侧部分
	private String last = "";// 站名括号右侧部分
	
	/** 首班车时间 */
    private TextView fbustime;
    /** 末班车时间 */
    private TextView lbustime;
    /** 票价说明 */
    private TextView tickname;
    /** 一卡通内容 */
    private TextView buscard;
    /**公交路长度**/
    private TextView buslength;
    /**公交覆盖时长**/
    private TextView bushours;
    /** 首班车站名 */
    private TextView fbustopname;
    /**公司电话**/
    private TextView bustel;
    /**公交简介**/
    private TextView buscompany;
    
    /**
     * Divider images that are shown and hidden together with the interval, line-info and
     * introduction sections.
     */
    private ImageView line_interval;
    private ImageView line_businfo;
    private ImageView line_introduce;
    /**高峰期间隔*/
    private TextView lpeak_tip;
    /**平峰间隔*/
    private TextView rpeak_tip;
    /**发车间隔*/
    private TextView peak_tip;
    
    /**
     * Section holding the first stop and the first and last bus times; it always takes the first
     * alternating background.
     */
    private LinearLayout laybustop;
    /** 公交票价布局 */
    private LinearLayout laybusticket;
    /** 公交路布局 */
    private LinearLayout laybuslength;
    /** 运行时长布局 */
    private LinearLayout laybushours;
    /** 发车间隔布局 */
    private LinearLayout laybusinterval;
    /** 公交公司简介布局 */
    private LinearLayout laybusintroduce;
    /** 公司电话布局 */
    private LinearLayout laytel;
    /**峰间隔布局1*/
    private LinearLayout layout_interval1;
    /**峰间隔布局2*/
    private LinearLayout layout_interval2;
    /**公交线路信息布局*/
    private LinearLayout layoutbuslineinfo;
    
    
	
    
	/** 站点列表中站名的列索引 */
	private int BUSTOPNAME = 2;
	/** 起点站到终点站 */
	private String busfromto = "";
	/** 公交路 */
	private String buslinename = "";
	/** 线路名称（去掉括号部分） */
	private String bustopname = "";
	/** 公交路线ID */
	private String buslineid;
	/** 默认票价 */
	private String STRPRICE = "0.0";
	
	/**
	 * Column indices into each row of resultDataList, the stop list: stop id, stop name, and the
	 * values passed to setLon and setLat.
	 */
	private final int busStopId =1;
	private final int busStopName = 2;
	private final int busStopLong =3;
	private final int busStopSat = 4;
	
	/** 线路名称 */
	private final int BUSLINENAME = 0;
	/** 首班车时间 */
	private final int FTIME = 2;
	/** 末班车时间 */
	private final int LTIME = 3;
	/**发车间隔**/
	private final int INTERVAL = 5;
	/** 运行时长 */
	private final int HOURS = 6;
	/**公交路长度**/
	private final int LENGTH = 7;
	/** 公交一卡通标识 */
	private final int CARDFLAG = 8;
	/** 公交卡内容 */
	private final int CARDDC = 9;
	/** 普通票价 **/
	private final int APRICE = 10;
	/** 优惠票价 */
	private final int SPRICE = 11;
	/**
	 * Column indices of the company name and phone in row 0 of resultData.
	 */
	private final int CONAME = 12;
	private final int TEL = 13;
	 /** 公交路线开始公交站 */
	private final int STOPFROM = 14;
	 /** 公交路线结束公交站 */
	private final int STOPTO = 15;
	//显示起点站和终点站
	private TextView tv_title_bustop = null;
	private TextView tv_title_busformto = null;
	/**
	 * Inflated TabHost that is added into mainTabLayout; the tab-change listener is registered on
	 * it.
	 */
	private TabHost tabHostLayout = null;

	/** TAB_HOST 线路工具栏*/
	private TabHost busDetailTabHost;
	/** 收藏按钮 */
	private ImageView mImag_h = null;
	/** 收藏数据 */
	private FavoritesData busData = null;
	/**
	 * Favorites flag from the intent. Null or a value ending in "0" hides the star, while the
	 * default empty string keeps the star shown.
	 */
	private String strFlag = "";
    /**
     * Container of the tab host; its background is recolored from t1 or t2 on each tab change.
     */
    private LinearLayout mainTabLayout;
    /**
     * Background parities kept for the details tab (t1) and the stop tab (t2);
     * setLayoutBGColor(mainTabLayout, tN+1) reproduces the background each one was given.
     */
    private int t1,t2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		// 设为无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// No content view is set here; the layout is only built in initDialog once onFinishInquiry
		// receives data.
		startInquiry();
	}
	@Override
	protected void onDestroy() {
		// Clears the tabs and drops the reference before the activity goes away; the null check
		// covers destruction before initDialog ever ran.
		if (busDetailTabHost != null) {
			busDetailTabHost.clearAllTabs();
			busDetailTabHost = null;
		}
		super.onDestroy();
	}
	/**
     * 去掉括号及其中内容
     * 
     * @param str 字符
     * @return String 字符
     */
    private String concatStr(String str) {
        // Removes one bracketed part by keeping the text before the last "(" and the text after
        // the first ")". For example, "Station(North)" gives first "Station" and last "", so the
        // result is "Station", and "A(B)C" gives "AC". A string with only one kind of bracket
        // comes back unchanged, and null or empty input gives "".
        if (str != null && str.length() != 0) {
            if (str.indexOf("(") != -1 && str.indexOf(")") != -1) {
                first = str.substring(0, str.lastIndexOf("("));
                last = str.substring(str.indexOf(")") + 1);
                str = first + last;
            }
        }else{
            str="";
        }
        return str;
    }
    
	private void initDialog() {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.bus_title_start, null);
		setContentView(layout);
		tv_title_bustop = (TextView) findViewById(R.id.bus_title1);
		// Row 0 of resultData holds the line record, read with the column constants above.
		buslinename = resultData[0][BUSLINENAME];
		// The part before "(" is used, or the whole line name when it has no "(".
		bustopname = StrLib.beforeBracket(buslinename);
		busfromto = resultData[0][STOPFROM] + Constants.ARROW + resultData[0][STOPTO];
		// Long endpoint text is shortened by stripping the bracketed part of each stop name
		// separately, then joining the two names again with the arrow.
		if(busfromto.length()>20){
			busfromto = concatStr(resultData[0][STOPFROM])+Constants.ARROW+concatStr(resultData[0][STOPTO]);
		}
		tv_title_bustop.setText(bustopname);
		tv_title_busformto = (TextView) findViewById(R.id.bus_title2);
		tv_title_busformto.setText(busfromto);

		// 收藏功能
		busData = new FavoritesData(FavoritesData.FLAG_ID_SEARCH); // id_search
		busData.m_Filename = buslineid;
		busData.m_Name = bustopname;

		mImag_h = (ImageView)layout.findViewById(R.id.img_history);
		if (strFlag == null || strFlag.endsWith("0")) {
			mImag_h.setVisibility(View.GONE);

		} else {
			// The star shows, at screen open, whether the line is already a favorite.
			if(!SaveManager.isExistData("table_favorites",busData)){
				mImag_h.setImageResource(R.drawable.list_icon_star_disable);
			}else{
				mImag_h.setImageResource(R.drawable.list_icon_star);
			}

			mImag_h.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The group fields are set before the existence check on every click. The
					// click toggles the favorite: it either adds it (capped by MAX_RECORD_COUNT)
					// and lights the star, or deletes it and dims the star.
					busData.m_Group1 = "0";
					busData.m_Group2 = "1";
					if (!SaveManager.isExistData("table_favorites", busData)) {
						SaveManager.saveData("table_favorites", busData,ComnOverallVar.MAX_RECORD_COUNT);
						mImag_h.setImageResource(R.drawable.list_icon_star);
						AppInfo.showToast(BusLineDetailActivity.this, R.string.add_fav);
					} else {
						SaveManager.deleteData("table_favorites", busData);
						mImag_h.setImageResource(R.drawable.list_icon_star_disable);
						AppInfo.showToast(BusLineDetailActivity.this, R.string.delete_fav);
					}

				}
			});
			
		}
		//Tag切换
		mainTabLayout = (LinearLayout) layout.findViewById(R.id.bus_tab3);
		// The TabHost is added to the container before findViewById so that the lookup of
		// tabhostdetail can reach it in the activity's views; setup() must run before addTab.
		tabHostLayout = (TabHost) getLayoutInflater().inflate(R.layout.layout_busdetail, null);
		mainTabLayout.addView(tabHostLayout);
        
		busDetailTabHost = (TabHost) findViewById(R.id.tabhostdetail);
		busDetailTabHost.setup();
		// Both tabs use this activity as their TabContentFactory, so createTabContent builds each
		// tab's view the first time the TabHost needs it.
		busDetailTabHost.addTab(busDetailTabHost.newTabSpec("t1").setIndicator(
				createTabView(getString(R.string.busline_detail))).setContent(this));
		busDetailTabHost.addTab(busDetailTabHost.newTabSpec("t2").setIndicator(
				createTabView(getString(R.string.bustop_list))).setContent(this));
		
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener(){
            @Override
    		public void onTabChanged(String tabId) {
                // Adding 1 to the stored parity repeats the earlier choice. If t1 is 1 (deep was
                // applied), 1+1=2 is even and deep is applied again; if t1 is 0, 0+1=1 gives
                // light.
                if(tabId.equals("t1")){
                    setLayoutBGColor(mainTabLayout,t1+1);
                } else if (tabId.equals("t2")) {
                    setLayoutBGColor(mainTabLayout,t2+1);
                }
            }
    	};
    	
    	tabHostLayout.setOnTabChangedListener(tabChangeListener);
		
	}

	@Override
	public View createTabContent(String tag) {
		View view = null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		if ("t1".equals(tag)) {
			ScrollView scollView= new ScrollView(this);
			scollView.setBackgroundResource(R.color.light_gray_1);
			scollView.setLayoutParams(params);
			// Returning false leaves every touch to the ScrollView's own scrolling.
			scollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			LinearLayout mainLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_busline_detail, null);
			initBusLineDetail(mainLayout);
			scollView.addView(mainLayout);
			view = scollView;
		} else if ("t2".equals(tag)) {
			// The stop list is fetched when the stop tab is built. A failed fetch is swallowed and
			// leaves resultDataList as it was, so the list stays empty if it is still null.
			String buslinestopurl = AppInfo.URL_INQUIRY + "SrchBuslineStops.fcgi?blineid=" + buslineid;
			InquiryData stopinquiryData = null;

			try {
				stopinquiryData = new InquiryData(buslinestopurl, null);
			} catch (Exception ex) {
			}

			if (stopinquiryData != null) {
				resultDataList = stopinquiryData.getData();
			}
			
			LinearLayout bustopLayout = new LinearLayout(this);
			bustopLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout listlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_list_title, null);
			TextView tv = (TextView)listlayout.findViewById(R.id.main_title);
			tv.setVisibility(View.GONE);
			bustopLayout.addView(listlayout);
			
			ListView lv_parent = (ListView)listlayout.findViewById(R.id.ListView_List);
			if(resultDataList !=null){
    			// An even stop count gives a dark background and t2=1; an odd count gives light
    			// and t2=0. On later tab switches, t2+1 maps these to the deep or light metroquery
    			// drawable.
    			if(resultDataList.length % 2 == 0){
    				mainTabLayout.setBackgroundResource(R.drawable.list_background_dark);
    				t2=1;
    			}else{
    				mainTabLayout.setBackgroundResource(R.drawable.list_background_light);
    				t2=0;
    			}
    		}
			lv_parent.setAdapter(ListAdapter);
			view = bustopLayout;
		}
		return view;
	}


	@Override
	protected String[][] onStartInquiry() throws Exception {
		Intent intent = getIntent();
		// Line id from the caller; it goes into both the detail and the stop-list query URLs.
		buslineid = intent.getStringExtra("params_busline_id");

		if (intent.getStringExtra("favoritesFlag") != null) {
			strFlag = intent.getStringExtra("favoritesFlag");
		}
		
		String buslineurl = AppInfo.URL_INQUIRY + "SrchBuslineDetail.fcgi?blineid=" + buslineid;
		InquiryData inquiryData = new InquiryData(buslineurl, null);
		resultData = inquiryData.getData();
		// A null result is reported as InquiryException(1) instead of being returned.
		if (resultData == null) {
			throw new InquiryException(1);
		}
		
		return resultData;
	}

	@Override
	protected void onFinishInquiry(final String[][] szData) throws Exception {

		// The UI is built only when detail rows exist or a stop list is already loaded. initDialog
		// runs through runOnUiThread because it creates and changes views.
		if (szData.length > 0 || (resultDataList != null && resultDataList.length > 0)) {
			runOnUiThread(new Runnable() {
				public void run() {
					initDialog();
				};
			});
			
		}
	
	}



	private View createTabView(String title_tab) {

		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(title_tab);
		return view;
	}
	
	/**
	 * Only looks up views; visibility and text are decided in initBusLineDetail, which must call
	 * this first.
	 */
	private void initDetail(LinearLayout mainLayout){
		laybustop = (LinearLayout)mainLayout.findViewById(R.id.layout_bus_fstop);
		laybusticket = (LinearLayout)mainLayout.findViewById(R.id.layout_bus_ticket);
		laybuslength = (LinearLayout)mainLayout.findViewById(R.id.layout_bus_length);
		laybushours = (LinearLayout)mainLayout.findViewById(R.id.layout_bus_hours);
		laybusinterval = (LinearLayout)mainLayout.findViewById(R.id.layout_bus_interval);
        laybusintroduce = (LinearLayout)mainLayout.findViewById(R.id.layout_bus_introduce);
        layout_interval1 = (LinearLayout)mainLayout.findViewById(R.id.layout_interval1);
        layout_interval2 = (LinearLayout)mainLayout.findViewById(R.id.layout_interval2);
        layoutbuslineinfo = (LinearLayout)mainLayout.findViewById(R.id.layout_bus_lineinfo);
        laytel = (LinearLayout)mainLayout.findViewById(R.id.laytel);
        line_interval = (ImageView)mainLayout.findViewById(R.id.line_interval);
        line_introduce = (ImageView)mainLayout.findViewById(R.id.line_introduce);
        line_businfo = (ImageView)mainLayout.findViewById(R.id.line_lineinfo);
        
		fbustopname = (TextView)mainLayout.findViewById(R.id.fbustopname);
		fbustime = (TextView)mainLayout.findViewById(R.id.fbustime);
		lbustime = (TextView)mainLayout.findViewById(R.id.lbustime);
		tickname = (TextView)mainLayout.findViewById(R.id.ticketname);
		buscard = (TextView)mainLayout.findViewById(R.id.buscard_content);
		buslength = (TextView)mainLayout.findViewById(R.id.bus_length);
		bushours  = (TextView)mainLayout.findViewById(R.id.bus_hours);
		bustel = (TextView)mainLayout.findViewById(R.id.bus_tel);
		buscompany = (TextView)mainLayout.findViewById(R.id.bus_company);
		lpeak_tip = (TextView)mainLayout.findViewById(R.id.lpeak_tip);
		rpeak_tip = (TextView)mainLayout.findViewById(R.id.rpeak_tip);
		peak_tip = (TextView)mainLayout.findViewById(R.id.peak_tip);
		
	}

	private void initBusLineDetail(LinearLayout mainLayout) {
	    // blcolor carries the parity for the next visible section. Each setLayoutBGColor call
	    // paints a section and returns the value for the next one, so 0 paints deep and returns 1,
	    // then 1 paints light and returns 0. Hidden sections are skipped.
	    int blcolor = 0;
		initDetail(mainLayout);

		blcolor = setLayoutBGColor(laybustop,blcolor);
		// Only the first-stop setText is governed by this if; the first-time and last-time checks
		// below run regardless of the indentation.
		if (resultData[0][STOPFROM] != null)
			fbustopname.setText(resultData[0][STOPFROM]);
			if ("".equals(resultData[0][FTIME])) {
				fbustime.setText(R.string.time_empty);
			} else {
				fbustime.setText(resultData[0][FTIME]);
			}
			if ("".equals(resultData[0][LTIME])) {
				lbustime.setText(R.string.time_empty);
			} else {
				lbustime.setText(resultData[0][LTIME]);
			}
		// An interval of "" or "0" means none, so the section and its divider are hidden without
		// using up a background color.
		if ("".equals(resultData[0][INTERVAL]) || "0".equals(resultData[0][INTERVAL])) {
			laybusinterval.setVisibility(View.GONE);
			line_interval.setVisibility(View.GONE);
		} else {
			blcolor = setLayoutBGColor(laybusinterval,blcolor);
			laybusinterval.setVisibility(View.VISIBLE);
			line_interval.setVisibility(View.VISIBLE);
			String strInterval= resultData[0][INTERVAL];
			// Two values split by ";" go to the peak and off-peak tips; for example, "5;10" gives
			// "5" and "10", each followed by the minute string. With any other count the tips keep
			// their layout text, but layout_interval2 is still shown.
			if(strInterval.indexOf(";") != -1){
				String[] arrInterval = strInterval.split(";");
				if (arrInterval.length == 2){
					lpeak_tip.setText(arrInterval[0]+ getString(R.string.minute));
					rpeak_tip.setText(arrInterval[1]+ getString(R.string.minute));
				}
				layout_interval1.setVisibility(View.GONE);
				layout_interval2.setVisibility(View.VISIBLE);
			}else{
				layout_interval1.setVisibility(View.VISIBLE);
				layout_interval2.setVisibility(View.GONE);
				peak_tip.setText(resultData[0][INTERVAL] + getString(R.string.minute));
			}
		}
		StringBuffer priceBuffer = new StringBuffer("");
		// Card flag "1" shows the price rule and the card text, "0" shows fares, and any other
		// value hides the ticket section. The ticket section never takes part in the background
		// alternation.
		if ("1".equals(resultData[0][CARDFLAG])) {
			tickname.setVisibility(View.VISIBLE);
			buscard.setVisibility(View.VISIBLE);
			laybusticket.setVisibility(View.VISIBLE);
			tickname.setText(getResources().getString(R.string.bus_pricerule) + getResources().getString(R.string.bus_pricerule_info));
			buscard.setVisibility(View.VISIBLE);
			String carddc = resultData[0][CARDDC];
			buscard.setText(getResources().getString(R.string.bus_card) + carddc);
		} else if ("0".equals(resultData[0][CARDFLAG])) {
			laybusticket.setVisibility(View.VISIBLE);
			String sprice = resultData[0][SPRICE];
			String aprice = resultData[0][APRICE];
			// Missing fares default to "0.0", and a fare equal to "0.0" is left out. For example,
			// aprice "2" with sprice "" gives only the normal-fare part, and both at "0.0" hides
			// the section. The comparison is by string, so "0" is not treated as zero.
			if(sprice == null || "".equals(sprice)){
				sprice=STRPRICE;
			}
			if(aprice == null || "".equals(aprice)){
				aprice=STRPRICE;
			}
			if (STRPRICE.equals(aprice) && STRPRICE.equals(sprice)) {
				laybusticket.setVisibility(View.GONE);
			} else {
				if(!STRPRICE.equals(aprice)){
					priceBuffer.append(getString(R.string.bus_aprice) + aprice + getString(R.string.subway_yuan) + " ");
				}
				if(!STRPRICE.equals(sprice)){
					priceBuffer.append(getString(R.string.bus_sprice) + sprice + getString(R.string.subway_yuan));
				}
				tickname.setText(priceBuffer.toString());
				buscard.setVisibility(View.GONE);
			}
		} else {
			laybusticket.setVisibility(View.GONE);
		}
		//是否公交路长度信息存在
		if(resultData[0][LENGTH] != null && !"0".equals(resultData[0][LENGTH])){
			laybuslength.setVisibility(View.VISIBLE);
			buslength.setText(getResources().getString(R.string.bus_length)+resultData[0][LENGTH]+getResources().getString(R.string.bus_km));
		}else{
			laybuslength.setVisibility(View.GONE);
		}
		
		//是否公交覆盖时长存在
		boolean businfoflag = false;
		if(resultData[0][HOURS] != null && !"0".equals(resultData[0][HOURS])){
			laybushours.setVisibility(View.VISIBLE);
			bushours.setText(
					getResources().getString(R.string.bus_hours)+
					getString(R.string.subway_about)+
					StrLib.minToMinAndSec(
							resultData[0][HOURS]));
		}else{
		    businfoflag = true;
			laybushours.setVisibility(View.GONE);
		}
		
		if(businfoflag == false ){
			blcolor = setLayoutBGColor(layoutbuslineinfo,blcolor);
			layoutbuslineinfo.setVisibility(View.VISIBLE);
			line_businfo.setVisibility(View.VISIBLE);
		}else{
			layoutbuslineinfo.setVisibility(View.GONE);
			line_businfo.setVisibility(View.GONE);
		}
		
		
		
		//是否公司电话和公司简介信息存在
		if(StrLib.isEmpty(resultData[0][TEL]) && StrLib.isEmpty(resultData[0][CONAME])){
			laybusintroduce.setVisibility(View.GONE);
			line_introduce.setVisibility(View.GONE);
		}else{
			laybusintroduce.setVisibility(View.VISIBLE);
			line_introduce.setVisibility(View.VISIBLE);
			blcolor = setLayoutBGColor(laybusintroduce,blcolor);
			if(StrLib.isEmpty(resultData[0][TEL])){
				laytel.setVisibility(View.GONE);
			}else{
				laytel.setVisibility(View.VISIBLE);
				bustel.setText(resultData[0][TEL]);
			}
			buscompany.setText(resultData[0][CONAME]);
		}
		
		// Paints the tab container with the next parity and stores the returned value in t1 for
		// the tab-change listener.
		t1 = setLayoutBGColor(mainTabLayout,blcolor);
	}
	
	

	/**
	 *  站点线路列表adapter()
	 */
	private BaseAdapter ListAdapter = new BaseAdapter() {

		// The row count follows resultDataList, so the list stays empty until the stop tab has
		// loaded it.
		public int getCount() {
			return resultDataList != null ? resultDataList.length: 0;
			
		}

		// getItem returns null and getItemId returns 0 for every row; getView reads resultDataList
		// directly.
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int iPos, View oView, ViewGroup parent) {

			// Recycled rows are reused, and the background, text and click listener are reset
			// below on each call, so nothing carries over from a row's previous position.
			if (oView == null) {
				ItemView oItemView = new ItemView(BusLineDetailActivity.this, 0, R.layout.layout_sub_item);
				oView = oItemView.getView();
			}

			TextView oTextFrom = (TextView) oView.findViewById(R.id.title);

			// Even rows are dark and odd rows light; row 0 uses the list_background_dark_no
			// variant.
			if (iPos % 2 == 0) {
				if(iPos == 0) {
					oView.setBackgroundResource(R.drawable.list_background_dark_no);
				} else {
					oView.setBackgroundResource(R.drawable.list_background_dark);
				}
			} else {
				oView.setBackgroundResource(R.drawable.list_background_light);
			}
			
			ImageView img_left = (ImageView)oView.findViewById(R.id.img_left);
			img_left.setVisibility(View.INVISIBLE);
			oTextFrom.setTextColor(Color.BLACK);
			oTextFrom.setText(resultDataList[iPos][BUSTOPNAME]);
			
			TextView oText = (TextView) oView.findViewById(R.id.summary);
			oText.setVisibility(View.GONE);
			
			// Each click packs the stop's id, name, longitude and latitude into a BusInfoData and
			// opens BusStopLineTabActivity with request code 49, which onActivityResult checks
			// for.
			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent oIntent = new Intent();
					Bundle bundle = new Bundle();
	    			BusInfoData busInfo = new BusInfoData();
	    			busInfo.setBustopid(resultDataList[iPos][busStopId]);
	    			busInfo.setBustoname(resultDataList[iPos][busStopName]);
	    			busInfo.setLon(resultDataList[iPos][busStopLong]);
	    			busInfo.setLat(resultDataList[iPos][busStopSat]);
	    			bundle.putSerializable("params_bus_info", busInfo);

					oIntent.putExtras(bundle);
					oIntent.setClass(BusLineDetailActivity.this, BusStopLineTabActivity.class);
					startActivityForResult(oIntent, 49);
				}
			});

			return oView;
		}
	};
	/**
	 * 返回处理
	 */
	@Override
	public void onBackPressed() {
		// Back returns result code 38 to the caller.
		setResult(38);
		finish();
	}
	
	public void onResume(){
		// Reset on every resume before super.onResume, in the same way as in onCreate.
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onResume();
	}
	/**
	 * 设置布局颜色
	 */
	private int setLayoutBGColor(LinearLayout layout,int type){
	    
	    // A null layout returns -1, which callers store as the next parity. In Java -1 % 2 is -1,
	    // not 0, so the next call paints light.
	    if (layout == null) {
	        return -1;
        }
	    // An even type gives a deep background and returns 1; an odd type gives light and returns
	    // 0, so feeding the result back in alternates the colors.
	    if(type % 2 == 0) {
            layout.setBackgroundResource(R.drawable.metroquery_list_bg_deep);
            return 1;
        } else {
            layout.setBackgroundResource(R.drawable.metroquery_list_bg_light);
            return 0;
        }
	}
	
	@Override
	public void onActivityResult(int wRequestCode, int wResultCode, Intent oIntent) {
    	// A result from the stop screen that carries data is forwarded as RESULT_OK, and this
    	// screen closes as well; a result without data leaves it open.
    	if (wRequestCode == 49 && oIntent != null) {
    		
    		setResult(RESULT_OK,oIntent);
    		finish();
    	}
    	super.onActivityResult(wRequestCode, wResultCode, oIntent);
    }
}
