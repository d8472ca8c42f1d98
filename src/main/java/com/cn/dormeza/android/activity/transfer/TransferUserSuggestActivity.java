/*
 * Sends the user's feedback text to a remote endpoint and reports the outcome in a dialog.
 * onCreate calls startInquiry, and onFinishInquiry builds the form on the UI thread. The button
 * URL-encodes the trimmed text and appends it to AppInfo.URL_SUGGEST. A worker thread fetches the
 * reply into bzBuf, then hands control back to the UI thread. There analyseXml decides between the
 * success dialog 34, the failure dialog 35, or no dialog.
 */
package com.cn.dormeza.android.activity.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.menu.OptionMenu;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see 用户反馈
 * 
 */
public class TransferUserSuggestActivity extends BaseActivity {

	/**
	 * Written by the worker thread and read only in the runnable that thread then posts to the UI
	 * thread.
	 */
	private byte[] bzBuf = null;
	private EditText et_input = null;
	
	/**
	 * Reply code inside the info element that marks feedback as accepted.
	 */
	private final String SCODE = "00001";
	private final String TAG_FEEDBACK = "feedback";
	private final String TAG_INFO = "info";
	private final String ENCODE = "UTF-8";

	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which happens only later in
		// initDialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		startInquiry();
	}

	private void initDialog() {
		setContentView(R.layout.layout_user_suggest);
		
		Button btn_suggest = (Button) findViewById(R.id.btn_user_suggest);
		et_input = (EditText) findViewById(R.id.et_user_suggest);
		
		btn_suggest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String key = et_input.getText().toString().trim();
				
				try {
					// Spaces become "+" and non-ASCII characters become percent-escaped UTF-8
					// bytes. If encoding throws, key keeps the raw text.
					key = URLEncoder.encode(key, ENCODE);
				} catch (Exception e) {
					
				}

				// Text that is empty after trimming only shows a toast and sends no request.
				if (key == null || "".equals(key)) {
					Toast.makeText(TransferUserSuggestActivity.this,
							R.string.suggest_empty, Toast.LENGTH_SHORT).show();
				} else {
					CommonLib.println("msmith===>" + AppInfo.URL_SUGGEST + key);
					// The encoded text is appended straight after the base URL with no separator
					// added here.
					final NetManager oNet = new NetManager(AppInfo.URL_SUGGEST + key);
					oNet.setRetry(2, 1000);
					// The request and its retries run off the UI thread; the dialog is shown on it.
					new Thread() {
						public void run() {
							bzBuf = oNet.getByte();
							runOnUiThread(new Runnable() {
								public void run() {
									// A screen left meanwhile shows nothing. A null body shows
									// the failure dialog (35); only a confirmed reply shows
									// success (34), and any other reply shows nothing.
									if (isFinishing()) {
										return;
									}
									if (bzBuf == null) {
										showDialog(35);
									} else {
										if (analyseXml(bzBuf)) {
											showDialog(34);
										}
									}
								}
							});
						}
					}.start();
				}
			}
		});
	}

	protected String[][] onStartInquiry() throws Exception {
		return null;
	}

	/**
	 * Returns true only when the root tag is "feedback" (any case) and some "info" child's first
	 * child node, trimmed, equals SCODE. Any parse error, other root or other code gives false.
	 */
	private boolean analyseXml(byte[] bzBuf) {
		boolean bflag = false;
		try {
			ByteArrayInputStream oInput = new ByteArrayInputStream(bzBuf);
			DocumentBuilderFactory oFactory = DocumentBuilderFactory
					.newInstance();
			// 禁止外部实体
			try {
				// Refuses documents with a DOCTYPE; a parser without this feature throws, which is
				// ignored here.
				oFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
			}
			oFactory.setExpandEntityReferences(false);
			DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
			Document oDom = oBuilder.parse(oInput);
			Element oRoot = oDom.getDocumentElement();

			if (oRoot == null) {
				return bflag;
			}

			if (!oRoot.getNodeName().equalsIgnoreCase(TAG_FEEDBACK)) {
				return bflag;
			}

			NodeList oList = oRoot.getChildNodes();

			for (int i = 0; i < oList.getLength(); i++) {
				Node oNode = oList.item(i);

				CommonLib.println("oNode.getNodeName()::" + oNode.getNodeName());
				
				// Unlike the root tag, the child name must match exactly in case.
				if (oNode.getNodeName().trim().equals(TAG_INFO)) {

					NodeList list = oNode.getChildNodes();
					CommonLib.println("msmith==list.item(0).getNodeValue().trim()>>"
									+ list.item(0).getNodeValue().trim());

					// An empty info element makes list.item(0) null; the outer catch turns that
					// into false.
					if (SCODE.equals(list.item(0).getNodeValue().trim())) {
						return true;
					}
				}
			}
		} catch (Exception e) {

		}

		return bflag;
	}

	protected void onFinishInquiry(String[][] szData) throws Exception {
		runOnUiThread(new Runnable() {
			public void run() {
				// 初始化界面
				initDialog();
			}
		});
	}

	public void onResume() {
		MENU_INDEX = OptionMenu.MENU_NO;

		super.onResume();
	}

	protected Dialog onCreateDialog(int id) {
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(R.string.info);

		switch (id) {
		// The failure dialog only closes itself, so the user can edit the text and send it again.
		case 35:
			oDialog.setMessage(getResources().getString(R.string.suggest_fail));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
					.getString(R.string.btn_OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			return oDialog;
			
		case 34:
			oDialog.setMessage(getResources().getString(R.string.suggest_succ));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
					.getString(R.string.btn_OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
							
							// After a confirmed send, OK also closes the feedback screen.
							finish();
						}
					});
			return oDialog;
		}

		return super.onCreateDialog(id);
	}
}
