/*
 * Shows upcoming bus arrivals for one stop and refreshes them from a server every 25 seconds.
 * onCreate reads the intent extras, then handlerList formats the passed entries on a worker thread
 * and posts message 1. The main-thread handler shows message 1 and starts the timer. Each tick
 * posts message 2, which shows a waiting text and starts an HTTP fetch. When the fetch finishes,
 * its XML arrives as message 3 and is parsed, then routed through xmlHandler back into
 * handlerList.
 */
package com.evtalia.RealTime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.evtalia.Tool.Tools;
import com.evtalia.db.ExistDBTools;
import com.evtalia.http.Httpconnect;
import com.evtalia.parse.ProvideXMLData;
import com.evtalia.util.MsgState;
import com.evtalia.util.RealTime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ResultActivity extends Activity{

	private TextView titleTV;
	private TextView contentTV;
	private String busStopN; //当前站点名字
	private int stopNum;     //当前站点编号
	private String busLineN; //公交路线名字
	private String busLineId;//公交路线编号
	private String title="";
	private ArrayList list;  //传入的数据list
	private ArrayList<String> busStopList; //站点名字list;
	private Handler handler;
	private ExistDBTools dbTools;
	/**
	 * Written by the fetch thread in getHttpData and read on the main thread only after that
	 * thread posts message 3.
	 */
	private String xmlStr;  //接收缓存数据返回xml。
	private Timer timer;
	/**
	 * Set in onDestroy so messages already posted by worker threads or the timer no longer touch
	 * the views.
	 */
	private boolean destroyed; //界面已销毁
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(R.layout.result);		
		getBundle();
		titleTV=(TextView)findViewById(R.id.rusultTitle);
		contentTV=(TextView)findViewById(R.id.rusultContent);
		dbTools = new ExistDBTools(this);
		
		// Created on the main thread in onCreate, so every view update below runs there even when
		// a worker thread sends the message.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(destroyed){
					return;
				}
				if(msg.what==1){   //处理从xml中解析的数据
					titleTV.setText(msg.getData().getString("title"));
					contentTV.setText(msg.getData().getString("content"));		
					// Each successful display restarts the refresh cycle, because startTimer
					// cancels any earlier timer first.
					startTimer();
				}
				if(msg.what==2){   //非实是获取数据
					titleTV.setText(title);
					contentTV.setText("正在更新数据,请稍后...");	
					getHttpData(stopNum);
				}
				if(msg.what==3){   //http连接获取数据后
					ProvideXMLData xmlData = new ProvideXMLData(xmlStr);
					ArrayList list = (ArrayList)xmlData.getXMLDataList();
					int count = list.size();
					if(count==0){
						titleTV.setText(title);
						contentTV.setText("联网失败");
						// The timer is set here, because message 3 only follows a fetch started by
						// a timer tick.
						timer.cancel();
						return;
						
					}else{
						// In parsed server data, element 0 holds the status code, and the arrival
						// entries follow it.
						MsgState err = (MsgState)list.get(0);
						String errStr = err.getErr();
						xmlHandler(errStr,list);
					}
				
				}
			}
		};
		
		// Expects the passed list to have the same layout as parsed data, with RealTime entries
		// from index 1.
		handlerList(list);
	}

	/**
	 * 获取数据
	 */
	private void getBundle(){
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		busStopN = bundle.getString("stopN");
		stopNum  = bundle.getInt("stopNum");
		busLineN = bundle.getString("busLineN");
		busLineId = bundle.getString("busLineId");
		list = (ArrayList)bundle.getSerializable("list");
		busStopList = bundle.getStringArrayList("busStopList");
		
		
	}
	
	/**
	 *  处理数据list
	 */
	private void handlerList(ArrayList<Serializable> list){
		
		new Thread(new Runnable(){
			public void run() {
				String content = "";
				int j = 1;  //条目序号，从1开始。
				// Walks from the last index down to 1, so element 0 is never read and the entries
				// are numbered 1, 2, … in reverse list order.
				for(int i = list.size()-1;i>=1;i--){
					RealTime realT = (RealTime)list.get(i);
					String time = realT.getTime();
					String dist = realT.getDist();
					String stopcount = realT.getStopcount();
					String serialnum = realT.getSerialnum();
					// With serialnum "8" and stopcount "5", the bus is 3 stops away, and 0 selects
					// the "arriving now" text.
					int needStation = Integer.parseInt(serialnum) - Integer.parseInt(stopcount); //需要到达的站点数;
					time = handlerTime(time); //处理时间转换成分钟;
					String msgtmp;
					
					if(needStation==0){   //需要到达的站点数;
						msgtmp = j +"、"+"马上到达当前站，大约需要 "+time+" 分钟， " +dist+" 米。 "+"\n"+"\n";
						
						}else{ //需要到达的站点数不为0
							
							double tempDist = Double.parseDouble(dist);
							// Above 1000 m the distance is shown in kilometres, so "1500" becomes
							// "1.5" km.
							if(tempDist>1000){
								dist = handlerDistance(tempDist); //处理距离单位从m--->千米
								msgtmp = j +"、"+"还有 "+needStation+" 站地到达当前站，大约需要 "+time+" 分钟， " +dist+" 公里。"+"\n"+"\n";
								}else{
									msgtmp = j +"、"+"还有 "+needStation+" 站地到达当前站，大约需要 "+time+" 分钟， " +dist+" 米。"+"\n"+"\n";
									}
	
							}
							content = content + msgtmp;
							j++;
					}
				
						// The title is built once from the stop name and then reused by later
						// refreshes.
						if(title.equals("")){
							title = "当前站点为："+busStopN;
							}
						Message msg = new Message(); 
						msg.what=1;
						msg.getData().putString("title", title);
						msg.getData().putString("content", content);
						handler.sendMessage(msg);
			}
	}).start();
		
	
		}

	/*计时器*/
	private void startTimer(){
		if(null!=timer){
			timer.cancel();
		}
		
		timer = new Timer();
		TimerTask task = new TimerTask(){
			public void run() {
				Message mesasge = new Message();
				mesasge.what=2;    //非实是获取数据
				handler.sendMessage(mesasge);
				
			}
			
		};
		// The first tick comes 25 s after start and repeats every 25 s. The task runs on the
		// timer's thread, so it only posts to the handler.
		timer.schedule(task,25000,25000);
	}
	
	/*http连接获取目的站的缓存数据*/
	private void getHttpData(int stopcount){
		String frontUrl = AppInfo.URL_SERVER + "service/NaviSv?type=realbus&"; //前缀url;
		// The caller passes stopNum, so the server is asked about the current stop on this line.
		String url = frontUrl+"lineid="+busLineId+"&stopcount="+stopcount;
		new Thread(new Runnable(){
			public void run() {
			Httpconnect conn = new Httpconnect(url);  //http请求连接。
			xmlStr = conn.downLoadXML();
			System.out.println("xmlStr = "+xmlStr);
			
			Message msg = new Message();
			msg.what=3;  //http连接获取数据后
			handler.sendMessage(msg);
			}	
		}).start();
	}
	
	
	
	private void xmlHandler(String errStr,ArrayList<Serializable> list){
		// Codes "1", "2" and "3" only change the status text, and any other code means the list
		// holds arrivals to show.
		if(errStr.equals("2")){
			contentTV.setText("正在更新数据,请稍后...");	
		}else if(errStr.equals("3")){
			contentTV.setText("请求参数错误");	
		}else if(errStr.equals("1")){
			contentTV.setText("无匹配的结果");	
		}else{
			handlerList(list); //xml解析数据list
		}
	}
	/* 将时间(s)转换成分钟 */
	private String handlerTime(String time){
		int intTime=1;
		double doubTime = Double.parseDouble(time);
		// Anything up to 60 s shows as 1 minute. 150 s gives 2.5, which rounds half-up to 3.
		if(doubTime<=60){
			intTime = 1;
			}else{
				intTime =(int) Tools.keepPointN(doubTime/60,0);

				}
		return intTime+"";
		}
	
	/* 将距离(m)转换成千米 */
	private String handlerDistance(double dist){
		// 1234 m becomes 1.234, which is rounded to one decimal as 1.2.
		double keepPointN = Tools.keepPointN(dist/1000,1);
		return keepPointN+"";
		}
	
	@Override
	protected void onDestroy() {
		// Set before queued messages are cleared, so a message posted after the clearing is still
		// ignored.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		if(null!=timer){
			timer.cancel();
		}
		finish();
		super.onDestroy();
	}
	
	}
