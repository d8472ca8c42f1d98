/*
 * Shows the stops of one rail line in line order, read from the local stop tables, and hands the
 * tapped stop back to the screen that opened it. getSubwayLineData takes the line id from the
 * launching intent and fills a SubwayLineData array through SaveManager. initDialog copies the
 * stop names into a ListView. A row click passes that stop's name and coordinates to goNext, which
 * returns them with RESULT_OK and closes the screen. The adapter and the click handler use the
 * same position in two places, so the name list and dataStop must stay index-aligned.
 */
package com.cn.dormeza.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.data.SubwayLineData;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * @see 地铁具体站点列表
 */
public class TransferMetroStationInfoActivity extends BaseActivity {

	/**
	 * Stays null when the line id is missing or not numeric, or when no rows match; the list is
	 * then empty.
	 */
	private SubwayLineData[] dataStop = null; 

	protected String[][] onStartInquiry() throws Exception {
		return null;
	}

	protected void onFinishInquiry(String[][] szData) throws Exception {

	}

	public void onCreate(Bundle savedInstanceState) {

		MENU_INDEX = OptionMenu.MENU_NO;

		super.onCreate(savedInstanceState);

		initDialog();
	}

	private void initDialog() {

		setContentView(R.layout.layout_transfer);
		TextView oTextName = (TextView) findViewById(R.id.lists_title_main);
		String name = this.getIntent().getStringExtra("params_namec");
		// A missing extra shows as "null：", because string concatenation turns null into "null".
		oTextName.setText(name + "：");
		dataStop = getSubwayLineData();
		List<String> data = new ArrayList<String>();
		// The null check in the loop condition gives the adapter an empty list instead of failing.
		for (int i = 0; dataStop != null && i < dataStop.length; i++) {
			data.add(dataStop[i].m_sNamec);
		}
		ListView oListView = (ListView) findViewById(R.id.lists_main);
		oListView.setAdapter(new ListAdapter(data, TransferMetroStationInfoActivity.this));
		oListView.setDividerHeight(1);
	}

	class ListAdapter extends BaseAdapter {
		List<String> list = new ArrayList<String>();
		Context context;

		public ListAdapter(List<String> list, Context context) {
			this.list = list;
			this.context = context;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View oView, ViewGroup parent) {

			// A recycled row is reused as it is; a new R.layout.service row is inflated only when
			// none is passed in.
			if (oView == null) {
				oView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.service, null);

			}

			LinearLayout ly = (LinearLayout) oView;

			// 设置列表斑马纹
			if (position % 2 == 0)
				ly.setBackgroundResource(R.drawable.list_background_dark);
			else
				ly.setBackgroundResource(R.drawable.list_background_light);

			TextView tv = (TextView) ly.findViewById(R.id.tv_content);
			tv.setText(position < list.size() ? list.get(position) : "");

			ly.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// dataStop[position] matches list.get(position) only because the list was
					// built from dataStop in the same order.
					goNext(list.get(position), dataStop[position].m_iLongitude, dataStop[position].m_iLatitude);
				}
			});

			return ly;
		}
	}

	private SubwayLineData[] getSubwayLineData() {
		SubwayLineData[] rlData = null;

		String id = getIntent().getStringExtra("params_travel_type");
		try {
			// Parsing and printing the id normalises it, e.g. " 12 " becomes "12". A null or
			// non-numeric id ends the lookup with null, so only a number reaches the where clause.
			id = String.valueOf(Long.parseLong(id.trim()));
		} catch (Exception e) {
			return rlData;
		}
		String col = "namec" + "," + "longitude" + "," + "latitude";
		// Joins each line entry to its stop by crstopid and orders by serialnum, so stops come out
		// in line order.
		String strWhere = " CRailwayLineP.crlineid= " + id + " and CRailwayLineP.crstopid = CRailwayStop.crstopid order by CRailwayLineP.serialnum";

		// The row count is read first so the array can be sized and every element created before
		// readSubWayData fills them in place.
		int subwayLineCount = SaveManager.getSubWayCount("CRailwayLineP,CRailwayStop", strWhere);
		if (subwayLineCount > 0) {
			rlData = new SubwayLineData[subwayLineCount];

			for (int i = 0; i < rlData.length; ++i) {
				rlData[i] = new SubwayLineData();
			}

			SaveManager.readSubWayData(col, "CRailwayLineP,CRailwayStop", rlData, strWhere);
		}

		return rlData;
	}

	private void goNext(String strName, String lon, String lat) {
		// Reuses the launching intent, so its original extras go back to the caller along with the
		// chosen stop.
		Intent oIntent = getIntent();
		oIntent.putExtra("inputName", strName);
		oIntent.putExtra("subway_lon", lon);
		oIntent.putExtra("subway_lat", lat);
		oIntent.putExtra("TYPE", 2);
		setResult(RESULT_OK, oIntent);
		finish();
	}
	
	public void onResume(){
    	MENU_INDEX = OptionMenu.MENU_NO;
    	
		super.onResume();
	}
}
