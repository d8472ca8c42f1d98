/*
 * Asks a remote transfer service for routes between two points and shows them in four tabs, plus a
 * taxi fare estimate. onCreate calls startInquiry. onStartInquiry builds the request URL from
 * intent extras, and parseData downloads the reply, keeps the raw text in xmlData and parses it
 * into tData. onFinishInquiry then builds the screen on the UI thread and shows an error dialog
 * when no usable result came back. Each tab is a CustomTab that receives the shared tData and its
 * own order constant when selected. getSubNode cuts one route out of xmlData, and onActivityResult
 * passes certain child results back up.
 */
package com.cn.dormeza.android.activity.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.data.InquiryException;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.menu.OptionMenu;

import java.text.NumberFormat;

/**
 * @see 地铁查询结果界面
 */
public class TransferSchemeListActivity extends BaseActivity {

	/**
	 * Dialog id for the no-result message built in onCreateDialog.
	 */
	private static final int NO_DATA_DIALOG = 0x0100;

	private CustomTab ct1, ct2, ct3, ct4;
	private TabHost.TabSpec ts1, ts2, ts3, ts4;
	private TabHost tab_host;
	private String[][] m_ozData = null;
	/**
	 * Raw reply text kept for getSubNode; parseData sets it and onDestroy empties it.
	 */
	private String xmlData;

	private TransferData tData;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startInquiry();
	}

	protected void onResume() {
		MENU_INDEX = OptionMenu.MENU_NO;

		super.onResume();
	}

	@SuppressWarnings("deprecation")
	protected void onDestroy() {
		// Clears the route data and each tab's content, and drops the references when the screen
		// is destroyed.
		if (tData != null) {
			tData.clear();
			tData = null;
		}
		if (tab_host != null) {
			tab_host.removeAllViews();
			tab_host.clearAllTabs();
			tab_host = null;
		}
		if (ct1 != null) {
			ct1.clearData();
			ct1 = null;
		}
		if (ct2 != null) {
			ct2.clearData();
			ct2 = null;
		}
		if (ct3 != null) {
			ct3.clearData();
			ct3 = null;
		}
		if (ct4 != null) {
			ct4.clearData();
			ct4 = null;
		}
		if (ts1 != null) {
			ts1 = null;
		}
		if (ts2 != null) {
			ts2 = null;
		}
		if (ts3 != null) {
			ts3 = null;
		}
		if (ts4 != null) {
			ts4 = null;
		}

		xmlData = "";

		super.onDestroy();
	}

	private void initDialog() {
		setContentView(R.layout.transfer_lists_start);
		Intent oIntent = getIntent();
		TextView tv = (TextView) findViewById(R.id.transfertitle);
		String title = oIntent.getStringExtra("params_transfer_start") + Constants.ARROW + oIntent.getStringExtra("params_transfer_goal");
		tv.setText(title);
		TextView tv1 = (TextView) findViewById(R.id.transfertitle1);
		// taxiCost reads tData, so initDialog must run after parseData; onFinishInquiry guarantees
		// that order.
		tv1.setText("乘出租车花费约" + taxiCost() + "元");

		// 标签主体内容
		tab_host = (TabHost) findViewById(R.id.item_tab_host);
		// A TabHost found with findViewById needs setup() before any tab is added.
		tab_host.setup();
		ct1 = new CustomTab(this);
		ct2 = new CustomTab(this);
		ct3 = new CustomTab(this);
		ct4 = new CustomTab(this);
		// 将标签加入主框架
		ts1 = tab_host.newTabSpec("time");
		ts1.setIndicator(createTabView(getResources().getString(R.string.time_short)));
		ts1.setContent(ct1);
		tab_host.addTab(ts1);
		ts2 = tab_host.newTabSpec("transfer");
		ts2.setIndicator(createTabView(getResources().getString(R.string.trf_short)));
		ts2.setContent(ct2);
		tab_host.addTab(ts2);
		ts3 = tab_host.newTabSpec("walk");
		ts3.setIndicator(createTabView(getResources().getString(R.string.walk_short)));
		ts3.setContent(ct3);
		tab_host.addTab(ts3);
		ts4 = tab_host.newTabSpec("money");
		ts4.setIndicator(createTabView(getResources().getString(R.string.cost_short)));
		ts4.setContent(ct4);
		tab_host.addTab(ts4);
		// 默认显示
		tab_host.setCurrentTab(0);
		// 设置标签的大小
		TabWidget tw = tab_host.getTabWidget();
		for (int i = 0; i < tw.getChildCount(); i++) {
			View tabView = tw.getChildAt(i);
			// Gives every tab indicator a fixed height of 77 pixels.
			tabView.getLayoutParams().height = 77;
		}
		// 默认进入的页面
		ct1.setData(tData);
		ct1.setType(CustomTab.ORDER_TIME);

		// 点击标签事件
		tab_host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				// Each tab gets the data and its order type only when it is selected; these tags
				// must match the newTabSpec tags above.
				if (tabId.equalsIgnoreCase("time")) {
					ct1.setData(tData);
					ct1.setType(CustomTab.ORDER_TIME);
				} else if (tabId.equalsIgnoreCase("transfer")) {
					ct2.setData(tData);
					ct2.setType(CustomTab.ORDER_TRANSFER);
				} else if (tabId.equalsIgnoreCase("walk")) {
					ct3.setData(tData);
					ct3.setType(CustomTab.ORDER_WALK);
				} else if (tabId.equalsIgnoreCase("money")) {
					ct4.setData(tData);
					ct4.setType(CustomTab.ORDER_TOLL);
				}
			}
		});

	}

	// 动态更改标签背景adn显示信息
	private View createTabView(String text) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tab_linear);
		linearLayout.setBackgroundResource(R.drawable.tab_selector_down);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(text);

		return view;
	}

	protected String[][] onStartInquiry() throws Exception {
		Intent oIntent = getIntent();
		String time = oIntent.getStringExtra("params_transfer_time");
		// Float coordinates are truncated to int; a missing extra becomes 0.
		int slon = (int) oIntent.getFloatExtra("params_lon_transfer_start", 0);
		int slat = (int) oIntent.getFloatExtra("params_lat_transfer_start", 0);
		int glon = (int) oIntent.getFloatExtra("params_lon_transfer_goal", 0);
		int glat = (int) oIntent.getFloatExtra("params_lat_transfer_goal", 0);
		int time_type = oIntent.getIntExtra("params_time_type", 0);
		// The time must be "HH:mm" and becomes minutes after midnight, e.g. "08:30" gives 8*60+30
		// = 510. A shorter string throws out of onStartInquiry.
		int minute = Integer.valueOf(time.substring(0, 2)) * 60 + Integer.valueOf(time.substring(3, 5));
		String url = AppInfo.URL_INQUIRY_TRANSFER + "SrchPedRoute.fcgi?";
		url += "key=" + AppInfo.getImsi(this) + "&lat1=" + slat + "&lng1=" + slon + "&lat2=" + glat + "&lng2=" + glon + "&Time=" + minute + "&timeStyle=" + time_type;
		System.out.println(" jdoe onStartInquiry url: "+url);
		parseData(url);
		return m_ozData;
	}

	private void parseData(String url) throws Exception {
		NetManager oNet = new NetManager(url);
		oNet.setRetry(2, 1000);
		byte[] bzBuf = oNet.getByte();
		// An empty download is reported as InquiryException code 5 instead of being parsed.
		if (bzBuf == null)
			throw new InquiryException(5);
		// 解析换乘结果
		xmlData = new String(bzBuf);
		tData = CommonLib.analyseXML(bzBuf);
		bzBuf = null;
	}

	/**
	 * Builds a standalone document from the header before the first "<route>", the route at index,
	 * and a closing "</result>". For routes A, B, C and index 1, the loop drops A and then keeps B
	 * up to its "</route>". An index outside 0 to count-1 drops all count routes and keeps only
	 * the text after them.
	 */
	public String getSubNode(int index) {
		StringBuffer sb = new StringBuffer();
		if (xmlData != null && tData != null) {
			int end = xmlData.indexOf("<route>");
			sb.append(xmlData.substring(0, end));
			String temp = xmlData.substring(end, xmlData.length());
			for (int i = 0; i < tData.count; i++) {
				if (index == i) {
					int endIndex = temp.indexOf("</route>");
					// 8 is the length of "</route>", so the closing tag stays in the kept text.
					temp = temp.substring(0, endIndex + 8);
					break;
				} else {
					int start = temp.indexOf("</route>") + 8;
					temp = temp.substring(start);
				}
			}
			sb.append(temp);
			sb.append("</result>");
		} else {
			return null;
		}
		return sb.toString();
	}

	protected void onFinishInquiry(String[][] szData) throws Exception {
		// initDialog creates views, so it must run on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				initDialog();
				// 报错处理
				if( tData == null || !tData.errorCode.equalsIgnoreCase("0")){
					showDialog(NO_DATA_DIALOG);
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		super.onActivityResult(requestCode, resultCode, oIntent);

		// A child result carrying route_back_change, exitNaviRoute or params_reroute is passed up
		// with RESULT_OK and this screen closes; any other result leaves it open.
		if (RESULT_OK == resultCode) {
			boolean isChange = oIntent.getBooleanExtra("route_back_change", false);
			if (isChange) {
				setResult(RESULT_OK, oIntent);
				finish();
			} else {
				boolean isExit = oIntent.getBooleanExtra("exitNaviRoute", false);
				if (isExit) {
					oIntent.putExtra("exitNaviRoute", true);
					setResult(RESULT_OK, oIntent);
					finish();
				} else {
					boolean isRoute = oIntent.getBooleanExtra("params_reroute", false);
					if (isRoute) {
						setResult(RESULT_OK, oIntent);
						finish();
					}
				}
			}
		}
	}

	protected Dialog onCreateDialog(int id) {
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(R.string.info);

		switch (id) {
		case NO_DATA_DIALOG:
			oDialog.setMessage(getResources().getString(R.string.transfer_no_data));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// OK returns RESULT_OK with the launching intent and closes the screen.
					setResult(RESULT_OK, getIntent());
					finish();
				}
			});
			return oDialog;
		}
		return super.onCreateDialog(id);
	}

	// 打车漫游费用算法
	private String taxiCost() {
		// The fare uses the shortest route distance, rounded to whole kilometres, priced with a
		// day table or a night table.
		if (tData != null) {
			String time = this.getIntent().getStringExtra("params_transfer_time");
			double countCost = 0;
			int disCost = 1;
			
			// 里程取所有方案中最短的距离
			for (int i = 0;i < tData.count; i++) {
				TransferData.RouteData route = tData.routeData.elementAt(i);
				int distance = 0;
				// Under 1000 m counts as 1 km; longer routes round up only when the remainder
				// exceeds 500 m, e.g. 2500 m gives 2 and 2501 m gives 3.
				if (route.distance < 1000) {
					distance = 1;
				} else {
					distance = route.distance / 1000;
					int disValue = route.distance % 1000;
					if (disValue > 500) {
						distance+=1;
					}
				}
				// The first route sets the minimum. With zero routes disCost stays 1, so the base
				// fare is shown.
				if (i == 0){
					disCost = distance;
				}else if(distance < disCost){
					disCost = distance;
				}
			}
			// String comparison works only for zero-padded "HH:mm". Only times strictly between
			// "05:00" and "23:00" use day rates, so those two times themselves are priced at night
			// rates.
			if (time.compareTo("23:00") < 0 && time.compareTo("05:00") > 0) {// 未处于夜晚营运时间 目前(夜晚营运时间为晚23点到次日早5点)
				// Day rates: under 3 km costs 10, e.g. 5 km costs 6+10 = 16 and 20 km costs 60-9 =
				// 51.
				if (disCost < 3) {
					countCost = 10;
				} else if (disCost >= 3 && disCost < 15) {
					countCost = 6 + (disCost * 2);
				} else if (disCost >= 15) {
					countCost = disCost * 3 - 9;
				}
			} else {
				// Night rates: under 3 km costs 11, e.g. 5 km costs 5.8+12 = 17.8 and 20 km costs
				// 72-12 = 60.
				if (disCost < 3) {
					countCost = 11;
				} else if (disCost >= 3 && disCost < 15) {
					countCost = 5.8 + (disCost * 2.4);
				} else if (disCost >= 15) {
					countCost = disCost * 3.6 - 12;
				}
			}
			
			// The integer formatter rounds the fare to a whole number, e.g. 17.8 is shown as 18.
			NumberFormat nf = NumberFormat.getIntegerInstance();// 整数格式器
			return nf.format(countCost);
		}
		// Without data the taxi line shows no amount.
		return "";
	}
}
