/*
 * Builds and drives the navigation header shown over the map: a progress bar, a station strip and
 * three alternative panels for plain walking, walking toward a bus or metro boarding point, and
 * riding. The navigation side pushes data in through the update methods, and most of them post
 * their view changes to the UI thread. setContentView decides which panel is visible and passes
 * the resulting header height to the map activity for placing the compass. Route steps come from a
 * list of transfer items addressed by a 1-based index set through setPathData. A static flag,
 * armed by the subway methods, decides when clickSubWayItem requests the stop list of a metro leg.
 */
package com.cn.dormeza.android.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.transfer.MapActivity;
import com.cn.dormeza.android.activity.transfer.TransferSchemeDetailListActivity;
import com.cn.dormeza.android.data.SubwayStopData;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.data.TransferItemInfo;
import com.cn.dormeza.android.navi.NaviManager;
import com.cn.dormeza.android.navi.Panel;

import java.util.ArrayList;
import java.util.Vector;

public class MapNaviInfoView{
	/**
	 * Shared by every instance because it is static. setSubWayInfo and setSubWayAndBusPageInfo set
	 * it, and each clickSubWayItem call on a metro leg flips it, so the stop request fires on
	 * every other click.
	 */
	private static boolean openSubItem = false;
    private LinearLayout m_oView=null;
    private NaviProcess naviProcess = null;
    private Navi_station_view stationView = null;
    private ArrayList<TransferItemInfo> pathItems = null;
	private MapActivity m_oMapActivity;
	private NaviManager naviManager = null;
	/**
	 * typeIndex and subwayIndex are 1-based positions in pathItems; 0 means no step, and
	 * getPathData then returns null.
	 */
	private int typeIndex = 0;
	private int subwayIndex = 0;
	/**
	 * Chooses whether getPathData reads subwayIndex or typeIndex; each updateGuideInfo call sets
	 * it from its type.
	 */
	private boolean bIsInSubway =  false;
	private View walk;
	private View busend;
	private View bus;
	/**
	 * Both start at -1, so the first setContentView call always differs from the current type and
	 * lays out a panel.
	 */
	private int current_type;
	private int next_type;
	/**
	 * Values of next_type for a walking step that ends at a bus stop or a metro station; with
	 * either, setContentView shows the busend panel instead of the plain walk panel.
	 */
	public static final int WALK_NEXT_BUS = 1;
	public static final int WALK_NEXT_METRO = 2;
    /**
     * Only inflates the header and reads the route steps; the map activity, progress bar, station
     * view and panels stay null here and are set only by the other constructor.
     */
    public MapNaviInfoView(MainStartActivity act){
    	pathItems = TransferSchemeDetailListActivity.getTransferItemInfo();
        m_oView=(LinearLayout)LayoutInflater.from(act).inflate(R.layout.navi_title, null);
    }
    
    public MapNaviInfoView(MapActivity context,NaviManager navi){
        naviManager=navi;
        m_oMapActivity = context;
        pathItems = TransferSchemeDetailListActivity.getTransferItemInfo();
        m_oView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.navi_title, null);
        naviProcess = (NaviProcess)m_oView.findViewById(R.id.naviprocess);
        // On screens wider than 500 pixels, the progress bar and station strip get fixed heights
        // of 80 and 140 pixels; narrower screens keep the heights from the layout.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if(width > 500){
        	naviProcess.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 80));
        }
        naviProcess.setRouteData(context.getRouteData());
    	stationView = (Navi_station_view)m_oView.findViewById(R.id.station_view);
    	if(width > 500){
    		stationView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 140));
		}
    	stationView.setActivity(m_oMapActivity);
    	walk = m_oView.findViewById(R.id.walk_info);
    	// All three panels start hidden; each setContentView pass makes exactly one of them
    	// visible.
    	walk.setVisibility(View.INVISIBLE);
    	busend = m_oView.findViewById(R.id.busend);
    	busend.setVisibility(View.INVISIBLE);
    	bus = m_oView.findViewById(R.id.bus);
    	bus.setVisibility(View.INVISIBLE);
    	current_type = -1;
    	next_type = -1;
    	
    	// resume navigation when the bus/metro panel is showing
    	metroclick = new View.OnClickListener(){
    		@Override
    		public void onClick(View v) {
    			// Clicks do nothing unless the riding panel is currently visible.
    			if( bus != null && bus.getVisibility() == View.VISIBLE ){
    				naviManager.resumeNavi();
    			}
    		}
    	};
    }
    private final int TEXTSIZE = 16;
    /**
     * next is always stored, but the view is redrawn only when the type changed or, for an
     * unchanged type, when next is not -1. For example, after type 1, a call of (1, -1) returns
     * early while (1, 2) redraws. The panel switch is posted to the UI thread, so a navigation
     * thread may call this.
     */
    public void setContentView(int type,int next){
    	next_type = next;
    	if( current_type != type){
    		current_type = type;
    	}else if( next == -1 && next != -2){
    		return;
    	}
    	m_oMapActivity.runOnUiThread(new Runnable() { 
	        @Override 
	        public void run() {
	        if( naviProcess != null ){
	        	// Starts from the progress bar height and adds the top of whichever panel is
	        	// shown. getHeight reports sizes from the last layout pass, not from the
	        	// visibility changes made in this pass.
	        	int height = naviProcess.getHeight();
	        	switch( current_type ){
	        	// The cases have no break between them. Metro (2) first updates the station
	        	// strip's play state, then shares bus (1)'s step of opening the collapsed panel,
	        	// and then all three reach case 3, which shows the riding panel.
	        	case 2:
	        		if( naviManager.getRealType() ){
	        			stationView.setMetroPlay(naviManager.isTrueNavi());
	        		}
	        	case 1:
	        		// expand the panel
	        		Panel panel = (Panel)(bus.findViewById(R.id.toppanel));
	        		// The panel is opened by clicking its handle, so the panel's own open logic
	        		// runs; when checkContent already returns true, no click is sent and the panel
	        		// is left as it is.
	        		if( !panel.checkContent() ){
	        			Button bt = (Button)bus.findViewById(R.id.panelHandle);
	        			bt.performClick();
	        		}
	        	case 3:
	        		walk.setVisibility(View.GONE);
	        		busend.setVisibility(View.GONE);
	        		bus.setVisibility(View.VISIBLE);
					height += bus.findViewById(R.id.bustop).getHeight();
	        		break;
	        	default:
	        		// Any other type is a walking step. The busend panel is used when the walk
	        		// ends at a bus or metro boarding point; otherwise the plain walk panel is
	        		// used.
	        		if( next_type == WALK_NEXT_BUS || next_type == WALK_NEXT_METRO){
	        			walk.setVisibility(View.GONE);
	            		bus.setVisibility(View.GONE);
	            		busend.setVisibility(View.VISIBLE);
						height += ((LinearLayout)busend.findViewById(R.id.walk_top)).getHeight();
	        		}else{
	        			walk.setVisibility(View.VISIBLE);
	            		bus.setVisibility(View.GONE);
	            		busend.setVisibility(View.GONE);
						height += walk.getHeight();
	        		}
	        		break;
	        	}
	        	if( m_oView != null )
	        		m_oMapActivity.setCompassPos(height);
	        }
	        }
        });
    }

    /**
     * Forwards the distance progress straight to the progress bar on the calling thread, unlike
     * the panel updates that are posted.
     */
    public void updateProcess(int passDis,int allDis,int index){
        naviProcess.updateAll(passDis, allDis, index);
    }
    
    public void updateBusInfo(int waitTime, int index){
    	naviProcess.updateBusTime(waitTime, index);
    }
    
	/**
	 * Points both the normal and the subway step index at the same 1-based step; setSubWayInfo may
	 * later move subwayIndex alone.
	 */
	public void setPathData(int index){
		typeIndex = index;
		subwayIndex = index;
	}
	
	/**
	 * Reads the step for the active index; for example, typeIndex 3 gives pathItems.get(2), and
	 * index 0 yields null.
	 */
	private TransferData.PathData getPathData(){
		TransferData.PathData pathData = null;
		if( bIsInSubway ){
			if( subwayIndex != 0 ){
				pathData = pathItems.get(subwayIndex - 1).getPathData();
			}
		}else{
			if( typeIndex != 0 ){
				pathData = pathItems.get(typeIndex - 1).getPathData();
			}
		}
		return pathData;
	}
	
	/**
	 * Acts only when the active step is a metro leg (type 2); any other step leaves the flag
	 * unchanged.
	 */
	public void clickSubWayItem(){
		TransferData.PathData pathData = getPathData();
		if( pathData != null && pathData.type == 2 ){
			if( openSubItem ){
				String stopLineId = pathData.r_ucode;
				String startStopId = pathData.f_ucode;
				String endStopId = pathData.t_ucode;
				int stopreverse = pathData.stopreverse;
				int looped = pathData.looped;
				// Passes this leg's line code, start and end stop codes, direction and loop flag
				// to fetch its stop list, then clears the flag so the next click only re-arms it.
				TransferSchemeDetailListActivity.getSubwayStopData(stopLineId, startStopId, endStopId, stopreverse, looped);
				openSubItem = false;
			}else{
				openSubItem = true;
			}
		}
	}
	/**
	 * The distance is shown with the 米 suffix, so 120 becomes 120米. nextOverRoadType 0 hides the
	 * crossing row and shows the road name; 1 shows the overpass text, and any other value shows
	 * the underpass text while leaving the road name text as it was.
	 */
	public void updateWalkInfo(final int dir,final int distance,final int nextOverRoadType,final String sRoadName){
		// The try only covers posting the runnable. runOnUiThread runs the runnable at once when
		// the caller is already on the UI thread, so its exceptions are caught then; from another
		// thread, they surface later on the UI thread.
		try{
		m_oMapActivity.runOnUiThread(new Runnable() { 
	    @Override 
	    public void run() { 
        	ImageView iv = (ImageView)walk.findViewById(R.id.location_arrow);
	        iv.setBackgroundResource(getArrowDirection(dir));
	        
	        TextView tv = (TextView)walk.findViewById(R.id.next_distance);
        	tv.setText(distance + "米");

	        LinearLayout lv1 = (LinearLayout)walk.findViewById(R.id.pass_name);
	        TextView tv1 = (TextView)walk.findViewById(R.id.next_road_name);
	        
	        if( nextOverRoadType == 0){
	        	lv1.setVisibility(View.GONE);
	        	tv1.setText(sRoadName);
	        }else{
	        	lv1.setVisibility(View.VISIBLE);	        	
	        	TextView tv2 = (TextView)walk.findViewById(R.id.overroad_name);
	        	tv2.setText(	(nextOverRoadType == 1)?m_oMapActivity.getResources().getString(R.string.overroad):m_oMapActivity.getResources().getString(R.string.underroad));
	        }

	    }
    });}catch(Exception e){e.printStackTrace();}
}
	
	public NaviProcess getProcess(){
		return naviProcess;
	}
	
	/**
	 * Only a bus next step is handled. The stop and time row is shown when both strings are
	 * non-empty and hidden otherwise, so a metro next step leaves the row untouched.
	 */
	public void updateNextTime( final int nextType,final String bus_station_info1,final String bus_station_info2){
    	try{
		m_oMapActivity.runOnUiThread(new Runnable() { 
	    @Override 
	    public void run() { 
		if( nextType == WALK_NEXT_BUS){
	        LinearLayout ll = (LinearLayout)busend.findViewById(R.id.next_bus_info);
			if( bus_station_info1 !=null && bus_station_info1.length() > 0
					&& bus_station_info2 != null && bus_station_info2.length() > 0 ){
				ll.setVisibility(View.VISIBLE);
	    		TextView tv12 = (TextView)ll.findViewById(R.id.st_no);
	    		TextView tv13 = (TextView)ll.findViewById(R.id.st_time);
	        	tv12.setText(bus_station_info1);
	        	tv13.setText(bus_station_info2);
			}else{
				ll.setVisibility(View.GONE);
			}
		}
	    }});
   	}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Fills the busend panel. Arrow, distance and crossing use the same logic as updateWalkInfo,
	 * but the road line always reads 到达 followed by arriveName, and the lower block previews the
	 * line to board.
	 */
	public void updateWalkInfoWithNext(final int dir,final int distance,final int nextOverRoadType,final String sRoadName,
			 final int nextType,final String lineName,final String dir_name,final String middle1, final String middle2,final String middle3,final String middle4,final String arriveName){
    	try{
		m_oMapActivity.runOnUiThread(new Runnable() { 
        @Override 
        public void run() { 

        LinearLayout top = ((LinearLayout)busend.findViewById(R.id.walk_top));
        top.setBackgroundResource(R.drawable.x2_4up);
        	
        ImageView iv = (ImageView)busend.findViewById(R.id.location_arrow);
        iv.setBackgroundResource(getArrowDirection(dir));
        
        TextView tv = (TextView)busend.findViewById(R.id.next_distance);
    	tv.setText(distance + "米");

        LinearLayout lv1 = (LinearLayout)busend.findViewById(R.id.pass_name);
        TextView tv1 = (TextView)busend.findViewById(R.id.next_road_name);
        TextView tv11 = (TextView)busend.findViewById(R.id.walk_info2);
        tv11.setText("到达");
    	tv1.setText(arriveName);

        if( nextOverRoadType == 0){
        	lv1.setVisibility(View.GONE);
        	
        }else{
        	lv1.setVisibility(View.VISIBLE);
        	TextView tv2 = (TextView)busend.findViewById(R.id.overroad_name);
        	tv2.setText(	(nextOverRoadType == 1)?m_oMapActivity.getResources().getString(R.string.overroad):m_oMapActivity.getResources().getString(R.string.underroad));
        }
    	
    	//set next info
        ImageView iv1 = (ImageView)busend.findViewById(R.id.other_up_info2);
    	TextView tv2 = (TextView)busend.findViewById(R.id.other_up_info3);
    	TextView tv3 = (TextView)busend.findViewById(R.id.other_up_info4);
    	TextView tv4 = (TextView)busend.findViewById(R.id.other_down_info1);
    	TextView tv5 = (TextView)busend.findViewById(R.id.other_down_info2);
    	TextView tv6 = (TextView)busend.findViewById(R.id.other_down_info3);
    	TextView tv7 = (TextView)busend.findViewById(R.id.other_down_info4);
    	TextView tv8 = (TextView)busend.findViewById(R.id.down_4);
    	LinearLayout ll = (LinearLayout)busend.findViewById(R.id.next_bus_info);
		TextView tv9 = (TextView)busend.findViewById(R.id.st_no);
		TextView tv10 = (TextView)busend.findViewById(R.id.st_time);
    	// A bus preview shows middle1 and middle3 plus the stop and time row; a metro preview also
    	// shows middle2 and middle4 and hides that row. Any other nextType changes no visibility
    	// and only sets the texts below.
    	if( nextType == WALK_NEXT_BUS ){
    		iv1.setBackgroundResource(R.drawable.bus);
    		tv5.setVisibility(View.INVISIBLE);
    		tv7.setVisibility(View.GONE);
    		tv8.setVisibility(View.GONE);
    		tv9.setVisibility(View.VISIBLE);
        	tv10.setVisibility(View.VISIBLE);
    	}else if( nextType == WALK_NEXT_METRO ){
    		iv1.setBackgroundResource(R.drawable.metro);
    		tv5.setVisibility(View.VISIBLE);
    		tv7.setVisibility(View.VISIBLE);
    		tv8.setVisibility(View.VISIBLE);
    		ll.setVisibility(View.GONE);
    		tv5.setText(middle2);
        	tv7.setText(middle4);
    	}
    	tv2.setText(lineName);
    	tv3.setText(dir_name);
    	tv4.setText(middle1);
    	tv6.setText(middle3); 
    	
    	
    }});

    	}catch(Exception e){e.printStackTrace();}
} 

/**
 * Uses the same preview layout as the busend panel, but on the riding panel for the current leg:
 * type 1 is bus and type 2 is metro. The next-bus row is always hidden here.
 */
public void updateOtherInfo( final int type,final String lineName, final String dir_name,
		final String middle1, final String middle2, final String middle3, final String middle4 ){
	try{
	m_oMapActivity.runOnUiThread(new Runnable() { 
	    @Override 
	    public void run() { 
    ImageView iv1 = (ImageView)bus.findViewById(R.id.other_up_info2);
	TextView tv2 = (TextView)bus.findViewById(R.id.other_up_info3);
	TextView tv3 = (TextView)bus.findViewById(R.id.other_up_info4);
	TextView tv4 = (TextView)bus.findViewById(R.id.other_down_info1);
	TextView tv5 = (TextView)bus.findViewById(R.id.other_down_info2);
	TextView tv6 = (TextView)bus.findViewById(R.id.other_down_info3);
	TextView tv7 = (TextView)bus.findViewById(R.id.other_down_info4);
	TextView tv8 = (TextView)bus.findViewById(R.id.down_4);
	LinearLayout ll = (LinearLayout)bus.findViewById(R.id.next_bus_info);
	ll.setVisibility(View.GONE);
	if( type == 1 ){
		
		iv1.setBackgroundResource(R.drawable.bus);
		tv5.setVisibility(View.INVISIBLE);
		tv7.setVisibility(View.GONE);
		tv8.setVisibility(View.GONE);
	}
	else if( type == 2 ){
		iv1.setBackgroundResource(R.drawable.metro);
		tv5.setVisibility(View.VISIBLE);
		tv7.setVisibility(View.VISIBLE);
		tv8.setVisibility(View.VISIBLE);
		tv5.setText(middle2);
    	tv7.setText(middle4);
	}
	tv2.setText(lineName);
	tv3.setText(dir_name);
	tv4.setText(middle1);
	tv6.setText(middle3); 
    }});
	}catch(Exception e){e.printStackTrace();}
}
	
	/**
	 * Posts the station names to the strip; the null check inside the runnable also covers a clear
	 * that happens before the runnable runs.
	 */
	public void modifyStationName(final Vector data,final String start,final String end){
    	try{
		m_oMapActivity.runOnUiThread(new Runnable() { 
	        @Override 
	        public void run() { 
		if( stationView != null ){
			stationView.setName(data, start, end);
		}
	        }
        });
	}catch(Exception e){e.printStackTrace();}
		
	}
	
	/**
	 * Unlike modifyStationName, this and setLineColor run on the calling thread.
	 */
	public void updateStationID(int id){
		if( stationView != null ){
			stationView.setStationID(id);	
		}
	}
	
	public void setLineColor(int type,String lineNo){
		if( stationView != null ){
			stationView.setNaviType(type, lineNo);
		}
	}
	public Navi_station_view getStationView(){
		return stationView;
	}
	
	
	/**
	 * Records whether the current step is metro and re-arms the subway flag for metro steps and
	 * for bus steps with no guide text, then picks the panel. setSubWayAndBusPageInfo reads
	 * pathItems.get(typeIndex - 1), so typeIndex must already be a valid 1-based step.
	 */
	public void updateGuideInfo(final int type,final int nextType,final int arrow,final String name,final int overRoadType,final int nextOverRoad,
			final String guideInfo){
		try{
			m_oMapActivity.runOnUiThread(new Runnable() { 
			@Override 
			public void run() { 
				if( type == 2 ){
					bIsInSubway = true;
					setSubWayAndBusPageInfo(typeIndex);
				}else{
					bIsInSubway = false;
					if( type == 1 && guideInfo == null ){
						setSubWayAndBusPageInfo(typeIndex);
					}
				}
				// This runs on the UI thread, so the runOnUiThread call inside setContentView
				// executes its panel switch immediately.
				setContentView(type,nextType);
		    
			}});
			// postInvalidate may be called from any thread; it requests a redraw of the whole
			// header.
			m_oView.postInvalidate();
		}catch(Exception e){e.printStackTrace();}
	}
	
	/**
	 * Treats a step as subway (type 2 or 3) only if the item at position index-1 reports index as
	 * its own; for example, index 2 checks that pathItems.get(1).getIndex() == 2. If so, the flag
	 * is armed and subwayIndex moves to that step.
	 */
	public void setSubWayInfo(int index){
		if( pathItems != null ){
			TransferItemInfo infos = pathItems.get(index - 1);
			if( infos.getIndex() == index){
				int iType = infos.getType();
				if( iType == 2 || iType == 3 ){
					openSubItem = true;
					subwayIndex = index;
				}
			}
		}
	}
	
	/**
	 * Makes the same check as setSubWayInfo but only arms the flag, leaving subwayIndex unchanged.
	 */
	public void setSubWayAndBusPageInfo(int index){
		if( pathItems != null ){
			TransferItemInfo infos = pathItems.get(index - 1);
			if( infos.getIndex() == index){
				int iType = infos.getType();
				if( iType == 2 || iType == 3 ){
					openSubItem = true;
				}
			}
		}
	}
	
	/**
	 * Unlike the two methods above, only type 2 counts here, and index 0 returns false before the
	 * list is touched.
	 */
	public boolean isSubWayRoute(int index){
		boolean isSubway = false;
		if(index == 0){
			return isSubway;
		}else if( pathItems != null ){
			TransferItemInfo infos = pathItems.get(index - 1);
			if( infos.getIndex() == index){
				int iType = infos.getType();
				if( iType == 2 ){
					isSubway = true;
				}
			}
		}
		return isSubway;
	}
	
	public LinearLayout getView(){
		return m_oView;
	}
	
	/**
	 * 生成地铁行驶线路详细信息的视图
	 */
	private LinearLayout createChildWalk(LinearLayout layout_main,TransferData.PathData pathData,SubwayStopData[] stopData){
		TextView tv = null;
		String info = "";
		int looped = 0;
		int index = 1;
		String roseName = "";
		// Padding is removed when there is no leg and set to 50, 20, 20, 20 when there is one.
		// With both entry and exit present, the lines are numbered 1 entry, 2 direction, 3 stops
		// passed, 4 exit; without an entry, each number drops by one.
		layout_main.setPadding(0, 0, 0, 0);
		if( pathData != null ){
			looped = pathData.looped;
			tv = new TextView(m_oMapActivity);
			layout_main.setPadding(50, 20, 20, 20);
			if( pathData.entry != null && !"".equals(pathData.entry)){
				info = index + ".由" + pathData.entry+"进入";	
				tv.setText(info);
				tv.setTextSize(TEXTSIZE);
				tv.setTextColor(Color.BLACK);
				layout_main.addView(tv);
				index++;
			}
			// A looped line names only the next stop; otherwise the direction is taken from
			// rosenname.
			if( looped == 1){
				if( stopData != null && stopData.length > 0 ){
					info = index + ".下一站 " + stopData[0].m_sNamec;
				}
				index++;
			}else{
				roseName = pathData.rosenname;
				// Keeps the text between the first '-' and the first ')', so Line(A-B) becomes B;
				// a name lacking either character is used whole.
				if( roseName != null && roseName.indexOf(")") != -1 && roseName.indexOf("-") != -1 ){
					roseName = roseName.substring(roseName.indexOf("-")+1,roseName.indexOf(")"));
				}
				info = index + ".乘坐" + roseName + "方向";
				if( stopData != null && stopData.length > 0 )
					info += "(下一站 " +stopData[0].m_sNamec.trim() +"站)";
				index++;
			}
			TextView tv1 = new TextView(m_oMapActivity);
			tv1.setText(info);
			tv1.setTextSize(TEXTSIZE);
			tv1.setTextColor(Color.BLACK);
			layout_main.addView(tv1);
			info = index + ".经过"+pathData.passstops+"站,到达"+pathData.toname +"下车";
			TextView tv2 = new TextView(m_oMapActivity);
			tv2.setText(info);
			tv2.setTextSize(TEXTSIZE);
			tv2.setTextColor(Color.BLACK);
			layout_main.addView(tv2);  
			index++;
			if( pathData.exit != null && !pathData.exit.equals("")){
				info = index +".由"+pathData.exit+"出站";
				TextView tv3 = new TextView(m_oMapActivity);
				tv3.setText(info);
				tv3.setTextSize(TEXTSIZE);
				tv3.setTextColor(Color.BLACK);
				layout_main.addView(tv3);
			}
		}
		return layout_main;
	}
	/**
	 * Drops the text after the last newline when that text is blank; for example, a\nb\n followed
	 * by a space gives a\nb. Only one such trailing line is removed per call.
	 */
	private String formatText(String text){
		String result = text;
		int lastcount = text.lastIndexOf("\n");
		if("".equals(text.substring(lastcount+1).trim())){
			result = text.substring(0, lastcount);
		}
		return result;
	}
	/**
	 * Values 0 to 8 pick the matching arrow drawable; any other value falls back to the straight
	 * arrow.
	 */
	private int getArrowDirection(int num){
		int result = R.drawable.location_arrow_straight;
		switch (num){
		case 0:
		// 0：直行 1：右前方 2：左前方
		// 3：向左 4：向右 5：右后方
		// 6：右调头 7：左后方 8：左调头
			result = R.drawable.location_arrow_straight;
			
			break;
		case 1:
			result = R.drawable.location_arrow_right_foward;
			break;
		case 2:
			result = R.drawable.location_arrow_left_foward;
			break;
		case 3:
			result = R.drawable.location_arrow_left;
			break;
		case 4:
			result = R.drawable.location_arrow_right;
			break;
		case 5:
			result = R.drawable.location_arrow_right_rear;
			break;
		case 6:
			result = R.drawable.location_arrow_right_uturn;
			break;
		case 7:
			result = R.drawable.location_arrow_left_rear;
			break;
		case 8:
			result = R.drawable.location_arrow_left_uturn;
			break;
		}
		return result;
	}
	/**
	 * @return Returns the naviManager.
	 */
	public NaviManager getNaviManager() {
		return naviManager;
	}

	/**
	 * @param naviManager The naviManager to set.
	 */
	public void setNaviManager(NaviManager naviManager) {
		this.naviManager = naviManager;
	}

	/**
	 * Drops the view reference, empties the held step list, and clears and nulls the progress bar
	 * and station strip. Update methods called afterwards reach these null fields, so this call
	 * must come last.
	 */
	public void clear(){
		m_oView = null;
		if( pathItems != null ){
			pathItems.clear();
			pathItems = null;
		}
		if( naviProcess != null ){
			naviProcess.clearAll();
			naviProcess = null;
		}
		if( stationView != null ){
			stationView.clearAll();
			stationView = null;
		}
	}
	
	/**
	 * Assigned in the constructor. This null initializer runs before the constructor body, so it
	 * does not undo that assignment.
	 */
	private View.OnClickListener metroclick = null;
}
