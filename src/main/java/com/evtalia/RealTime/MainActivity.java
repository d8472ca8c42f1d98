/*
 * Start screen that lists bus line names from a local database. The database is prepared through
 * ExistDBHelper.createDataBase before the first query. Tapping a line shows a progress dialog, and
 * a background thread looks up the line's id, its busLineP data and its stop names into fields.
 * Message 1 on the handler then passes those fields to BusstopListActivity and closes the progress
 * dialog.
 */
package com.evtalia.RealTime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtalia.Adapter.BusLineAdapter;
import com.evtalia.Tool.DialogTools;
import com.evtalia.db.ExistDBHelper;
import com.evtalia.db.ExistDBTools;

import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends Activity {
	private ListView busLineLv;
	private ArrayList busStopList;
	private ArrayList buslineNList;
	private ExistDBHelper dbHelper;
	private ExistDBTools db;
	private Handler handler;
	private String busLineId;
	private String busLineN;
	private ArrayList busLineP;
	private DialogTools dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dbHelper = new ExistDBHelper(this);
		
		
		/* 1、 获取内容视图控件 */
		findContentView();

		/* 2、 创建数据库 */
		creatDB(this, dbHelper);

		// Created after creatDB, so createDataBase has already run when the line names are
		// queried.
		db = new ExistDBTools(this);
		
		buslineNList = db.queryBusLineNAMECs();
		// 公交路线名称ListView Adapter
		BusLineAdapter adapter = new BusLineAdapter(this, buslineNList);
		
		busLineLv.setAdapter(adapter);

		/* 3、 Listvie的Item监听 */
		listViewItemListener();

		/* 4、 创建异步消息处理对象*/
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Sent by the worker after queryStopN has filled the fields; the bundle keys match
				// those BusstopListActivity reads in getBundleData.
				if (msg.what == 1) {
					Intent busStopIntent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("stopN", busStopList);
					bundle.putString("busLineId", busLineId);
					bundle.putString("busLineN", busLineN);
					bundle.putStringArrayList("busLineP", busLineP);
					System.out.println(busLineId);
					busStopIntent.putExtras(bundle);
					busStopIntent.setClass(MainActivity.this,
							BusstopListActivity.class);
					MainActivity.this.startActivity(busStopIntent);
					dialog.cancelProgressDialog();
				}
			}
		};

	}

	/*
	 * ListView Item点击后事件监听
	 */
	@SuppressWarnings("unchecked")
	private void listViewItemListener() {

		busLineLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// A new DialogTools on each tap; the handler closes this progress dialog after
				// starting the next screen.
				dialog = new DialogTools(MainActivity.this);
				dialog.showProgressDialog("请稍后...");
				busLineN = (String) buslineNList.get(position);
				/*
				 * 开启一个线程，来查询数据库
				 */
				new Thread(new Runnable() {
					@Override
					public void run() {
						// busStopList, busLineId and busLineP are set on this thread and read by
						// the handler once the message arrives.
						busStopList = queryStopN(busLineN);

						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();

			}
		});
	}

	/*
	 * 查询公交路线站点
	 */
	private synchronized ArrayList<String> queryStopN(String busLineN) {

		// Three chained lookups: name to id, id to busLineP, busLineP to stop names. The method is
		// synchronized on the activity, so overlapping taps run their queries one at a time.
		busLineId = db.queryBusLineID(busLineN);
		busLineP = db.queryBusLineP(busLineId);
		ArrayList<String> busStopList = db.queryBusStop(busLineP);

		return busStopList;
	}

	private void findContentView() {
		busLineLv = (ListView) findViewById(R.id.busline_lv);

	}

	/*
	 * 创建数据库
	 */
	private void creatDB(Context context, ExistDBHelper dbHelper) {

		ExistDBHelper dbHelper1 = new ExistDBHelper(context);
		try {
			// An IOException here is only printed, and onCreate carries on to the queries.
			dbHelper1.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
