/*
 * Builds tab content for TransferSchemeListActivity: a list of transfer route schemes taken from
 * TransferData. setData turns each route into a display row whose title is its line names joined
 * by arrows. The row's summary gives total time, distance, walking time and fare. setType reorders
 * those rows and refreshes the shared adapter. createTabContent must run before setData, because
 * setData uses currentView, which makeCustomView assigns. Each row keeps its route's original
 * index, so a tap after sorting still opens the right route.
 */
package com.cn.dormeza.android.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.data.TransferData.RouteData;

public class CustomTab implements TabHost.TabContentFactory{
	LayoutInflater oInflater;
	TransferSchemeListActivity oAct;
	
	/**
	 * Display rows in their current sorted order; adapter, sorts and click handler all read this
	 * array.
	 */
	Order_Transfer_Data []showData = null;
	private ListView currentView = null;
	private TransferData tData = null;
	
	public static final int ORDER_TIME = 0x00;
	public static final int ORDER_TRANSFER = 0x01;
	public static final int ORDER_WALK = 0x02;
	public static final int ORDER_TOLL= 0x03;
	public CustomTab(TransferSchemeListActivity act){
		
		oAct = act;
		oInflater = oAct.getLayoutInflater();
	}
	
	@Override
	public View createTabContent(String tag) {
		 // Sets the hosting activity's title to the tab tag before building the view.
		 oAct.setTitle(tag);
		return makeCustomView(tag);
	}
	
	/**
	 * Drops references only; the adapter is not notified here.
	 */
	public void  clearData(){
		if(showData != null){
			showData = null;
		}
		if(currentView != null){
			currentView = null;
		}
	}
	public void setData(TransferData td){
	
		if(td != null){
			tData = td;
			// Sized from tData.count; routeData must hold at least that many entries, since the
			// loop reads elements 0 to count-1.
			showData = new Order_Transfer_Data[tData.count];
			if(showData.length%2==0){
				currentView.setBackgroundResource(R.drawable.list_background_dark);
			}else{
				currentView.setBackgroundResource(R.drawable.list_background_light);
			}
			for(int i=0;i<tData.count;i++){
				showData[i] = new Order_Transfer_Data();
				StringBuffer sb = new StringBuffer();
				RouteData r = tData.routeData.elementAt(i);
				for(int j=0,size=r.pathData.size();j<size;j++){
					// only path segments of type 1 or 2 contribute a line name
					if(r.pathData.elementAt(j).type == 1 ||
					   r.pathData.elementAt(j).type == 2){
						StringBuffer sValue = new StringBuffer(r.pathData.elementAt(j).rosenname);
						int end = sValue.indexOf("(");
						if(end !=-1){
							sValue.delete(end, sValue.length());}
						
						sb.append(sValue.toString())
						  .append(Constants.ARROW);
					}
				}
				if(sb.length()>0){
					// Cuts the last character of the joined names after the final one. With no
					// type 1 or 2 segments, the title stays null and the adapter shows the walk
					// label.
					showData[i].title = sb.toString().substring(0, sb.toString().length()-1);
				}
				
				StringBuffer st = new StringBuffer("共");
				// spendtime is in minutes. For example, 135 gives "共2小时15分钟", 120 gives "共2小时" and
				// 45 gives "共45分钟".
				if(r.spendtime>=60){
					int hour = r.spendtime/60;
					st.append(hour).append("小时");
					int minite = r.spendtime%60;
					if(minite!=0){
						st.append(minite).append("分钟");
					}
				}else{
					st.append(r.spendtime).append("分钟");
				}
				
				StringBuffer wt = new StringBuffer();
				if(r.pedtime>=60){
					int hour1 = r.pedtime/60;
					wt.append(hour1).append("小时");
					int minite1 = r.pedtime%60;
					if(minite1!=0){
						wt.append(minite1).append("分钟");
					}
				}else{
					wt.append(r.pedtime).append("分钟");
				}
				// Distances under 1000 are shown in metres; otherwise they are rounded to
				// kilometres. For example, 2600 gives 2 plus 1 for the remainder over 500, so 3.
				// Exactly 2500 stays at 2.
				if(r.distance<1000){
					showData[i].content =st.toString()+"/"+r.distance+"米"+",步行约"+wt.toString() 
					;}
				else{
					int num=r.distance/1000;
					if(r.distance%1000>500){
						num++;
					}
					showData[i].content =st.toString()+"/"+num+"公里"+",步行约"+wt.toString() ;
				}
				String strToll="0.00";
				try{
				// toll is in hundredths: 250 gives "2.50", 205 gives "2.05" and 200 gives
				// "2.00".
				if(String.valueOf(r.toll).length() >2){
					strToll = String.valueOf(r.toll/100)+"."+String.format(Locale.US, "%02d", r.toll%100);
					if(strToll.length()==3){
						strToll=strToll+"0";
					}
				}else if(String.valueOf(r.toll).length() > 0){
					// A one- or two-digit toll becomes a fraction: 5 gives "0.05" and 50 gives
					// "0.50".
					strToll = "0."+String.format(Locale.US, "%02d", r.toll%100);}
				}catch(Exception e){}
				showData[i].content = showData[i].content + ",花费"+strToll+"元"; 
				
				
				// Original position in tData.routeData, used after sorting to find the route a row
				// came from.
				showData[i].index  = i;
				showData[i].spendTime = r.spendtime;
				showData[i].transferCount = r.rosencount;
				showData[i].peddist = r.peddist;
				showData[i].toll=r.toll;
			}
		}
	}
	
	/**
	 * An unknown index leaves the order as it is but still refreshes the list.
	 */
	public void setType(int index){
		switch(index){
		case ORDER_TIME://时间
			sortDataByTime();
			break;
		case ORDER_TRANSFER://换乘
			sortDataByTransfer();
			break;
		case ORDER_WALK://步行
			sortDataByWalk();
			break;
		case ORDER_TOLL://花费
			sortDataByToll();
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	private void swap (Order_Transfer_Data[] data,int i,int j){
		Order_Transfer_Data temp = data[i];
		data[i] = data[j];
		data[j] = temp;
	}
	private void sortDataByTime(){
		if(showData == null || showData.length<=0) return;
		// Insertion sort, ascending. The strict comparison keeps equal keys in their current
		// order, so ties keep the order left by the previous sort. The other three sorts work the
		// same way.
		for(int i=1;i<showData.length;i++){
			for(int j=i;(j>0)&&(showData[j].spendTime<showData[j-1].spendTime);j--){
				swap(showData,j,j-1);
			}
		}
	}
	private void sortDataByTransfer(){
		if(showData == null || showData.length<=0) return;
		for(int i=1;i<showData.length;i++){
			for(int j=i;(j>0)&&(showData[j].transferCount<showData[j-1].transferCount);j--){
				swap(showData,j,j-1);
			}
		}	
	}
	private void sortDataByWalk(){
		if(showData == null || showData.length<=0) return;
		for(int i=1;i<showData.length;i++){
			for(int j=i;(j>0)&&(showData[j].peddist<showData[j-1].peddist);j--){
				swap(showData,j,j-1);
			}
		}
	}
	
	private void sortDataByToll(){
		if(showData == null || showData.length<=0) return;
		for(int i=1;i<showData.length;i++){
			for(int j=i;(j>0)&&(showData[j].toll<showData[j-1].toll);j--){
				swap(showData,j,j-1);
			}
		}
	}
	/**
	 * getItem returns null and every id is 0; rows are drawn straight from showData by position.
	 */
	BaseAdapter adapter = new BaseAdapter(){
		public int getCount() {
			return showData!=null?showData.length:0;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int pos, View oView, ViewGroup parent) {
			LinearLayout oLayout = null;
			if(oView==null){
				oLayout = (LinearLayout)oInflater.inflate(R.layout.layout_msub_item,null);
				oView = oLayout;
			}else{
				oLayout = (LinearLayout)oView;
			}
			if(pos%2==0){
				oView.setBackgroundResource(R.drawable.list_background_dark);
			}else{
				oView.setBackgroundResource(R.drawable.list_background_light);
			}
			TextView tv = (TextView)oLayout.findViewById(R.id.btitle);
			TextView tv1 = (TextView)oLayout.findViewById(R.id.title);
			TextView oSummary = (TextView)oView.findViewById(R.id.summary);
			
			tv.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.VISIBLE);
			oSummary.setVisibility(View.VISIBLE);
			
			// Positions without data hide all three text views instead of showing stale text from
			// a recycled view.
			if(showData!=null&&pos<showData.length){
				tv.setText("方案"+(pos+1));
				tv1.setText((showData[pos].title==null?"步行":showData[pos].title));
				oSummary.setText(showData[pos].content);
			}else{
				tv.setVisibility(View.GONE);
				tv1.setVisibility(View.GONE);
				oSummary.setVisibility(View.GONE);
			}
			
			return oView;
		}
		
	};
	
	private View makeCustomView(String tag){
		LinearLayout oView = (LinearLayout)oInflater.inflate(R.layout.mylist,null);
		currentView = (ListView)oView.findViewById(R.id.mylistview);
		currentView.setAdapter(adapter); 
        currentView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				if(tData != null && tData.count>0 && pos<showData.length){
					// getItemAtPosition goes through adapter.getItem, which returns null, so the
					// "value" extra is null.
					String str = (String)((ListView)arg0).getItemAtPosition(pos);
					
					// Reuses the activity's own incoming Intent, so any extras it already holds go
					// along to the detail activity.
					Intent intent = oAct.getIntent();
					intent.putExtra("value", str);
					// index maps the sorted row back to the route's original position for both the
					// XML sub-node and the RouteData.
					intent.putExtra("transfer_xml_data", oAct.getSubNode(showData[pos].index));
					intent.setClass(oAct, TransferSchemeDetailListActivity.class);
					
					RouteData data = tData.routeData.elementAt(showData[pos].index);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("RouteData", data);
					intent.putExtras(bundle);
					intent.putExtra("srchId", tData.srchID);
					intent.putExtra("routeNO", data.routeNo);
					
					//标识是否发送请求从网上加载数据
					intent.putExtra("params_favorites_webload_flag",
							    	true);
					
					oAct.startActivityForResult(intent, 50);
				}
			}
        	
        });
        return oView;
	}
	/**
	 * One display row, holding the formatted title and summary plus the raw keys the sorts
	 * compare.
	 */
	private class Order_Transfer_Data {
		String title;
		String content;
		int index;
		int spendTime;
		int transferCount;
		int peddist;
		int toll;
	}
}
