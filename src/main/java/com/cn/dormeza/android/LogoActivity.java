/*
 * Splash activity that shows the logo layout while a worker thread downloads a version document
 * and decides what happens next. If the server's update mode is non-empty and not "0", an update
 * dialog is shown. Otherwise the main map step runs once at least three seconds have passed since
 * start. The main map step shows a statement dialog until the user agrees; after that, a
 * preference flag makes later runs finish straight away with the launching intent as result. The
 * version array is filled on the worker thread and read later by the update dialog on the UI
 * thread.
 */
package com.cn.dormeza.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;

import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.manager.SaveManager;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//初始界面
public class LogoActivity extends Activity {
	
	/**
	 * Preference key set to true once the statement is agreed to, after which goNaviMap skips the
	 * statement dialog.
	 */
	public static final String LOGO_STATE = "logo_state";	// 显示LOGO的简单标识符，注意根据需求修改
	public static final String VERSION_STATE = "version_state";
	public static final String VERSION_NOTE = "version_note";
	/**
	 * Set when the back key opens the exit dialog, so the delayed navigation posted in onCreate
	 * does not also leave the screen.
	 */
	private boolean bShowExit = false;
	/**
	 * Info text, update mode and download URL from checkUpdate, or null when no update is offered.
	 */
	private String[] version = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载界面
		load();
		// Created on the UI thread, so the delayed runnable posted to it also runs there.
		final Handler oHandler = new Handler();
		// 检查版本与LOGO显示同时进行，LOGO自启动起显示3秒
		final long lShowEnd = SystemClock.uptimeMillis() + 3000L;
		new Thread(new Runnable() {
			public void run() {
				if (checkUpdate()) {
					runOnUiThread(new Runnable() {
						public void run() {
							// The dialog is skipped if the activity is already finishing.
							if (!isFinishing()) {
								showDialog(Constants.DIALOG_UPDATE_VERSION);
							}
						}
					});
				}
				else {
					oHandler.postAtTime(new Runnable() {
						public void run() {
							if (!isFinishing() && !bShowExit) {
								// 开始加载主程序
								goNaviMap();
							}
						}
					}, lShowEnd);
				}
			}
		}).start();
	}

	// 保存LOGO显示状态值
	private void saveLogoState() {
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor oEdit = oPre.edit();
		oEdit.putBoolean(LOGO_STATE, true);
		oEdit.commit();		
	}
	
	// 是否保存LOGO显示状态值
	private boolean isSaveLogoState() {
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(this);
		return oPre.getBoolean(LOGO_STATE, false);
	}
	
	/**
	 * Returns true only when slot 1 (update mode) is non-empty and not "0". dataInfo always
	 * returns three slots, so the length test always passes; a failed download leaves slot 1 null
	 * and gives false.
	 */
	private boolean checkUpdate() {
		String[] strData = dataInfo();
		boolean boolFlag = false;

		version = null;
		if (strData != null && strData.length > 0) {
			if (strData[1] != null && strData[1].length() > 0 && !strData[1].equals("0")) {
				boolFlag = true;
				version = strData;
			}
		}
		return boolFlag;
	}
	
	// 按键事件
	public boolean onKeyDown(int wKeyCode, KeyEvent oEvent) {
		// Back opens the exit dialog, search is consumed with no action, and every other key gets
		// the default handling.
		boolean boolFlag = true;

		// 返回键事件
		if (wKeyCode == KeyEvent.KEYCODE_BACK) {
			bShowExit = true;
			// 显示退出系统对话框
			showDialog(Constants.DIALOG_EXIT);
		}
		// 搜索键事件
		else if (wKeyCode == KeyEvent.KEYCODE_SEARCH) {
			
		}
		else {
			boolFlag = super.onKeyDown(wKeyCode, oEvent);
		}
		return boolFlag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected Dialog onCreateDialog(int wId) {
		Dialog oRetDialog = null;
		
		// In the exit dialog, yes and cancel both quit through exitApp, while no resumes start-up
		// through goNaviMap.
		if (wId == Constants.DIALOG_EXIT) {
			oRetDialog = new AlertDialog.Builder(this).setTitle(R.string.exit_info)
			.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oDialog,
								int wWhichButton) {
							// 退出应用程序
							exitApp();
						}
					}).setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oDialog,
								int wWhichButton) {
							
							// 载入主地图界面
							goNaviMap();

						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// 退出应用程序
							exitApp();
						}

					}).create();
		}
		// 声明
		else if (wId == Constants.DIALOG_STATEMENT) {
			final AlertDialog oDialog = new AlertDialog.Builder(this)
			.create();
			oDialog.setTitle("               " + getResources().getString(R.string.statement_title));
			oDialog.setMessage(getResources().getString(R.string.statement_value));
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_agree),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					// On agreement the bundled help, about and info texts are copied out first.
					// The flag must then be saved before goNaviMap runs, or goNaviMap would show
					// this dialog again.
					SaveManager.copyFileToData(R.raw.help, Constants.HELPTXT);
					SaveManager.copyFileToData(R.raw.about, Constants.ABOUTTXT);
					SaveManager.copyFileToData(R.raw.info, Constants.INFOTXT);
					
					// 保存LOGO显示状态
					saveLogoState();

					// 载入主地图界面
					goNaviMap();
				}
			});
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE,  getResources().getString(R.string.button_disagree),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					
					// 退出应用程序
					exitApp();
				}
			});
			oDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// 退出应用程序
					exitApp();
				}

			});
			
			oRetDialog = oDialog;
		}
		else if (wId == Constants.DIALOG_UPDATE_VERSION) {
			final AlertDialog oDialog = new AlertDialog.Builder(this)
			.create();
			// showDialog builds each id's dialog once and reuses it, so the message is taken from
			// version as it was when the dialog was first created.
			oDialog.setTitle(R.string.msg_version_title);
			String strMessage = "";
			if (version != null)
				strMessage = version[0];
			oDialog.setMessage(strMessage);
			oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btn_after_update),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					oDialog.cancel();

					// Update mode "2" makes this button quit instead of continuing to the main
					// map.
					String strUpdatemode = "";
					if (version != null)
						strUpdatemode = version[1];
					if (strUpdatemode.equals("2")) {
						// 强制更新时直接退出
						// 退出应用程序
						exitApp();
					}
					else {
						// 载入主地图界面
						goNaviMap();
					}
				}
			});
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE,  getResources().getString(R.string.btn_now_update),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					oDialog.cancel();
					// 打开更新地址下载新版本
					
					String strUrl = "";
					if (version != null)
						strUrl = version[2];
					
					// update opens the URL and quits; with an empty URL nothing further happens.
					update(strUrl);
				}
			});
			
			oRetDialog = oDialog;
		}
		else {
			oRetDialog = super.onCreateDialog(wId);
		}
		
		return oRetDialog;
	}
	
	private void exitApp() {
		// 退出应用程序
		Intent oIntent = new Intent();
		
		
		// Quitting also reports RESULT_OK, but with params_sign set to true, whereas goNaviMap
		// returns the launching intent.
		oIntent.putExtra("params_sign", true);
		setResult(RESULT_OK, oIntent);
		finish();
	}
	
	
	/**
	 * On a first run this shows the statement dialog, whose agree button saves the flag and calls
	 * back here; once the flag is set, it finishes at once.
	 */
	private void goNaviMap() {
		if (!isSaveLogoState())
		{
			showDialog(Constants.DIALOG_STATEMENT);
		}
		else
		{
			// 载入主地图界面
			setResult(RESULT_OK, getIntent());
			finish();
			
		}		
	}
	
	//更新版本说明
	private void updateVersion()
	{
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor oEdit = oPre.edit();
		oEdit.putBoolean(VERSION_STATE, true);
		String version = "2.0.0";
		oEdit.putString(VERSION_NOTE, version);
		oEdit.commit();		
	}
	
	private void load()
	{
		// 获取layout布局资源文件
		LayoutInflater oInflater = LayoutInflater.from(this);
		LinearLayout oView = (LinearLayout) oInflater.inflate(R.layout.logo, null);

		setContentView(oView);
	}
	
	/**
	 * Fills slot 0 from info, 1 from updatemode and 2 from updateurl, matched case-insensitively
	 * among the root's direct child elements. A repeated element overwrites the earlier value. Any
	 * download or parse failure is swallowed and leaves the unfilled slots null.
	 */
	private String[] dataInfo()
	{
		String[] strData = new String[3];
		try
		{
			NetManager oNet = new NetManager(AppInfo.CHECK_VERSION);
			oNet.setRetry(1, 100);
			byte[] ozBuf = oNet.getByte();
			
			ByteArrayInputStream oInput = new ByteArrayInputStream(ozBuf);
			
			// 创建DocumentBuilderFactory工厂
			DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
			// 禁止DOCTYPE声明，防止外部实体注入（解析器不支持时忽略）
			try
			{
				// With this feature on, a document carrying a DOCTYPE makes parse throw, which
				// lands in the outer catch and means no update.
				oFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(Exception e) {
			}
			
			// 生成DocumentBuilder
			DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
			
			// 生成Document
			Document oDom = oBuilder.parse(oInput);
			
			// 获取root的结点
			Element oRoot = oDom.getDocumentElement();
			// 获取根下面各节点
			NodeList oList = oRoot.getChildNodes();

			for(int i = 0; i < oList.getLength(); i++) {
				Node oNode = oList.item(i);
				// 判断是否元素结点
				if(oNode.getNodeType() == Node.ELEMENT_NODE) {
					String sName = oNode.getNodeName();
					if (sName.equalsIgnoreCase("info"))
					{
						strData[0] = readNode(oNode);
					}
					if (sName.equalsIgnoreCase("updatemode"))
					{
						strData[1] = readNode(oNode);
					}				
					if (sName.equalsIgnoreCase("updateurl"))
					{
						strData[2] = readNode(oNode);
					}
				}
			}
		}
		catch(Exception e) {
		}
		return strData;
	}
	
	/**
	 * Returns the value of the first text child, or "" when there is none or the node is null;
	 * e.g. <updatemode>2</updatemode> gives "2".
	 */
	private String readNode(Node oNode)
	{
		if (oNode != null) {
			// 获取所有的子节点
			NodeList oList = oNode.getChildNodes();
			for(int i = 0; i < oList.getLength(); i++) {
				// 获取节点值
				Node oMid = oList.item(i); 
				// 判断类型
				if(oMid.getNodeType() == Node.TEXT_NODE) {
					return oMid.getNodeValue();
				}
			}
		}
		return "";
	}
	
	private void update(String strUrl)
	{
		// Starts a view intent for the URL, then quits this activity with the exit result.
		if (strUrl != null && strUrl.length() > 0) {
			Uri oUri = Uri.parse(strUrl);
			Intent oIntent = new Intent(Intent.ACTION_VIEW, oUri);
			startActivity(oIntent);
			exitApp();
		}
	}
}
