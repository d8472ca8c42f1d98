/*
 * Builds a two-level menu of nearby-place categories from the menu1.ini asset and opens a place
 * list for the chosen entry around a known point. onCreate parses the file into parallel category
 * titles and sub-entry arrays and binds the first list; tapping a category stores its index and
 * opens a dialog whose list reads that index; tapping a sub-entry launches AroundPoiListActivity
 * with coordinates, search type and code list. The header shows the area name, taken from the
 * intent or resolved from GPS or the map centre, and GPS fixes outside a fixed coordinate window
 * end the screen through an alert.
 */
package com.cn.dormeza.android.activity.around;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.gps.GPSListener;
import com.cn.dormeza.android.gps.GPSManager;
import com.cn.dormeza.android.gps.InternetGPS;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.ItemView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 单个POI类型查找
 */
public class AroundPoiTypeActivity extends BaseActivity implements GPSListener
{
	/**
	 * Sent as params_poi_search_type; goTraffic picks one by matching the tapped keyword.
	 */
	public static final int OTHER_SEARCH = 0;  //普通POI搜索
	public static final int SUBWAY_SEARCH = 1; //地铁站搜索
	public static final int BUS_SEARCH = 2;    //公交车站搜索
	
	private InternetGPS m_oFnGps;
	private LayoutInflater m_oFnInflater;                   //LayoutInflater的实例
	/**
	 * Dialog id of the sub-entry list; id 25 is the out-of-range GPS alert.
	 */
	private static final int DIALOG_SHOW_SUBWAY = 4096;
	private String m_szCurrentName = "";                    //当前地点名称
	/**
	 * Category titles, kept index-aligned with menuData; ListAdapter's row count comes from this
	 * array's length.
	 */
	private String[] mData = null;
	/**
	 * One entry per category; each inner row holds a keyword at [0] followed by its search codes.
	 */
	private Vector<String[][]> menuData = new Vector<String[][]>();
	private String title = "";
	private int longitude = 0;
	private int latitude = 0;
	private TrafficDialog td = null;
	/**
	 * Stays -1 until a category is tapped; TAdapter and resetHeight read menuData at this index,
	 * so it must be set before either runs.
	 */
	private int nextIndex = -1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		Intent oIntent = getIntent();
		longitude = oIntent.getIntExtra("params_lon", 0);
		latitude = oIntent.getIntExtra("params_lat", 0);
		m_oFnInflater = LayoutInflater.from(this);
		//解析菜单文件
		String[] szData = parseData();
		// Titles are written at menuData.size(), so blank lines are skipped without leaving gaps
		// and mData[k] always matches menuData.elementAt(k).
		mData = new String[szData.length - 1];
		for (int i = 0; i < szData.length; i++) {
			if (szData[i].length() <= 0)
				continue;
			String[] temp = AppInfo.tokenize(szData[i], "|");
			mData[menuData.size()] = temp[0];
			// Example: a line whose tokens on "|" are Traffic, "地铁站,A,B" and "公交车站,C" gives title
			// Traffic and rows {地铁站,A,B} and {公交车站,C}.
			String[][] column = new String[temp.length - 1][];
			for (int j = 1; j < temp.length; j++) {
				column[j - 1] = AppInfo.tokenize(temp[j], ",");
			}
			menuData.add(column);
		}
		//初始化列表画面
		initDialog();
		//显示地点名称
		TextView oTitle = (TextView)findViewById(R.id.main_title);
		String title = oIntent.getStringExtra("params_poi_name");
		// Without a place name from the caller, a placeholder is shown and the name is looked up
		// through startInquiry.
		if(title == null)
		{
			oTitle.setText(getResources().getString(R.string.current_area_label) + getResources().getString(R.string.current_place_searching));
			startInquiry();
		}
		else
    	{
			m_szCurrentName = title;
			oTitle.setText(getResources().getString(R.string.current_area_label) + m_szCurrentName + getResources().getString(R.string.current_area_around_label));
    	}
	}
	//解析菜单文件
	private String[] parseData()
	{
		// Reads the whole asset, one newline per line; on any read error the stack trace is
		// printed and whatever was read, possibly nothing, is returned.
		StringBuffer strBuf = new StringBuffer();
		InputStream is = null;
		BufferedReader br = null;
		try
		{
			is = getResources().getAssets().open("menu1.ini");
			br = new BufferedReader(new InputStreamReader(is));
			String str;
			while ((str = br.readLine()) != null)
			{
				strBuf.append(str).append("\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
				if (br != null)
				{
					br.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return AppInfo.tokenize(strBuf.toString(), "\n");
	}
	@Override
	protected void onResume() {
		super.onResume();
    	//初始化选项工具条
	   	MENU_INDEX = OptionMenu.MENU_NO;
	}
	@Override
	protected String[][] onStartInquiry() throws Exception 
	{
		Intent oIntent = getIntent();
		//获取GPS信息
		if(CommonLib.BAroundGetGps)
		{
			//获取当前GPS地点名称
					
				if(longitude == 0 || latitude == 0)
				{
					m_oFnGps = new InternetGPS(this);
					m_oFnGps.getGPSInThread(this,true);
				}
				else if((longitude != 0) && (latitude != 0))
				{
					if(title != null)
					{
						boolean bPoiDetail = oIntent.getBooleanExtra("params_from_poidetail", false); 
						m_szCurrentName = AppInfo.getCurrentAreaName(longitude, latitude, this, bPoiDetail);
					}
				}
		}
		else
		{

			//获取地图中心点地址名称
			longitude = MainStartActivity.m_oMapView.getLongitude();
			latitude = MainStartActivity.m_oMapView.getLatitude();
			m_szCurrentName = AppInfo.getCurrentAreaName(longitude, latitude, this,false);
		}

		// Nothing is returned; onFinishInquiry ignores its argument and uses m_szCurrentName.
		return null;
	}
	@Override
    protected void onFinishInquiry(String[][] szData) throws Exception {
        //显示地点名称
        final TextView oTitle = (TextView)findViewById(R.id.main_title);
        runOnUiThread(new Runnable(){
			public void run() 
			{
				// An unset or empty name falls back to a fixed unknown-area label.
				if(m_szCurrentName == null || m_szCurrentName.length() == 0){
					oTitle.setText(getResources().getString(R.string.current_area_label) + "未知区域");
				}else{
					oTitle.setText(getResources().getString(R.string.current_area_label) + m_szCurrentName + getResources().getString(R.string.current_area_around_label));
				}
			}
        });
    }
	
	private void initDialog(){
		//设置主画面
		setContentView(R.layout.layout_list_title);
    	ListView oListView = (ListView)findViewById(R.id.ListView_List);
    	oListView.setAdapter(ListAdapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent oIntent){
		switch(resultCode){
		case RESULT_OK:
			switch(requestCode){
			// Codes 32, 7 and 6 pass the child's result straight back to this activity's caller
			// and close it; 7 is the code goTraffic uses.
			case 32:
				setResult(RESULT_OK, oIntent);
				finish();
				break;
			//POI搜索结果列表
			case 7:
				setResult(RESULT_OK, oIntent);
				finish();
				break;
			case 6:
				setResult(RESULT_OK, oIntent);
				finish();
				break;
			default:
				break;	
			}
			break;
			
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}
	private void goNext(int index) {
		String title = getTitle(index);
		// nextIndex is set before the adapter refresh and resetHeight because both read the
		// selected category through it.
		if(title != null) {
			nextIndex = index;
			TAdapter.notifyDataSetChanged();
			// td is null on the first show; its constructor then sets the height itself.
			if(td != null) {
				td.resetHeight();
			}
			showDialog(DIALOG_SHOW_SUBWAY);
		}
	}
	private String getTitle(int index) {
		return mData[index];
	}
	private BaseAdapter ListAdapter = new BaseAdapter(){ 
		public int getCount(){ return mData.length; } 
		public Object getItem(int position){ return null; } 
		public long getItemId(int position){ return 0; } 
		
		public View getView(final int iPos, View cvView, ViewGroup parent)
		{ 
			if (cvView == null) 
			{ 
				ItemView oItemView  = new ItemView(AroundPoiTypeActivity.this, iPos, R.layout.layout_sub_item);
				cvView = oItemView.getView();
			}
			
			// Even rows get the dark background and odd rows the light one.
			if((iPos%2) == 0) cvView.setBackgroundResource(R.drawable.list_background_dark);
			else cvView.setBackgroundResource(R.drawable.list_background_light);  
			
			TextView oTextTitle = (TextView)cvView.findViewById(R.id.title);
				oTextTitle.setText(getTitle(iPos));
			
			oTextTitle = (TextView)cvView.findViewById(R.id.summary);
			oTextTitle.setVisibility(View.GONE);

			// The listener is reattached on every call because recycled rows would otherwise keep
			// the position of their earlier use.
			cvView.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {	
						goNext(iPos);
				}
			});
			return cvView; 
		}
	};
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id==DIALOG_SHOW_SUBWAY) {				
			// The dialog is built once and reused, so later category changes go through
			// notifyDataSetChanged and resetHeight in goNext.
			if (td == null) {
				td = new TrafficDialog(AroundPoiTypeActivity.this);		
			}
			return td;

		}else if(id == 25){
			//GPS位置超出范围提示
			final AlertDialog oDialog = new AlertDialog.Builder(this).create();
			oDialog.setIcon(android.R.drawable.ic_dialog_alert);
			oDialog.setTitle(R.string.info);
			oDialog.setTitle(getResources().getString(R.string.gps_outof_title));
			oDialog.setMessage(getResources().getString(R.string.gps_outof_content));
			oDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int whichButton) 
				{ 
					// Removing the dialog drops the cached instance, then the activity ends with
					// RESULT_CANCELED.
					removeDialog(25);
					oDialog.dismiss();
					AroundPoiTypeActivity.this.setResult(RESULT_CANCELED);
					AroundPoiTypeActivity.this.finish();
				} 
			}); 
			return oDialog;
			
		}
		return super.onCreateDialog(id, args);
	}
	private BaseAdapter TAdapter = new BaseAdapter() {
		public int getCount() {
			// One row per sub-entry of the category chosen in goNext.
			return menuData.elementAt(nextIndex).length;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(final int iPos, View convertView, ViewGroup arg2) {		
			LinearLayout ly;
			if (convertView == null) {
				ly = (LinearLayout) m_oFnInflater.inflate(
						R.layout.trafficdata, null);
			} else {
				ly = (LinearLayout) convertView;
			}
			final String[][] data = menuData.elementAt(nextIndex);
			TextView tv = (TextView) ly.findViewById(R.id.data);
			tv.setText(data[iPos][0]);
			ly.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) {
					goTraffic(data[iPos][0],iPos); 
				}
			});    
			return ly;
		}
	}; 
	/**
	 * The launching intent is reused, so its extras travel on to the list screen with the updated
	 * coordinates added.
	 */
	private void goTraffic(String keyword,int index) {		
		if(keyword != null)	{
			Intent oIntent = getIntent();
			oIntent.putExtra("params_lon", longitude);
			oIntent.putExtra("params_lat", latitude);
			
			// Only the exact keywords for subway station and bus station select the dedicated
			// search types; every other keyword uses OTHER_SEARCH.
			if(keyword.equalsIgnoreCase("地铁站")) {
				oIntent.putExtra("params_poi_search_type", SUBWAY_SEARCH);
			}
			else if(keyword.equalsIgnoreCase("公交车站")) {
				oIntent.putExtra("params_poi_search_type", BUS_SEARCH);
			}
			else {
				oIntent.putExtra("params_poi_search_type", OTHER_SEARCH);
			}
			
			oIntent.putExtra("params_poi_type", keyword);
			oIntent.putExtra("params_code_list", getTrafficList(index));
			oIntent.setClass(this, AroundPoiListActivity.class);
			startActivityForResult(oIntent,7);
		}
	} 
	/**
	 * Returns every element after the keyword; for the row {地铁站,A,B} it gives [A, B], and a row
	 * with only a keyword gives an empty list.
	 */
	private ArrayList<String> getTrafficList(int index) {
		ArrayList<String> array = new ArrayList<String>();
		String[][] oData = menuData.get(nextIndex);
		int len = oData[index].length;
		for (int i = 1; i < len; i++) {
			array.add(oData[index][i]);
		}
		return array;
	}   
	/**
	 * Dimmed, title-less dialog listing the sub-entries through TAdapter.
	 */
	private class TrafficDialog extends Dialog {
		public TrafficDialog(Context context) {
			super(context, R.style.dialog);
			requestWindowFeature(Window.FEATURE_NO_TITLE);	
			setContentView(R.layout.message_dialog);
			ListView lv = (ListView) findViewById(R.id.trafficdata);
			lv.setAdapter(TAdapter);
			lv.setDividerHeight(1);
			resetHeight();
			WindowManager.LayoutParams wlp = this.getWindow().getAttributes();  
			wlp.dimAmount = 0.7f;
	        this.getWindow().setAttributes(wlp);
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		public void resetHeight() {
			LinearLayout body = (LinearLayout) findViewById(R.id.body);		
			// Seven or more sub-entries fix the body at 500 pixels so the list scrolls; six or
			// fewer let it wrap its content.
			if(menuData.elementAt(nextIndex).length > 6) {
				body.getLayoutParams().height = 500;	
			}
			else {
				body.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			body.postInvalidate();
		}
	} 
	public void onReflashLocation(final int longitude, final int latitude, int accuracy, boolean isInt) 
	{  
        //位置超出范围时停止GPS并提示
        if(!(4.154866956E8 < longitude && longitude < 4.23048528E8) || !(1.419830856E8 < latitude && latitude < 1.478181384E8))
        {
        	GPSManager.gpsStop();
        	showDialog(25);
        }
        else
        {
        	// The parameters shadow the fields, so this. is needed to keep the fix for later
        	// searches.
        	this.longitude = longitude;
			this.latitude = latitude;
			runOnUiThread(new Runnable(){
				public void run() 
				{ 
					TextView oTitle = (TextView)findViewById(R.id.main_title);
					// The area name is resolved inside the UI-thread runnable, right before the
					// header is updated.
					String szCurrentName = AppInfo.getCurrentAreaName(longitude, latitude, AroundPoiTypeActivity.this, false);
					oTitle.setText(getResources().getString(R.string.current_area_label) + szCurrentName + getResources().getString(R.string.current_area_around_label));
				}
			});
        }
	}
	public void onGpsStatus(int wStatus) 
	{
		
	}
	public void onDisable() 
	{
		//无操作
	}
	public void onFail() 
	{
		//GPS接收失败
		AppInfo.showGPSFailToast(this);
	}
	@Override
	protected void onDestroy()
	{
		// InternetGPS.destroy is only called when this activity started its own GPS lookup in
		// onStartInquiry.
		if (m_oFnGps != null) {
			InternetGPS.destroy();
			m_oFnGps = null;
		}
		super.onDestroy();
	}
	
}
