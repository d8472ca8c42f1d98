/*
 * Lists the stops of one bus line and hands the tapped stop back to the caller. onStartInquiry
 * takes the BusInfoData under "params_bus_info", queries the stops by its line id and keeps the
 * rows in resultData. initDialog then titles the screen from that same object and binds
 * ListAdapter to the rows. A tap copies the stop name and coordinates into the BusInfoData, puts
 * it back on the intent and returns it with result code 49.
 */
package com.cn.dormeza.android.activity.bus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.InquiryException;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.ItemView;

public class BusLineStopActivity extends BaseActivity {
	
	/**
	 * 列表所需变量
	 */

	private String [][] resultData = null;
	private BusInfoData busInfo = null;
	/**
	 * Column of the stop name in each row; the click handler also reads columns 3 and 4 as
	 * longitude and latitude.
	 */
	private int BUSTOPNAME= 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startInquiry();
	}

	private BaseAdapter ListAdapter = new BaseAdapter() {
		// 取得公交站点条数
		@Override
		public int getCount() {
			// The adapter is bound only by initDialog, which onFinishInquiry runs only when
			// resultData has rows.
			return resultData.length;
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
			if (null == oView) {
				ItemView oItemView = new ItemView(BusLineStopActivity.this,
						0, R.layout.layout_sub_item);

				oView = oItemView.getView();
			}
			final TextView oTextFrom = (TextView) oView.findViewById(R.id.title);

			if (iPos % 2 == 0) {
				oView.setBackgroundResource(R.drawable.list_background_dark);
			} else {
				oView.setBackgroundResource(R.drawable.list_background_light);
			}

			ImageView oImageViewLeft = (ImageView) oView.findViewById(R.id.img_left);
			// Rows reuse the shared sub-item layout, so its left image and summary line are hidden
			// and only the stop name shows.
			oImageViewLeft.setVisibility(View.INVISIBLE);
			oTextFrom.setTextColor(Color.BLACK);
			oTextFrom.setText(resultData[iPos][BUSTOPNAME]);

			TextView oTextBusLine = (TextView) oView.findViewById(R.id.summary);
			oTextBusLine.setVisibility(View.GONE);
			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The same busInfo received in onStartInquiry is updated and returned, so the
					// line id, name and content filled in by BusLineSelectActivity come back
					// together with the chosen stop.
					Intent oIntent = getIntent();
					Bundle bundle = new Bundle();
					busInfo.setBustoname(resultData[iPos][BUSTOPNAME]);
					busInfo.setLon(resultData[iPos][3]);
					busInfo.setLat(resultData[iPos][4]);
					bundle.putSerializable("params_bus_info", busInfo);
					oIntent.putExtras(bundle);
					setResult(49, oIntent);
					finish();
				}
			});
			return oView;
		}
	};

	@Override
	protected String[][] onStartInquiry() throws Exception {
		Intent intent = getIntent();
		Bundle bundleget  = intent.getExtras();
		// The starting intent must carry a BusInfoData with a line id under "params_bus_info",
		// since its id is appended to the stop query.
		busInfo = (BusInfoData) bundleget.getSerializable("params_bus_info");
		String buslinestopurl = AppInfo.URL_INQUIRY + "SrchBuslineStops.fcgi?blineid="+busInfo.getBuslineid();
		// 取得公交路线站点信息
		InquiryData detailInquiryData = new InquiryData(buslinestopurl, null);
		resultData = detailInquiryData.getData();
	
		if (resultData == null) {
			throw new InquiryException(1);
		}
		return resultData;
	}

	/**
	 * 界面初始化
	 */
	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
		// A null or empty result sets no content view at all; with rows, initDialog is posted to
		// the UI thread because it replaces the content view.
		if (resultData!= null&&resultData.length > 0) {
			runOnUiThread(new Runnable() {
				public void run() {
					initDialog();
				}
			});
		}
	}

	private void initDialog() {
		setContentView(R.layout.bus_stop_lists);
		// 标题
		TextView tv_title = (TextView) findViewById(R.id.bus_title_big);
		// The big title is the line name cut before its bracket, and the small one the "from ->
		// to" text, both as set by BusLineSelectActivity.
		tv_title.setText(busInfo.getBuslinename());
		TextView tv_title_content = (TextView) findViewById(R.id.bus_title_small);
		tv_title_content.setText(busInfo.getBuslinecontent());
		// 数据
		ListView bustopLists = (ListView) findViewById(R.id.busline_stop_name);
		bustopLists.setAdapter(ListAdapter);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onResume() {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onResume();
	}

}
