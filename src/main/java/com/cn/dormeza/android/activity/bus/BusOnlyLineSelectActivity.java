/*
 * Lists the bus lines of one line type fetched from the inquiry server and opens the chosen line's
 * stops or details. onCreate starts the inquiry. onStartInquiry reads params_bus_info from the
 * launching intent, builds the SrchBusline query from its type and stores the rows in resultData.
 * onFinishInquiry posts initDialog to the UI thread only when at least one row came back.
 * ListAdapter renders resultData, each row's click reuses the launching intent to start the next
 * screen, and onActivityResult passes selected results of that screen back to this screen's
 * caller.
 */
package com.cn.dormeza.android.activity.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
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

public class BusOnlyLineSelectActivity extends BaseActivity {
	String bOnlyLineResult = null;
	/** 线路编号 */
	private final int BUSLINEID = 0;
	/** 线路名 */
	private final int BUSLINENAME = 1;
	/** 起点站 */
	private final int BUSLINEFROM = 3;
	/** 终点站 */
	private final int BUSLINETO = 4;
	/**
	 * Set from the intent in onStartInquiry; its bus-to name becomes the page title in initDialog.
	 */
	private BusInfoData businfo;
	private InquiryData inquiryData = null;
	/** 请求获取的数据 */
	private String[][] resultData = null;
	/**
	 * oTextTitle, onlyname and result are overwritten by every getView call, so they hold only the
	 * last bound row's values.
	 */
	private TextView oTextTitle = null;
	private String onlyname = null;
	private String result = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// MENU_NO is assigned before super.onCreate runs, and onResume assigns it again before
		// super.onResume.
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		// 无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载数据
		startInquiry();
	}

	// 1.初始化页面成功调用此函数
	private void initDialog() {
		// Reached only after onFinishInquiry saw at least one row, so resultData is non-null here.
		setContentView(R.layout.layout_list_title);
		TextView oTitle = (TextView) findViewById(R.id.main_title);
		oTitle.setText(businfo.getBustoname());
		ListView oListView = (ListView) findViewById(R.id.ListView_List);
		oListView.setAdapter(ListAdapter);
		// The list background continues the row alternation below the last row: with 4 rows the
		// last row (index 3) is light, so the list is dark; with 5 rows the last is dark, so the
		// list is light.
		if (resultData.length % 2 == 0) {
			oListView.setBackgroundResource(R.drawable.list_background_dark);
		} else {
			oListView.setBackgroundResource(R.drawable.list_background_light);
		}
	}

	// 2.向服务器请求数据
	@Override
	protected String[][] onStartInquiry() throws Exception {
		Intent intent = getIntent();
		businfo = (BusInfoData) intent.getExtras().getSerializable(
				"params_bus_info");
		// The query is URL_INQUIRY plus SrchBusline.fcgi with type=0, acdc=1100 and the line type
		// of the passed BusInfoData.
		StringBuilder urlStringBuilder = new StringBuilder(String.valueOf(AppInfo.URL_INQUIRY));
		urlStringBuilder.append("SrchBusline.fcgi?type=0&acdc=1100&linetype=");
		urlStringBuilder.append(businfo.getType());
		inquiryData = new InquiryData(urlStringBuilder.toString(), null);
		// 取得该请求回传的数据
		resultData = inquiryData.getData();
		// A null reply becomes InquiryException(1); an empty array is returned, and
		// onFinishInquiry then builds no page.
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

	private BaseAdapter ListAdapter = new BaseAdapter() {
		@Override
		public View getView(final int iPos, View oView, ViewGroup oViewGroup) {
			// Rows are recycled: an ItemView is inflated only when no convertView is offered,
			// while the background, texts and click listener are reset on every call.
			if (oView == null) {
				ItemView oItemView = new ItemView(BusOnlyLineSelectActivity.this, 0,
						R.layout.layout_sub_item);
				oView = oItemView.getView();
			}
			if (iPos % 2 == 0) {
				oView.setBackgroundResource(R.drawable.list_background_dark);
			} else {
				oView.setBackgroundResource(R.drawable.list_background_light);
			}
			oTextTitle = (TextView) oView.findViewById(R.id.title);
			onlyname = resultData[iPos][BUSLINENAME];
			// Shows only the part before the first "(", or the whole name when it has no "(".
			result = StrLib.beforeBracket(onlyname);
			// A line whose pre-bracket name equals the plane_onlyline string is shown with the
			// bus_onlyline_nayue text instead.
			if (getString(R.string.plane_onlyline).equals(result)) {
				oTextTitle.setText(R.string.bus_onlyline_nayue);
			} else {
				oTextTitle.setText(result);
			}
			TextView oTextBusLine = (TextView) oView.findViewById(R.id.summary);
			oTextBusLine.setText(resultData[iPos][BUSLINEFROM] + " "
					+ getResources().getString(R.string.arrow) + " "
					+ resultData[iPos][BUSLINETO]);
			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent oIntent = getIntent();
					// The row writes params_busline_id into this activity's own launch intent and
					// relaunches that same intent, so its earlier extras travel on. When
					// params_bus_stop_name is "getBustop", a new BusInfoData built from the row
					// replaces params_bus_info and BusLineStopActivity opens with request 48.
					// Otherwise BusLineDetailActivity opens with request 33 and the incoming
					// params_bus_info.
					String bustopname = oIntent
							.getStringExtra("params_bus_stop_name");
					oIntent.putExtra("params_busline_id",
							resultData[iPos][BUSLINEID]);
					// 根据站点查线路跳转此页面过来
					if ("getBustop".equals(bustopname)) {
						Bundle bundle = new Bundle();
						BusInfoData busInfo = new BusInfoData();
						busInfo.setBuslineid(resultData[iPos][BUSLINEID]);
						//去得括号之前的线路名
						String buslinename = resultData[iPos][BUSLINENAME];
						busInfo.setBuslinename(StrLib.beforeBracket(buslinename));
						busInfo.setBuslinecontent(resultData[iPos][BUSLINEFROM]
								+ " "
								+ getResources().getString(R.string.arrow)
								+ " " + resultData[iPos][BUSLINETO]);
						busInfo.setBusformname(resultData[iPos][BUSLINEFROM]);
						busInfo.setBustoname(resultData[iPos][BUSLINETO]);
						bundle.putSerializable("params_bus_info", busInfo);
						oIntent.putExtras(bundle);
						oIntent.setClass(BusOnlyLineSelectActivity.this,
								BusLineStopActivity.class);
						startActivityForResult(oIntent, 48);
					} else {
						oIntent.setClass(BusOnlyLineSelectActivity.this,
								BusLineDetailActivity.class);
						startActivityForResult(oIntent, 33);
					}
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		// Result codes 49 and RESULT_OK that carry a non-null intent are forwarded unchanged to
		// this screen's caller, and this screen closes. Any other code, or a null intent, leaves
		// this list open.
		if (resultCode == 49) {
			if (oIntent != null) {
				this.setResult(49, oIntent);
				finish();
			}
		} else if (resultCode == Activity.RESULT_OK) {
			if (oIntent != null) {
				this.setResult(Activity.RESULT_OK, oIntent);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}

	@Override
	public void onResume() {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onResume();
	}

}
