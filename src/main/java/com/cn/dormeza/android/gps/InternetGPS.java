/*
 * Gets a coarse position from a server by posting either the visible Wi-Fi access points or the
 * current GSM cell as JSON, then passes the offset result to a GPSListener with the network flag
 * set. init must run first to create the shared instance and the system services. startGetGPS runs
 * a polling thread that fetches at once and then every sleep_time milliseconds until stopGetGPS;
 * getGPSInThread does a single fetch. All state is static, so one listener and one polling thread
 * are shared by every caller.
 */
package com.cn.dormeza.android.gps;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.NaviLog;
import com.cn.dormeza.android.manager.NetManager;

import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class InternetGPS implements Runnable {
	private static WifiManager wm;
	private static TelephonyManager tm;
	private static GPSListener listener;
	private static InternetGPS igps;
	/**
	 * The current polling thread; a running loop exits once this field no longer refers to it.
	 */
	private static volatile Thread thread;
	private static volatile boolean bRunning = false;
	public static final int GPS_GET_SLEEP_TIME = 30000;// wifi获取GPS刷新时间
	/**
	 * Polling interval in milliseconds, default 30000, replaced by each startGetGPS.
	 */
	public static int sleep_time = GPS_GET_SLEEP_TIME;
	private static Calendar now = Calendar.getInstance();
	/**
	 * Time of the last logged network fix; -1 means none yet.
	 */
	private static long tempTime = -1;

	public InternetGPS(Context context) {
	}

	public static void init(Context context) {

		igps = new InternetGPS(context);
		wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static void setListener(GPSListener oListener) {
		listener = oListener;
	}

	public static void destroy() {
		stopGetGPS();
		listener = null;
	}

	// wifi发送间隔
	public static void startGetGPS(GPSListener oListener, int time) {
		// Any old loop is stopped so that only one thread polls. A new one starts only if
		// GPSManager reports the network provider enabled, which also needs GPSManager.init to
		// have run.
		sleep_time = time;
		stopGetGPS();
		if (GPSManager.isNetworkEnable()) {
			listener = oListener;
			thread = new Thread(igps);
			bRunning = true;
			thread.start();
		}

	}

	public static void stopGetGPS() {
		// Clearing bRunning and thread, and interrupting the sleep, lets the old loop fail its
		// condition at the next check.
		if (bRunning) {
			bRunning = false;
			thread.interrupt();
			thread = null;
		}
	}

	@Override
	public void run() {
		try {
			// One fetch happens right away, before the first sleep.
			getGPS();
		} catch (Exception e) {
			if(listener != null)
			listener.onFail();
			e.printStackTrace();
		}
		while (bRunning && thread == Thread.currentThread()) {
			try {
				Thread.sleep(sleep_time);// 发送间隔
				getGPS();
			} catch (InterruptedException e) {
				// An interrupt skips the fetch and goes back to the loop test, which ends the loop
				// after stopGetGPS.
				continue;
			} catch (Exception e) {
				// Other failures notify onFail, and polling goes on.
				if(listener != null)
					listener.onFail();
				e.printStackTrace();
			}
		}
	}

	public void getGPSInThread(final GPSListener oListener,final boolean bReturnFlag) {
		// Replaces the shared listener used by every fetch, including the polling thread's.
		listener = oListener;
		Thread oThread = new Thread(new Runnable() {

			public void run() {
				try {
					getGPS();
				} catch (Exception e) {
					// A failure is reported only when bReturnFlag is true.
					if (bReturnFlag)
						listener.onFail();
					e.printStackTrace();
				}
			}

		});
		oThread.start();
	}

	private void getGPS() throws Exception {
		// The Wi-Fi path is taken when Wi-Fi is on or the network provider is off; the cell path
		// is used only with Wi-Fi off and the network provider on.
		if (wm.isWifiEnabled() || !GPSManager.isNetworkEnable()) { // 有WiFi模块
			// startScan only requests a scan, and getScanResults returns the latest results
			// available, which may come from an earlier scan.
			wm.startScan(); // 扫描一次wifi信息
			List<ScanResult> result = wm.getScanResults();

			HttpPost httpRequest = new HttpPost(AppInfo.URL_SERVER + "loc/json");// 访问的地址

			// 手机WiFi的关键参数
			JSONObject holder = new JSONObject();
			JSONArray array = new JSONArray();
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			holder.put("request_address", true);

			// Each access point becomes one entry holding its BSSID, SSID and signal level.
			for (int i = 0; i < result.size(); i++) {
				JSONObject current_data = new JSONObject();
				current_data.put("mac_address", result.get(i).BSSID);
				current_data.put("ssid", result.get(i).SSID);
				current_data.put("signal_strength", result.get(i).level);
				array.put(current_data);
			}
			holder.put("wifi_towers", array);

			StringEntity entity = new StringEntity(holder.toString());
			httpRequest.setEntity(entity);
			DefaultHttpClient client = new DefaultHttpClient();
			// Connecting and reading are each limited to 5000 ms; a timeout throws to the caller's
			// failure handling.
			client.getParams().setParameter("http.connection.timeout", 5000);
			client.getParams().setParameter("http.socket.timeout", 5000);
			HttpResponse response = client.execute(httpRequest);
			checkResponse(response, 2);
		} else// 如果没有WiFi
		{
			// The cast and the reads below throw if the cell location is of another kind or null,
			// which ends in the caller's failure handling.
			GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();

			int cid = location.getCid();
			int lac = location.getLac();
			// The operator string is split into country and network codes, e.g. 12345 gives mcc
			// 123 and mnc 45.
			int mcc = Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
			int mnc = Integer.valueOf(tm.getNetworkOperator().substring(3, 5));

			JSONObject holder = new JSONObject();
			holder.put("version", "1.1.0");
			holder.put("host", "maps.google.com");
			holder.put("address_language", "zh_CN");
			holder.put("request_address", true);// 值为true时返回地址

			JSONArray array = new JSONArray();
			JSONObject datas = new JSONObject();

			datas.put("cell_id", cid);
			datas.put("location_area_code", lac);
			datas.put("mobile_country_code", mcc);
			datas.put("mobile_network_code", mnc);
			array.put(datas);

			holder.put("cell_towers", array);

			DefaultHttpClient client = new DefaultHttpClient();
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT,
					5000);

			client.getParams().setParameter(
					HttpConnectionParams.CONNECTION_TIMEOUT, 5000);

			HttpPost post = new HttpPost(AppInfo.URL_SERVER + "loc/json");

			StringEntity se = new StringEntity(holder.toString());
			post.setEntity(se);

			HttpResponse resp = client.execute(post);
			checkResponse(resp, 1);
		}

	}

	private void checkResponse(HttpResponse response, int type)
			throws Exception {
		// Only HTTP 200 is parsed; any other status reports 0, 0, 0 with the network flag instead
		// of calling onFail.
		if (response.getStatusLine().getStatusCode() == 200) {
			String result_back = EntityUtils.toString(response.getEntity())
					.toString();
			analyseData(result_back, type);
		} else {
			listener.onReflashLocation(0, 0, 0, true);
		}
	}

	private void analyseData(String jsonData, int type) throws Exception {

		// Expects a location object whose longitude and latitude are Double values; other shapes
		// throw and reach the caller's failure handling.
		JSONObject data = new JSONObject(jsonData);
		JSONObject data1 = (JSONObject) data.get("location");
		double[] ds = CommonLib.getXYOffset((Double)data1.get("longitude"), (Double)data1.get("latitude"));
		float accuracy= Float.parseFloat(data1.get("accuracy").toString());
		// The fix is dropped without notice when either offset coordinate is exactly 0.
		if (!(ds[0] == 0 || ds[1] == 0)) {
			if (listener != null) {
				// The current time is used both to name the log file and to stamp the entry.
				long time = System.currentTimeMillis();
				now.setTimeInMillis(time);
				int month = now.get(Calendar.MONTH) + 1;
				int day = now.get(Calendar.DATE);
				int hour = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				int second = now.get(Calendar.SECOND);
				if (CommonLib.type == 0) {
					CommonLib.name =month+"$"+day+"$"+hour+"$"+minute+"$"+second+".log";
					CommonLib.type = 1;
				}
				double longitude = ds[0];
				double latitude = ds[1];
				// Logs at most once per distinct millisecond, writing a pending URL first when
				// isLogUrl is set.
				if(CommonLib.type == 1 && tempTime != time) {
					if(CommonLib.isLogUrl) 
					{
						NaviLog.logGPSUrl(NetManager.m_sLastUrl, CommonLib.name);
						CommonLib.isLogUrl = false;
					}
					NaviLog.logTestGPSWifiOrTele(time, longitude, latitude, accuracy,0,0,0, CommonLib.name,true);
					tempTime = time;
				}
				// Coordinates go through degreeToMS and the accuracy is truncated; true marks the
				// fix as network-derived.
				listener.onReflashLocation(CommonLib.degreeToMS(ds[0]),
						CommonLib.degreeToMS(ds[1]), (int) accuracy, true);
			}
		}
	}

}
