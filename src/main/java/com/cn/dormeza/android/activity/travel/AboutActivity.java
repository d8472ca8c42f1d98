/*
 * Downloads the about-page XML, saves a copy under the app's files directory, and fills the about
 * screen's text fields from that saved copy. onCreate sets the layout and starts the inquiry.
 * onStartInquiry fetches the data, writes the file only when bytes arrived, then hands off to
 * setInit on the UI thread, which calls parseData. Because parsing always reads the saved file, a
 * failed download falls back to any copy an earlier run stored.
 */
package com.cn.dormeza.android.activity.travel;

import android.os.Bundle;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.tools.FileService;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AboutActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		startInquiry();
	}
	
	@Override
	protected String[][] onStartInquiry() throws Exception {
		NetManager oNet = new NetManager(AppInfo.URL_ABOUT);
		oNet.setRetry(2, 1000);
		byte[] bzBuf = oNet.getByte();
		
		// A null buffer leaves any earlier about.txt in place, so parseData still has something to
		// show after a failed fetch.
		if(bzBuf != null) FileService.saveFile(getFilesDir().getPath() + "/savedata/", "about.txt", bzBuf);
		// setInit changes TextViews, so it is posted through runOnUiThread instead of being called
		// directly.
		runOnUiThread(new Runnable() {
			public void run() {
				setInit();
			}
		});
		// Null is returned because the screen is filled from the saved file rather than from these
		// rows, which is why onFinishInquiry is empty.
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
	
	}
	
	private void setInit(){
		try {
			parseData();
		} catch (Exception e) {
			e.printStackTrace();;
		}
	}
	
	private void parseData(){
		try{
			byte[] bzReturn = FileService.readFile(getFilesDir().getPath() + "/savedata/" + "about.txt");
			ByteArrayInputStream oInput = new ByteArrayInputStream(bzReturn);
			DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
			// 下载的数据不展开实体引用
			oFactory.setExpandEntityReferences(false);
			DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
			Document oDom = oBuilder.parse(oInput);
			Element oRoot = oDom.getDocumentElement();
			// If the root element is not named about (case ignored), every field keeps its layout
			// default.
			if (oRoot != null) if (oRoot.getNodeName().equalsIgnoreCase("about")) {
				NodeList oList = oRoot.getChildNodes();	
				for (int i = 0; i < oList.getLength(); i++) {
					Node oNode = oList.item(i);
					// Each recognised tag writes the value of its first child node into one
					// TextView. An exception from any tag goes to the catch below and ends the
					// loop, so later tags are not applied.
					if (oNode.getNodeName().trim().equals("content")){
						TextView content;
						NodeList list = oNode.getChildNodes();
						content = (TextView) findViewById(R.id.software_introduce_value);
						content.setText(list.item(0).getNodeValue());
					}
					
					if (oNode.getNodeName().trim().equals("softname")){
						TextView content;
						NodeList list = oNode.getChildNodes();
						content = (TextView) findViewById(R.id.software_name_value);
						content.setText(list.item(0).getNodeValue());
					}
					
					if (oNode.getNodeName().trim().equals("version")){
						TextView content;
						NodeList list = oNode.getChildNodes();
						content = (TextView) findViewById(R.id.software_ver_value);
						content.setText(list.item(0).getNodeValue());
					}
					
					if (oNode.getNodeName().trim().equals("company")){
						TextView content;
						NodeList list = oNode.getChildNodes();
						content = (TextView) findViewById(R.id.company_name_about_value);
						content.setText(list.item(0).getNodeValue());
					}
					
					if (oNode.getNodeName().trim().equals("other")){
						TextView content;
						NodeList list = oNode.getChildNodes();
						content = (TextView) findViewById(R.id.cooperation_partner_value);
						content.setText(list.item(0).getNodeValue());
					}
					
					if (oNode.getNodeName().trim().equals("tel")){
						TextView content;
						NodeList list = oNode.getChildNodes();
						content = (TextView) findViewById(R.id.company_tel_value);
						content.setText(list.item(0).getNodeValue());
					}
					
					if (oNode.getNodeName().trim().equals("web")){
						TextView content;
						NodeList list = oNode.getChildNodes();
						content = (TextView) findViewById(R.id.company_url_value);
						content.setText(list.item(0).getNodeValue());
					}
					
				}
			}
			else return;
		}
		catch(Exception oExcept){
			oExcept.printStackTrace();
		}
	}	
}
