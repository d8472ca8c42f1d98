/*
 * Shows a list of points of interest, subway stations or bus stops near a location passed in by
 * Intent, then opens a detail screen for the chosen row. onStartInquiry builds a query URL from
 * the Intent's category codes, coordinates and search type and widens the radius step by step
 * until rows come back. Those rows sit in m_ozData, which onFinishInquiry, the list adapter and
 * the column getters all read by row index. For subway searches each row's stop id is also looked
 * up in the local database, and its lines appear as up to four clickable line icons. A detail
 * screen that returns RESULT_OK for request code 8 closes this list with the same result.
 */
package com.cn.dormeza.android.activity.around;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.bus.BusStopLineTabActivity;
import com.cn.dormeza.android.activity.metro.SubWayStationActivity;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.MapPoiData;
import com.cn.dormeza.android.data.SubwayStopLData;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.ItemView;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 周边兴趣点显示
 */
public class AroundPoiListActivity extends BaseActivity {
	
	/**纬度数据转化**/
	private int lat;
	
	/**经度数据转化**/
	private int lon;
	
	/**
	 * Each row pairs two line ids that map to one line image; getLineBitmap compares ids to rows 0
	 * to 12 by index against lineBmpID.
	 */
	private String[][] subWayStrIds = {{"1100200003","1100200002"},//1号线
			                    	   {"1100200006","1100200001"},//2号线
									   {"1100200016","1100200017"},//4号线
									   {"1100200005","1100200004"},//5号线
									   {"1100200015","1100200014"},//8号线
									   {"1100200013","1100200012"},//10号线
									   {"1100200010","1100200009"},//13号线
									   {"1100200019","1100200018"},//15号线
									   {"1100200007","1100200008"},//八通线
									   {"1100200021","1100200020"},//昌平线
									   {"1100200023","1100200022"},//大兴线
									   {"1100200025","1100200024"},//房山线
									   {"1100200027","1100200026"},//亦庄线
									   {"1100200030","1100200011"}//6号线
									   };
	
	/**
	 * Rows returned by the inquiry; column 0 is the id, and the meaning of the other columns
	 * depends on search_type (see the getters below).
	 */
	private String[][] m_ozData = null;
	/**
	 * Keyed by row index of m_ozData and holding that stop's lines from the local database; filled
	 * only when search_type is 1.
	 */
	private Hashtable<Integer, SubwayStopLData[]> subwayLine = new Hashtable<Integer, SubwayStopLData[]>();

	/**地铁线路图片关联ID(注:此ID按照地铁线路号顺序排列)**/
	private int[] lineBmpID = {R.drawable.periphery_line_1,
							   R.drawable.periphery_line_2,
							   R.drawable.periphery_line_4,
							   R.drawable.periphery_line_5,
							   R.drawable.periphery_line_8,
							   R.drawable.periphery_line_10,
							   R.drawable.periphery_line_13,
							   R.drawable.periphery_line_15,
							   R.drawable.periphery_line_batong,
							   R.drawable.periphery_line_changping,
							   R.drawable.periphery_line_daxing,
							   R.drawable.periphery_line_fangshan,
							   R.drawable.periphery_line_yizhuang};
	
	/** 检索类型:1 地铁、2 公交 **/
	private int search_type = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Assigned before super.onCreate so the value is already set while the base class runs its
		// own onCreate.
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		
		// 周边兴趣点查询开始
		startInquiry();
	}

	@Override
	protected String[][] onStartInquiry() throws Exception {
		
		// Category codes from the Intent joined with ';'; null entries are skipped and the last
		// one gets no separator, so ["a","b"] gives "a;b".
		String catid = "";
		Intent oIntent = getIntent();
		ArrayList<String> oList = oIntent.getStringArrayListExtra("params_code_list");
		// Both coordinates are scaled by 2.56 and truncated to int before being sent as xc and yc;
		// a missing extra gives 0.
		lon = (int) (oIntent.getIntExtra("params_lon", 0)*2.56);
		lat = (int) (oIntent.getIntExtra("params_lat", 0)*2.56);
		for (int i=0; i<oList.size(); i++) {
			if (oList.get(i) != null) {
				if (i == (oList.size() - 1)) {
					catid = catid + oList.get(i);
				}
				else {
					catid = catid + oList.get(i)+";";
				}
			}
		}
		
		// Starting search radius; the retries below rely on the exact text "r=3000" appearing in
		// the URL.
		int dis = 3000;
		
		// 设置网络回传数据地址
		String url = "";
		
		// 1 selects the railway station query, 2 the bus station query, and any other value,
		// including the default 0, the general POI query.
		search_type = oIntent.getIntExtra("params_poi_search_type", 0);
		// Later reads of this extra on the same Intent return the default 0, and the Intent reused
		// for the detail screens no longer carries it.
		oIntent.removeExtra("params_poi_search_type");
		
		if (search_type == 1) {
			url = AppInfo.URL_INQUIRY + "SrchRailwayStation.fcgi?";
			
			url = url + "key=" +AppInfo.getImsi(this)+
					"&cnt="+ ComnOverallVar.MAX_RECORD_COUNT_AROUND +
					"&type=2" + 
					"&catid=" + catid+
					"&xc=" + lon +
					"&yc=" + lat +
					"&r=" + dis;
		}
		else if (search_type == 2) {
			url = AppInfo.URL_INQUIRY + "SrchBusStation.fcgi?";
		
			url = url + "key=" +AppInfo.getImsi(this)+
					"&cnt="+ ComnOverallVar.MAX_RECORD_COUNT_AROUND +
					"&type=2" + 
					"&catid=" + catid+
					"&xc=" + lon +
					"&yc=" + lat +
					"&r=" + dis;
		}
		else {
			url = AppInfo.URL_INQUIRY + "Poi.fcgi?";
		
			url = url + "key=" +AppInfo.getImsi(this)+
					"&cnt="+ ComnOverallVar.MAX_RECORD_COUNT_AROUND +
					"&type=2" + 
					"&catid=" + catid+
					"&xc=" + lon +
					"&yc=" + lat +
					"&r=" + dis;
		}
		
		// The three query URLs differ only in their endpoint; the parameter list is the same in
		// each branch.
		InquiryData oData = new InquiryData(url, null);
		m_ozData = oData.getData();
		
		// 如果获取不到 再次查询，扩大查询范围
		if (m_ozData == null) {
			// First retry: if no rows come back, the radius grows from 3000 to 10000 by text
			// replacement in the URL.
			url = url.replace("r=3000", "r=10000");
			oData = new InquiryData(url, null);
			m_ozData = oData.getData();
		}
		
		if (m_ozData == null) {
			// Second retry drops the radius parameter altogether; if this also yields null,
			// m_ozData stays null and no list is shown.
			url = url.replace("&r=10000", "");
			oData = new InquiryData(url, null);
			m_ozData = oData.getData();
		}

		// Looks up the transfer lines for each station now, so getView can read them from
		// subwayLine by row index without querying while scrolling.
		if (search_type == 1 && m_ozData != null) {
			SubwayStopLData[] stopData = null;
			for (int i=0; i<m_ozData.length; i++) {
				stopData = getSubwayTransferData(m_ozData[i][0]);
				subwayLine.put(i, stopData);
			}
		}
		return m_ozData;
	}
	
	/**
	 * Returns the image of the first row of subWayStrIds containing lineId, compared
	 * case-insensitively; an id found in none of rows 0 to 12 falls back to the first image.
	 */
	private int getLineBitmap(String lineId){
		if (lineId.equalsIgnoreCase(subWayStrIds[0][0]) || lineId.equalsIgnoreCase(subWayStrIds[0][1])) {
			return lineBmpID[0];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[1][0]) || lineId.equalsIgnoreCase(subWayStrIds[1][1])) {
			return lineBmpID[1];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[2][0]) || lineId.equalsIgnoreCase(subWayStrIds[2][1])) {
			return lineBmpID[2];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[3][0]) || lineId.equalsIgnoreCase(subWayStrIds[3][1])) {
			return lineBmpID[3];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[4][0]) || lineId.equalsIgnoreCase(subWayStrIds[4][1])) {
			return lineBmpID[4];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[5][0]) || lineId.equalsIgnoreCase(subWayStrIds[5][1])) {
			return lineBmpID[5];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[6][0]) || lineId.equalsIgnoreCase(subWayStrIds[6][1])) {
			return lineBmpID[6];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[7][0]) || lineId.equalsIgnoreCase(subWayStrIds[7][1])) {
			return lineBmpID[7];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[8][0]) || lineId.equalsIgnoreCase(subWayStrIds[8][1])) {
			return lineBmpID[8];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[9][0]) || lineId.equalsIgnoreCase(subWayStrIds[9][1])) {
			return lineBmpID[9];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[10][0]) || lineId.equalsIgnoreCase(subWayStrIds[10][1])) {
			return lineBmpID[10];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[11][0]) || lineId.equalsIgnoreCase(subWayStrIds[11][1])) {
			return lineBmpID[11];
		}
		else if (lineId.equalsIgnoreCase(subWayStrIds[12][0]) || lineId.equalsIgnoreCase(subWayStrIds[12][1])) {
			return lineBmpID[12];
        }
		else
			return lineBmpID[0];
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
		
		// With null data nothing is built, so the screen keeps whatever content view the base
		// class set.
		if (szData != null){
			// The views must be built on the UI thread, so initDialog is posted there.
			this.runOnUiThread(new Runnable() {
				public void run() {
					initDialog();
				}
			});
		}
		
	}
	
	private void initDialog() {
		
		setContentView(R.layout.layout_list_title);
		TextView oTitle = (TextView) findViewById(R.id.main_title);
		
		// The title is the area label, then the POI type name taken from the Intent, then a colon.
		String strPoiType = getIntent().getStringExtra("params_poi_type");
		oTitle.setText(getResources().getString(R.string.current_area_around_label)
					 + strPoiType + getResources().getString(R.string.colon));
	
		ListView oListView = (ListView) findViewById(R.id.ListView_List);
		// The adapter is attached only after m_ozData is known to be non-null, which getCount
		// relies on.
		oListView.setAdapter(ListAdapter);
		
	}
	
	/**
	 * Renders one m_ozData row per list item; non-subway rows open a detail screen when tapped,
	 * and subway rows instead get one tappable icon for each of their lines.
	 */
	private BaseAdapter ListAdapter = new BaseAdapter() {
		
		@Override
		public int getCount() {
			return m_ozData.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int iPos, View oView, ViewGroup viewgroup) {
			// Recycled views are reused, so every field below is reset on each call rather than
			// only when the view is created.
			if (null == oView) {
				ItemView oItemView = new ItemView(AroundPoiListActivity.this,0, R.layout.metro);
				oView = oItemView.getView();
			}	
			// Rows alternate backgrounds: even positions dark, odd positions light.
			if (iPos % 2 == 0) {
				oView.setBackgroundResource(R.drawable.list_background_dark);
			} else {
				oView.setBackgroundResource(R.drawable.list_background_light);
			}

			TextView oTextTitle = (TextView) oView.findViewById(R.id.title);
			oTextTitle.setText(getTitle(iPos));
			TextView oTextSummary = (TextView) oView.findViewById(R.id.summary);
			oTextSummary.setText(getSummary(iPos));
			
			// For non-subway searches the whole row is clickable; subway rows rely on the line
			// icons instead.
			if(search_type != 1){
				oView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent oIntent = getIntent();

						MapPoiData oData = new MapPoiData();
						oData.name = getTitle(iPos);
						oData.lon = getLon(iPos);
						oData.lat = getLat(iPos);
									
						// Address, phone and postcode exist only in general POI rows, at columns 4
						// to 6.
						if (search_type != 1 && search_type != 2){
							oData.address = getAddress(iPos);
							oData.tel = getTelNum(iPos);
							oData.postcode = getPostalCode(iPos);
						}
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("map_poi_search_data", oData);
						oIntent.putExtras(bundle);
						
						if(search_type == 1){
							oIntent.putExtra("stationName", getTitle(iPos));
							oIntent.putExtra("crstopid", getID(iPos));
							oIntent.putExtra("cRLineID", "1100200002");
							oIntent.setClass(AroundPoiListActivity.this, SubWayStationActivity.class);
						}
						// Bus rows pass the stop id, name, lon and lat from columns 0 to 3; any
						// other type opens the POI detail screen with its around view turned off.
						if (search_type == 2){
							Bundle b = new Bundle();
							BusInfoData busInfo = new BusInfoData();
							busInfo.setBustopid(m_ozData[iPos][0]);
							busInfo.setBustoname(m_ozData[iPos][1]);
							busInfo.setLon(m_ozData[iPos][2]);
							busInfo.setLat(m_ozData[iPos][3]);
							b.putSerializable("params_bus_info", busInfo);
							oIntent.putExtras(b);
							oIntent.setClass(AroundPoiListActivity.this, BusStopLineTabActivity.class);
						}
						else {
							oIntent.putExtra("poi_detail_show_around", false);
							oIntent.setClass(AroundPoiListActivity.this, PoiDetailActivity.class);
						}
						
						// Request code 8 is the value onActivityResult checks to pass a chosen
						// result back up.
						startActivityForResult(oIntent, 8);
					}
				});
			}else{
				// Makes the line-icon strip visible; its four icons start out invisible so a
				// recycled view shows no leftover lines.
				LinearLayout subwayLineLayout = (LinearLayout) oView.findViewById(R.id.subwayline);
				subwayLineLayout.setVisibility(View.VISIBLE);
				ImageView iv1 = (ImageView) oView.findViewById(R.id.subwya01);
				ImageView iv2 = (ImageView) oView.findViewById(R.id.subwya02);
				ImageView iv3 = (ImageView) oView.findViewById(R.id.subwya03);
				ImageView iv4 = (ImageView) oView.findViewById(R.id.subwya04);
				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.INVISIBLE);
				iv3.setVisibility(View.INVISIBLE);
				iv4.setVisibility(View.INVISIBLE);
				
				// Null when the stop had no numeric id or no database match; dataConvert turns
				// that into an empty array.
				SubwayStopLData[] tempData = subwayLine.get(iPos);
				final SubwayStopLData[] data = dataConvert(tempData);
				
				// Icon slot i shows line i of the deduplicated list only when that line's m_sBack
				// is "1", so a skipped entry leaves its slot hidden instead of shifting the later
				// ones; lines past the fourth are not shown.
				if (data.length>0 && data[0].m_sBack.equalsIgnoreCase("1")){
					iv1.setVisibility(View.VISIBLE);
					iv1.setBackgroundResource(getLineBitmap(data[0].m_sCrlineid));
					iv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent oIntent = getIntent();
							MapPoiData oData = new MapPoiData();
							oData.name = getTitle(iPos);
							Bundle bundle = new Bundle();
							bundle.putSerializable("map_poi_search_data", oData);
							oIntent.putExtras(bundle);
							oIntent.putExtra("stationName", getTitle(iPos));
							oIntent.putExtra("crstopid", getID(iPos));
							oIntent.putExtra("cRLineID", data[0].m_sCrlineid);
							oIntent.setClass(AroundPoiListActivity.this, SubWayStationActivity.class);
							startActivityForResult(oIntent, 8);
						}
					});
				}
				if (data.length>1 && data[1].m_sBack.equalsIgnoreCase("1")){
					iv2.setVisibility(View.VISIBLE);
					iv2.setBackgroundResource(getLineBitmap(data[1].m_sCrlineid));
					iv2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent oIntent = getIntent();
							MapPoiData oData = new MapPoiData();
							oData.name = getTitle(iPos);
							Bundle bundle = new Bundle();
							bundle.putSerializable("map_poi_search_data", oData);
							oIntent.putExtras(bundle);
							oIntent.putExtra("stationName", getTitle(iPos));
							oIntent.putExtra("crstopid", getID(iPos));
							oIntent.putExtra("cRLineID", data[1].m_sCrlineid);
							oIntent.setClass(AroundPoiListActivity.this, SubWayStationActivity.class);
							startActivityForResult(oIntent, 8);
						}
					});
				}
				if (data.length>2 && data[2].m_sBack.equalsIgnoreCase("1")){
					iv3.setVisibility(View.VISIBLE);
					iv3.setBackgroundResource(getLineBitmap(data[2].m_sCrlineid));
					iv3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent oIntent = getIntent();
							MapPoiData oData = new MapPoiData();
							oData.name = getTitle(iPos);
							Bundle bundle = new Bundle();
							bundle.putSerializable("map_poi_search_data", oData);
							oIntent.putExtras(bundle);
							oIntent.putExtra("stationName", getTitle(iPos));
							oIntent.putExtra("crstopid", getID(iPos));
							oIntent.putExtra("cRLineID", data[2].m_sCrlineid);
							oIntent.setClass(AroundPoiListActivity.this, SubWayStationActivity.class);
							startActivityForResult(oIntent, 8);
						}
					});
				}
				if (data.length>3 && data[3].m_sBack.equalsIgnoreCase("1")){
					iv4.setVisibility(View.VISIBLE);
					iv4.setBackgroundResource(getLineBitmap(data[3].m_sCrlineid));
					iv4.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent oIntent = getIntent();
							MapPoiData oData = new MapPoiData();
							oData.name = getTitle(iPos);
							Bundle bundle = new Bundle();
							bundle.putSerializable("map_poi_search_data", oData);
							oIntent.putExtras(bundle);
							oIntent.putExtra("stationName", getTitle(iPos));
							oIntent.putExtra("crstopid", getID(iPos));
							oIntent.putExtra("cRLineID", data[3].m_sCrlineid);
							oIntent.setClass(AroundPoiListActivity.this, SubWayStationActivity.class);
							startActivityForResult(oIntent, 8);
						}
					});
				}
			}
			return oView;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		// A detail screen that finished with RESULT_OK passes its Intent to this activity's caller
		// and closes the list.
		if (resultCode == RESULT_OK && requestCode == 8) {
			setResult(RESULT_OK, oIntent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}
	
	/**获取数据经度**/
	private float getLon(int iPos) {
		// General POI rows keep longitude at column 8; station rows at column 2. Float.valueOf
		// throws on non-numeric text.
		int index = 8;
		if (search_type == 1 || search_type ==2) index = 2;
		
		return Float.valueOf(m_ozData[iPos][index]);
	}
	
	/**获取数据纬度**/
	private float getLat(int iPos) {
		int index = 9;
		if (search_type == 1 ||  search_type == 2) index = 3;
		
		return Float.valueOf(m_ozData[iPos][index]);
	}
	
	private String getID(int iPos) {
		return m_ozData[iPos][0];
	}
	
	/**获取数据name**/
	private String getTitle(int iPos) {
		// Name column: 1 for station rows, 3 for general POI rows.
		int index = 3;
		if(search_type == 1){
			index = 1;
		}else if (search_type == 2){
			index = 1;
		}
		return  m_ozData[iPos][index];
	}
	
	/**获取数据address**/
	private String getAddress(int iPos) {
		return m_ozData[iPos][4];
	}

	/**获取数据邮政编码**/
	private String getPostalCode(int iPos) {
		return m_ozData[iPos][5];
	}
	
	/**获取电话号码**/
	private String getTelNum(int iPos) {
		return m_ozData[iPos][6];
	}
	
	/**
	 * Builds "distance + separator + walking time", reading the distance from column 4 for station
	 * rows or column 10 otherwise.
	 */
	private String getSummary(int iPos) {
		int index = 10;
		String distance = "";
		String time = "";
		if (search_type == 1 ||  search_type == 2) index = 4;
		
		// Below 1000 the raw value is shown with the meter label; from 1000 up it is divided by
		// 1000, so 1500 shows as 1.5 with the kilometer label.
		if (Integer.valueOf(m_ozData[iPos][index]) < 1000) {
			distance = m_ozData[iPos][index] + getResources().getString(R.string.meter);
		}
		else {
			distance = Integer.valueOf(m_ozData[iPos][index]) / 1000.0F + getResources().getString(R.string.kilometer);
		}
		
		// Integer division by WALK_SPEED truncates the walking time to a whole number.
		int walkDis = Integer.parseInt(m_ozData[iPos][index]) / ComnOverallVar.WALK_SPEED;
		// From 60 up the time is split into quotient and remainder, so 75 becomes 1 with the hour
		// label and 15 with the end label.
		if(walkDis >= 60){
			time = walkDis / 60 + getResources().getString(R.string.sub_string_hour) + 
							walkDis % 60 +   getResources().getString(R.string.sub_string_end);
		}else{
			time = walkDis +   getResources().getString(R.string.sub_string_end);
		}
		
		return distance + getResources().getString(R.string.sub_string_mid) + time;
	}
	
	@Override
	 public void onResume() {
		MENU_INDEX = OptionMenu.MENU_NO;
	    super.onResume();
	}
	
	/**
	 * Returns the lines serving a station from the local subway tables, in stop serial order, or
	 * null when there are none.
	 */
	private SubwayStopLData[] getSubwayTransferData(String cRStopID){
		SubwayStopLData[] rsData = null; 
		String col = "*";
		String table = "CRailwayLine cl,CRailwayStopl cs";
		
		long stopId;
		try {
			// Parsing to a long means only a number is placed in the where clause; null, empty or
			// non-numeric ids throw NumberFormatException and return null.
			stopId = Long.parseLong(cRStopID == null ? "" : cRStopID.trim());
		} catch (NumberFormatException e) {
			return rsData;
		}
		
		// Joins lines with their stops, keeps only lines with linedire = 1, and filters to this
		// stop.
		String where = "cl.crlineid=cs.crlineid and cl.linedire = 1 and cs.crstopid = " + stopId
				+ " order by cs.serialnum";

		// The count sizes the array first, and each slot is filled with an empty object so
		// readSubWayData can write into it.
		int subwayLineCount = SaveManager.getSubWayCount(table, where);
		
		if (subwayLineCount>0) {
			rsData = new SubwayStopLData[subwayLineCount];
			for (int i=0; i<rsData.length; i++) {
				rsData[i] = new SubwayStopLData();
			}
			SaveManager.readSubWayData(col, table, rsData, where);
			return rsData;
		}
		return rsData;
	}
	
	/**
	 * Removes repeated line ids and keeps the first entry for each in input order; null input
	 * gives an empty array.
	 */
	private SubwayStopLData[] dataConvert(SubwayStopLData[] trData){
		int trDataLength = (trData == null) ? 0 : trData.length;

        ArrayList<String> list = new ArrayList<String>();
        ArrayList<SubwayStopLData> returnList = new ArrayList<SubwayStopLData>();

        for(int i = 0; i < trDataLength; i++) {
	        String lineID = trData[i].m_sCrlineid;

            // Entries with a null or empty line id are dropped, so ids [A, B, A, ""] yield the
            // entries for A and B.
            if (null != lineID && !"".equals(lineID) && !list.contains(lineID)) {
            	list.add(lineID);
            	returnList.add(trData[i]);
            }
        }

        int length = (returnList == null) ? 0 : returnList.size();
        SubwayStopLData[] stopData = new SubwayStopLData[length];
        for(int i = 0; i < length; i++) {
        	stopData[i] = returnList.get(i);
		}
         
		return stopData;
    }
}
