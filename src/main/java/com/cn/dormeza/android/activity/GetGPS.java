/*
 * Activity that estimates the device position without GPS and returns it to its caller. While a
 * waiting animation runs, a worker thread describes either the visible wifi access points or, when
 * wifi is off, the current GSM cell as JSON. It posts that JSON to a remote location service and
 * parses the reply. A usable reply finishes with RESULT_OK and longitude, latitude and accuracy
 * extras; any error, non-200 status or zero coordinate finishes with RESULT_CANCELED. The
 * GPSListener callbacks offer a second way to return a position or to report GPS as off.
 */
package com.cn.dormeza.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.View;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.gps.GPSListener;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetGPS extends Activity implements GPSListener, DialogInterface.OnCancelListener {
	private static final int DIALOG_GPS_DISABLE = 1;
	/**
	 * Its thread loops until interrupted, so every exit path calls stop.
	 */
	private WaitView m_oWaitView = null;
	WifiManager wm;
	List<ScanResult> wifiList;

	public void onCreate(Bundle oInstance) {
		super.onCreate(oInstance);
		m_oWaitView = new WaitView(this);
		setContentView(m_oWaitView);
		m_oWaitView.start();
		wm=(WifiManager)getSystemService(WIFI_SERVICE);
		Thread oThread = new Thread(new Runnable() {
			public void run() {
				// With wifi off, the position is looked up by the serving cell instead of by
				// access points.
				if (!wm.isWifiEnabled())
				{
					TelephonyManager tm=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					try
					{
						// The cast fails on non-GSM phones, and the location may be null; both
						// throw into the catch below and cancel.
						GsmCellLocation location=(GsmCellLocation)tm.getCellLocation();
						int cid =location.getCid();
						int lac=location.getLac();
						// The operator string is the three-digit country code followed by the
						// network code; e.g. "46000" gives mcc 460 and mnc 0.
						int mcc=Integer.valueOf(tm.getNetworkOperator().substring(0, 3));
						int mnc=Integer.valueOf(tm.getNetworkOperator().substring(3, 5));
						JSONObject holder=new JSONObject();
						holder.put("version", "1.1.0");
						holder.put("host", "maps.google.com");
						holder.put("address_language", "zh_CN");
						holder.put("request_address", true);
						JSONArray array =new JSONArray();
						JSONObject datas = new JSONObject();
						datas.put("cell_id", cid);
						datas.put("location_area_code", lac);
						datas.put("mobile_country_code", mcc);
						datas.put("mobile_network_code", mnc);			
						array.put(datas);
						holder.put("cell_towers", array);
						DefaultHttpClient client=new DefaultHttpClient();
						HttpPost post=new HttpPost("http://www.google.com/loc/json");
						StringEntity se=new StringEntity(holder.toString());
						post.setEntity(se);
						HttpResponse resp=client.execute(post);
						if(resp.getStatusLine().getStatusCode() == 200)
						{
							String temp=EntityUtils.toString(resp.getEntity());
							analyseData(temp);
						}
						else
						{
							finishWithoutLocation();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						finishWithoutLocation();
					}
				}
				else
				{
					// startScan only requests a scan. getScanResults returns the latest results
					// the system holds, and an empty list still sends a request with an empty
					// wifi_towers array.
					wm.startScan();
					List<ScanResult> result=wm.getScanResults();
					HttpPost httpRequest =new HttpPost("http://www.google.com/loc/json");
					JSONObject holder=new JSONObject();
					JSONArray array =new JSONArray();			
					try 
					{
					holder.put("version", "1.1.0");
					holder.put("host", "maps.google.com");
					holder.put("request_address", true);		
						// Each access point becomes one entry holding its BSSID, SSID and signal
						// level.
						for (int i=0;i<result.size();i++)
						{					
						JSONObject current_data =new JSONObject();
						current_data.put("mac_address", result.get(i).BSSID);
						current_data.put("ssid", result.get(i).SSID);
						current_data.put("signal_strength", result.get(i).level);
						array.put(current_data);
						}					
						holder.put("wifi_towers", array);
						
						StringEntity entity = new StringEntity(holder.toString());
							httpRequest.setEntity(entity);
						HttpResponse response = new DefaultHttpClient().execute(httpRequest);
						if (response.getStatusLine().getStatusCode() == 200)
						{
							String result_back = EntityUtils.toString(response.getEntity());
							analyseData(result_back);
		}
						else
						{
							finishWithoutLocation();
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						finishWithoutLocation();
					}
				}
			}
		});
		oThread.start();
	}
	
	/**
	 * Expects an object whose location holds longitude, latitude and accuracy. A missing key, or a
	 * longitude or latitude that is not a Double, throws and cancels. The coordinates pass through
	 * CommonLib.getXYOffset, and a zero in either result counts as no fix.
	 */
	private void analyseData(String jsonData)
	{
		try
		{
			JSONObject json = new JSONObject(jsonData);
			Object temp = json.get("location");
			JSONObject in = (JSONObject)temp;
			final double[] ds = CommonLib.getXYOffset((Double)in.get("longitude"), (Double)in.get("latitude"));
			final float accuracy = Float.parseFloat(in.get("accuracy").toString());
			
			if (ds[0] != 0.0 && ds[1] != 0.0) 
			{
				// This runs on the worker thread, so the result is set on the UI thread, reusing
				// the launching intent to carry the extras.
				runOnUiThread(new Runnable() {
    				@Override
					public void run() {
						Intent oIntent = getIntent();
						oIntent.putExtra("data_longitude", CommonLib.degreeToMS(ds[0]));
						oIntent.putExtra("data_latitude", CommonLib.degreeToMS(ds[1]));
						oIntent.putExtra("data_accuracy", accuracy);
						setResult(RESULT_OK, oIntent);
						finish();
					}
    			});
			}
			else
			{
				finishWithoutLocation();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			finishWithoutLocation();
		}
	}
	
	/**
	 * Posts to the UI thread so the worker can end the activity; the caller sees RESULT_CANCELED
	 * with no data.
	 */
	private void finishWithoutLocation() {
		runOnUiThread(new Runnable() {
			public void run() {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Interrupts the animation thread, which would otherwise keep looping after the activity
		// is gone.
		m_oWaitView.stop();
		super.onDestroy();
	}
	
	/**
	 * showExDialog puts showDialog on the UI thread, whichever thread this callback arrives on.
	 */
	public void onDisable() {
		showExDialog(DIALOG_GPS_DISABLE);
	}

	public void onFail() {
	}

	public void onGpsStatus(int wStatus) {
	}

	/**
	 * Returns the integer coordinates and accuracy in a new intent rather than the launching one.
	 */
	public void onReflashLocation(int wLong, int wLat, int accuracy, boolean bInternet) {
		Intent oIntent = new Intent();
		oIntent.putExtra("data_longitude", wLong);
		oIntent.putExtra("data_latitude", wLat);
		oIntent.putExtra("data_accuracy", accuracy);
		setResult(RESULT_OK, oIntent);
		finish();
	}

	// 建立对话框
	@Override
	protected Dialog onCreateDialog(int wId) {
		// Every dialog shares the alert icon, the info title and this activity as cancel listener,
		// so cancelling any of them stops the animation and finishes.
		Dialog oDialog = null;
		AlertDialog oAlertDialog = null;
		oAlertDialog = new AlertDialog.Builder(this).create();
		oAlertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oAlertDialog.setTitle(R.string.info);
		oAlertDialog.setOnCancelListener(this);

		switch (wId) {
		// 当GPS被关闭时，提示用户
		case DIALOG_GPS_DISABLE:
			oAlertDialog.setMessage(getResources().getString(R.string.gps_disable));
			oAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_OK),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface oAlertDialog, int wWhichButton) {
							m_oWaitView.stop();
							finish();
						}
					});
			oDialog = oAlertDialog;
			break;
		default:
			oDialog = super.onCreateDialog(wId);
		}
		return oDialog;
	}
	
	private void showExDialog(final int wId) {
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(wId);
			}
		});
	}

	@Override
	public boolean onKeyDown(final int wKeyCode, KeyEvent oEvent) {
		boolean boolFlag = true;

		switch (wKeyCode) {
		// Back stops the animation and finishes without setting a result, so the caller gets
		// RESULT_CANCELED.
		case KeyEvent.KEYCODE_BACK:
			m_oWaitView.stop();
			finish();
			break;
		default:
			boolFlag = super.onKeyDown(wKeyCode, oEvent);
			break;
		}
		return boolFlag;
	}

	public void onCancel(DialogInterface oDialog) {
		m_oWaitView.stop();
		finish();
	}

	/**
	 * Draws a dimmed full-screen overlay, a centred background image and a row of MAX + 1 = 13
	 * progress cells. Its own thread advances the row by one cell every two seconds.
	 */
	private static class WaitView extends View implements Runnable {
		private Bitmap m_oBg, m_oImg1, m_oImg2;
		private static final int MAX = 12;
		private Thread m_oThread;
		private int m_wPos = 0;

		public WaitView(Context oContext) {
			super(oContext);
			m_oBg = BitmapFactory.decodeResource(oContext.getResources(), R.drawable.receipt);
			m_oImg1 = BitmapFactory.decodeResource(oContext.getResources(), R.drawable.progress1);
			m_oImg2 = BitmapFactory.decodeResource(oContext.getResources(), R.drawable.progress2);
		}

		protected void onDraw(Canvas oCanvas) {
			int wX = (getWidth() - m_oBg.getWidth()) / 2;
			int wY = (getHeight() - m_oBg.getHeight()) / 2;

			Paint oPaint = new Paint();
			oPaint.setAntiAlias(true);
			oPaint.setColor(0x99333333);
			oPaint.setStyle(Paint.Style.FILL);
			oCanvas.drawRect(0, 0, getWidth(), getHeight(), oPaint);

			oCanvas.drawBitmap(m_oBg, wX, wY, null);
			for (int i = 0; i < MAX + 1; i++) {
				// Cells up to m_wPos use the first image; e.g. with m_wPos 3, cells 0 to 3 use it
				// and cells 4 to 12 use the second.
				if (i <= m_wPos) {
					// Cells start 12 px into the background, 10 px apart, and 125 px below its
					// top.
					oCanvas.drawBitmap(m_oImg1, wX + 12 + (i * 10), wY + 125, null);
				} else {
					oCanvas.drawBitmap(m_oImg2, wX + 12 + (i * 10), wY + 125, null);
				}
			}
			super.onDraw(oCanvas);
		}

		/**
		 * An interrupt breaks the sleep, and the caught exception ends the loop. The position
		 * wraps from 12 back to 0, so a full cycle takes 26 seconds. postInvalidate is used
		 * because this is not the UI thread.
		 */
		public void run() {
			try {
				while (true) {
					Thread.sleep(2000);
					m_wPos++;
					if (m_wPos > MAX) {
						m_wPos = 0;
					}
					postInvalidate();
				}
			} catch (Exception e) {}
		}

		/**
		 * Each call starts a new thread, and stop interrupts only the latest one.
		 */
		public void start() {
			m_oThread = new Thread(this);
			m_oThread.start();
		}

		public void stop() {
			try {
				if (m_oThread != null) {
					m_oThread.interrupt();
				}
			} catch (Exception e) {}
		}
	}

}
