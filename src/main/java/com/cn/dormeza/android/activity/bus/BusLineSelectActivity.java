/*
 * Searches bus lines by the text passed in "params_busline_search", then either lists the matches
 * or, when exactly one comes back, opens that line's detail screen at once. onStartInquiry fetches
 * the rows into resultData, onFinishInquiry picks the path, and the shared ListAdapter reads
 * resultData columns to draw each row and route its click. In "getBustop" mode a row click opens
 * BusLineStopActivity instead of the detail screen. Whatever a child screen returns with code 49
 * or -1 is passed back up to this screen's caller.
 */
package com.cn.dormeza.android.activity.bus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import com.cn.dormeza.android.base.StrLib;

public class BusLineSelectActivity extends BaseActivity {

	/**
	 * Search text read from the incoming intent in onStartInquiry and kept for the request 33
	 * branch of onActivityResult.
	 */
	private String buslineSchResult;

	/**
	 * Column indexes into each resultData row; the from and to columns are shown joined by an
	 * arrow.
	 */
	private final int BUSLINEID = 0;
	private final int BUSLINENAME = 1;
	private final int BUSLINEFROM = 3;
	private final int BUSLINETO = 4;

	String[] bustop = null;
	String[] busline = null;
	String[][] result = null;

	private InquiryData inquiryData = null;

	private String[][] resultData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startInquiry();
	}

	private void initDialog() {
		setContentView(R.layout.layout_list_title);
		LinearLayout layout = (LinearLayout) findViewById(R.id.LinearLayout_mainList);
		((TextView) layout.findViewById(R.id.main_title))
				.setText(R.string.selectitle);
		ListView oListView = (ListView) layout
				.findViewById(R.id.ListView_List);
		oListView.setAdapter(ListAdapter);
		// The list background follows the row count: an even count such as 4 uses the deep
		// drawable, an odd count such as 3 the light one, while the rows themselves are dark at
		// even positions and light at odd ones.
		int count = resultData.length;
		if (count % 2 == 0) {
			oListView
					.setBackgroundResource(R.drawable.metroquery_list_bg_deep);
		} else {
			oListView
					.setBackgroundResource(R.drawable.metroquery_list_bg_light);
		}
	}

	private BaseAdapter ListAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Returns 0 while resultData is still null.
			return resultData != null ? resultData.length : 0;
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
				ItemView oItemView = new ItemView(BusLineSelectActivity.this,
						0, R.layout.layout_sub_item);

				oView = oItemView.getView();
			}

			if (iPos % 2 == 0) {
				oView.setBackgroundResource(R.drawable.list_background_dark);
			} else {
				oView.setBackgroundResource(R.drawable.list_background_light);
			}

			TextView oTextTitle = (TextView) oView.findViewById(R.id.title);
			// Only the text before the first "(" is shown, so a name of "5(A-B)" shows "5". A name
			// without "(" is shown whole.
			String str = resultData[iPos][BUSLINENAME];
			oTextTitle.setText(StrLib.beforeBracket(str));

			TextView oTextBusLine = (TextView) oView.findViewById(R.id.summary);
			oTextBusLine.setText(resultData[iPos][BUSLINEFROM] + " "
					+ getResources().getString(R.string.arrow) + " "
					+ resultData[iPos][BUSLINETO]);

			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The click reuses this activity's own Intent, so extras it was started with,
					// such as "params_station_bus_type", travel on to the next screen; because it
					// is the same object, extras added by an earlier click stay on it.
					Intent oIntent = getIntent();
					String bustopname = oIntent
							.getStringExtra("params_bus_stop_name");
					// In "getBustop" mode the line id, the name cut before its bracket and a "from
					// -> to" string are packed into a BusInfoData for BusLineStopActivity, which
					// shows the last two as its titles.
					if ("getBustop".equals(bustopname)) {
						BusInfoData busInfo = new BusInfoData();
						busInfo.setBuslineid(resultData[iPos][BUSLINEID]);
						String buslinename = resultData[iPos][BUSLINENAME];
						busInfo.setBuslinename(StrLib.beforeBracket(buslinename));
						busInfo.setBuslinecontent(resultData[iPos][BUSLINEFROM]
								+ " -> " + resultData[iPos][BUSLINETO]);
						Bundle bundle = new Bundle();
						bundle.putSerializable("params_bus_info", busInfo);
						oIntent.putExtras(bundle);
						oIntent.setClass(BusLineSelectActivity.this,
								BusLineStopActivity.class);
						startActivityForResult(oIntent, 48);
					} else {
						// Otherwise only the line id is passed and the detail screen is opened
						// with request 33.
						oIntent.putExtra("params_busline_id",
								resultData[iPos][BUSLINEID]);
						oIntent.setClass(BusLineSelectActivity.this,
								BusLineDetailActivity.class);
						startActivityForResult(oIntent, 33);
					}
				}
			});

			return oView;
		}
	};

	@Override
	protected String[][] onStartInquiry() throws Exception {
		Intent oIntent = getIntent();
		buslineSchResult = oIntent.getStringExtra("params_busline_search");
		// The search text is percent-encoded and appended to the fw parameter.
		String url = AppInfo.URL_INQUIRY + "SrchBusline.fcgi?type=0&acdc=1100&fw=";
		// 根据公交线路名称进行查询
		url = url + Uri.encode(buslineSchResult);
		inquiryData = new InquiryData(url, null);
		// getData supplies the parsed rows; a null result is reported as InquiryException(1)
		// instead of being returned.
		resultData = inquiryData.getData();
		if (resultData == null) {
			throw new InquiryException(1);
		}
		return resultData;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
		// Two or more rows show the chooser list; initDialog is posted with runOnUiThread because
		// it replaces the content view, which must happen on the UI thread.
		if (szData != null && szData.length > 1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initDialog();
				}
			});
		} else if (szData.length == 1) {
			Intent intent = getIntent();
			intent.putExtra("params_busline_id", resultData[0][BUSLINEID]);
			intent.setClass(this, BusLineDetailActivity.class);
			startActivityForResult(intent, 34);
		}
	}

	// 处理子Activity返回的跳转数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		if (resultCode == 38) {
			if (requestCode == 33) {
				Intent intent = new Intent();
				intent.putExtra("params_busline_search", buslineSchResult);
			} else if(requestCode == 34) {
				finish();
			}
		} else if (resultCode == 49) {
			// Codes 49 and -1 that carry data are relayed unchanged to this screen's caller before
			// it finishes, which is how a stop chosen in BusLineStopActivity reaches
			// BusMainActivity.
			if (oIntent != null) {
				setResult(49, oIntent);
				finish();
			}
		} else if(resultCode == -1) {
			if (oIntent != null) {
				setResult(-1, oIntent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onResume() {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onResume();
	}
}
