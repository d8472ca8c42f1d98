/*
 * Loads a list of traffic events from a fixed URL, turns the reply's XML into (id, shortTitle)
 * pairs and shows the titles in a list. Tapping a row opens TrafficEventTripDetail for that
 * event's id. onCreate starts the inquiry. onStartInquiry keeps the raw reply in the shared field
 * dataInfo. onFinishInquiry then posts initDialog to the UI thread, where the bytes are parsed and
 * the adapter is built, so parsing depends on onStartInquiry having run first.
 */
package com.cn.dormeza.android.activity.traffic;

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

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.menu.OptionMenu;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrafficEventTrip extends BaseActivity {
	private byte[] dataInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already in place while the base class's
		// creation code runs.
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		// The shared counter is reset to zero every time this screen is created.
		AppInfo.EVENTCOUNT=0;
		startInquiry();
	}
	
	@Override
	protected String[][] onStartInquiry()throws Exception{
		NetManager oNet = new NetManager(AppInfo.URL_TRAFFICEVNET);
		oNet.setRetry(2, 1000);
		dataInfo=oNet.getByte();
		// The result travels through the dataInfo field rather than the returned array, which
		// onFinishInquiry ignores.
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData)throws Exception {
		// initDialog replaces the content view and touches widgets, so it is posted to the UI
		// thread.
		runOnUiThread(new Runnable(){
			public void run() {
				initDialog();
			};
		});
	}
	
	private void initDialog(){
		setContentView(R.layout.layout_metrostation);
		List<String[]> data=dataInfo();
		ListView oListView = (ListView)findViewById(R.id.lists_main);
		// The list's own background depends on whether the row count is even or odd, while rows
		// alternate from dark at position 0. For example, three rows give a light list background.
		if(data.size()%2==0){
			oListView.setBackgroundResource(R.drawable.list_background_dark);
		}else{
			oListView.setBackgroundResource(R.drawable.list_background_light);
		}
		oListView.setAdapter(new ListAdapter(data,this));
		oListView.setDividerHeight(1);
	}

	/**
	 * Each item is a two-element array: index 0 is the event id and index 1 is the title shown.
	 */
	class ListAdapter extends BaseAdapter{
		List<String[]> list=new ArrayList<String[]>();
		Context context;
		public ListAdapter(List<String[]> list,Context context) {
			this.list=list;
			this.context=context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View oView, ViewGroup parent) {
			LinearLayout ly;
			if (oView==null) {
				ly=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.service,null);
			}else{
				ly=(LinearLayout)oView;
			}
			if(position%2==0){
				ly.setBackgroundResource(R.drawable.list_background_dark);
			}else{
				ly.setBackgroundResource(R.drawable.list_background_light);
			}
			TextView tv=(TextView) ly.findViewById(R.id.tv_content);
			tv.setText(position<list.size()?list.get(position)[1]:"");
			ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// position is captured as final, so each row's listener sends its own event
					// id.
					goNext(list.get(position)[0]);
				}
			});
			return ly;
		}
		
	}
	public void goNext(String id){
		Intent oIntent = new Intent();
		oIntent.putExtra(Constants.ID, id);
		oIntent.setClass(this, TrafficEventTripDetail.class);
		startActivityForResult(oIntent, 88);
	}
	
	/**
	 * Only direct children of the root named "event" count, and each needs both an "id" and a
	 * "shortTitle" attribute. Any exception is swallowed, and the rows gathered so far are
	 * returned, such as one caused by null bytes, malformed XML or a missing attribute. So events
	 * after a bad one are lost and the list can be empty.
	 */
	private List<String[]> dataInfo(){
		List<String[]> returnData = new ArrayList<String[]>();
		try{
			ByteArrayInputStream oInput = new ByteArrayInputStream(dataInfo);
			DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
			Document oDom = oBuilder.parse(oInput);
			Element oRoot = oDom.getDocumentElement();
			if (oRoot == null){
				return returnData;
			}
			NodeList oList = oRoot.getChildNodes();
			for (int i=0;i<oList.getLength();i++){
				Node oNode = oList.item(i);
				// Whitespace text nodes between elements are named "#text", so this test skips
				// them.
				if (oNode.getNodeName().trim().equals("event")){
					String[] dataTemp=new String[2];
					NamedNodeMap nodeMap=oNode.getAttributes();
					dataTemp[0]=nodeMap.getNamedItem("id").getNodeValue();
					dataTemp[1]=nodeMap.getNamedItem("shortTitle").getNodeValue();
					returnData.add(dataTemp);
				}
			}
		}catch(Exception e){
		}
		return returnData;
	}
}
