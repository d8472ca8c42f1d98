/*
 * Shows a fixed list of metro line names. Tapping one starts TransferMetroStationInfoActivity with
 * that line's id and name, passing through this screen's INPUT_TYPE. When the started screen
 * returns RESULT_OK with data, that same Intent is passed back as this screen's result and the
 * screen closes. No inquiry is made; both inquiry callbacks do nothing.
 */
package com.cn.dormeza.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.menu.OptionMenu;

import java.util.ArrayList;
import java.util.List;

public class TransferMetroStationActivity extends BaseActivity {
	
	/**
	 * Parallel arrays: the name at index i belongs to the id at index i, so both must keep the
	 * same length and order.
	 */
	String[] subWayStrNames;
	String[] subWayStrIds;	

	@Override
	protected String[][] onStartInquiry() throws Exception {
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		MENU_INDEX=OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		initDialog();
	}
	
	private void initDialog(){
		setContentView(R.layout.layout_metrostation);
		subWayStrNames=new String[]{
				"地铁1号线", "地铁2号线","地铁4号线", "地铁5号线","地铁8号线", "地铁9号线", 
			"地铁10号线","地铁13号线", "地铁15号线" , "地铁八通线" ,"地铁昌平线",
			"地铁大兴线","地铁房山线","地铁亦庄线","市郊铁路延庆S2线","机场专线"};
		
		subWayStrIds = new String[]{"1100200003",
				 "1100200006",
				 "1100200016",
				 "1100200005",
				 "1100200015",
				 "1100200032",
				 "1100200013",//10号线
				 "1100200010",//13号线
				 "1100200019",//15号线
				 "1100200007",//八通线
				 "1100200021",//昌平线
				 "1100200023",//大兴线
				 "1100200025",//房山线
				 "1100200027",//亦庄线
				 "1100200029",//延庆线
				 "1100200030"//机场线
				 };
		// The adapter gets a copy of the names; clicks still look up ids in subWayStrIds by
		// position.
		List<String> data=new ArrayList<String>();
		for(int i=0;i<subWayStrNames.length;i++){
			data.add(subWayStrNames[i]);
		}
		
		ListView oListView = (ListView)findViewById(R.id.lists_main);
		oListView.setAdapter(new ListAdapter(data,this));
		oListView.setDividerHeight(1);
	}	
	
		

	
	class ListAdapter extends BaseAdapter{
		List<String> list=new ArrayList<String>();
		Context context;
		public ListAdapter(List<String> list,Context context) {
			this.list=list;
			this.context=context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View oView, ViewGroup parent) {
			LinearLayout ly;
			if (oView==null) {
				ly=(LinearLayout) LayoutInflater.from(context).inflate(R.layout.service,null);
			}else{
				ly=(LinearLayout)oView;
			}
			if(position%2==0){
				ly.setBackgroundResource(R.drawable.list_background_dark);
			}else{
				ly.setBackgroundResource(R.drawable.list_background_light);
			}
			TextView tv=(TextView) ly.findViewById(R.id.tv_content);
			tv.setText(list.get(position));
			ly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The same position indexes the id array and the name list.
					goNext(subWayStrIds[position],list.get(position));
				}
			});
			return ly;
		}
		
	}
	
	private void goNext(String strValue,String strName){
		Intent oIntent = new Intent();
		oIntent.putExtra("params_travel_type", strValue);
		oIntent.putExtra("params_namec", strName);
		
		// An INPUT_TYPE missing from the incoming Intent is sent on as 0.
		int type = this.getIntent().getIntExtra("INPUT_TYPE", 0);
		oIntent.putExtra("INPUT_TYPE",type);	
		
		oIntent.setClass(this, TransferMetroStationInfoActivity.class);
		startActivityForResult(oIntent, 53);
	}	
	
	public void onActivityResult(int requestCode,
			                 	 int resultCode,
			                 	 Intent oIntent){
		
		// The request code is not checked; any OK result with data is returned unchanged and
		// closes this screen, while a cancel keeps it open.
		if(resultCode==RESULT_OK&&oIntent!=null){
			setResult(RESULT_OK, oIntent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}
	
	@Override
	public void onResume() {
		// MENU_INDEX is set again on every resume, before the base class's onResume runs.
		MENU_INDEX=OptionMenu.MENU_NO;
		super.onResume();
	}	
}
