/*
 * Lists saved favorites (bus, subway, POI and transfer entries) read from the table_favorites
 * store, and opens the matching detail screen for the tapped entry. When the INPUT_TYPE extra is
 * present, it instead returns the chosen point to the caller. Each startInquiry leads to
 * onFinishInquiry, which runs initDialog on the UI thread. initDialog rereads the records and
 * rebuilds the layout and adapter, so a delete or a returning child screen is reflected only after
 * another startInquiry. The extras favorites_edit and INPUT_TYPE, read into editFlag and
 * getStopFlag, decide the menu state, whether rows show delete buttons, and what a row tap does.
 */
package com.cn.dormeza.android.activity.travel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.around.PoiDetailActivity;
import com.cn.dormeza.android.activity.bus.BusLineDetailActivity;
import com.cn.dormeza.android.activity.bus.BusStopLineTabActivity;
import com.cn.dormeza.android.activity.metro.SubWayLineActivity;
import com.cn.dormeza.android.activity.metro.SubWayStationActivity;
import com.cn.dormeza.android.activity.transfer.TransferSchemeDetailListActivity;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.MapPoiData;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;

/** 路径收藏夹的主画面Activity */
public class FavoritesActivity extends BaseActivity
{
	/**收藏夹无数据时的对话框ID*/
	private static final int NO_DATA_DIALOG_FAV = 0x0101;
	/**收藏夹中二级数据固定值：公交(0)*/
	private String GROUP1_BUS = "0";
	/**收藏夹中二级数据固定值：地铁(1)*/
	private String GROUP1_SUBWAY = "1";
	/**收藏夹中二级数据固定值：POI(2)*/
	private String GROUP1_POI = "2";
	/**收藏夹中二级数据固定值：换乘(3)*/
	private String GROUP1_TRANSFER = "3";
	/**收藏夹中三级数据固定值：站点(0)*/
	private String GROUP2_POINT = "0";
	/**收藏夹中三级数据固定值：线路(1)*/
	private String GROUP2_LINE = "1";
	/**是否为编辑模式*/
	private boolean editFlag = false; 
	/**标记是否时点标签中的收藏夹，判读是否需要显示公交路线或地铁线路*/
	private int getStopFlag = -1;
	/**获取收藏夹数据*/
	private FavoritesData[] ozData;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate so that MENU_INDEX and the two flags are set before the
		// base class creates the screen.
		isEditPage();
		super.onCreate(savedInstanceState);
		startInquiry();
	} 

	/** 功能：收藏路线数据页面的结果回调函数 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		
		if (resultCode == RESULT_OK) {
			// Codes 23, 25 and 26 are the ones backSavePage uses for bus, subway and POI screens.
			// A successful return from any of them is passed straight up to this activity's
			// caller. Transfer screens use 86, so they only trigger the reload below.
			if (requestCode == 26) {
				setResult(RESULT_OK, oIntent);
				finish();
			}
			else if (requestCode == 23) {
				setResult(RESULT_OK, oIntent);
				finish();
			}
			else if (requestCode == 25) {
				setResult(RESULT_OK, oIntent);
				finish();
			}
		} 
		else {
			if (requestCode == 85) {
				// When no intent comes back, the activity's own intent is used. initDialog then
				// reads favorites_edit as false on the reload below and leaves edit mode.
				if (oIntent == null) oIntent = getIntent();
				oIntent.putExtra("favorites_edit", false);
			}
		}
		// Runs on every result, even after finish(), so the list reflects any change made in the
		// child screen.
		startInquiry();
		
		super.onActivityResult(requestCode, resultCode, oIntent);
	}
	
	@Override
	protected String[][] onStartInquiry() throws Exception {
	
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				initDialog();		
			}
		});		
	}
	
	/**
	 * 获取收藏夹中点坐标数据
	 * @return 收藏夹中点坐标
	 */
	 private FavoritesData[] getFavoritesStopData(){
		 FavoritesData[] fzData = (FavoritesData[])null;
		 /*
		  * 获取收藏夹的记录条数
		  */
		 int favoritesCount = SaveManager.getFavoritesCount("table_favorites", new FavoritesData(FavoritesData.FLAG_STATION_SEARCH));
		 
		 // A zero count leaves fzData null, and initDialog treats null as the empty case. The
		 // array is filled with objects of the same search flag so the read fills each slot in
		 // place.
		 if (favoritesCount > 0) {
		     fzData = new FavoritesData[favoritesCount];
		     for (int i = 0; i < fzData.length; ++i)
		     fzData[i] = new FavoritesData(FavoritesData.FLAG_STATION_SEARCH);
		     /* 
		      * 读取SP上的所有数据(只适用于FavoritesData)
		      * 参数1：入力表名称
		      * 参数2：入力返回值
		      */
		     SaveManager.readFavoritesAllData("table_favorites", fzData);
		 }
		 // 返回实际的数据
		 return fzData;
	 }
	 
	 /**
	  * 获取所有的收藏夹数据
	  * @return 所有的收藏夹数据
	  */
	 private FavoritesData[] getFavoritesALLData(){
		 FavoritesData[] fzData = (FavoritesData[])null;
		 /*
		  * 获取收藏夹的记录条数
		  */
		 int favoritesCount = SaveManager.getCount("table_favorites");

		 // Same pattern as getFavoritesStopData, but counts and reads every row without a flag
		 // filter.
		 if (favoritesCount > 0) {
		     fzData = new FavoritesData[favoritesCount];
		     for (int i = 0; i < fzData.length; ++i)
		     fzData[i] = new FavoritesData();
		     /* 
		      * 读取SP上的所有数据
		      * 参数1：入力表名称
		      * 参数2：入力返回值
		      */
		     SaveManager.readAllData("table_favorites", fzData);
		 }
		 // 返回实际的数据
		 return fzData;
	 }
	 
	 /**
	  * 画面初始化
	  */
	private void initDialog(){
		/*
		 * 获取不同功能中调用时，传入的数据
		 */
		if(getIntent() != null)
			editFlag = getIntent().getBooleanExtra("favorites_edit", false); 
		/*
		 * 当画面是主页面中调用时，导航属性的收藏夹无需变灰
		 * 反之，表示从收藏夹中调用，则需要将收藏夹变灰
		 */
		if(editFlag){
			if (OptionMenu.favItem != null) {
			     OptionMenu.favItem.setEnabled(false);
		    }
		}else{
			if (OptionMenu.favItem != null) {
				OptionMenu.favItem.setEnabled(true);
		    }
		}
		
		 // The layout is set again on each reload, so all views below are fresh instances.
		 setContentView(R.layout.layout_favorites);
		 try{
			    /*
			     * 此处如果getStopFlag 为-1时，说明不是保存点的子页面的收藏夹 需要加载全部的收藏夹信息
			     * 此处如果getStopFlag 不为-1时，说明是保存点子页面的收藏夹 需要加载保存点的收藏夹信息
			     */
			   if(getStopFlag == -1) 
				   ozData = getFavoritesALLData();
			   else
				   ozData = getFavoritesStopData(); 
			   // With no records, normal mode shows the empty-list dialog. Edit mode closes the
			   // screen, for example after its last entry was deleted. Any exception while reading
			   // is swallowed, and ozData keeps its earlier value.
			   if(ozData == null || ozData.length == 0)
			   {
				   if(!editFlag) showDialog(NO_DATA_DIALOG_FAV);
				   else finish();
			   }
		 }catch(Exception oExcept)
		 {}
		 
		 /*
		  * 此处将收藏夹数据显示到画面上
		  */
		 ListView fav_lists = (ListView) findViewById(R.id.fav_lists); 
		 //根据条目数的奇偶来设置背景色
		 if(ozData != null){
			 // The list background takes the shade that the next, nonexistent row would use. For
			 // example, 3 rows (dark, light, dark) leave a light background below them.
			 if(ozData.length%2==0){
		    	 fav_lists.setBackgroundResource(R.drawable.list_background_dark);
		     }else{
		    	 fav_lists.setBackgroundResource(R.drawable.list_background_light);
		     }
		 }
		 fav_lists.setAdapter(new ListAdapter(this));  
	 }	 
	 
	 /**
	  * 获取收藏夹数据的一级数据
	  * @param strType 收藏夹的类型值(0:公交, 1:地铁, 2:POI, 3:换乘)
	  * @return 一级数据对应的显示值(公交, 地铁, POI, 换乘)
	  */
	 private String getFavTypeTitle(String strType){
		 int type = -1;
		 String fav_type_title = "";
		 try{
			 // A non-numeric or null type leaves type at -1, so no case matches and the title is
			 // empty. For example, "2" maps to R.string.fav_poi.
			 type = Integer.parseInt(strType);
		 }catch(Exception oExcept){}
		    switch (type){
		          case 0: fav_type_title = getResources().getString(R.string.fav_bus);break;
			      case 1: fav_type_title = getResources().getString(R.string.fav_subway);break;
			      case 2: fav_type_title = getResources().getString(R.string.fav_poi);break;
			      case 3: fav_type_title = getResources().getString(R.string.fav_transfer);break;
		    }
		    return fav_type_title;
	 }
	 
	 /**
	  * 收藏夹列表的适配器
	  */
	 private class ListAdapter extends BaseAdapter{
		 private LayoutInflater inflater = null;
		 public ListAdapter(Context context){
			 inflater = LayoutInflater.from(context);  
		 }

		@Override
		public int getCount() {
			// ozData is read at call time, so each reload is seen by the adapter that initDialog
			// creates along with it.
			return ozData != null ? ozData.length : 0;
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
		public View getView(final int position, View oView,ViewGroup viewgroup) {
			LinearLayout ly = null; 
			// Recycled rows are reused, so the background, texts, listeners and button visibility
			// are all set again below for the new position.
			if (oView == null) {
		        ly = (LinearLayout)inflater.inflate(R.layout.layout_favorites_item, null);
		    } else {
		         ly = (LinearLayout)oView;
		    } 
			
		    //根据条目单双行来设置背景色
		    if(position%2==0){ //偶数行的背景色
		    	// Row 0 is dark, row 1 light, row 2 dark, and so on.
		    	ly.setBackgroundResource(R.drawable.list_background_dark);
		    }else{ //奇数行的背景色
		    	ly.setBackgroundResource(R.drawable.list_background_light);
		    }
		    
		    
		    TextView fav_type = (TextView)ly.findViewById(R.id.fav_type);
		    TextView fav_name = (TextView)ly.findViewById(R.id.fav_name);
	     
		     //收藏夹数据不为空时，显示数据信息
		     if(ozData[position] != null){
				 String fav_type_title = getFavTypeTitle(ozData[position].m_Group1);
				 fav_type.setText(fav_type_title);//收藏夹的类型(公交,地铁,POI,换乘)
				 fav_name.setText(ozData[position].m_Name);
		     }
			 //单击收藏夹中的一条数据
		     ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) { 
					// getStopFlag is -1 when INPUT_TYPE was absent. Taps then open the entry's
					// detail screen; otherwise they send the entry back to the caller.
					if(getStopFlag == -1) 
						backSavePage(position);//跳转到相应的收藏夹数据的子页面
					else
						backMainPage(position);//返回到保存点的录入路线的画面
				}
			 });

		     Button fav_btn = (Button)ly.findViewById(R.id.fav_btn);
		    //判断是否为编辑状态
			 if(editFlag){
		    	 fav_btn.setVisibility(View.VISIBLE);
		    	 //单击删除按钮，删除该条收藏记录
				 fav_btn.setOnClickListener(new View.OnClickListener() {
				 @Override
				 public void onClick(View v) {	
						 deleteFavRecode(position);					 
				 }
			   });
			   // This comes after setOnClickListener, which makes the view clickable. Resetting it
			   // here keeps row taps off in edit mode, so only the delete button responds.
			   ly.setClickable(false);
		    }else{
		    	fav_btn.setVisibility(View.GONE);
		    	ly.setClickable(true);
		    }
		    
		    return ly;
		 }
	 }
	 
	 /**
	  * 从数据库删除收藏夹记录
	  * @param position
	  */
	 private void deleteFavRecode(int position){
			if(ozData[position] != null){
				 // Bus and subway entries are deleted by their stored m_Filename id, and POI
				 // entries by name. Transfer entries are first read in full by name to get their
				 // file path, then both that file and the record are removed.
				 if(GROUP1_BUS.equals(ozData[position].m_Group1)){
					 
					 FavoritesData fzData = new FavoritesData(FavoritesData.FLAG_ID_SEARCH);//实例化收藏夹数据类FavoritesData(查找方式为FLAG_ID_SEARCH)
					 fzData.m_Filename = ozData[position].m_Filename;//将要删除的数据的ID值赋值给fzData
					 
					 /*
					  * 删除SP上的一条数据(适用于FavoritesData)
					  * 参数1：入力表名称
					  * 参数2：入力属性
					  */
					 SaveManager.deleteData("table_favorites", fzData); 
					 
				 }
				 else if(GROUP1_TRANSFER.equals(ozData[position].m_Group1)){
					 
					 FavoritesData oDataLocal = new FavoritesData(FavoritesData.FLAG_NAME_SEARCH);
					 oDataLocal.m_Name = ozData[position].m_Name;
					 
					 SaveManager.readData("table_favorites", -1, oDataLocal);
					 SaveManager.deleteFile(oDataLocal.m_Filename);					 
					 SaveManager.deleteData("table_favorites", oDataLocal);		
					 
				 }else if(GROUP1_SUBWAY.equals(ozData[position].m_Group1)){
					 
					 FavoritesData oData = new FavoritesData(FavoritesData.FLAG_ID_SEARCH);
					 oData.m_Filename = ozData[position].m_Filename;
					 
					 SaveManager.deleteData("table_favorites", oData);

				 }
				 else if(GROUP1_POI.equals(ozData[position].m_Group1)){
					 FavoritesData fzData = new FavoritesData(FavoritesData.FLAG_NAME_SEARCH);
					 fzData.m_Name = ozData[position].m_Name;
					 /*
					  * 删除SP上的一条数据(适用于FavoritesData)
					  * 参数1：入力表名称
					  * 参数2：入力属性
					  */
					 SaveManager.deleteData("table_favorites", fzData); 
				 }
				 // Reloads the list so the deleted row disappears. The call below also covers a
				 // null entry.
				 startInquiry();
			}
			startInquiry();
	 }
	 
	 /**
	  * 单击收藏夹中的一条数据，跳转到相应的收藏夹数据的子页面
	  * @param position
	  */
	 private void backSavePage(int position){
			Intent intent = new Intent();
			if(ozData[position] != null){
				if(GROUP1_BUS.equals(ozData[position].m_Group1)){
					   
					// Every detail screen opened from here gets favoritesFlag "0".
					intent.putExtra("favoritesFlag", "0");
					
					// For bus entries, m_Group2 picks the screen: "0" opens the stop's line tab,
					// filled from the stored id, name and coordinates; "1" opens the line detail
					// by id.
					if(GROUP2_POINT.equals(ozData[position].m_Group2)){
						Bundle b = new Bundle();
						BusInfoData busInfo = new BusInfoData();
						busInfo.setBustopid(ozData[position].m_Filename);
						busInfo.setBustoname(ozData[position].m_Name);
						busInfo.setLon(String.valueOf(ozData[position].m_Long));
						busInfo.setLat(String.valueOf(ozData[position].m_Lat));
						b.putSerializable("params_bus_info", busInfo);
						intent.putExtras(b);
						intent.setClass(FavoritesActivity.this, BusStopLineTabActivity.class);
						startActivityForResult(intent, 23);
					}
					else if(GROUP2_LINE.equals(ozData[position].m_Group2)){

						intent.putExtra("params_busline_id", ozData[position].m_Filename);
						intent.setClass(FavoritesActivity.this, BusLineDetailActivity.class);
						startActivityForResult(intent, 23);
					}
				}else if(GROUP1_SUBWAY.equals(ozData[position].m_Group1)){
					
					intent.putExtra("favoritesFlag", "0");
					
					if(GROUP2_POINT.equals(ozData[position].m_Group2)){
						
						String namec = ozData[position].m_Type;
						// Subway station entries store "stopId|lineId" in m_Filename. For example,
						// "S1|L2" sends crstopid S1 and cRLineID L2.
						String[] split = ozData[position].m_Filename.split("\\|");
						intent.putExtra("stationName", namec);
						intent.putExtra("crstopid", split[0]);
						intent.putExtra("cRLineID", split[1]);
						intent.setClass(FavoritesActivity.this, SubWayStationActivity.class);
						startActivityForResult(intent, 25);
					}
					else if(GROUP2_LINE.equals(ozData[position].m_Group2)){
						
						String namec = ozData[position].m_Type;
						String clLineId = ozData[position].m_Filename;
						String selectName[] = null;
						String[][] subWayStrIds = CommonLib.subWayStrIds;
						int length = 0;
						if(subWayStrIds == null){
								
						}else{
							length = subWayStrIds.length;
						}
						// Finds the row of CommonLib.subWayStrIds whose first or second element
						// equals the stored line id. That whole row is sent as cRLineID.
						for(int i = 0; i < length; i ++){
							selectName = subWayStrIds[i];
							if(selectName[0].equals(clLineId) ||selectName[1].equals(clLineId)){
								    break;
                            }
						}
						
						intent.putExtra("selectedItem", namec);//显示的线路名称
						intent.putExtra("cRLineID", selectName);//线路ID数组
						intent.setClass(FavoritesActivity.this, SubWayLineActivity.class);
						startActivityForResult(intent, 25);
						return;
					}
				}
				else if(GROUP1_POI.equals(ozData[position].m_Group1)){

					// POI entries without a name open nothing.
					if (ozData[position].m_Name != null) {
						intent.putExtra("favoritesFlag", "0");
						
						Bundle bundle = new Bundle();
						MapPoiData poidata = new MapPoiData();
						poidata.tel = ozData[position].m_Tel;
						poidata.name = ozData[position].m_Name;
						poidata.address = ozData[position].m_Address;
						poidata.postcode = ozData[position].m_PostalCode;
						poidata.lon = ozData[position].m_Long;
						poidata.lat = ozData[position].m_Lat;
						bundle.putSerializable("map_poi_search_data", poidata);
						intent.putExtras(bundle);
						intent.setClass(FavoritesActivity.this, PoiDetailActivity.class);
						startActivityForResult(intent, 26);
					}
				}else if (GROUP1_TRANSFER.equals(ozData[position].m_Group1)){
					
					try {
						// Any failure while rebuilding the route is ignored, and the detail screen
						// still opens with whatever extras were added before it.
						intent = initIntentData(intent,ozData[position]);
					} catch (Exception e) {	
					}	
					intent.putExtra("favoritesFlag", "0");
					intent.setClass(FavoritesActivity.this, TransferSchemeDetailListActivity.class);
					intent.putExtra("params_favorites_webload_flag", true);
					
					startActivityForResult(intent, 86);
				}
			}
	 }

	 /**
	  * 返回保存点录入路线的画面
	  * @param position
	  */
	 private void backMainPage(int position){
			// The chosen point goes back on the activity's own intent, with TYPE 5, so the caller
			// that set INPUT_TYPE can read it.
			Intent oIntent = getIntent();
			
			if(ozData[position] != null){
				oIntent.putExtra("inputName", ozData[position].m_Name);
				oIntent.putExtra("favorites_lon", String.valueOf(ozData[position].m_Long));
				oIntent.putExtra("favorites_lat", String.valueOf(ozData[position].m_Lat));
			}
			oIntent.putExtra("TYPE", 5);			
			setResult(RESULT_OK, oIntent);
			finish();
	 }
	 
	 /**
	  * 根据收藏的换乘文件数据填充Intent
	  * @param intent
	  * @param ozDataTransfer
	  * @return
	  * @throws Exception
	  */
	 private Intent initIntentData(Intent intent,FavoritesData ozDataTransfer) throws Exception{
		   String fileName = ozDataTransfer.m_Filename;//文件路径	
		   String fileValue = SaveManager.readStringFromFile(fileName);
		   // The saved transfer file is reparsed, and its first route is the one shown. Count is
		   // set to 1 to match that single route.
		   TransferData tData = CommonLib.analyseXML(fileValue.getBytes());
		  
		   tData.count = 1;
		   TransferData.RouteData data = tData.routeData.elementAt(0);
		   Bundle bundle = new Bundle(); 			
		   bundle.putSerializable("RouteData", data);
		   intent.putExtras(bundle);
			   
		   intent.putExtra("srchId", tData.srchID);	
			   
		   // The stored name holds start and goal separated by Constants.ARROW. Index 0 becomes
		   // the start and index 1 the goal. The m_Type field carries the time text.
		   String[] stAded = ozDataTransfer.m_Name.split(Constants.ARROW);
			 intent.putExtra("params_transfer_start", stAded[0]);
			 intent.putExtra("params_transfer_goal", stAded[1]);
			 intent.putExtra("params_transfer_time",  ozDataTransfer.m_Type);		
			 intent.putExtra("routeNO", data.routeNo);
			   
		   String routeFileName = ozDataTransfer.m_RouteFileName;
		   intent.putExtra("params_transfer_route_file_value", routeFileName);
		   
		return intent;
	 } 
	 
	/**
	 * 判断是否为编辑页面
	 */
	private void isEditPage() {
		if(getIntent() != null){
			editFlag = getIntent().getBooleanExtra("favorites_edit", false);
			getStopFlag = getIntent().getIntExtra("INPUT_TYPE", -1);
		}
		// The favorites menu entry is selected only in plain browsing mode. Edit mode and point
		// picking, where INPUT_TYPE is present, both use MENU_NO.
		if(!editFlag) MENU_INDEX = OptionMenu.MENU_FAVORITES;
		else
		{
			MENU_INDEX = OptionMenu.MENU_NO;
		}
		if(getStopFlag != -1){
			MENU_INDEX = OptionMenu.MENU_NO;
		}
	}
	
	@Override
	public void onResume() {
		// Re-reads the extras on return, since onActivityResult may have changed favorites_edit on
		// the activity's intent.
		isEditPage();
		super.onResume();
	}
	
	/** 功能：创建提示对话框 */
	@Override
	protected Dialog onCreateDialog(int wId) {
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(R.string.info);
		switch (wId) {
			case NO_DATA_DIALOG_FAV:
				oDialog.setMessage( getResources().getString(R.string.favorites_no_data));//弹出的内容
				oDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.btn_OK), new DialogInterface.OnClickListener()
				{ 
					public void onClick(DialogInterface dialog, int whichButton)
					{
						// Dismissing the empty-list notice returns RESULT_OK with the original
						// intent and closes the screen.
						setResult(RESULT_OK, getIntent());
						finish();
					} 
				});
				return oDialog;
		}
		return super.onCreateDialog(wId);
	}
}
