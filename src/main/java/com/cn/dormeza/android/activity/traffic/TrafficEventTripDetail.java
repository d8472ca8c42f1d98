/*
 * Shows one traffic event in detail. The event id comes from the Constants.ID extra and is
 * appended to the detail URL. Like the list screen, the raw reply is stored in dataInfo by
 * onStartInquiry, and initDialog is posted to the UI thread once the inquiry finishes. The XML is
 * then read straight into the title, content and time text views.
 */
package com.cn.dormeza.android.activity.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.base.StrLib;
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

public class TrafficEventTripDetail extends BaseActivity {
	private byte[] dataInfo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		startInquiry();
	}

	@Override
	protected String[][] onStartInquiry()throws Exception{
		Intent oIntent = getIntent();
		String id=oIntent.getStringExtra(Constants.ID);
		// The id is concatenated as is, so a missing extra appends the text "null".
		String url=AppInfo.URL_TRAFFICEVENT_DETAIL+id;
		NetManager oNet = new NetManager(url);
		oNet.setRetry(2, 1000);
		dataInfo=oNet.getByte();
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData)throws Exception {
		runOnUiThread(new Runnable(){
			public void run() {
				initDialog();
			};
		});
	}

	private void initDialog(){
		setContentView(R.layout.layout_traffic_detail);
		// Called for its side effect of filling the views; the returned list is discarded.
		dataInfo();
	}	

	
	/**
	 * returnData is never filled, so this returns an empty list in every case.
	 */
	private List<String[]> dataInfo(){
		List<String[]> returnData = new ArrayList<String[]>();
		TextView title=(TextView) findViewById(R.id.traffic_detail_title);
		TextView content=(TextView) findViewById(R.id.traffic_content);
		TextView time=(TextView) findViewById(R.id.traffic_time);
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
				// Under the root, a "message" element supplies the shortTitle and content child
				// texts, and a "datetime" element supplies the date attribute of its "start"
				// child.
				if (oNode.getNodeName().trim().equals("message")){
					NodeList oList1=oNode.getChildNodes();
					for (int m=0;m<oList1.getLength();m++){
						Node node=oList1.item(m);
						if(node.getNodeName().trim().equals("shortTitle")){
							NodeList list=node.getChildNodes();
							// The first child node holds the text; an empty element makes item(0)
							// null, which throws and ends parsing early.
							title.setText(list.item(0).getNodeValue());
						}
						if(node.getNodeName().trim().equals("content")){
							NodeList list=node.getChildNodes();
							float displayWidth=439;
							// The content is pre-wrapped against a fixed width of 439, using the
							// content view's paint rather than its measured width.
							String text=StrLib.wrapText(list.item(0).getNodeValue(), displayWidth, content.getPaint());
							content.setText(text);
						}
					}
				}
				if (oNode.getNodeName().trim().equals("datetime")){
					NodeList oList1=oNode.getChildNodes();
					for (int m=0;m<oList1.getLength();m++){
						Node node=oList1.item(m);
						if(node.getNodeName().trim().equals("start")){
							NamedNodeMap nodeMap=node.getAttributes();
							// Adds a fixed publish-time label in front of the date attribute; a
							// missing attribute throws here.
							String text="发布时间："+nodeMap.getNamedItem("date").getNodeValue();
							time.setText(text);
						}
					}
				}
			}
		}catch(Exception e){
		}
		return returnData;
	}
}
