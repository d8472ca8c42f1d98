/*
 * Shows one metro station on one line as a three-tab screen: station details (direction termini,
 * first and last train times both ways, service intervals and an introduction), exits with
 * landmarks, and a station plan drawn by SubwayInnerView. onCreate reads the station and line ids
 * from the Intent, finds the opposite-direction line id in CommonLib.subWayStrIds, and loads stop
 * and terminus rows through the private query helpers. Each helper counts matching rows with
 * SaveManager, allocates that many empty records and lets SaveManager fill them. Each tab's
 * content factory builds its views from those fields when TabHost asks for them, and the T1
 * factory also stores lon and lat, which the favorites toggle later reads. Row backgrounds
 * alternate through setLayoutBGColor, whose return value is fed back in as the next call's
 * argument.
 */
package com.cn.dormeza.android.activity.metro;

import android.content.res.AssetManager;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.SubwayExitData;
import com.cn.dormeza.android.data.SubwayLineData;
import com.cn.dormeza.android.data.SubwayLinePData;
import com.cn.dormeza.android.data.SubwayStopData;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;

public class SubWayStationActivity extends BaseActivity {
	private TextView fltime;
	private TextView interval;
	private TextView subWayLastTime;
	private TextView subWayFirstTime;
	private TextView introductionTitle;
	private TextView introduction;

	private ImageView iv_first;
	private ImageView iv_first2;
	private ImageView iv_last;
	private ImageView iv_last2;
	private ImageView iv_favorites;
	private TextView subWayTop;
	private TextView subWayEarlyPeakInterval;
	private TextView subWayToStation;
	/**
	 * Pairs of line ids for the two directions of one route; onCreate copies the partner of
	 * cRLineID into reverseLineID, which stays null when no pair contains cRLineID.
	 */
	String[][] subWayStrIds = null;
	String reverseLineID = null;

	private LinearLayout layout;
	private TabHost myTabHost;
	private String strFlag = "";
	FavoritesData oData;
	/**
	 * Rows of CRailwayStop for crstopid; only the first row is read, for the introduction text and
	 * the coordinates.
	 */
	SubwayStopData[] rsData = null;
	int rsDataLength = 0;
	/**
	 * Stops of cRLineID ordered by serial number ascending, so the last entry is the terminus that
	 * direction heads to; rflData holds the same for reverseLineID.
	 */
	SubwayStopData[] flData = null;
	int flDataLength = 0;
	SubwayStopData[] rflData = null;
	int rflDataLength = 0;
	String path = "";
	String stationName = null;
	/**
	 * Keeps the name as passed in, because the T1 factory appends a line suffix to stationName and
	 * the favorite is stored without it.
	 */
	String favoritesStationName = null;
	String crstopid = null;
	String cRLineID = null;
	/**
	 * Coordinates as text, filled by the T1 factory from the stop row and parsed to integers when
	 * the station is saved as a favorite.
	 */
	public String lon = null;
	public String lat = null;
	int iTextSize = 13;
	int blcolor = 0;
	/**
	 * t1 and t2 hold what setLayoutBGColor returned for the page layout after tabs T1 and T2 were
	 * built; onTabChanged passes t + 1, which has the parity of the value first passed in, so
	 * switching back reapplies that same background.
	 */
	int t1 = 0;
	int t2 = 0;

	AssetManager as = null;
	/**
	 * Plan view created by the T3 factory and released in onDestroy.
	 */
	private SubwayInnerView imageViewPlan = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MENU_INDEX = OptionMenu.MENU_SUBWAY;

		stationName = this.getIntent().getStringExtra("stationName");
		favoritesStationName = stationName;
		crstopid = this.getIntent().getStringExtra("crstopid");
		cRLineID = this.getIntent().getStringExtra("cRLineID");
		layout = (LinearLayout) this.getLayoutInflater().inflate(
				R.layout.subway_line, null);
		setContentView(layout);

		iv_favorites = (ImageView) findViewById(R.id.img_favorites);
		// Without a favoritesFlag extra strFlag keeps its initial value, which does not end in
		// "0", so the star is shown; only a flag ending in "0" hides it.
		if (this.getIntent().getStringExtra("favoritesFlag") != null) {
			strFlag = this.getIntent().getStringExtra("favoritesFlag");
		}
		oData = new FavoritesData(FavoritesData.FLAG_ID_SEARCH);
		// The favorite is keyed by stop id and line id joined with a bar, e.g. stop S12 on line L1
		// gives S12|L1, so the same station on another line is a separate favorite.
		oData.m_Filename = crstopid + "|" + cRLineID;
		if (strFlag != null && !strFlag.endsWith("0")) {
			// The star starts filled when this key is already in table_favorites and empty
			// otherwise; clicks then toggle it through favoritesManager.
			if (!SaveManager.isExistData("table_favorites", oData)) {
				iv_favorites
						.setBackgroundResource(R.drawable.list_icon_star_disable);
			} else {
				iv_favorites.setBackgroundResource(R.drawable.list_icon_star);
			}
			iv_favorites.setOnClickListener(new FavoritesImageViewClick());
		} else {
			iv_favorites.setVisibility(View.GONE);
		}

		// subway_station_tab is inflated once into the page to supply the TabHost, and again into
		// that TabHost's content area, which holds the containers the tab factories fill.
		TabHost subLayout = (TabHost) this.getLayoutInflater()
				.inflate(R.layout.subway_station_tab, null);
		layout.addView(subLayout);

		myTabHost = (TabHost) this.findViewById(R.id.tabhost);
		// setup must run before addTab when the TabHost is not hosted by a TabActivity.
		myTabHost.setup();
		myTabHost.setBackgroundColor(Color.WHITE);
		LayoutInflater.from(this).inflate(R.layout.subway_station_tab,
				myTabHost.getTabContentView(), true);

		rsData = this.getSubwayStopData(crstopid);
		rsDataLength = (rsData == null) ? 0 : rsData.length;

		subWayStrIds = CommonLib.subWayStrIds;
		int subWayStrIdsLength = (subWayStrIds == null) ? 0
				: subWayStrIds.length;
		// Each pair is checked in both positions, so cRLineID may be either direction; the first
		// matching pair wins.
		for (int i = 0; i < subWayStrIdsLength; i++) {
			String[] lineID = subWayStrIds[i];
			if (lineID[0].equals(cRLineID)) {
				reverseLineID = lineID[1];
				break;
			} else if (lineID[1].equals(cRLineID)) {
				reverseLineID = lineID[0];
				break;
			}
		}
		// With reverseLineID null the query compares CRLINEID with NULL, which matches no rows in
		// SQL, so rflData becomes null and the reverse direction shows only the orientation text.
		flData = this.getFAndLStopData(cRLineID, "asc");
		flDataLength = (flData == null) ? 0 : flData.length;
		rflData = this.getFAndLStopData(reverseLineID, "asc");
		rflDataLength = (rflData == null) ? 0 : rflData.length;

		path = this.getFilesDir().getPath() + "/savedata/";
		as = this.getResources().getAssets();

		// 站点信息
		myTabHost.addTab(myTabHost
				.newTabSpec("T1")
				.setIndicator(
						createTabView(getResources().getString(
								R.string.subway_station)))
				.setContent(new TabHost.TabContentFactory() {
					// Stripe counter for this tab only, shadowing the activity field of the same
					// name; starting at 0 makes the first row deep.
					int blcolor = 0;

					public View createTabContent(String tag) {
						// T1 shows the index01 scroll view and hides index02, which belongs to the
						// facility tab.
						ScrollView sv = (ScrollView) findViewById(R.id.index01);
						sv.setVisibility(View.VISIBLE);

						ScrollView sv02 = (ScrollView) findViewById(R.id.index02);
						sv02.setVisibility(View.GONE);

						LinearLayout subwaystation = (LinearLayout) findViewById(R.id.LinearLayout_subway_station);
						subwaystation
								.setBackgroundColor(R.drawable.metroquery_list_bg_deep);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						LinearLayout.LayoutParams paramsTime = new LinearLayout.LayoutParams(
								80, LinearLayout.LayoutParams.WRAP_CONTENT);

						SubwayLineData[] rlData = getSubwayLineData(cRLineID);
						SubwayLinePData[] rlpData = getSubwayLinePData(
								cRLineID, crstopid);
						SubwayLinePData[] reverseData = getSubwayLinePData(
								reverseLineID, crstopid);

						int rlDataLength = (rlData == null) ? 0 : rlData.length;
						int rlpDataLength = (rlpData == null) ? 0 : rlpData.length;
						int reverseDataLength = (reverseData == null) ? 0 : reverseData.length;

						String subWayStrTimef = "";
						String subWayStrTimel = "";
						String strTimefReverse = "";
						String strTimelReverse = "";
						String subWayStrInterval = "";
						String stopintroduction = "";
						String station = "";
						String reverseStation = "";

						if (rlDataLength > 0) {
							subWayStrInterval = rlData[0].m_sInterval;
							String namec = rlData[0].m_sNamec;
							// The line name picks the suffix added to the station title; for
							// ordinary lines it is the text between the first 铁 and the first (,
							// e.g. 地铁10号线(巴沟-巴沟) gives indexStart 1, indexEnd 6 and the suffix
							// 10号线.
							if (namec.contains("S2")) {
								stationName = stationName + "（S2线）";
							} else if (namec.contains("机场快轨")) {
								stationName = stationName + "（机场专线）";
							} else {
								int indexEnd = namec.indexOf("(");
								int indexStart = namec.indexOf("铁");
								stationName = stationName
										+ "（"
										+ namec.substring(indexStart + 1,
												indexEnd) + "）";
							}
						}
						// Only the first matching CRailwayLineP row is used; a time that is blank
						// after trimming shows as --:--, while a null time is left as is.
						if (rlpDataLength > 0) {
							subWayStrTimef = rlpData[0].m_sTimef;
							subWayStrTimel = rlpData[0].m_sTimel;
							// 空白时显示「--:--」
							if (subWayStrTimef != null
									&& "".equals(subWayStrTimef.trim())) {
								subWayStrTimef = " --:--";
							}
							// 空白时显示「--:--」
							if (subWayStrTimel != null
									&& "".equals(subWayStrTimel.trim())) {
								subWayStrTimel = " --:--";
							}
						}
						if (reverseDataLength > 0) {
							// For the opposite direction the reverse-time fields of the reverse
							// line's row at this same stop are read.
							strTimefReverse = reverseData[0].m_sTimefReverse;
							strTimelReverse = reverseData[0].m_sTimelReverse;
							// 空白时显示「--:--」
							if (strTimefReverse != null
									&& "".equals(strTimefReverse.trim())) {
								strTimefReverse = " --:--";
							}
							// 空白时显示「--:--」
							if (strTimelReverse != null
									&& "".equals(strTimelReverse.trim())) {
								strTimelReverse = " --:--";
							}
						}
						// The last stop in ascending serial order names the direction, shown as
						// that station plus the orientation text.
						if (flDataLength > 0) {
							station = flData[flDataLength - 1].m_sNamec;
						}
						String orientation = getResources().getString(
								R.string.subway_orientation);
						iv_first = new ImageView(SubWayStationActivity.this);
						iv_first.setBackgroundResource(R.drawable.busenquiries_first);
						iv_last = new ImageView(SubWayStationActivity.this);
						iv_last.setBackgroundResource(R.drawable.busenquiries_end);

						iv_first2 = new ImageView(SubWayStationActivity.this);
						iv_first2.setBackgroundResource(R.drawable.busenquiries_first);
						iv_last2 = new ImageView(SubWayStationActivity.this);
						iv_last2.setBackgroundResource(R.drawable.busenquiries_end);

						// Two copies of the detail layout, one per direction; blcolor alternates
						// them (0 gives deep and returns 1, 1 gives light and returns 0), and a
						// divider follows each.
						LinearLayout detaillayout = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_station_detail, null);
						blcolor = setLayoutBGColor(detaillayout, blcolor);
						subwaystation.addView(detaillayout);
						addListLine(subwaystation);

						LinearLayout detaillayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_station_detail, null);
						blcolor = setLayoutBGColor(detaillayout2, blcolor);
						subwaystation.addView(detaillayout2);
						addListLine(subwaystation);

						// 方向
						LinearLayout toStation = (LinearLayout) detaillayout.getChildAt(0);
						fltime = new TextView(SubWayStationActivity.this);
						fltime.setText(R.string.subway_fltime);
						fltime.setTextColor(Color.BLACK);
						fltime.setTextAppearance(SubWayStationActivity.this,
								R.style.detail_title);
						// In the first direction the fltime label takes position 0 and the
						// direction text position 1; the second direction has no label, so its
						// text goes to position 0.
						toStation.addView(fltime, 0, params);

						subWayToStation = new TextView(
								SubWayStationActivity.this);
						subWayToStation.setText(station.trim() + orientation);
						subWayToStation.setTextColor(R.color.detail_light);
						subWayToStation
								.setTextAppearance(SubWayStationActivity.this,
										R.style.detail_content_left);
						toStation.addView(subWayToStation, 1, params);
						// 首班车
						LinearLayout firstTime = (LinearLayout) detaillayout.getChildAt(1);
						LinearLayout timef = (LinearLayout) firstTime
								.getChildAt(0);
						timef.addView(iv_first, 0, params);
						subWayFirstTime = new TextView(
								SubWayStationActivity.this);
						subWayFirstTime.setText(" " + subWayStrTimef);
						subWayFirstTime.setTextColor(R.color.detail_light);
						subWayFirstTime
								.setTextAppearance(SubWayStationActivity.this,
										R.style.detail_content);
						// The fixed 80-pixel width keeps first and last times in aligned columns
						// across both directions.
						timef.addView(subWayFirstTime, 1, paramsTime);

						// 末班车
						LinearLayout lastTime = (LinearLayout) detaillayout.getChildAt(1);
						LinearLayout timel = (LinearLayout) lastTime
								.getChildAt(1);
						timel.addView(iv_last, 0, params);
						subWayLastTime = new TextView(SubWayStationActivity.this);
						subWayLastTime.setText(" " + subWayStrTimel);
						subWayLastTime.setTextColor(R.color.detail_light);
						subWayLastTime.setTextAppearance(SubWayStationActivity.this,
								R.style.detail_content);
						timel.addView(subWayLastTime, 1, paramsTime);

						// 反方向
						if (rflDataLength > 0) {
							reverseStation = rflData[rflDataLength - 1].m_sNamec;
						}
						// 方向
						LinearLayout toStation2 = (LinearLayout) detaillayout2.getChildAt(0);
						// The time and direction fields are reassigned here, so after this factory
						// runs they refer to the reverse-direction views.
						subWayToStation = new TextView(SubWayStationActivity.this);
						subWayToStation.setText(reverseStation.trim() + orientation);
						subWayToStation.setTextColor(R.color.detail_light);
						subWayToStation.setTextAppearance(SubWayStationActivity.this,	R.style.detail_content_left);
						toStation2.addView(subWayToStation, 0, params);
						// 首班车
						LinearLayout firstTime2 = (LinearLayout) detaillayout2.getChildAt(1);
						LinearLayout timef2 = (LinearLayout) firstTime2.getChildAt(0);
						timef2.addView(iv_first2, 0, params);
						subWayFirstTime = new TextView(SubWayStationActivity.this);
						subWayFirstTime.setText(" " + strTimefReverse);
						subWayFirstTime.setTextColor(R.color.detail_light);
						subWayFirstTime.setTextAppearance(SubWayStationActivity.this, R.style.detail_content);
						timef2.addView(subWayFirstTime, 1, paramsTime);
						// 末班车
						LinearLayout lastTime2 = (LinearLayout) detaillayout2.getChildAt(1);
						LinearLayout timel2 = (LinearLayout) lastTime2.getChildAt(1);
						timel2.addView(iv_last2, 0, params);
						subWayLastTime = new TextView(SubWayStationActivity.this);
						subWayLastTime.setText(" " + strTimelReverse);
						subWayLastTime.setTextColor(R.color.detail_light);
						subWayLastTime.setTextAppearance(SubWayStationActivity.this, R.style.detail_content);
						timel2.addView(subWayLastTime, 1, paramsTime);

						// lon and lat are set only here, so favoritesManager sees coordinates only
						// after this tab's content has been built.
						if (rsDataLength > 0) {
							stopintroduction = rsData[0].m_sStopintroduction;
							lon = rsData[0].m_iLongitude;
							lat = rsData[0].m_iLatitude;
						}

						// 平均间隔
						LinearLayout intervallayout = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_interval, null);
						blcolor = setLayoutBGColor(intervallayout, blcolor);
						subwaystation.addView(intervallayout);
						interval = new TextView(SubWayStationActivity.this);
						interval.setText(R.string.subway_interval);
						interval.setTextColor(Color.BLACK);
						interval.setTextAppearance(SubWayStationActivity.this,
								R.style.detail_title);
						intervallayout.addView(interval, params);

						// 「分钟」
						String minute = (String) getResources().getText(
								R.string.subway_minute);
						// The interval text is split on semicolons into label:value segments, e.g.
						// 早高峰:2-3;平峰:4.5 gives two rows; an empty string splits to one blank
						// segment and no rows are added. The local array shadows the interval
						// TextView field.
						String[] interval = subWayStrInterval.split(";");
						if (interval != null
								&& !"".equals(interval[0].trim())) {
							int intervalLength = interval.length;
							for (int i = 0; i < intervalLength; i++) {
								String min = interval[i];
								// 「:」
								int index = min.indexOf(":");
								String pre = min.substring(0, index) + ":";
								// 「平峰」、「早高峰」、「晚高峰」
								if (min.contains("平")) {
									pre += "    ";
								}
								min = min.substring(index + 1);
								// A value with a dash is a range shown as trimmed text plus the
								// subway_minute word; any other value is converted by
								// StrLib.minToMinAndSec.
								if (min.contains("-")) {
									min = min.trim() + minute;
								} else {
									min = StrLib.minToMinAndSec(min);
								}
								subWayEarlyPeakInterval = new TextView(
										SubWayStationActivity.this);
								subWayEarlyPeakInterval.setText(pre + min);
								subWayEarlyPeakInterval
										.setTextColor(R.color.detail_light);
								subWayEarlyPeakInterval
										.setTextAppearance(
												SubWayStationActivity.this,
												R.style.detail_content_left);
								intervallayout.addView(subWayEarlyPeakInterval);
							}
						}
						addListLine(subwaystation);

						// 车站特点
						LinearLayout introductionlayout = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.subway_interval, null);
						blcolor = setLayoutBGColor(introductionlayout, blcolor);
						subwaystation.addView(introductionlayout);
						introductionTitle = new TextView(
								SubWayStationActivity.this);
						introductionTitle
								.setText(R.string.subway_station_introductiontitle);
						introductionTitle.setTextColor(Color.BLACK);
						introductionTitle.setTextAppearance(
								SubWayStationActivity.this, R.style.detail_title);
						introductionlayout.addView(introductionTitle, params);

						introduction = new TextView(SubWayStationActivity.this);
						// 按固定宽度折行
						float displayWidth = 439;
						String texta = StrLib.wrapText(stopintroduction,
								displayWidth, introduction.getPaint());
						introduction.setText(texta);
						introduction.setTextColor(R.color.detail_light);
						introduction
								.setTextAppearance(SubWayStationActivity.this,
										R.style.detail_content);
						introductionlayout.addView(introduction, params);

						// After the last row blcolor holds the next stripe value; it sets the page
						// background and is stored in t1 for onTabChanged.
						t1 = setLayoutBGColor(layout, blcolor);
						return subwaystation;
					}

				}));
		// 标记：设施信息
		myTabHost.addTab(myTabHost
				.newTabSpec("T2")
				.setIndicator(
						createTabView(getResources().getString(
								R.string.subway_facility)))
				.setContent(new TabHost.TabContentFactory() {
					// Stripe counter for the facility tab, independent of the T1 factory's
					// counter.
					int blcolor = 0;

					public View createTabContent(String tag) {
						ScrollView sv = (ScrollView) findViewById(R.id.index02);
						sv.setVisibility(View.VISIBLE);

						ScrollView sv01 = (ScrollView) findViewById(R.id.index01);
						sv01.setVisibility(View.GONE);

						LinearLayout subwayfacility = (LinearLayout) findViewById(R.id.LinearLayout_subway_facility);
						LinearLayout detaillayout = (LinearLayout) getLayoutInflater()
								.inflate(R.layout.subway_facility, null);
						blcolor = setLayoutBGColor(detaillayout, blcolor);
						subwayfacility.addView(detaillayout);

						String exitID = crstopid;
						SubwayExitData[] exitData = getSubwayExitData(exitID);
						int exitDataLength = (exitData == null) ? 0
								: exitData.length;

						// The divider under the facility header is added only when the station has
						// at least one exit.
						if (exitDataLength != 0) {
							addListLine(detaillayout);
						}
						for (int i = 0; i < exitDataLength; i++) {
							LinearLayout layout = new LinearLayout(
									SubWayStationActivity.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layout.setOrientation(LinearLayout.VERTICAL);

							// Each exit block takes the next stripe, so consecutive exits
							// alternate deep and light.
							blcolor = setLayoutBGColor(layout, blcolor);

							// 空白
							TextView blank = new TextView(
									SubWayStationActivity.this);
							blank.setPadding(25, 10, 25, 5);
							// 标记：出口编号
							TextView tvExit = new TextView(
									SubWayStationActivity.this);
							tvExit.setPadding(25, 1, 25, 5);
							// 标记性建筑
							TextView tvExitIntroduction = new TextView(
									SubWayStationActivity.this);
							tvExitIntroduction.setPadding(25, 1, 25, 10);

							// 标记：内部
							TextView tvInside = (TextView) findViewById(R.id.TextView_inside);
							tvInside.setTextColor(Color.BLACK);
							// 标记内部设施目录
							TextView tvFacilityIntroduction = (TextView) findViewById(R.id.TextView_facility_introduction);
							tvFacilityIntroduction
									.setTextColor(R.color.detail_light);

							// Exit info is split on the literal text strTitle: the part before is
							// the exit number, the part after the landmark, e.g. A1strTitleLibrary
							// gives A1 and 标志性建筑：Library.
							String[] data = exitData[i].m_sExitinfo
									.split("strTitle");
							// 出口编号
							tvExit.setText(data[0]);
							tvExit.setTextAppearance(SubWayStationActivity.this,
									R.style.detail_title);

							// An exit with no strTitle part still shows the landmark label with
							// nothing after it.
							if (data.length > 1) {
								tvExitIntroduction.setText("标志性建筑：" + data[1]);
							} else {
								tvExitIntroduction.setText("标志性建筑：");
							}

							tvExit.setTextColor(Color.BLACK);
							tvExitIntroduction.setTextColor(Color.BLACK);
							tvExitIntroduction
									.setTextAppearance(
											SubWayStationActivity.this,
											R.style.detail_content);

							layout.addView(blank);
							layout.addView(tvExit);
							layout.addView(tvExitIntroduction);
							addListLine(layout);

							detaillayout.addView(layout, params);
						}

						// As in T1, the page takes the final stripe value and t2 records the
						// returned value for onTabChanged.
						t2 = setLayoutBGColor(layout, blcolor);

						return subwayfacility;
					}

				}));

		// 标记：路线图
		myTabHost.addTab(myTabHost
				.newTabSpec("T3")
				.setIndicator(
						createTabView(getResources().getString(
								R.string.subway_plan)))
				.setContent(new TabHost.TabContentFactory() {

					public View createTabContent(String tag) {
						LinearLayout subwaystationlist = (LinearLayout) findViewById(R.id.LinearLayout_subway_plan);
						subwaystationlist.setVisibility(View.VISIBLE);

						// The plan view draws the station identified by crstopid and fills the
						// plan container.
						imageViewPlan = new SubwayInnerView(
								SubWayStationActivity.this, crstopid);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.FILL_PARENT,
								FrameLayout.LayoutParams.FILL_PARENT);
						subwaystationlist.addView(imageViewPlan, params);

						return subwaystationlist;
					}

				}));

		// Switching tabs toggles the two scroll views the factories made visible; T3 hides both
		// and relies on its own plan container.
		myTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				ScrollView index01 = (ScrollView) findViewById(R.id.index01);
				ScrollView index02 = (ScrollView) findViewById(R.id.index02);

				if (tabId.equals("T1")) {
					index01.setVisibility(View.VISIBLE);
					index02.setVisibility(View.GONE);
					// Passing t1 + 1 restores the background the page got when T1 was built, e.g.
					// built with 0, deep, t1 is 1, and 2 is even, so deep again.
					setLayoutBGColor(layout, t1 + 1);
				}
				if (tabId.equals("T2")) {
					index01.setVisibility(View.GONE);
					index02.setVisibility(View.VISIBLE);
					setLayoutBGColor(layout, t2 + 1);
				}
				if (tabId.equals("T3")) {
					index01.setVisibility(View.GONE);
					index02.setVisibility(View.GONE);
				}
			}
		});

		// The title shows stationName, which carries the line suffix once the T1 factory has run.
		subWayTop = (TextView) this.findViewById(R.id.textView_subWayTop);
		subWayTop.setText(stationName);

	}

	@Override
	protected void onDestroy() {
		// The plan view is destroyed before the tabs are cleared, and both references are dropped
		// so nothing keeps the views after the activity ends.
		if (imageViewPlan != null) {
			imageViewPlan.destroy();
			imageViewPlan = null;
		}
		if (myTabHost != null) {
			myTabHost.clearAllTabs();
			myTabHost = null;
		}
		System.gc();
		super.onDestroy();
	}


	/* 获取线路信息数据 */
	private SubwayLineData[] getSubwayLineData(String cRLineID) {
		// Counts matching rows first, allocates that many empty records and lets SaveManager fill
		// them in place; with no rows it returns null, which callers treat as length 0.
		SubwayLineData[] rlData = null;
		String col = "*";
		String table = "CRailwayLine";
		String where = " CRLINEID = " + sqlValue(cRLineID);
		int subwayLineCount = SaveManager.getSubWayCount(table, where);
		if (subwayLineCount > 0) {
			rlData = new SubwayLineData[subwayLineCount];
			for (int i = 0; i < rlData.length; i++) {
				rlData[i] = new SubwayLineData();
			}
			SaveManager.readSubWayData(col, table, rlData, where);
		}
		return rlData;
	}

	/* 获取线路明细数据 */
	private SubwayLinePData[] getSubwayLinePData(String cRLineID,String cRStopID) {
		SubwayLinePData[] rlpData = null;
		String col = "*";
		String table = "CRailwayLineP";
		// Both the stop and the line must match, so this returns the row for one station on one
		// direction.
		String where = "CRSTOPID = " + sqlValue(cRStopID) + " AND CRLINEID = "
				+ sqlValue(cRLineID);
		int subwayLineCount = SaveManager.getSubWayCount(table, where);
		if (subwayLineCount > 0) {
			rlpData = new SubwayLinePData[subwayLineCount];
			for (int i = 0; i < rlpData.length; i++) {
				rlpData[i] = new SubwayLinePData();
			}
			SaveManager.readSubWayData(col, table, rlpData, where);
		}
		return rlpData;
	}

	/* 获取站点数据 */
	private SubwayStopData[] getSubwayStopData(String crstopid) {
		SubwayStopData[] rsData = null;
		String col = "*";
		String table = "CRailwayStop";
		String where = "crstopid = " + sqlValue(crstopid);
		int subwayLineCount = SaveManager.getSubWayCount(table, where);
		if (subwayLineCount > 0) {
			rsData = new SubwayStopData[subwayLineCount];
			for (int i = 0; i < rsData.length; i++) {
				rsData[i] = new SubwayStopData();
			}
			SaveManager.readSubWayData(col, table, rsData, where);
		}
		return rsData;
	}

	/* 获取出口信息 */
	private SubwayExitData[] getSubwayExitData(String exitID) {
		SubwayExitData[] rsData = null;
		String col = "*";
		// The ORDER BY is part of the where text, so the count query receives it as well and exits
		// come back in SERIALNUM order.
		String where = " CRSTOPID = " + sqlValue(exitID) + " order by SERIALNUM";
		String table = "CrailwayStopExitInfo";
		int count = SaveManager.getSubWayCount(table, where);
		if (count > 0) {
			rsData = new SubwayExitData[count];
			for (int i = 0; i < rsData.length; i++) {
				rsData[i] = new SubwayExitData();
			}
			SaveManager.readSubWayData(col, table, rsData, where);
		}
		return rsData;
	}

	/* 首末站信息 */
	private SubwayStopData[] getFAndLStopData(String cRLineID, String order) {
		SubwayStopData[] rsData = null;
		String col = "*";
		String table = "CRailwayLineP cp,CRailwayStop cs";
		// Joins line stops to station rows so each result carries the station name; order is
		// ascending or descending per the caller, and onCreate always passes asc.
		String where = "cp.crstopid=cs.crstopid and cp.CRLINEID = " + sqlValue(cRLineID)
				+ " order by cp.serialnum " + order;
		int subwayLineCount = SaveManager.getSubWayCount(table, where);
		if (subwayLineCount > 0) {
			rsData = new SubwayStopData[subwayLineCount];
			for (int i = 0; i < rsData.length; i++) {
				rsData[i] = new SubwayStopData();
			}
			SaveManager.readSubWayData(col, table, rsData, where);
		}
		return rsData;
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles inner quotes,
	 * e.g. O'Neil becomes 'O''Neil'; null becomes the bare word NULL.
	 */
	private static String sqlValue(String value) {
		return (value == null) ? "NULL" : DatabaseUtils.sqlEscapeString(value);
	}

	private void favoritesManager() {
		// Coordinates are copied only when both are non-empty and must be whole integers.
		if (lon != null && !"".equals(lon) && lat != null && !"".equals(lat)) {
			oData.m_Long = Integer.parseInt(lon);
			oData.m_Lat = Integer.parseInt(lat);
		}
		oData.m_Name = favoritesStationName;
		oData.m_Type = favoritesStationName;
		oData.m_Group1 = "1";
		oData.m_Group2 = "0";

		// Toggles the favorite: a missing key is saved (bounded by
		// ComnOverallVar.MAX_RECORD_COUNT) and the star filled, an existing key is deleted and the
		// star emptied, each with a toast.
		if (!SaveManager.isExistData("table_favorites", oData)) {
			SaveManager.saveData("table_favorites", oData,
					ComnOverallVar.MAX_RECORD_COUNT);
			AppInfo.showToast(SubWayStationActivity.this, R.string.add_fav);
			iv_favorites.setBackgroundResource(R.drawable.list_icon_star);
		} else {
			SaveManager.deleteData("table_favorites", oData);
			AppInfo.showToast(SubWayStationActivity.this, R.string.delete_fav);
			iv_favorites
					.setBackgroundResource(R.drawable.list_icon_star_disable);
		}
	}

	/**
	 * Builds a tab header from the tab_indicator layout with the given label.
	 */
	private View createTabView(String text) {
		View view = LayoutInflater.from(SubWayStationActivity.this).inflate(
				R.layout.tab_indicator, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(text);
		return view;
	}

	/**
	 * This screen loads its data directly in onCreate, so the BaseActivity inquiry hooks return
	 * null and do nothing.
	 */
	@Override
	protected String[][] onStartInquiry() throws Exception {
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
	}

	/**
	 * Routes star clicks to favoritesManager, which decides between adding and removing.
	 */
	class FavoritesImageViewClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			favoritesManager();
		}
	}

	/**
	 * Appends a full-width divider image to the given layout; a null layout is ignored.
	 */
	private void addListLine(LinearLayout layout) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		if (layout != null) {
			// 在「详细信息」间加入横线
			ImageView imgListLine = new ImageView(SubWayStationActivity.this);
			imgListLine.setImageResource(R.drawable.metroquery_list_line);
			layout.addView(imgListLine, params);
		}
	}

	// 按条底色设置
	private int setLayoutBGColor(LinearLayout layout, int type) {
		// Even type sets the deep background and returns 1, odd sets light and returns 0, so
		// feeding the result back alternates rows; a null layout returns -1 and sets nothing.
		int i = -1;
		if (layout != null) {
			if (type % 2 == 0) {
				layout.setBackgroundResource(R.drawable.metroquery_list_bg_deep);
				i = 1;
			} else {
				layout.setBackgroundResource(R.drawable.metroquery_list_bg_light);
				i = 0;
			}
		}
		return i;
	}

	
}
