package com.cn.dormeza.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;

/**
 * 应用程序环境信息：服务器地址、手机信息（请求头）
 */
public class AppInfo {
	/** 服务器地址的设置项，默认指向本机的服务器 */
	public static final String SERVER_URL = "server_url";
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080/";

	/** 服务器地址，所有请求地址由它得出 */
	public static String URL_SERVER = DEFAULT_SERVER_URL;
	/** 版本检查 */
	public static String CHECK_VERSION = null;
	public static String URL_MAP = null;

	/** 请求头信息 */
	public static String TELNUM = "";
	public static String IMSI = "";
	public static String IMEI = "";
	public static String PRODUCT = "";
	public static String MODE = "";
	public static String NETWORK = "";
	public static String DISPLAY = "";
	public static String OS = "";

	// 获取手机信息
	public static void getMobileInfo(Activity oActivity) {
		TelephonyManager oTel = (TelephonyManager) oActivity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			TELNUM = notNull(oTel.getLine1Number());
		} catch (Exception e) {
		}
		try {
			IMSI = notNull(oTel.getSubscriberId());
		} catch (Exception e) {
		}
		try {
			IMEI = notNull(oTel.getDeviceId());
		} catch (Exception e) {
		}
		PRODUCT = notNull(Build.PRODUCT);
		MODE = notNull(Build.MODEL);
		try {
			ConnectivityManager oConn = (ConnectivityManager) oActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo oInfo = oConn.getActiveNetworkInfo();
			NETWORK = oInfo == null ? "" : notNull(oInfo.getTypeName());
		} catch (Exception e) {
		}
		OS = "Android " + Build.VERSION.RELEASE;
	}

	// 初始化请求地址
	public static void iniURL(Context oContext) {
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(oContext);
		URL_SERVER = oPre.getString(SERVER_URL, DEFAULT_SERVER_URL);
		String sVersion = "";
		try {
			sVersion = oContext.getPackageManager().getPackageInfo(oContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		CHECK_VERSION = URL_SERVER + "CheckVersion.fcgi?ver=" + sVersion;
		URL_MAP = URL_SERVER + "Getmap.fcgi";
	}

	// 请求地址中的中文、空格等字符转码
	public static String URLcheck(String sUrl) {
		StringBuilder oBuf = new StringBuilder();
		for (int i = 0; i < sUrl.length(); i++) {
			char c = sUrl.charAt(i);
			if (c > 0x20 && c < 0x7F) {
				oBuf.append(c);
			} else {
				try {
					oBuf.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
				} catch (Exception e) {
				}
			}
		}
		return oBuf.toString();
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
