/*
 * Lists the stops of one bus line received in the starting Intent. A tap sends a real-time request
 * for that stop to the server on a background thread. The thread keeps the raw XML in xmlStr and
 * sends message 1 to the handler. The handler parses it and either shows an alert for an empty
 * result or status codes 1 to 3, or opens ResultActivity with the parsed list and line details.
 * Message 2 closes dialogs and repeats the request for the last tapped stop; onPause also closes
 * any open dialog.
 */
package com.evtalia.RealTime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.evtalia.Adapter.BusstopAdapter;
import com.evtalia.Tool.DialogTools;
import com.evtalia.db.ExistDBTools;
import com.evtalia.http.Httpconnect;
import com.evtalia.parse.ProvideXMLData;
import com.evtalia.util.MsgState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;

public class BusstopListActivity extends Activity {

	private ListView busStopLv;
	private ArrayList busStopList;
	private ExistDBTools dbTools;
	private String busLineId;
	private String busLineN;
	private ArrayList busLineP;
	private BusstopAdapter adapter;
	/**
	 * Static and reassigned in every onCreate, so messages reach the handler of the latest
	 * instance.
	 */
	public static  Handler handler;
	/**
	 * Written by the worker thread before it sends message 1, then read on the UI thread in the
	 * handler.
	 */
	private String xmlStr;
	/**
	 * stopcount and index both hold the last tapped position: stopcount goes into the URL and
	 * selects the stop name for ResultActivity, and index is what message 2 retries.
	 */
	private int stopcount;
	private String url = "";
	private String currentStopN;
	private DialogTools dialog;
	private int index;
	private Timer timer = null;
	private double needV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.busstoplist);
		dbTools = new ExistDBTools(this);
		getBundleData();
		busStopLv = (ListView) findViewById(R.id.busstop_lv);

		TextView tv = (TextView) findViewById(R.id.buslinen);
		tv.setText(busLineN);

		dialog = new DialogTools(this);
		
		adapter = new BusstopAdapter(this, busStopList);
		busStopLv.setAdapter(adapter);
		
		listViewItemListener();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					ProvideXMLData xmlData = new ProvideXMLData(xmlStr);
					// Element 0 is a MsgState carrying the status code; the whole list, status
					// included, is later passed to ResultActivity.
					ArrayList<Serializable> list = (ArrayList) xmlData.getXMLDataList();
					int e = list.size();
					// An empty parse result is shown as a network failure.
					if(e==0){
						dialog.cancelProgressDialog();
						dialog.AlertDialog("联网失败", "提示框",timer);
					}
					else{
						MsgState err = (MsgState) list.get(0);
						String errStr = err.getErr();
						System.out.println("  err= " + errStr);
						System.out.println(" 集合  " + list.size());
						 
						dialog.cancelProgressDialog();
						
						xmlHandler(errStr,list);
						
					}
					
				} else if (msg.what == 2) {
					cancleDialog();
					getHttpData(index);
				}
			}
		};
		
		

	}
	/*
	 * Activity取得Intent传递过来的数据
	 */
	private void getBundleData() {
		// 取得bundle
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// The extras must come with the Intent; these keys match what MainActivity puts in.
		busStopList = bundle.getStringArrayList("stopN");
		busLineId = bundle.getString("busLineId");
		busLineN = bundle.getString("busLineN");
		busLineP = bundle.getStringArrayList("busLineP");

	}
	
	
	private void listViewItemListener(){
		
		busStopLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				getHttpData(position);
			}
		});
	}
	
	
	
	

	private void xmlHandler(String errStr, ArrayList<Serializable> list) {
		// Code "2" (data updating), "3" (bad parameters) and "1" (no match) each show an alert;
		// any other code is treated as success.
		if(errStr.equals("2")){
			dialog.AlertDialog("正在更新数据,请稍后再试", "提示框",timer);
		}else if(errStr.equals("3")){
			dialog.AlertDialog("请求参数错误", "提示框",timer);
		}else if(errStr.equals("1")){
			dialog.AlertDialog("无匹配的结果", "提示框",timer);
		}else{
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", (Serializable) list);
			bundle.putString("busLineN", busLineN);
			bundle.putInt("stopNum", stopcount);
			bundle.putString("busLineId", busLineId);
			// Stop name at the tapped position, looked up again from the list.
			bundle.putString("stopN", (String)busStopList.get(stopcount));
			bundle.putStringArrayList("busStopList", busStopList);
			
			intent.putExtras(bundle);
			intent.setClass(BusstopListActivity.this, ResultActivity.class);
			startActivity(intent);
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
			cancleDialog();
	
	}
	
	
	private void getHttpData(int position) {
		// E.g. line id 12 and position 3 give URL_SERVER +
		// "service/NaviSv?type=realbus&lineid=12&stopcount=3".
		String frontUrl = AppInfo.URL_SERVER + "service/NaviSv?type=realbus&";
		// Shown before the thread starts; the handler closes it when message 1 arrives.
		dialog.showProgressDialog("请稍后...");
		currentStopN =(String) busStopList.get(position);
		stopcount = position;
		index = position;
		
		url = frontUrl+"lineid="+busLineId+"&stopcount="+stopcount;
		 
		// 开启一个线程调用network类联网
		new Thread(new Runnable() {
			public void run() {
				Httpconnect conn = new Httpconnect(url);
				xmlStr = conn.downLoadXML();
				System.out.println("xmlStr = "+xmlStr);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Closes the alert and the progress dialog, each only if it exists.
	 */
	private void cancleDialog() {
		if (dialog.getDialog() != null) {
			dialog.cancelDialog();
		}
		if (dialog.getProgressDialog() != null) {
			dialog.cancelProgressDialog();
		}

	}

}
