/*
 * Tracks whether the device has a network connection and what kind it is (Wi-Fi, mobile 2G or 3G,
 * or other), and tells Observers when either changes. AttachNetStatus stores the Activity, reads
 * the current type once and registers the inner receiver for connectivity broadcasts. Each
 * broadcast runs DetectNetStatus, which updates the shared fields miConnectStatus and
 * miNetConnectType, and onReceive then notifies observers with a bit mask. AttachNetStatus must
 * run before the other methods, because the type lookup and DetachNetStatus both go through the
 * stored Activity.
 */
package net.lorlalio.android.maps.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Observable;

public class NetStatusUtils extends Observable 
{
	/**
	 * Created when the class loads, so getInstance normally returns this object.
	 */
	private static NetStatusUtils single = new NetStatusUtils();

	// 網路連接狀態
	private static final int NETSTATUS_BROKEN    = 0;
	private static final int NETSTATUS_CONNECTED = 1;
	
	// 網路連接類型
	private static final int NETCONNECT_NONE  = 0;
	private static final int NETCONNECT_WIFI  = 1;
	private static final int NETCONNECT_3G    = 2;
	private static final int NETCONNECT_2G    = 3;
	private static final int NETCONNECT_OTHER = 4;
	
	// 網路連接狀態改變通知狀態值
	public static final int NET_NOTIFY_CHANGECONNSTATUS = 1;
	public static final int NET_NOTIFY_CHANGECONNTYPE   = 2;

	private static final String TELEPHONY_SERVICE = null;

	private Activity mActivity;

	/**
	 * Holds one of the NETCONNECT_ values and stays NONE until AttachNetStatus reads the current
	 * type.
	 */
	private int miNetConnectType = 0;
	/**
	 * Holds NETSTATUS_BROKEN or NETSTATUS_CONNECTED; after attach, only DetectNetStatus changes
	 * it.
	 */
	private int miConnectStatus = 0;
	
	/**
	 * 
	 *	檢查網路現在狀態
	 * 
	 * */
	BroadcastReceiver mNetworkStateReceiver = new NetCheckReceiver();
	public class NetCheckReceiver extends BroadcastReceiver
	{
		public static final String netACTION = ConnectivityManager.CONNECTIVITY_ACTION;
	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// 檢查是否是網路狀態變化訊息 
			if (!intent.getAction().equals(netACTION))
				return;
							 
			// Read before DetectNetStatus updates miConnectStatus, so the comparison below can
			// tell whether the connected flag itself flipped.
			boolean bIsNetConnected = IsNetConnected();
			if (DetectNetStatus(intent) == true)
			{
				// The type bit is set whenever anything changed; a drop from Wi-Fi to no network
				// also adds bit 1, giving 3.
				int iNotifyInfo = NET_NOTIFY_CHANGECONNTYPE;
				// Observable delivers notifyObservers only after setChanged, so this call must
				// come first.
				setChanged();
				if (bIsNetConnected != IsNetConnected())
				{
					iNotifyInfo |= NET_NOTIFY_CHANGECONNSTATUS;
				}
                notifyObservers(Integer.valueOf(iNotifyInfo));
			}
		}
	}
	
	/**
	 * 
	 *	解除偵測網路狀態
	 * 
	 * */
	public void DetachNetStatus()
	{
		mActivity.unregisterReceiver(mNetworkStateReceiver);
	}
	
	/**
	 * 
	 *	註冊偵測網路變化
	 * 
	 * */
	public boolean AttachNetStatus(Activity act)
	{
		mActivity = act;
		// Goes through mActivity, so the assignment above must come first.
		miNetConnectType = GetNetConnectType();
		// When no connection is found the status keeps its prior value, which is BROKEN on a fresh
		// instance.
		if (miNetConnectType != NETCONNECT_NONE)
		{
			// 初始化目前網路狀態
			miConnectStatus = NETSTATUS_CONNECTED;
		}
		
		IntentFilter mNetworkStateIntentFilter = new IntentFilter();
		mNetworkStateIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		act.registerReceiver(mNetworkStateReceiver, mNetworkStateIntentFilter);
		return true;
	}
	
	/**
	 * 
	 *	取得網路連接類型
	 * 
	 * */
	private int GetNetConnectType()
	{
		int iNetStatus = NETCONNECT_NONE;
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager == null)
		{
			Log.e("NetStatusUtils", "ConnectivityManager Get Failure!");
		}
		else
		{
			// 取得目前網路連接狀態
			NetworkInfo netinfo = mConnectivityManager.getActiveNetworkInfo();
			if (netinfo != null)
			{
				int netType    = netinfo.getType();
				int netSubtype = netinfo.getSubtype();
				
				// 檢查目前網路狀態是否有連接
				NetworkInfo.State netstat = netinfo.getState();
				// A network that exists but is not in the CONNECTED state counts as no connection.
				if (NetworkInfo.State.CONNECTED != netstat)
				{
					iNetStatus = NETCONNECT_NONE;
				}
				else if (netType == ConnectivityManager.TYPE_WIFI)
				{
					iNetStatus = NETCONNECT_WIFI;
				}
				else if (netType == ConnectivityManager.TYPE_MOBILE)
				{
					// Only EDGE and GPRS count as 2G; every other mobile subtype, including
					// unknown ones, is reported as 3G.
					if (netSubtype == TelephonyManager.NETWORK_TYPE_EDGE ||
						netSubtype == TelephonyManager.NETWORK_TYPE_GPRS)
					{
						iNetStatus = NETCONNECT_2G;
					}
					else
					{
						iNetStatus = NETCONNECT_3G;
					}
				}
				else
				{
					iNetStatus = NETCONNECT_OTHER;
				}
			}
		}
		return iNetStatus;
	}
	
	/**
	 * 
	 *	偵測取得網路狀態變化
	 * 
	 * */
	public boolean DetectNetStatus(Intent intent)
	{
		boolean iStatusChange = false;
		
		//獲取網路斷開連線的資訊  
		boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		
		// 網路連接狀態改變
		if ((miConnectStatus == NETSTATUS_BROKEN && isBreak == false) ||
			(miConnectStatus == NETSTATUS_CONNECTED && isBreak == true))
		{
			miConnectStatus = isBreak ? NETSTATUS_BROKEN : NETSTATUS_CONNECTED;
			iStatusChange = true;
		}
		
		// 網路未斷開時才進行連接類型檢查
		if (isBreak == false)
		{
			// 取得網路連接類型
			int iNetConnectType = GetNetConnectType();
			if (iNetConnectType != miNetConnectType)
			{
				// 存入目前網路連接類型
				miNetConnectType = iNetConnectType;
				iStatusChange = true;
			}
		}
		return iStatusChange;
	}
	
	/**
	 * 
	 *	目前網路連接狀態
	 * 
	 * */
	public boolean IsNetConnected()
	{
		return (miConnectStatus == NETSTATUS_CONNECTED);
	}
	
	/**
	 * 
	 *	目前網路類型是否為高頻寬 (非 2G)
	 * 
	 * */
	public boolean IsHighBand()
	{
		// Returns true for every type other than 2G, including NONE.
		return (miNetConnectType != NETCONNECT_2G);	
	}
	
	/**
	 * 
	 *	物件實體
	 * 
	 * */
	public static NetStatusUtils getInstance()
	{
		if (single == null)
		{
			single = new NetStatusUtils();
		}
		return single ;
	}
}
