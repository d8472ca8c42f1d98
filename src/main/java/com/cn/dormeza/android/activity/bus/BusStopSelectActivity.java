/*
 * Lets the user pick a bus station from a search. onStartInquiry requests stations matching the
 * "params_bustop_search" extra and stores the rows in resultData. onFinishInquiry then builds the
 * list on the UI thread. Tapping a row either returns the stop to the caller or opens
 * BusStopLineTabActivity. In the second case, onActivityResult passes a RESULT_OK answer back up
 * the chain.
 */
package com.cn.dormeza.android.activity.bus;

import java.net.URLEncoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.InquiryException;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.ItemView;

public class BusStopSelectActivity extends BaseActivity {	
	
	String[] bustop = null;
	String [][] resultData = null;
	InquiryData  inquiryData = null;
	/**
	 * Column indexes into each resultData row: station id, name, longitude and latitude.
	 */
	private final int busStopId = 0;
	private final int busStopName = 1;
	private final int busStopLong = 2;
	private final int busStopSat = 3;	
    //列表显示    
    private BaseAdapter ListAdapter = new BaseAdapter(){
		@Override
		public int getCount() {
			return  (resultData != null)?resultData.length:0;
		}

		@Override
		public Object getItem(int i) {
	   		return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int iPos, View oView, ViewGroup viewgroup) {
			// Reuses a recycled row view when one is given, and only inflates a new one otherwise.
			if(oView==null){
				ItemView oItemView = new ItemView(BusStopSelectActivity.this
														,0,R.layout.layout_sub_item);	
				oView = oItemView.getView();
			}
			// Alternates row backgrounds: even positions are dark and odd positions are light.
			if ( iPos%2 == 0 )
				oView.setBackgroundResource(R.drawable.list_background_dark);
			else
				oView.setBackgroundResource(R.drawable.list_background_light);
			TextView oTextFrom =(TextView) oView.findViewById(R.id.title);
			oTextFrom.setText( resultData[iPos][busStopName]);
			TextView info = (TextView) oView.findViewById(R.id.summary);
			info.setVisibility(View.GONE);

			// The listener is set again on every call, so a recycled view always acts on its
			// current position.
			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {					
					// Reuses this activity's own incoming intent, so the caller's extras travel on
					// together with the chosen BusInfoData.
					Intent oIntent = BusStopSelectActivity.this.getIntent();
					Bundle b = new Bundle();
					BusInfoData busInfo = new BusInfoData();
					busInfo.setBustopid(resultData[iPos][busStopId]);
					busInfo.setBustoname(resultData[iPos][busStopName]);
					busInfo.setLon(resultData[iPos][busStopLong]);
					busInfo.setLat(resultData[iPos][busStopSat]);					
					b.putSerializable("params_bus_info", busInfo);
					oIntent.putExtras(b);
					String bustip = oIntent.getStringExtra("params_bus_stop_name");
									
					// The caller's "params_bus_stop_name" extra acts as a mode flag. "getBustop"
					// returns the stop with result code 49, and any other value opens the line
					// tabs with request code 39.
					if( "getBustop".equals(bustip) ){
						setResult(49, oIntent);
						finish();
					}else{
						oIntent.setClass(BusStopSelectActivity.this, BusStopLineTabActivity.class);
						startActivityForResult(oIntent, 39);
					}
				}
			});
			
			return oView;
		}
    	
    };

	public void onCreate(Bundle savedInstanceState){
    	MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		startInquiry();
	}
    
	private void initDialog(){
		
		setContentView(R.layout.layout_list_title);
		((TextView) findViewById(R.id.main_title)).setText(R.string.selectitle);
				
		 ListView oListView = (ListView) findViewById(R.id.ListView_List);		 
		 if ( resultData != null ){
			 // Gives the list the opposite shade to the last row, so the empty area below
			 // continues the pattern. For example, with 4 rows the last index is 3 (light), so the
			 // list is dark.
			 if ( resultData.length%2 == 0 )
				 oListView.setBackgroundResource(R.drawable.list_background_dark);
			 else
				 oListView.setBackgroundResource(R.drawable.list_background_light);
		 }
		 oListView.setAdapter(ListAdapter);
	}
	
	   protected String[][] onStartInquiry() throws Exception{
		   
		    String  searchResult;
		    searchResult =getIntent().getStringExtra("params_bustop_search");
			// Asks for up to 100 matches of the UTF-8 encoded search text. If the extra is absent,
			// the encode call throws.
			String url = AppInfo.URL_INQUIRY+"SrchBusStation.fcgi?type=0"+"&acdc=1100"+"&cnt=100"+"&fw="+URLEncoder.encode(searchResult, "UTF-8") ;
			inquiryData = new InquiryData(url,null);
			resultData = inquiryData.getData();
			// A null reply is reported as InquiryException with code 1.
			if ( resultData == null )
				throw new InquiryException(1);
			return resultData;
	   }

	   protected void onFinishInquiry(String[][] szData)throws Exception{
		   // An empty or null result never calls initDialog, so no content view is set.
		   if(  szData != null && szData.length > 0 ){
			   runOnUiThread(new Runnable() {
					public void run() {
								initDialog();
					}
			   });
		   }
	   }

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		// Only a RESULT_OK reply to request 39 closes this screen, and its intent is forwarded as
		// this activity's result.
		if ( resultCode != 40 && resultCode == Activity.RESULT_OK 
				&& requestCode == 39 ){
			setResult(Activity.RESULT_OK, oIntent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}

	@Override
	public void onResume() {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onResume();
	}
}
