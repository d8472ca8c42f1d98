/*
 * Holds the app's global request settings and device details as static fields that other code
 * reads directly. iniURL must run first: it keeps the application context and builds every
 * endpoint URL from the stored server address, and the URL getters, getUserLicence and the
 * preference helpers all depend on it. getMobileInfo fills the request-header fields from the
 * telephony, build and connectivity services. The remaining helpers build query URLs or run
 * lookups through InquiryData, and they return null or "" on any failure instead of throwing.
 */
package com.cn.dormeza.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.tools.AlarmCreater;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序环境信息：服务器地址、手机信息（请求头）
 */
public class AppInfo {
	/** 服务器地址的设置项，默认指向本机的服务器 */
	public static final String SERVER_URL = "server_url";
	/**
	 * Used when no server address has been saved in preferences, and also the value of URL_SERVER
	 * before iniURL runs.
	 */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:18080/";

	/** 服务器地址，所有请求地址由它得出 */
	public static String URL_SERVER = DEFAULT_SERVER_URL;
	/** 版本检查 */
	public static String CHECK_VERSION = null;
	/** 地图数据 */
	public static String URL_MAP = null;
	/** 查询（公交、地铁、POI、逆地理编码），地址后接 *.fcgi */
	public static String URL_INQUIRY = null;
	/** 换乘查询，地址后接 *.fcgi */
	public static String URL_INQUIRY_TRANSFER = null;
	/** 实时公交，地址后接参数 */
	public static String URL_BUS_TIME_INQUIRY = null;
	/** 交通事件列表、事件详情（后接事件id） */
	public static String URL_TRAFFICEVNET = null;
	public static String URL_TRAFFICEVENT_DETAIL = null;
	/** 用户建议（后接内容） */
	public static String URL_SUGGEST = null;
	/** 关于、帮助、出行指南 */
	public static String URL_ABOUT = null;
	public static String URL_HELPURL = null;
	public static String URL_GUIDEURL = null;

	/** 用户许可的设置项，程序不带许可 */
	public static final String USER_LICENCE = "user_licence";

	/** 是否提供实时公交（同时提供交通事件） */
	public static boolean BUS_FLAG = true;
	/** 指南针位置 */
	public static int COMPASSLOCATION = 0;
	/** 交通事件数 */
	public static int EVENTCOUNT = 0;
	/** 导航地图显示的路段：0 全程，k 第k段 */
	public static int mapIndex = 0;
	/** 导航音量 */
	public static int volume_size = 0;
	/** 屏幕超时时间 */
	public static int Wake_TIME = 0;

	/**
	 * Application context kept by iniURL. getUserLicence, setPreference and checkPreference fail
	 * if they are called before iniURL has set it.
	 */
	private static Context m_oContext = null;

	/** 请求头信息 */
	public static String TELNUM = "";
	/**
	 * These header fields start as "" and pass through notNull, so they never hold null. OS is
	 * only set by getMobileInfo.
	 */
	public static String IMSI = "";
	public static String IMEI = "";
	public static String PRODUCT = "";
	public static String MODE = "";
	public static String NETWORK = "";
	public static String DISPLAY = "";
	public static String OS = "";

	// 获取手机信息
	public static void getMobileInfo(Activity oActivity) {
		// Each telephony read has its own try, so a refused read (for example a SecurityException
		// without phone-state permission) leaves only that field at its old value while the rest
		// are still filled.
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
			// With no active network, getActiveNetworkInfo returns null and NETWORK becomes "".
			NETWORK = oInfo == null ? "" : notNull(oInfo.getTypeName());
		} catch (Exception e) {
		}
		OS = "Android " + Build.VERSION.RELEASE;
	}

	// 初始化请求地址
	public static void iniURL(Context oContext) {
		// The application context is stored rather than the caller's context, so this static field
		// does not keep an Activity alive.
		m_oContext = oContext.getApplicationContext();
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(oContext);
		// A saved server address overrides the default, and every URL below is derived from it.
		URL_SERVER = oPre.getString(SERVER_URL, DEFAULT_SERVER_URL);
		URL_MAP = URL_SERVER + "Getmap.fcgi";
		// Both inquiry URLs are the bare server root; callers append the script name, for example
		// "Poi.fcgi?...".
		URL_INQUIRY = URL_SERVER;
		URL_INQUIRY_TRANSFER = URL_SERVER;
		URL_BUS_TIME_INQUIRY = URL_SERVER + "service/NaviSv?";
		URL_TRAFFICEVNET = URL_SERVER + "TrafficEvent.fcgi";
		URL_TRAFFICEVENT_DETAIL = URL_SERVER + "TrafficEventDetail.fcgi?id=";
		URL_SUGGEST = URL_SERVER + "Suggest.fcgi?info=";
		URL_ABOUT = URL_SERVER + "About.fcgi";
		URL_HELPURL = URL_SERVER + "Help.fcgi";
		URL_GUIDEURL = URL_SERVER + "Guide.fcgi";
		String sVersion = "";
		// If the package lookup fails, the version check is sent with an empty ver value.
		try {
			sVersion = oContext.getPackageManager().getPackageInfo(oContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		CHECK_VERSION = URL_SERVER + "CheckVersion.fcgi?ver=" + sVersion;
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

	// 用户许可（设置中保存的许可）
	public static String getUserLicence() {
		// Returns "" when no licence is stored.
		return PreferenceManager.getDefaultSharedPreferences(m_oContext).getString(USER_LICENCE, "");
	}

	/**
	 * Reads the subscriber id fresh on each call and falls back to the IMSI cached by
	 * getMobileInfo if the read throws. A null result becomes "".
	 */
	public static String getImsi(Context oContext) {
		try {
			TelephonyManager oTel = (TelephonyManager) oContext.getSystemService(Context.TELEPHONY_SERVICE);
			return notNull(oTel.getSubscriberId());
		} catch (Exception e) {
			return IMSI;
		}
	}

	// 关键字查询POI的地址，调用者在后面加上编码后的关键字
	public static String getPOIURL(Context oContext, int wType) {
		// The IMSI is sent as key with a fixed cnt=100, and the URL ends at "fw=" so the caller
		// can append the URL-encoded keyword.
		return URL_INQUIRY + "Poi.fcgi?key=" + getImsi(oContext) + "&cnt=100&type=" + wType + "&fw=";
	}

	// 天气
	public static String getWeatherURL(Context oContext) {
		return URL_INQUIRY + "Weather.fcgi?key=" + getImsi(oContext) + "&acdc=1100&date=" + today();
	}

	// 尾号限行
	public static String getNumInfoURL(Context oContext) {
		return URL_INQUIRY + "CarnoLimit.fcgi?key=" + getImsi(oContext) + "&acdc=1100&date=" + today();
	}

	private static String today() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
		// uses the device's default time zone, so "today" is the local date.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	// 按名称查询地点：POI数据行，失败时为null
	public static String[][] getCurrentPoi(String sName, Activity oActivity) {
		try {
			return new InquiryData(getPOIURL(oActivity, 0) + URLEncoder.encode(sName, "UTF-8"), null).getData();
		} catch (Exception e) {
			return null;
		}
	}

	// 坐标的地点信息：[0]类型 1-5，其余见逆地理编码的数据行，失败时为null
	public static String[] getCurrentPosInfo(int wLong, int wLat, Activity oActivity, boolean bPoi) {
		// Returns only the first row of the reply. A null result gives null, and an empty array
		// throws on szData[0], which the catch also turns into null.
		try {
			String[][] szData = new InquiryData(URL_INQUIRY + "get_addr.php?key=" + getUserLicence()
					+ "&pos=0&cnt=100&enc=utf8&x=" + wLong + "&y=" + wLat, null).getData();
			return szData == null ? null : szData[0];
		} catch (Exception e) {
			return null;
		}
	}

	// 坐标的地点名称
	public static String getCurrentAreaName(int wLong, int wLat, Activity oActivity, boolean bPoi) {
		// Returns "" if CommonLib.getPosName throws.
		try {
			return CommonLib.getPosName(wLong, wLat);
		} catch (Exception e) {
			return "";
		}
	}

	public static String[] tokenize(String sStr, String sSign) {
		return StrLib.tokenize(sStr, sSign);
	}

	public static void showToast(Context oContext, int wResId) {
		AlarmCreater.show(oContext, wResId);
	}

	public static void showGPSFailToast(Context oContext) {
		AlarmCreater.show(oContext, R.string.gps_fail);
	}

	public static void showGPSGetToast(Context oContext) {
		AlarmCreater.show(oContext, R.string.gps_getting);
	}

	public static void setPreference(String sKey, boolean bValue) {
		// commit writes synchronously, so the value is stored on disk before this returns.
		PreferenceManager.getDefaultSharedPreferences(m_oContext).edit().putBoolean(sKey, bValue).commit();
	}

	public static boolean checkPreference(String sKey) {
		// A key that was never set reads as false.
		return PreferenceManager.getDefaultSharedPreferences(m_oContext).getBoolean(sKey, false);
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}
}
