/*
 * Shows one transfer route as a tappable list of legs and lets the user view it on a map, start
 * navigation or save it as a favourite. onCreate either builds the list at once from the RouteData
 * extra, or calls startInquiry; onFinishInquiry then builds the list and requests pedestrian route
 * bytes through NetManager. initListView pads the route's pathData with a button row, a start row
 * and an end row, and DetailListAdapter renders every row from that padded vector. Expanding a
 * subway row queries the local railway tables through getSubwayStopData and getSubwayLine. Static
 * fields hold the adapter, title and item list of the last built screen for the static getters,
 * and the NetListener callbacks store the route bytes or undo a favourite that was just added.
 */
package com.cn.dormeza.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.SubwayLineData;
import com.cn.dormeza.android.data.SubwayLinePData;
import com.cn.dormeza.android.data.SubwayStopData;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.data.TransferItemInfo;
import com.cn.dormeza.android.manager.NetListener;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 换乘方案活动
 */
public class TransferSchemeDetailListActivity extends BaseActivity implements NetListener {
	
	/**
	 * Row list; its background is picked from the parity of the padded row count.
	 */
	private ListView parent_lists = null;
	
	/**方案样式适配器*/
	private static DetailListAdapter detailListAdapter = null;
	
	/**
	 * Copied from the "favoritesFlag" extra when present; a value ending in "0" hides the star,
	 * and the default "" keeps it visible.
	 */
	private String strFlag = "";
	
	/**信息标题*/
	private static String titleInfo;
	/**收藏*/
	private FavoritesData oData;
	/**
	 * Text size used for every guide and subway step line built in createChildWalk.
	 */
	final private int TEXTSIZE = 16;
	
	/**添加按钮 是否存在*/
	private boolean isExist = false;
	
	/**路书文件名*/
	private String routeFilename = "";
	
	/**路书*/
	private byte[] routeData;
	
	/**路径类型*/
	public final static int PATH_TYPE_CAR = 1;
	/**路径类型*/
	public final static int PATH_TYPE_SUBWAY = 2;
	/**路径类型*/
	public final static int PATH_TYPE_WAY_INSUBWAY = 3;
	/**路径类型*/
	public final static int PATH_TYPE_WAY_INOTHERS = 4;
	/**路径索引*/
	private int pathIndex;
	
	/** 当前位置 */
	private int currPos;
	/** 方案路径信息**/
	private static ArrayList<TransferItemInfo> pathItems = null;
	
	/**
	 * Picks the data source from the "params_favorites_webload_flag" extra. When it is true, the
	 * list is built later in onFinishInquiry; otherwise it is built immediately from the intent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// pathItems is static and shared with getTransferItemInfo, so the list is reused and
		// emptied rather than replaced, which drops items left by an earlier screen.
		if (pathItems == null) {
			pathItems = new ArrayList<TransferItemInfo>();
		} else {
			pathItems.clear();
		}
		
		if (getIntent().getBooleanExtra("params_favorites_webload_flag", false)){
			MENU_INDEX = OptionMenu.MENU_TRANSFER;
			
			startInquiry(); 
		} else {
			MENU_INDEX = OptionMenu.MENU_TRANSFER_FAVORITES;
			initListView( );
		}
	}

	/**
	 * Recomputes MENU_INDEX from the same extra as onCreate and sets it before super.onResume, so
	 * the value is in place when the base class resumes.
	 */
	@Override
	protected void onResume() {
		if (getIntent().getBooleanExtra("params_favorites_webload_flag", false)){
			MENU_INDEX = OptionMenu.MENU_TRANSFER;
		} else {
			MENU_INDEX = OptionMenu.MENU_TRANSFER_FAVORITES;
		}
		super.onResume();
	}
	
	/**
	 * Order matters: addStart inserts at 0, addEnd appends, then addDefultBtn inserts at 0 again.
	 * Three legs therefore become six rows: button, start, leg1, leg2, leg3, end. Every index rule
	 * in the adapter and in the static getters depends on this layout.
	 */
	private void initListView( ) {
		// Any exception ends setup quietly. For example, a missing RouteData makes
		// routeData.pathData.size() throw, and the views set before that point stay as they are.
		try {
			setContentView(R.layout.transfer_lists);
			
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			String startTxt;
			String endTxt;
			String times;
			
			if (intent.getStringExtra("favoritesFlag") != null) {
				strFlag = intent.getStringExtra("favoritesFlag");
			}
			
			// The add* helpers change this RouteData in place, so the adapter and getRouteData
			// callers see the padded vector.
			TransferData.RouteData routeData = (TransferData.RouteData) bundle.getSerializable("RouteData");

			this.addStart(routeData);
			this.addEnd(routeData);
			this.addDefultBtn(routeData);
			
			startTxt = intent.getStringExtra("params_transfer_start");
			endTxt = intent.getStringExtra("params_transfer_goal");
			times = intent.getStringExtra("params_transfer_time");
			
			// 上方文本
			TextView tv_title = (TextView) findViewById(R.id.tv_title_top);
			String title = "";
			// The title is only built when both the start and goal texts are non-empty; otherwise
			// it stays "" and initStar uses that empty string as the favourite name.
			if (startTxt != null && !startTxt.equals("")
					&& endTxt != null && !endTxt.equals("")) {
				
				title = startTxt + Constants.ARROW + endTxt;
			}
			tv_title.setText(title);
			
			TextView tv_content = (TextView) findViewById(R.id.tv_title_content);
			// Kept in the static field so the static getTitleInfo() can return it after this
			// screen is built.
			titleInfo = this.getTitleInfo(routeData);
			tv_content.setText(titleInfo);
			
			// 上方收藏按钮
			ImageView starIv = (ImageView) findViewById(R.id.img_title_star);
			if(strFlag != null && (!strFlag.endsWith("0"))){
				this.initStar(starIv, title);
			} else {
				starIv.setVisibility(View.GONE);
			}
			
			// 表格列表
			parent_lists = (ListView) findViewById(R.id.lv_lists);
			// Uses the padded size, so three legs (six rows) give the dark background.
			if ( routeData.pathData.size() % 2 == 0) {
				parent_lists.setBackgroundResource(R.drawable.list_background_dark);
			}
			else {
				parent_lists.setBackgroundResource(R.drawable.list_background_light);
			}
			
			// The time extra is passed to the constructor but not kept by the adapter.
			detailListAdapter = new DetailListAdapter(this, routeData, startTxt, times, endTxt);
			parent_lists.setAdapter(detailListAdapter);
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * 设置星星
	 * @param starIv 星星
	 */
	private void initStar(ImageView starIv, String titleInfo) {
		// The favourite record is keyed by the on-screen title as its name, with fixed group
		// constants and the time extra as its type. checkStar then decides the star image and
		// isExist from the stored table.
		oData = new FavoritesData(FavoritesData.FLAG_NAME_SEARCH);
		oData.m_Name = titleInfo;
		oData.m_Group1 = String.valueOf(FavoritesData.TRANSFER_VALUE);
		oData.m_Group2 = String.valueOf(FavoritesData.LINE_FLAG);
		
		oData.m_Type = this.getIntent().getStringExtra("params_transfer_time");
		
		this.checkStar(starIv, oData);
		
		starIv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (isExist) {
					deleteDataAdFile(oData);
					AppInfo.showToast(TransferSchemeDetailListActivity.this, R.string.delete_fav);
				}
				else {
					oData.m_Filename = oData.m_Name.replace(Constants.ARROW, "");
					oData.m_Filename = String.valueOf(Math.random()*100) + ".xml";
					
					// Kept in a field so the NetListener callbacks can tell that a favourite was
					// added on this screen and remove it if the route request fails.
					routeFilename = String.valueOf(Math.random()*100) + ".txt";
					
					oData.m_RouteFileName = routeFilename;
					
					// The record is saved before the files are written. If writing either file
					// throws, the catch removes the record and any files through deleteDataAdFile.
					SaveManager.saveData("table_favorites",
							oData, ComnOverallVar.MAX_RECORD_COUNT);

					String StrFileValue = getIntent().getStringExtra("transfer_xml_data");
					try {
						SaveManager.writeStringToFile(oData.m_Filename, StrFileValue);
						// routeData here is the activity's byte array field filled by onFinish,
						// not the adapter's RouteData.
						SaveManager.writeStringToFile(routeFilename, routeData);
						
						AppInfo.showToast(TransferSchemeDetailListActivity.this, R.string.add_fav);
					} catch (Exception ex) {
						deleteDataAdFile(oData);
						AppInfo.showToast(TransferSchemeDetailListActivity.this, R.string.add_fav_err);
					}
				}
				
				// Re-reads the table so the star image and isExist match the result of the add or
				// delete.
				checkStar(starIv, oData);
			}
		});
	}
	
	/**
	 * 删除收藏记录 和 附件
	 * @param oData 
	 */
	private void deleteDataAdFile(FavoritesData oData) {
		// Looks up the stored record by name (read index -1) to learn the file names that were
		// actually saved, because the passed object may not carry them. It deletes both files
		// first and then deletes the record.
		FavoritesData oDataLocal = new FavoritesData(FavoritesData.FLAG_NAME_SEARCH);
		oDataLocal.m_Name = oData.m_Name;
		SaveManager.readData("table_favorites", -1, oDataLocal);
		
		SaveManager.deleteFile(oDataLocal.m_Filename);
		SaveManager.deleteFile(oDataLocal.m_RouteFileName);
		
		SaveManager.deleteData("table_favorites", oData);
	}
	
	/**
	 * Requests the pedestrian route for the search id and route number from the intent; routeNo is
	 * -1 when the extra is missing. The reply comes back through onFinish, onError or onCancel
	 * because this activity registers as the listener.
	 */
	private void initNavi(FavoritesData oData) {
		Intent oIntent = this.getIntent();
		String srchId = oIntent.getStringExtra("srchId");
		int routeNo = oIntent.getIntExtra("routeNO", -1);
		
		String url   = AppInfo.URL_INQUIRY_TRANSFER + "GetPedRoute.fcgi?"
				+ "srchId=" + srchId + "&routeNo="
				+ routeNo;
		
		NetManager net = new NetManager(url);
		net.setListener(this);
		net.requestData();
	}
	
	/**
	 * 添加按钮是否显示
	 * @param starIv 星星
	 * @param oData 收藏
	 */
	private void checkStar(ImageView starIv, FavoritesData oData) {
		// isExist is the state read by the star click handler and by the failure callbacks, so it
		// must be updated together with the image.
		if (SaveManager.isExistData("table_favorites", oData)) {

			starIv.setBackgroundResource(R.drawable.list_icon_star);
			isExist = true;
		} else {

			starIv.setBackgroundResource(R.drawable.list_icon_star_disable);
			isExist = false;
		}
	}
	
	/**
	 * 添加空的初始数据，以定位按钮显示
	 */
	private void addDefultBtn(TransferData.RouteData routeData) {
		// Does nothing when the route or its vector is null. The adapter treats row 0 as the
		// button row by position; the "btn" name is only a marker.
		if (routeData == null || routeData.pathData == null) {}
		else {
			// 添加一条无用的数据
			TransferData oElm = new TransferData();
			TransferData.PathData pathData = oElm.new PathData();
			pathData.fromname = "btn";
			
			routeData.pathData.insertElementAt(pathData, 0);
		}
	}
	
	/**
	 * 添加起点列表
	 */
	private void addStart(TransferData.RouteData routeData) {
		// Runs before addDefultBtn, whose later insert at 0 pushes this start row to position 1.
		if (routeData == null || routeData.pathData == null) {}
		else {
			// 添加一个 起点标示 的行，通过 fromname 来判断是否添加
			TransferData oElm = new TransferData();
			TransferData.PathData pathData = oElm.new PathData();
			pathData.fromname = "起点";
			
			routeData.pathData.insertElementAt(pathData, 0);
		}
	}
	
	/**
	 * 添加终点列表
	 */
	private void addEnd(TransferData.RouteData routeData) {
		// Appended, so the end row is always the last position that the adapter and getters check
		// with size - 1.
		if (routeData == null || routeData.pathData == null) {}
		else {
			// 添加一个 终点标示 的行，通过 fromname 来判断是否添加
			TransferData oElm = new TransferData();
			TransferData.PathData pathData = oElm.new PathData();
			pathData.fromname = "终点";
			
			routeData.pathData.add(pathData);
		}
	}
	
	/**
	 * 获得顶部标题信息
	 * @param routeData
	 * @return
	 */
	private String getTitleInfo(TransferData.RouteData routeData){
		// Builds the total time, distance and walking time into one line. A time of 135 gives
		// "2小时15分钟", 120 gives "2小时" and 45 gives "45分钟". A null route gives "".
		StringBuilder titleInfo = new StringBuilder();
		
		if (routeData != null) {
			StringBuffer st= new StringBuffer("共");
			if(routeData.spendtime>=60){
				st.append(routeData.spendtime / 60).append("小时");
				if(routeData.spendtime%60!=0){
					st.append(routeData.spendtime % 60).append("分钟");	
				}
			}else {
				st.append(routeData.spendtime).append("分钟");
			}
			StringBuffer wt = new StringBuffer();
			if (routeData.pedtime >= 60) {
				wt.append(routeData.pedtime / 60).append("小时");
				if (routeData.pedtime % 60 != 0) {
					wt.append(routeData.pedtime % 60).append("分钟");
				}
			} else {
				wt.append(routeData.pedtime).append("分钟");
			}
			// Under 1000 the distance is shown in metres. From 1000 up it is rounded to
			// kilometres, with a remainder above 500 rounding up: 2500 gives 2 and 2501 gives 3.
			if (routeData.distance < 1000) {
				titleInfo.append(st.toString()+"/"
					+ routeData.distance + "米,步行" + wt.toString());
			} else {
				int distance = routeData.distance/1000;
				if(routeData.distance%1000 > 500 ){
					distance = distance+1;
				}
				titleInfo.append(st.toString()+"/"
						+ distance + "公里,步行" + wt.toString());
			}
		}
		
		return titleInfo.toString();
	}
	
	/**
	 * 获得换乘信息
	 * @return
	 */
	public String getTransferInfo(){
		// Reads the static adapter, so it reports the last screen built. Rows 0, 1 and the last
		// row (button, start and end) are skipped.
		StringBuilder transferInfo = new StringBuilder();
		String[] info;
		
		if (detailListAdapter != null) {
			TransferData.RouteData routeData = detailListAdapter.getRouteData();
			if (routeData != null 
					&& routeData.pathData != null 
					&& routeData.pathData.size() > 0) {
				int size = routeData.pathData.size();
				for(int i = 0; i < size; i++){
					if(i != 0 && i != 1 && i != size - 1){
						TransferData.PathData pathData = routeData.pathData.get(i);
						if (pathData != null) {
							info = detailListAdapter.getTextInfo(i);
						    if(info != null && info.length > 0){
						    	// The label uses the padded position, so the first leg is numbered
						    	// 2 here, while getTransferItemInfo numbers it 1.
						    	transferInfo.append(" " + i + "." + info[0]);
						    }
						}
					}
				}
			}
		}
		
		return transferInfo.toString();
	}
	
	/**
	 * 获取地铁 站 信息
	 * @param subwayLineId 地铁线
	 * @param stopreverse 1是 to到from方向 0是 from到to方向
	 * @param looped 1是环线
	 * */
	public static SubwayStopData[] getSubwayStopData(String subwayLineId, String startStopId, String endStopId,
			int stopreverse, int looped) {
		
		// Returns the stops passed on a line, excluding the start stop and including the end stop,
		// in travel order. Positions come from CRailwayLineP (line, stop, serialnum) and names
		// from CRailwayStop. Each query is first counted, then read into an array pre-filled with
		// empty objects of that size. Returns null when nothing matches.
		String stopTabName = "CRailwayStop";
		String subWayLinePTabName = "CRailwayLineP";
		SubwayStopData[] rsData = null;
		
		if (looped == 0) { // 非环线
			
			StringBuilder sql = new StringBuilder();
			// Forward: serials above the start's lowest serial up to the end's highest, ascending.
			// For example, start at 3 and end at 7 give 4, 5, 6, 7.
			if (stopreverse == 0) { // from 到 to 正方向
				
				sql.append("select namec , b.crstopid from " + subWayLinePTabName + " a , " + stopTabName + " b ");
				sql.append("where a.crlineid = ").append(sqlLiteral(subwayLineId)).append(" ");
				sql.append("and a.serialnum >  (select min(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(startStopId) + ") ");
				sql.append("and a.serialnum <= (select max(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(endStopId) + ") ");
				sql.append("and a.crstopid = b.crstopid ");
				sql.append("order by a.serialnum  ");
				           
			} else if (stopreverse == 1) {  // to 到 from 方向
				
				sql.append("select namec , b.crstopid from " + subWayLinePTabName + " a , " + stopTabName + " b ");
				sql.append("where a.crlineid = ").append(sqlLiteral(subwayLineId)).append(" ");
				sql.append("and a.serialnum >=  (select min(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(endStopId) + ") ");
				sql.append("and a.serialnum < (select max(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(startStopId) + ") ");
				sql.append("and a.crstopid = b.crstopid ");
				sql.append("order by a.serialnum desc ");
				
			}
			
			CommonLib.println("songbing loop = 0 sql -->>>>>>>>>>" + sql);
			
			int subwayLineCount = SaveManager.getSubWayCount(sql.toString());
			if (subwayLineCount > 0) {
				rsData = new SubwayStopData[subwayLineCount];
				for (int i = 0; i < rsData.length; i++) {
					rsData[i] = new SubwayStopData();
				}
				
				SaveManager.readSubWayData(sql.toString(), rsData);
				
				return rsData;
			}
			
		} else if (looped == 1) {// 环线
			
			SubwayLinePData[] sLinePData, eLinePData;
			int startSerialnum = -1, endSerialnum = -1;
			
			// On a loop line a stop can have several serial rows, so all rows for the start and
			// end stops are read to choose one serial for each.
			int sCount = SaveManager.getSubWayCount(subWayLinePTabName, " crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(startStopId));
			int eCount = SaveManager.getSubWayCount(subWayLinePTabName, " crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(endStopId)   + " ");
			
			sLinePData = new SubwayLinePData[sCount];
			for (int i = 0; i < sCount; i++) {
				sLinePData[i] = new SubwayLinePData();
			}
			
			eLinePData = new SubwayLinePData[eCount];
			for (int i = 0; i < eCount; i++) {
				eLinePData[i] = new SubwayLinePData();
			}
			String stopNumCol = "serialnum";
			SaveManager.readSubWayData(stopNumCol, "CRailwayLineP", sLinePData
					, " crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(startStopId) + " ");
			SaveManager.readSubWayData(stopNumCol, "CRailwayLineP", eLinePData
					, " crlineid = " + sqlLiteral(subwayLineId)  + " and crstopid = " + sqlLiteral(endStopId)   + " ");
			
			// startSerialnum starts from row 0 and is then replaced by any smaller non-zero serial
			// (forward) or larger one (reverse). With no rows it stays -1.
			for (int i = 0; i < sLinePData.length; i++) {
				if (i == 0) {
					startSerialnum = StrLib.toInt(sLinePData[i].m_iSerialnum);
				}
				for (int j = i + 1; j < sLinePData.length; j++) {
					int bs = StrLib.toInt(sLinePData[j].m_iSerialnum);
					if (bs != 0) {
						if (stopreverse == 0) { // from 到 to 正方向
							if (startSerialnum > bs) {
								startSerialnum = bs;
							}
						} else if (stopreverse == 1) { // to 到 from 方向
							if (startSerialnum < bs) {
								startSerialnum = bs;
							}
						}
					}
				}
			}
			
			// The end serial is chosen the same way: the smallest non-zero serial going forward,
			// the largest going in reverse.
			for (int i = 0; i < eLinePData.length; i++) {
				if (i == 0) {
					endSerialnum = StrLib.toInt(eLinePData[i].m_iSerialnum);
				}
				for (int j = i + 1; j < eLinePData.length; j++) {
					int bs = StrLib.toInt(eLinePData[j].m_iSerialnum);
					if (bs != 0) {
						if (stopreverse == 0) { // from 到 to 正方向
							if(endSerialnum <= bs){
								endSerialnum = endSerialnum;
							}else{
								endSerialnum = bs;
							}
						} else if (stopreverse == 1) { // to 到 from 方向
							if (endSerialnum >= bs) {
								endSerialnum = endSerialnum;
							}else{
								endSerialnum = bs;
							}
						}
					}
				}
			}
			
			CommonLib.println("songbing stopreverse :" + stopreverse + " looped:" + looped + " subwayLineId:" + subwayLineId);
			CommonLib.println("songbing startSerialnum :" + startSerialnum + " startStopId:" + startStopId);
			CommonLib.println("songbing endSerialnum :" + endSerialnum + " endStopId:" + endStopId);
			
			if (stopreverse == 0) { // from 到 to 正方向
				
				// Without wrapping past the line's last serial, the same query as the non-loop
				// forward case applies.
				if (startSerialnum < endSerialnum) {
					
					// 求中间站 (可求字段 ，  起始序号 、 终点序号) --- start
					
					StringBuilder sql = new StringBuilder();
					sql.append("select namec,b.crstopid from " + subWayLinePTabName + " a , " + stopTabName + " b ");
					sql.append("where a.crlineid = ").append(sqlLiteral(subwayLineId)).append(" ");
					sql.append("and a.serialnum > (select min(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(startStopId) + ") ");
					sql.append("and a.serialnum <= (select max(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(endStopId) + ") ");
					sql.append("and a.crstopid = b.crstopid ");
					sql.append("order by a.serialnum  ");
					
					CommonLib.println("songbing loop = 1  stopreverse = 0 s < e sql: " + sql);
					
					int count = SaveManager.getSubWayCount(sql.toString());
					
					if (count > 0) {
						rsData = new SubwayStopData[count];
						for (int i = 0; i < rsData.length; i++) {
							rsData[i] = new SubwayStopData();
						}
						
						SaveManager.readSubWayData(sql.toString(), rsData);
						
						return rsData;
					}
					
				} else {
					
					// 从begin站到下方向所有站，求站名称 站编号 (可求字段 ， 起始序号 、 终点序号 ) ----------- start w1
					
					StringBuilder sql = new StringBuilder();
					sql.append("select a.namec , a.crstopid from " + stopTabName + " a , " + subWayLinePTabName + " b ");
					sql.append("where b.crlineid = ").append(sqlLiteral(subwayLineId)).append(" ");
					sql.append("and b.serialnum > ").append(startSerialnum).append("  ");
					sql.append("and b.serialnum <= (select max(serialnum) from " + subWayLinePTabName + " where crlineid =" + sqlLiteral(subwayLineId) + ") ");
					sql.append("and b.crstopid = a.crstopid ");
					sql.append("order by b.serialnum ");
					
					CommonLib.println("songbing loop = 1  stopreverse = 0 s > e  w1:" + sql.toString());
					SubwayStopData[] rsData1 = null;
					
					int count1 = SaveManager.getSubWayCount(sql.toString());
					
					if (count1 > 0) {
						rsData1 = new SubwayStopData[count1];
						for (int i = 0; i < rsData1.length; i++) {
							rsData1[i] = new SubwayStopData();
						}
						
						SaveManager.readSubWayData(sql.toString(), rsData1);
					}
					
					//从上方向第2站到end站，求站名称 站编号 (可求字段 ， 起始序号 、 终点序号 )  ------------- start w2
					
					StringBuilder sql1 = new StringBuilder();
					sql1.append("select a.namec,a.crstopid from " + stopTabName + " a , " + subWayLinePTabName + " b ");
					sql1.append("where b.crlineid = ").append(sqlLiteral(subwayLineId)).append(" ");
					sql1.append("and b.serialnum <= ").append(endSerialnum).append("  ");
					sql1.append("and b.serialnum > (select min(serialnum) from " + subWayLinePTabName + " where crlineid =" + sqlLiteral(subwayLineId) + ") ");
					sql1.append("and b.crstopid = a.crstopid ");
					sql1.append("order by b.serialnum ");
					
					CommonLib.println("songbing loop = 1  stopreverse = 0 s > e  w2:" + sql1.toString());
					SubwayStopData[] rsData2 = null;
					int count2 = SaveManager.getSubWayCount(sql1.toString());
					if (count2 > 0) {
						rsData2 = new SubwayStopData[count2];
						for (int i = 0; i < rsData2.length; i++) {
							rsData2[i] = new SubwayStopData();
						}
						SaveManager.readSubWayData(sql1.toString(), rsData2);
					}
					
					CommonLib.println("b count1:" + count1 + " count2:" + count2);
					
					// 合并 w1 和 w2
					
					rsData = new SubwayStopData[count1 + count2];
					for (int i = 0; i < rsData.length; i++) {
						if (i < count1) {
							 rsData[i] = rsData1[i];
						} else {
							rsData[i] = rsData2[i - count1];
						}
					}
					
					return rsData;
				}
			} else if (stopreverse == 1) { // to 到 from 方向
				
				if (startSerialnum < endSerialnum) {
					
					// 从begin站到上方向所有站 ( w1 )

					StringBuilder sql = new StringBuilder();
					// Reverse wrap, first half: from just below the start serial down to the line's
					// lowest serial, descending. The start stop itself is excluded.
					sql.append("select a.namec,a.crstopid from " + stopTabName + " a, " + subWayLinePTabName + " b  ");
					sql.append("where b.crlineid = ").append(sqlLiteral(subwayLineId)).append(" and b.serialnum >= (select min(serialnum) from  " + subWayLinePTabName + " where crlineid =" + sqlLiteral(subwayLineId) + ")  ");
					sql.append("and serialnum < ").append(startSerialnum).append(" ");
					sql.append("and a.crstopid = b.crstopid ");
					sql.append("order by b.serialnum desc ");
					
					CommonLib.println("songbing loop = 1  stopreverse = 1 s < e w1:" + sql.toString());
					SubwayStopData[] rsData1 = null;
					int count1 = SaveManager.getSubWayCount(sql.toString());
					if (count1 > 0) {
						rsData1 = new SubwayStopData[count1];
						for (int i = 0; i < rsData1.length; i++) {
							rsData1[i] = new SubwayStopData();
						}
						SaveManager.readSubWayData(sql.toString(), rsData1);
					}
					
					// 从下方向第2站到end站 --- start w2
					
					StringBuilder sql1 = new StringBuilder();
					// Reverse wrap, second half: from just below the line's highest serial down to
					// the end serial. Example: serials 1–10, start 3, end 8 gives 2, 1, then 9, 8.
					sql1.append("select a.namec ,a.crstopid from " + stopTabName + " a , " + subWayLinePTabName + " b  ");
					sql1.append("where b.crlineid = ").append(sqlLiteral(subwayLineId)).append(" and b.serialnum <  (select max(serialnum) from  " + subWayLinePTabName + " where crlineid =" + sqlLiteral(subwayLineId) + ")  ");
					sql1.append("and serialnum >= ").append(endSerialnum).append(" ");
					sql1.append("and a.crstopid = b.crstopid ");
					sql1.append("order by b.serialnum desc ");
					
					CommonLib.println("songbing c w2:" + sql1.toString());
					SubwayStopData[] rsData2 = null;
					int count2 = SaveManager.getSubWayCount(sql1.toString());
					CommonLib.println("songbing loop = 1  stopreverse = 1 s < e count1 :" + count1 +" count2:" + count2);
					
					if (count2 > 0) {
						rsData2 = new SubwayStopData[count2];
						for (int i = 0; i < rsData2.length; i++) {
							rsData2[i] = new SubwayStopData();
						}
						SaveManager.readSubWayData(sql1.toString(), rsData2);
					}
					
					// 合并 w1 和 w2

					rsData = new SubwayStopData[count1 + count2];
					for (int i = 0; i < rsData.length; i++) {
						if (i < count1) {
							 rsData[i] = rsData1[i];
						} else {
							rsData[i] = rsData2[i - count1];
						}
					}
					
					return rsData;
				} else {
				
					// Without wrapping past the line's lowest serial, the same query as the
					// non-loop reverse case applies.
					StringBuilder where = new StringBuilder();
					where.append("select namec,a.crstopid from " + subWayLinePTabName + " a , " + stopTabName + " b ");
					where.append("where a.crlineid = ").append(sqlLiteral(subwayLineId)).append(" ");
					where.append("and a.serialnum >= (select min(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(endStopId) + ") ");
					where.append("and a.serialnum < (select max(serialnum) from " + subWayLinePTabName + " where crlineid = " + sqlLiteral(subwayLineId) + " and crstopid = " + sqlLiteral(startStopId) + ") ");
					where.append("and a.crstopid = b.crstopid ");
					where.append("order by a.serialnum desc ");
					
					CommonLib.println("songbing loop = 1  stopreverse = 1 s > e where -->>>>>>>>>>" + where);
					
					int subwayLineCount = SaveManager.getSubWayCount(where.toString());
					if (subwayLineCount > 0) {
						rsData = new SubwayStopData[subwayLineCount];
						for (int i = 0; i < rsData.length; i++) {
							rsData[i] = new SubwayStopData();
						}
						
						SaveManager.readSubWayData(where.toString(), rsData);
						
						return rsData;
					}
				}
			}
		}
		
		return rsData;
	}
	
	/**
	 * 创建子view步行信息
	 * @param layout		根view
	 * @param imapflag		true为步行引导，false为地铁引导
	 * @param pathData		当前数据
	 * @param stopData		地铁需要显示的站名称信息
	 */
	private LinearLayout createChildWalk(LinearLayout layout, boolean imapflag, TransferData.PathData pathData, SubwayStopData[] stopData){
		
		// Builds one guide block and inserts it at index 0 of the given layout.
		// createSubWayContent later adds its block at index 1, so it must run after this method.
		LinearLayout detaillayout = (LinearLayout) getLayoutInflater().inflate(R.layout.sub_walk_detail, null);
		TextView tv_title = (TextView)detaillayout.findViewById(R.id.tv_walk_title);
		
		LinearLayout layout_main = (LinearLayout)detaillayout.findViewById(R.id.layout_walk_line);
		
		ImageView iv = (ImageView)detaillayout.findViewById(R.id.img_walk_map);
		
		LayoutParams params_w = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		String text;
		
		// Walking legs are titled as a walking route and other legs as a transfer route. Only
		// these blocks show the map icon, which opens viewRoute with the pathIndex set when the
		// row was last bound.
		if(imapflag){
			if(pathData.type == PATH_TYPE_WAY_INSUBWAY ||
					pathData.type == PATH_TYPE_WAY_INOTHERS){
				text = "步行路线";
			}else{
				text = "换乘路线";
			}
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					viewRoute(pathIndex);
				}
			});
		}else {
			text = "地铁引导";
			iv.setVisibility(View.GONE);
		}
		
		tv_title.setText(text);
		
		if(imapflag){
			if (pathData != null 
					&& pathData.guideData != null
					&& pathData.guideData.size() > 0) {
				Vector<TransferData.GuideData> list = pathData.guideData;
				if (list != null && list.size() > 0) {
					int size = list.size();
					// Lines are numbered from their position in the guide list, so a skipped empty
					// entry leaves a gap in the numbering, for example 1., 3.
					for(int i = 0; i < size; i++){
						int index = i + 1;
						String info = this.getGuideInfo(list.get(i));
						if(info != null && !info.equals("")){
							TextView tv = new TextView(this);
							tv.setText(index + "." + info);
							tv.setTextSize(TEXTSIZE );
							tv.setTextColor(Color.BLACK);
							layout_main.addView(tv, i);
						}
					}
				}
			}
		}else {
			// Builds the numbered subway steps in order: the entry when present, then the next
			// stop (loop line) or the ride direction, then the stop count and alighting station,
			// then the exit when present.
			if (pathData != null) {
				int looped = pathData.looped;
				TextView tv = new TextView(this);
				String info = "";
				tv.setTextSize(TEXTSIZE );
				tv.setTextColor(Color.BLACK);
				int index = 1;
				if (pathData.entry != null && !("").equals(pathData.entry)) { // 由 进入
					info = index + ".由" + pathData.entry + "进入";
					tv.setText(info);
					layout_main.addView(tv);
					index ++;
				}
				if (looped == 1) { // 环线
					
					if (stopData != null && stopData.length > 0) {
						info = index + ".下一站 " + stopData[0].m_sNamec ;
					}
					index ++;
				}else {
					String roseName = pathData.rosenname;
					// The direction is the text between the first "-" and the first ")", for
					// example "L1(North-South)" gives "South". Both characters must be present,
					// otherwise the whole name is used.
					if (roseName != null && roseName.indexOf(")") != -1 && roseName.indexOf("-") != -1) {
						roseName = roseName.substring(roseName.indexOf("-") + 1, roseName.indexOf(")"));
					}
					info = index + ".乘坐" + roseName + "方向"; // 乘坐 1号线方向 
					
					
					if (stopData != null && stopData.length > 0) {
						
						boolean boolFalg = false;
						if (stopData[0] != null && stopData[0].m_sNamec.length() > 0) {
							// Checks whether the trimmed name already ends with the station
							// character so the suffix is not added twice.
							boolFalg = stopData[0].m_sNamec.trim().startsWith("站", stopData[0].m_sNamec.trim().length() - 1);
						}
						
						if (boolFalg) {
							info = info + "(下一站" + stopData[0].m_sNamec.trim() + ")";
						}else {
							info = info + "(下一站" + stopData[0].m_sNamec.trim() + "站)";
						}
					}
					
					index ++;
				}
				TextView tv1 = new TextView(this);
				tv1.setText(info);
				tv1.setTextSize(TEXTSIZE );
				tv1.setTextColor(Color.BLACK);
				layout_main.addView(tv1);
				
				info = index + ".经过" + pathData.passstops + "站,到达" + pathData.toname + "下车";
				TextView tv2 = new TextView(this);
				tv2.setText(info);
				tv2.setTextSize(TEXTSIZE );
				tv2.setTextColor(Color.BLACK);
				layout_main.addView(tv2);
				index ++;
				
				if (pathData.exit != null && !pathData.exit.equals("")) {
					info = index + ".由" + pathData.exit + "出站";
					TextView tv3 = new TextView(this);
					tv3.setText(info);
					tv3.setTextSize(TEXTSIZE );
					tv3.setTextColor(Color.BLACK);
					layout_main.addView(tv3);
				}
			}
		}
		
		layout.addView(detaillayout, 0, params_w);
		return layout;
	}
	
	/**
	 * 在地图上查看路线
	 */
	private void viewRoute(int pathIndex){
		// Reuses and changes this activity's own intent. Extras such as viewRouteIndex stay on it
		// for later launches from this screen.
		Intent intent = getIntent();
		intent.putExtra("viewRouteIndex", pathIndex);
		intent.putExtra("params_navi_start_page", 0);
    	intent.setClass(this, MapActivity.class);
    	this.startActivityForResult(intent, 81);
	
    }
	
	/**
	 * 获取引导信息
	 * @param guideData
	 * @return
	 */
	public static String getGuideInfo(TransferData.GuideData guideData){
		
		// Type 1 builds the turn, the road when named, and the distance unless it is "0". Type 2
		// gives a "go straight from the start" line. Any other type returns "", which
		// createChildWalk skips.
		StringBuilder info = new StringBuilder();
		
		int pointType = guideData.pointtype;
		String roadName = guideData.roadname;
		int dir = guideData.dir;
		String dist = guideData.dist;
		if (pointType == 1) {
			
			String direction = getDirection(dir);
					
			info.append(direction);
			if (roadName != null && !roadName.equals("")) {
				info.append(",走" + roadName);
			}
			if (dist != null && !dist.equals("0")) {
				info.append(",直行" + dist + "米");
			}
		} else if (pointType == 2) {
			info.append("出发地直行" + dist + "米");
		}
				
		return info.toString();
	}
	
	/**
	 * 获取方向
	 * @return
	 */
	private static String getDirection(int dir){
		
		// Codes 0–7 map to turn texts; any other value falls back to the same text as 4 (left
		// turn).
		String direction = "左转";
		
		if (dir == 0) {
			direction = "直行";
		} else if (dir == 1) {
			direction = "右前转";
		} else if (dir == 2) {
			direction = "左前转";
		} else if (dir == 3) {
			direction = "右转";
		} else if (dir == 4) {
			direction = "左转";
		} else if (dir == 5) {
			direction = "右后转";
		} else if (dir == 6) {
			direction = "左后转";
		} else if (dir == 7) {
			direction = "后转弯";
		}

		return direction;
	}
	
	/**
	 * 创建子view地铁经过站列表信息
	 * @param layout			根view
	 * @param pathData			当前数据
	 * @param stopDataArray		地铁站列表数据
	 * @param subwayLineId 		地铁线Id
	 */
	public LinearLayout createSubWayContent(LinearLayout layout, TransferData.PathData pathData, SubwayStopData[] stopDataArray, String subwayLineId) {
		// Adds one row per passed stop, with a connector image, alternating backgrounds and icons
		// for other lines through that stop. The block goes in at index 1, after the guide block
		// from createChildWalk.
		LayoutParams params_f = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	
		LinearLayout detaillayout = (LinearLayout) getLayoutInflater().inflate(R.layout.sub_subway_detail2, null);
		TextView tv_title = (TextView)detaillayout.findViewById(R.id.tv_subway_title);
		tv_title.setText("经过站信息");
		
		if (stopDataArray != null && stopDataArray.length > 0) {
			LinearLayout itemLayout = (LinearLayout) detaillayout.findViewById(R.id.lsubway_lists);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < stopDataArray.length; i++) { // 经过的各站
				TableLayout itemSubTab = (TableLayout) getLayoutInflater().inflate(R.layout.sub_way_detail_item, null);
				
				TableRow tabRow = (TableRow)itemSubTab.findViewById(R.id.layoutSubWayItemLayout);
				// 上下图片结构
				ImageView imageIv1 = (ImageView)itemSubTab.findViewById(R.id.imgView1);
				LayoutParams para = (LayoutParams) imageIv1.getLayoutParams();
				para.width = LayoutParams.WRAP_CONTENT;
				// The first row gets the upper end piece, bottom-aligned at 55 px height, and the
				// last row gets the lower end piece. A single stop matches only the first branch.
				if(i == 0){
					para.height = 55;
					para.gravity = Gravity.BOTTOM;
					imageIv1.setBackgroundResource(R.drawable.metroquery_structure_up);
				}else if(i == stopDataArray.length - 1){
					para.height = 55;
					para.gravity = Gravity.TOP;
					imageIv1.setBackgroundResource(R.drawable.metroquery_structure_down);
				}else{
					imageIv1.setBackgroundResource(R.drawable.metroquery_structure_center);
				}
				if (i % 2 == 0) {
					tabRow.setBackgroundResource(R.drawable.list_background_dark);
				} else {
					tabRow.setBackgroundResource(R.drawable.list_background_light);
				}
				
				TextView stationTV = (TextView)itemSubTab.findViewById(R.id.station);
				LinearLayout imageLayout = (LinearLayout) itemSubTab.findViewById(R.id.imageLayout);
				SubwayStopData stopData = stopDataArray[i];
				stationTV.setText(stopData.m_sNamec);
				stationTV.setBackgroundResource(R.drawable.metroquery_button_structure_normal);
				
				// Runs one count and one read query per stop, each time the expanded row is bound.
				SubwayLineData[] data = this.getSubwayLine(stopData.m_iCrstopid, subwayLineId);
				if (data != null && data.length > 0) {
					int len = data.length;
					for(int j = 0; j < len; j++){
						// An unrecognised line name makes getRes return 0, and the icon view is
						// added with no background.
						String name = this.trimSubWayName(data[j].m_sNamec);
						int resId=this.getRes(name);
						
						ImageView iv=new ImageView(this);
						iv.setBackgroundResource(resId);
						imageLayout.addView(iv);
					}
				}

				itemLayout.addView(itemSubTab);
			}
		}

		layout.addView(detaillayout, 1, params_f);
		return layout;
	}
	
	/**
	 * 获得地铁换乘线路
	 * @param stopId 地铁站号
	 * @param subwayLineId 地铁线号
	 * @return
	 */
	private SubwayLineData[] getSubwayLine(String stopId, String subwayLineId) {
		// Returns the names of lines with linedire = 1 that pass the stop, excluding this line and
		// its paired id, or null when there are none.
		StringBuilder sql = new StringBuilder();
		String otherLineId = getOtherSubwayLineId(subwayLineId);
		
		sql.append("select namec from CRailwayLine"
				  + " where crlineid in (select crlineid from CRailwayStopL where crstopid = " + sqlLiteral(stopId)
				  + " and crlineid not in (" + sqlLiteral(subwayLineId) + "," + sqlLiteral(otherLineId) + ")) and linedire = 1 ");

		CommonLib.println("getSubwayLine sql -->>> " + sql.toString());
		
		SubwayLineData[] subwayLine = null;
		int count = SaveManager.getSubWayCount(sql.toString());
		
		if (count > 0) {
			subwayLine = new SubwayLineData[count];
			for (int i = 0; i < count; i++) {
				subwayLine[i] = new SubwayLineData();
			}
			
			SaveManager.readSubWayData(sql.toString(), subwayLine);
			
			return subwayLine;
		}
		
		return subwayLine;
	}
	
	/**
	 * 获取其它换乘线路Id
	 * @param subwayLineId 地铁线Id
	 * @return
	 */
	private String getOtherSubwayLineId(String subwayLineId) {
		// CommonLib.subWayStrIds rows pair line ids. A match in column 0 returns column 1, and a
		// match in any other column returns column 0. break only leaves the inner loop, so a match
		// in a later row wins. With no match the id itself is returned.
		String otherLineId = subwayLineId;
		String[][] subWayStrIds = CommonLib.subWayStrIds;
		
		for (int i = 0; i < subWayStrIds.length; i++) {
			for (int j = 0; j < subWayStrIds[i].length; j++) {
				if (subwayLineId.equals(subWayStrIds[i][j])) {
					if (j==0) {
						otherLineId = subWayStrIds[i][1];
					} else {
						otherLineId = subWayStrIds[i][0];
					}
					break;
				}
			}
		}
		
		return otherLineId ;
	}
	
	/**
	 * String.valueOf turns null into the text "null". DatabaseUtils.sqlEscapeString then wraps the
	 * value in single quotes and doubles any inner quotes for use in the concatenated SQL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	private String trimSubWayName(String name){
		
		if(name != null && !"".equals(name) && name.indexOf("(") != -1){
			name = name.substring(0, name.indexOf("("));
		}
		
		return name;
	}
	
	/**
	 * 根据地铁线名称获取对应图标的资源 id
	 * @param name 地铁线名字
	 * @return
	 */
	private int getRes(String name){
		// An unknown name leaves pngName as "", and getIdentifier then returns 0.
		String pngName = "";
		String pngNamePre = "periphery_line_";
		
   		if ("地铁1号线".equals(name)) {
   			pngName = pngNamePre + "1";
   		}else if ("地铁2号线".equals(name)) {
   			pngName = pngNamePre +"2";
   		}else if ("地铁4号线".equals(name)) {
   			pngName = pngNamePre +"4";
   		}else if ("地铁5号线".equals(name)) {
   			pngName = pngNamePre + "5";
   		}else if ("地铁8号线".equals(name)) {
   			pngName = pngNamePre + "8";
   		}else if ("地铁10号线".equals(name)) {
   			pngName = pngNamePre + "10";
   		}else if ("地铁13号线".equals(name)) {
   			pngName = pngNamePre + "13";
   		}else if ("地铁15号线".equals(name)) {
   			pngName = pngNamePre + "15";
   		}else if("地铁八通线".equals(name)){
   			pngName = pngNamePre + "batong";
   		}else if("地铁昌平线".equals(name)){
   			pngName = pngNamePre + "changping";
   		}else if("地铁大兴线".equals(name)){
   			pngName = pngNamePre + "daxing";
   		}else if("地铁房山线".equals(name)){
   			pngName = pngNamePre + "fangshan";
   		}else if("地铁亦庄线".equals(name)){
   			pngName = pngNamePre + "yizhuang";
   		}else if("机场快轨".equals(name)){
   			pngName = pngNamePre + "aerotrack";
   		}else if("市郊铁路延庆S2线".equals(name)){
   			pngName = pngNamePre + "s2";
   		}
   		
   		ApplicationInfo appInfo=this.getApplicationInfo();
   		int resID=getResources().getIdentifier( pngName , "drawable", appInfo.packageName);
   		
   		return resID;
	}
	
	/**
	 * Returns the title line stored by the last initListView, or null if none was built.
	 */
	public static String getTitleInfo(){
		return titleInfo;
	}

	/**
   	 * 获得方案路径信息
   	 */
    public static ArrayList<TransferItemInfo> getTransferItemInfo() {
    	
    	// Rebuilds the static list from the static adapter, skipping the button, start and end
    	// rows. A leg's index is its position minus 1, so the first leg is 1.
    	if (pathItems != null && pathItems.size() > 0) {
    		pathItems.clear();
    	}
    	
    	String[] info;
		if (detailListAdapter != null) {
			TransferData.RouteData routeData = detailListAdapter.getRouteData();
			if (routeData != null 
					&& routeData.pathData != null 
					&& routeData.pathData.size() > 0) {
				int size = routeData.pathData.size();
				for(int i = 0; i < size; i++){
					if(i != 0 && i != 1 && i != size - 1){
						TransferData.PathData pathData = routeData.pathData.get(i);
						if (pathData != null) {
							info = detailListAdapter.getTextInfo(i);
							
						    if(info != null && info.length > 0){
						    	TransferItemInfo transinfo = new TransferItemInfo();
						    	transinfo.setIndex(i - 1);
						    	transinfo.setType(pathData.type);
						    	transinfo.setTitle(info[0]);
						    	transinfo.setContent(info[1]);
						    	transinfo.setPathData(pathData);
						    	
						    	// Right after the clear the list is empty, so the first added item
						    	// always replaces it with a new list. A list returned by an
						    	// earlier call is not the one filled here.
						    	if (pathItems == null || pathItems.size() == 0) {
						    		pathItems = new ArrayList<TransferItemInfo>();
						    	}
						    	pathItems.add(transinfo);
						    }
						}
					}
				}
			}
		}
    	
		return pathItems;
    }
    
	/**
   	 * 布局数据类
   	 *
   	 */
	class CommonViews {
		
		/**
		 * Row view holder stored as the row's tag, so recycled rows reuse the looked-up views
		 * instead of searching again.
		 */
		LinearLayout layout_parent = null; // 父布局
		LinearLayout detaillayout;
		LinearLayout addsublayout; 
		ImageView img;
		ImageView img_tip; 
		TextView oTextTitle; // 标题
		TextView oTextContent; // 内容
	}
	
	/**
   	 * 方案样式适配器（List）
   	 *
   	 */
    class DetailListAdapter extends BaseAdapter {
    	/** 是否显示详细信息 **/
    	private boolean[] isShowImage;
    	
    	/** 布局加载器 */
    	private LayoutInflater inflater = null;
    	
    	private TransferData.RouteData routeData;// 列表数据
    	
    	/** 布局参数 */
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(   LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	
    	private String startName;
    	private String endName;
    	
    	public DetailListAdapter(Context context, 
    			TransferData.RouteData routeData, String start, String startTime, String end) {
    		inflater = LayoutInflater.from(context);
    		this.startName = start;
    		this.endName = end;
    		this.routeData = routeData;

    		// Sized after initListView padded the vector, so there is one expand flag per row,
    		// including the button, start and end rows.
    		isShowImage = new boolean[routeData.pathData.size()];
    	}

		/**
		 * 获得步行信息
		 * @param path
		 * @return
		 */
		private String getWalkInfo(TransferData.PathData path, TransferData.PathData nextPath, int currIndex){
			// 1200 m gives "1公里" and 1600 gives "2公里"; 0 leaves the distance out. The station
			// entered is the next row's fromname, with the next row's entry label in brackets when
			// it has one.
			String s = null;
			if(path != null){
				int dist = path.kyori;
				StringBuilder titleInfo = new StringBuilder();
				if(dist >= 1000){
					int distance = dist/1000;
					if(dist%1000 > 500){
						distance = distance + 1;						
					}
					titleInfo.append("步行" + distance + "公里");
				}else if(dist > 0){
					titleInfo.append("步行" + dist + "米");
				}
				
				if(nextPath != null){
					if(dist > 0){
						titleInfo.append(",");
					}
					String toName = nextPath.fromname;
					/** 名称是否已以“站”结尾 */
					boolean boolFlag = false;
					if (toName != null && toName.length() > 0) {
						boolFlag = toName.startsWith("站", toName.length() - 1);
					}
					if (boolFlag) {
						titleInfo.append("进入" + toName);
					} else {
						titleInfo.append("进入" + toName + "站");
					}
					
					String entry = this.getEntry(currIndex + 1);
					if(entry != null && !"".equals(entry)){
						titleInfo.append("(" + entry + " )");
					}
				}
				
				s = titleInfo.toString();
				
			}
			
			return s;
		}
		
		/**
		 * 获得底部步行底部信息
		 * @param path
		 * @return
		 */
		private String getWalkBottomInfo(TransferData.PathData path){
			
			StringBuilder summaryInfo = new StringBuilder();
			// A time of 0 is shown as 1 minute; 75 gives "约1小时15分钟".
			int time = path.jikan;
			// 显示时间不能为‘约0分钟’，修改成‘约1分钟’
			if (time == 0) {
				time += 1;
				summaryInfo.append("约" + time + "分钟");
			} else if (time >= 60) {
				summaryInfo.append("约" + time/60 + "小时");
				if(time%60 != 0){
					summaryInfo.append(time%60 + "分钟");
				}
			} else {
				summaryInfo.append("约" + time + "分钟");
			}
			
			return summaryInfo.toString();
		}
		
		/**
		 * 获得乘车信息
		 * @param path
		 * @param index 当前索引
		 * @return
		 */
		private String getCarInfo(TransferData.PathData path, int index){
			// The line name is cut at "(". Bus rows add the terminus direction when it is
			// non-empty, and the exit label comes from getExit on the same row.
			String roseName = path.rosenname;
			String toName = path.toname;
			int passStops = path.passstops;
			
			StringBuilder titleInfo = new StringBuilder();
			
			String roseNameTemp = roseName;
			if(roseName.indexOf("(") != -1){
				roseNameTemp = roseName.substring(0, roseName.indexOf("("));
			}
			titleInfo.append("乘坐" + roseNameTemp);
			
			if (path.type == PATH_TYPE_CAR && path.rosenendstop != null && (!path.rosenendstop.equals(""))) {
				titleInfo.append("(开往" + path.rosenendstop + "方向)");
			}

			titleInfo.append(",经过" + passStops + "站" + ",到达" + toName);
			/** 获得 出 XX站 */
			String exit = this.getExit(index);
			if(exit != null && !exit.equals("")){
				titleInfo.append("(" + exit + ")");
			}
			
			return titleInfo.toString();
		}
		
		/**
		 * 获得底部汽车底部信息
		 * @param path
		 * @return
		 */
		private String getCarBottomInfo(TransferData.PathData path){
			
			// mati is parsed with StrLib.toInt and shown only when positive; otherwise the result
			// is "".
			String wait = path.mati;
			StringBuilder summaryInfo = new StringBuilder();
			if(wait != null){
				int iWait = StrLib.toInt(wait);
				if (iWait > 0) {
					summaryInfo.append(wait+"分钟一辆车");
				}
			} 
			
			return summaryInfo.toString();
		}
		
		/**
		 * 展开或收起指定项的详细信息
		 * @param index 项索引
		 */
		public void showSubView(int index){
			// Accordion behaviour: tapping toggles only this row and collapses all others. currPos
			// marks the row that getView may expand.
			currPos = index;
			if(isShowImage != null && isShowImage.length > 0){
				int size = isShowImage.length;
				for(int i = 0; i < size; i++){
					if(i == index){
						isShowImage[i] = !isShowImage[i];
					}else{
						isShowImage[i] = false;
					}
				}
			}
			
			notifyDataSetChanged();
		}
		
    	/**
		 *时间格式化
		 *@param time 时间（分钟）
		 *@return 时间 。如22：01，00：15
		 */
		private String formatTime(long time){
			// Converts minutes to a zero-padded HH:MM string: 1321 gives "22:01" and 15 gives
			// "00:15". Values of 1440 or more are not wrapped, so 1500 gives "25:00".
			int h = (int) time / 60;
			int m =  (int) time % 60;
			
			String sHour = "";
			if(h < 10){
				sHour = "0" + h;
			}else{
				sHour = h + "";
			}
			
			String s = "";
			if(m < 10){
				s = "0" + m;
			}else{
				s = m + "";
			}
			
			String times = sHour + ":" + s;
			
			return times;
		}
    	
		/**
		 * 获得 由 XX站 进入 或 进入
		 * @param index
		 * @return
		 */
		private String getEntry(int index){
			// Only subway rows supply an entry. The text between the first "(" and the first ")"
			// is used when both exist, otherwise the whole entry is used. An index out of range
			// gives "".
			String info = "";
			
			if (routeData.pathData != null 
					&& routeData.pathData.size() > 0
					&& index >= 0
					&& index < routeData.pathData.size()) {
				TransferData.PathData pathData = routeData.pathData.get(index);
				if (pathData != null && pathData.type == PATH_TYPE_SUBWAY) {
					
					info = pathData.entry;
					if (info != null && !info.equals("")) {
						int start = info.indexOf("(");
						int end = info.indexOf(")");
						if (start != -1 && end != -1) {
							info = info.substring(start + 1, end);
						}
					}
					
				}
			}
			
			return info;
		}
		
		/**
		 * 获得出站口信息
		 * @param index
		 * @return
		 */
		private String getExit(int index){
			// Works like getEntry but for any row type, using the exit field.
			String info = "";
			
			if (routeData.pathData != null 
					&& routeData.pathData.size() > 0
					&& index >= 0
					&& index < routeData.pathData.size()) {
				TransferData.PathData pathData = routeData.pathData.get(index);
				if (pathData != null) {
					
					info = pathData.exit;
					if (info != null && !info.equals("")) {
						int start = info.indexOf("(");
						int end = info.indexOf(")");
						if (start != -1 && end != -1) {
							info = info.substring(start + 1, end);
						}
					}
					
				}	
			}
			
			return info;
		}
		
		/**
		 * （ListView) 获得item数量
		 * @return		
		 */
		public int getCount() {
			// Counts the padded rows, so it includes the button, start and end rows.
			int len = 0;
			if(routeData != null && routeData.pathData != null){
				len = routeData.pathData.size();
			}
			return len;
		}

		public Object getItem(int position) {return null;}
		public long getItemId(int position) {return 0;}

		/** （ListView） ListView中要显示的每个项对应一个View */
		public View getView(final int iPos, View convertView, ViewGroup parent) {
			CommonViews cViews;
			LinearLayout layout;
			
			// New rows inflate the layout and cache their views in a CommonViews tag; recycled
			// rows reuse the tag.
			if (convertView == null) {
				cViews = new CommonViews();
				layout = (LinearLayout) inflater.inflate(R.layout.sub_scheme_detail, null);
				convertView = layout;
				
				cViews.layout_parent = (LinearLayout) layout.findViewById(R.id.layout_scheme_detail);
				cViews.addsublayout = (LinearLayout) layout.findViewById(R.id.addsublayout);
				cViews.addsublayout.setVisibility(View.GONE);
				cViews.img = (ImageView)layout.findViewById(R.id.img_select);
				cViews.img_tip = (ImageView)layout.findViewById(R.id.img_tip);
				cViews.oTextTitle = (TextView) layout.findViewById(R.id.scheme_detail_fromto);
				cViews.oTextContent = (TextView) layout.findViewById(R.id.scheme_detail_time);
				convertView.setTag(cViews);
			} else {
				layout = (LinearLayout) convertView;
				cViews = (CommonViews) convertView.getTag();
			}
			
			TransferData.PathData pathData = routeData.pathData.get(iPos);
			
			ImageView iv = (ImageView)layout.findViewById(R.id.iv_top_line);
			LinearLayout navi_title = (LinearLayout)layout.findViewById(R.id.layout_navi_title);
			LinearLayout navi_content = (LinearLayout)layout.findViewById(R.id.layout_navi_content);
			navi_title.setVisibility(View.GONE);
			navi_content.setVisibility(View.VISIBLE);
			// Row 0 shows the map and navigation buttons. A recycled leg view can still hold
			// expanded children, so these are removed first.
			if(iPos == 0) {
				if(cViews.addsublayout.getChildCount() > 0){
					cViews.addsublayout.removeAllViews();
				}
				
				navi_title.setVisibility(View.VISIBLE);
				navi_content.setVisibility(View.GONE);
				Button viewMapBtn = (Button)layout.findViewById(R.id.btn_view_map);
				viewMapBtn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view) {
						Intent intent = getIntent();
						// Both buttons launch MapActivity for the whole route (viewRouteIndex -1).
						// View map uses start page 0 and request 81; navigation uses page 1 and
						// request 89.
						AppInfo.mapIndex = 0;
						intent.putExtra("params_navi_start_page", 0);
						intent.putExtra("viewRouteIndex", -1);
				    	intent.setClass(TransferSchemeDetailListActivity.this, MapActivity.class);
				    	TransferSchemeDetailListActivity.this.startActivityForResult(intent, 81);
					}
				});
				
				Button startNaviBtn = (Button)layout.findViewById(R.id.btn_start_navi);
				startNaviBtn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View view) {
						Intent intent = getIntent();
						AppInfo.mapIndex = 0;
						intent.putExtra("params_navi_start_page", 1);
						intent.putExtra("viewRouteIndex", -1);
				    	intent.setClass(TransferSchemeDetailListActivity.this, MapActivity.class);
				    	TransferSchemeDetailListActivity.this.startActivityForResult(intent, 89);
					}
				});
			} else if (iPos == 1 || iPos == routeData.pathData.size() - 1) {
				String title;
				String bottom; 
				if (iPos == 1) {
					cViews.img_tip.setImageResource(R.drawable.transferquery_icon_start);
					title = startName;
					// Start row shows the departure time go_off; the end row shows go_off plus
					// spendtime, for example 480 + 95 gives "09:55".
					bottom = formatTime(routeData.go_off) + "出发";
				} else {
					cViews.img_tip.setImageResource(R.drawable.transferquery_icon_end);
					title = endName;
					bottom = formatTime(routeData.go_off + routeData.spendtime) + "到达";
				}
				
				cViews.img.setVisibility(View.INVISIBLE);
				cViews.oTextTitle.setText(title);
				cViews.oTextContent.setText(bottom);
				cViews.addsublayout.setVisibility(View.GONE);
			} else {
				int index = iPos;
		    	String[] info = this.getTextInfo(index);
				
				cViews.oTextTitle.setText(info[0]);
			    cViews.oTextContent.setText(info[1]);
			    
				cViews.img.setVisibility(View.VISIBLE);
			    cViews.img.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						showSubView(iPos);
					}
				});
			    
			    // Only the last tapped row can show expanded content. currPos starts at 0, the
			    // button row, so no leg is expanded until one is tapped.
			    if (currPos == iPos) {
			    	if (pathData != null) {
			    		int type = pathData.type;
			    		
			    		// Stores this leg's pathindex in the activity so the map icon built in
			    		// createChildWalk opens the right path.
			    		pathIndex = pathData.pathindex;
			    		CommonLib.println("songbing currPos : " + currPos + " iPos: " + iPos + " type: " + type);
			    		if(type == PATH_TYPE_WAY_INSUBWAY || type == PATH_TYPE_WAY_INOTHERS){
			    			cViews.img_tip.setImageResource(R.drawable.transferquery_icon_walk);
			    			if (isShowImage[iPos]) {
				    			cViews.addsublayout.removeAllViews();
				    		    cViews.img.setImageResource(R.drawable.transferquery_icon_arrow_start);
				    			// 创建子view步行信息
				    			TransferSchemeDetailListActivity.this.createChildWalk(cViews.addsublayout, true, pathData, null);
				    			cViews.addsublayout.setVisibility(View.VISIBLE);
				    		}else {
				    			cViews.img.setImageResource(R.drawable.transferquery_icon_arrow_normal);
				    			cViews.addsublayout.removeAllViews();
							}
			    		}else if(type == PATH_TYPE_CAR){
			    			cViews.img_tip.setImageResource(R.drawable.transferquery_icon_bus);
			    			cViews.img.setVisibility(View.GONE);
			    		}else if(type == PATH_TYPE_SUBWAY){
			    			cViews.img_tip.setImageResource(R.drawable.transferquery_icon_subway);
			    			if (isShowImage[iPos]) {
				    			cViews.addsublayout.removeAllViews();
				    		    cViews.img.setImageResource(R.drawable.transferquery_icon_arrow_start);
				    		    // 创建子view地铁列表信息
				    			String stopLineId = pathData.r_ucode;
				    			String startStopId = pathData.f_ucode;
				    			String endStopId = pathData.t_ucode;
				    			int stopreverse = pathData.stopreverse;
				    			int looped = pathData.looped;
				    		    // The stop list is queried from the database again each time this
				    		    // expanded row is bound.
				    		    SubwayStopData[] stopData = TransferSchemeDetailListActivity.getSubwayStopData(stopLineId, startStopId, endStopId, stopreverse, looped);
				    			// 创建子view地铁信息
				    			TransferSchemeDetailListActivity.this.createChildWalk(cViews.addsublayout, false, pathData, stopData);
				    			TransferSchemeDetailListActivity.this.createSubWayContent(cViews.addsublayout, pathData, stopData, stopLineId);
				    			cViews.addsublayout.setVisibility(View.VISIBLE);
				    		}else {
				    			cViews.img.setImageResource(R.drawable.transferquery_icon_arrow_normal);
				    			cViews.addsublayout.removeAllViews();
							}
			    		}
			    	}
			    } else {
			    	// Rows other than currPos always clear their sub-views, so a recycled expanded
			    	// view does not leak into another row.
			    	int type = pathData.type;// 1公交车 2地铁 3步行 4换乘行
			    	if(type == PATH_TYPE_WAY_INSUBWAY || type == PATH_TYPE_WAY_INOTHERS){
		    			cViews.img_tip.setImageResource(R.drawable.transferquery_icon_walk);
		    			cViews.img.setImageResource(R.drawable.transferquery_icon_arrow_normal);
		    		}else if(type == PATH_TYPE_CAR){
		    			cViews.img_tip.setImageResource(R.drawable.transferquery_icon_bus);
		    			cViews.img.setVisibility(View.GONE);
		    		}else if(type == PATH_TYPE_SUBWAY){
		    			cViews.img_tip.setImageResource(R.drawable.transferquery_icon_subway);
		    			cViews.img.setImageResource(R.drawable.transferquery_icon_arrow_normal);
		    		}
		    		
	    			cViews.addsublayout.removeAllViews();
				}
			}
			
			// 设置背景
			if(iPos % 2 == 0){
				if(isShowImage[iPos]){
					iv.setVisibility(View.VISIBLE);
					layout.setBackgroundResource(R.drawable.metroquery_list_bg_deep);
				}
				else {
					iv.setVisibility(View.GONE);
					layout.setBackgroundResource(R.drawable.list_background_dark);
				}
			}
			else{
				if(isShowImage[iPos]){
					iv.setVisibility(View.VISIBLE);
					layout.setBackgroundResource(R.drawable.metroquery_list_bg_light);
				}
				else{ 
					iv.setVisibility(View.GONE);
					layout.setBackgroundResource(R.drawable.list_background_light);
				}
			}
			
			return convertView;		
		}
		
		/**
		 * 获得指定项的标题和底部信息
		 * @param pos
		 * @return
		 */
		private String[] getTextInfo(int pos){
			// Returns [title, bottom text], or null when pos is past the end. Types not listed
			// leave both entries null.
			String[] info = null;
			if(routeData != null && routeData.pathData != null 
					&& routeData.pathData.size() > 0
					&& pos < routeData.pathData.size()){
				TransferData.PathData path = routeData.pathData.get(pos);
				if(path != null){
					info = new String[2];
					int type = path.type;// 1公交车 2地铁 3步行 4换乘行
					TransferData.PathData nextPath = null;
					// The next row is passed so walking legs can name the station they lead into.
					if(pos + 1 < routeData.pathData.size()){
						nextPath = routeData.pathData.get(pos + 1);
					}
					if(type == PATH_TYPE_WAY_INSUBWAY){
						/** 步行动态设置 */
						info[0] = getWalkInfo(path, nextPath, pos);
						info[1] = getWalkBottomInfo(path);
						
					} else if (type == PATH_TYPE_CAR) {
						info[0] = getCarInfo(path, pos);
						info[1] = getWalkBottomInfo(path) + "," + getCarBottomInfo(path);
					} else if(type == PATH_TYPE_SUBWAY){
						info[0] = getCarInfo(path, pos);
						info[1] = getWalkBottomInfo(path) + "," + getCarBottomInfo(path);
					} else if(type == PATH_TYPE_WAY_INOTHERS){
						/** 步行动态设置 */
						info[0] = getWalkInfo(path, nextPath, pos);
						info[1] = getWalkBottomInfo(path);
					}
				}
			}
			
			return info;
		}
		
		/**
		 * 获取路书
		 * @return
		 */
		public TransferData.RouteData getRouteData() {
			return routeData;
		}
    }

	@Override
	protected String[][] onStartInquiry() throws Exception {
		
		// Returns null; the inquiry itself produces no data for this screen.
		return null;
	}

	@Override
	protected void onFinishInquiry(final String[][] szData) throws Exception {
		// Builds views, so it runs on the UI thread. The list is built before the pedestrian route
		// request is sent.
		this.runOnUiThread(new Runnable() {
			
			public void run() {
				initListView();
				initNavi(oData);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent oIntent) {
		// The exit, replan and reroute flags are checked in that order, and the first one set is
		// passed back to the caller before finishing. Other results keep this screen open.
		if (resultCode == RESULT_OK) {
			boolean isExit = oIntent.getBooleanExtra("exitNaviRoute", false);
			if (isExit) {
				oIntent.putExtra("exitNaviRoute", true);
				setResult(RESULT_OK, oIntent);
				finish();
			} else {
				boolean isReplan = oIntent.getBooleanExtra("params_replan_navi", false);
				if (isReplan) {
					oIntent.putExtra("params_replan_navi", true);
					setResult(RESULT_OK, oIntent);
					finish();
				} else {
					boolean isRoute = oIntent.getBooleanExtra("params_reroute", false);
					if (isRoute) {
						setResult(RESULT_OK, oIntent);
						finish();
					}
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, oIntent);
	}

	@Override
	public void onFinish(byte[] ozData) {
		// Stores the returned bytes so the star handler can later write them to the route file. A
		// null reply is handled like a failure.
		if (ozData != null) {
			this.routeData = ozData;
			
		} else {
			// On failure, a favourite added on this screen before the route arrived is removed with
			// both of its files, and the add-failed message is shown.
			if (oData != null && isExist && !"".equals(routeFilename)) {
				this.deleteDataAdFile(oData);
				AppInfo.showToast(TransferSchemeDetailListActivity.this, R.string.add_fav_err);
			}
			routeFilename = "";
		}
	}

	@Override
	public void onError() {
		// Same cleanup as the failure branch of onFinish.
		if (oData != null && isExist && !"".equals(routeFilename)) {
			this.deleteDataAdFile(oData);
			AppInfo.showToast(TransferSchemeDetailListActivity.this, R.string.add_fav_err);
		}
		routeFilename = "";
	}

	@Override
	public void onCancel() {
		// Cancelling the request is handled the same way as an error.
		if (oData != null && isExist && !"".equals(routeFilename)) {
			this.deleteDataAdFile(oData);
			AppInfo.showToast(TransferSchemeDetailListActivity.this, R.string.add_fav_err);
		}
		routeFilename = "";
	}

}
