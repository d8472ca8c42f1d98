/*
 * Shows a subway map screen and lets the user pick a line. onCreate decodes four sizes each of the
 * transfer, T2 and T3 icons, builds the layout with a SubwayView, zoom buttons and a line picker,
 * then loads station data from the subway.ini asset into the view. The zoom handlers move scale by
 * 0.5 between 0.5 and 2 and SubWayMapGlobal.level by one between 2 and 5, and point the static
 * bitmap fields at the images for that level. Picking a line name stores its ID pair in the static
 * cRLineID and tells SubwayView which line to draw centred; the search button then opens
 * SubWayLineActivity with that pair. A RESULT_OK from that screen is passed back to this screen's
 * caller and this screen closes.
 */
package com.cn.dormeza.android.activity.metro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.subway.StationInfo;
import com.cn.dormeza.android.view.subway.SubWayMapGlobal;
import com.cn.dormeza.android.view.subway.SubwayView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Keeps scale and SubWayMapGlobal.level in step: level 3 pairs with scale 1, and each zoom tap
 * moves scale by 0.5 and level by 1, so levels 2, 3, 4 and 5 match scales 0.5, 1, 1.5 and 2.
 */
public class SubWayMainActivity extends BaseActivity {

	private LinearLayout layout;
	private FrameLayout  mapLayout;
     
	private SubwayView mSubWayView;
	
	private Button zoomInButton;
	private Button zoomOutButton;
	
	// 线路名称，线路ID
	private String[] subWayStrNames	= null;
	private String[][] subWayStrIds	= null;
		
	// 线路选择
	private AutoCompleteTextView oList  = null;

	/**
	 * Current zoom factor, starting at 1 and changed only by the zoom handlers in 0.5 steps; 0.5,
	 * 1, 1.5 and 2 are exact in binary, so the == checks against 2 and 0.5 hold.
	 */
	private float scale		= 1;

	/**
	 * Name of the last line picked from the list, sent to SubWayLineActivity as the "selectedItem"
	 * extra.
	 */
	private String selectedItem = "";
	/**
	 * ID pair for the picked line, or null before any pick; it is static, so it outlives an
	 * instance until onDestroy clears it.
	 */
	private static String cRLineID[] = null;

	/**
	 * Transfer icon for level 3; the next three fields hold the images for levels 4, 5 and 2.
	 */
	private Bitmap bmp;
	private Bitmap bmpEnlarge25;
	private Bitmap bmpEnlarge50;
	private Bitmap bmpShrink;
	/**
	 * Points at whichever transfer bitmap matches SubWayMapGlobal.level; public static so it can
	 * be read without a reference to this activity.
	 */
	public static Bitmap transferBmp = null;
	
	private Bitmap iconT2;
	private Bitmap iconT2Enlarge25;
	private Bitmap iconT2Enlarge50;
	private Bitmap iconT2Shrink;
	/**
	 * Same role as transferBmp, for the T2 icon at the current level.
	 */
	public static Bitmap  iconT2Bmp = null;

	private Bitmap iconT3;
	private Bitmap iconT3Enlarge25;
	private Bitmap iconT3Enlarge50;
	private Bitmap iconT3Shrink;
	/**
	 * Same role as transferBmp, for the T3 icon at the current level.
	 */
	public static Bitmap  iconT3Bmp = null;

	/**
	 * Screen width in pixels, used to place the search and list buttons relative to the right
	 * edge.
	 */
	private int window_x;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	// Assigned before super.onCreate runs and assigned again in onResume.
    	MENU_INDEX = OptionMenu.MENU_NO;
        super.onCreate(savedInstanceState);
        
        System.gc();
        
		// 分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        window_x = dm.widthPixels;

        // All twelve icon bitmaps are decoded up front, so a zoom step only swaps references and
        // never decodes.
        bmp 			= BitmapFactory.decodeResource(getResources(), R.drawable.transfer);
        bmpEnlarge25 	= BitmapFactory.decodeResource(getResources(), R.drawable.transfer_enlarge25);
        bmpEnlarge50 	= BitmapFactory.decodeResource(getResources(), R.drawable.transfer_enlarge50);
        bmpShrink 		= BitmapFactory.decodeResource(getResources(), R.drawable.transfer_shrink25);
        transferBmp 	= bmp;

        iconT2 			= BitmapFactory.decodeResource(getResources(), R.drawable.t2);
        iconT2Enlarge25 = BitmapFactory.decodeResource(getResources(), R.drawable.t2_zoom25);
        iconT2Enlarge50 = BitmapFactory.decodeResource(getResources(), R.drawable.t2_zoom50);
        iconT2Shrink 	= BitmapFactory.decodeResource(getResources(), R.drawable.t2_reduce25);
        iconT2Bmp 		= iconT2;

        iconT3 			= BitmapFactory.decodeResource(getResources(), R.drawable.t3);
        iconT3Enlarge25 = BitmapFactory.decodeResource(getResources(), R.drawable.t3_zoom25);
        iconT3Enlarge50 = BitmapFactory.decodeResource(getResources(), R.drawable.t3_zoom50);
        iconT3Shrink 	= BitmapFactory.decodeResource(getResources(), R.drawable.t3_reduce25);
        iconT3Bmp 		= iconT3;
        
		//缩放层级
		SubWayMapGlobal.level = 3;	
        
        // Android requires window features to be requested before setContentView, which is called
        // a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //----------------------  主页面
        layout= (LinearLayout)this.getLayoutInflater().inflate(R.layout.subway_main,null);
        setContentView(layout);
        
        //----------------------  subway_search
        AbsoluteLayout sublayout = (AbsoluteLayout)this.getLayoutInflater().inflate(R.layout.subway_search,null);
        layout.addView(sublayout);
         
        //----------------------  subway_map
        mapLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.subway_map, null);
        
        //----------------------  SubwayView
        SubwayView.flag = 0;
        // flag is set to 0 before the view is built; only a line pick sets it to 1.
        mSubWayView = new SubwayView(this);
        FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        mapLayout.addView(mSubWayView, mapParams);
        
        layout.addView(mapLayout);
        
        
        //----------------------  缩放按钮
        //定义缩放button
        zoomInButton = new Button(this);
        zoomOutButton = new Button(this);

        //设置缩放button背景图片
        zoomInButton.setBackgroundResource(R.drawable.subway_btn_zoomin);
        zoomOutButton.setBackgroundResource(R.drawable.subway_btn_zoomout);
        
        //定义2个放缩按钮的layout
        LinearLayout btnLayout = new LinearLayout(this);
        //设置参数
        LinearLayout.LayoutParams btnZoomInParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The left margin of 400 px and top margin of 500 px are fixed pixel values and are not
        // scaled by screen density.
        btnZoomInParams.setMargins(400, 500, 0, 15);
        
        LinearLayout.LayoutParams btnZoomOutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        btnZoomOutParams.setMargins(400, 15, 0, 0);

        btnLayout.setOrientation(LinearLayout.VERTICAL);
        btnLayout.setGravity(Gravity.RIGHT); 
        btnLayout.addView(zoomInButton, btnZoomInParams);
        btnLayout.addView(zoomOutButton, btnZoomOutParams);
        
        // addContentView lays the full-screen button column over the page that setContentView set,
        // so the buttons float above the map.
        addContentView(btnLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));

        zoomInButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {

				//放大要恢复zoomOutButton
				zoomOutButton.setEnabled(true);
				
				// The old scale is kept so the view receives the ratio of new to old: 1 to 1.5
				// passes 1.5, and 1.5 to 2 passes about 1.333.
				float	scale_before = scale;
				scale += 0.5;
					
				//隐藏popup窗口
				SubWayMapGlobal.isPopUp = 0;
				
				//缩放到最大尺寸，放大按钮disable
				if(scale==2){
					// Scale 2 (level 5) is the top, two taps from the start scale of 1; zoom-out
					// was already re-enabled above.
					zoomInButton.setEnabled(false);
					zoomInButton.setBackgroundResource(R.drawable.location_button_zoomin_disable);
				}else {
					zoomInButton.setEnabled(true);
					// Below the top, the zoom-out image is set back to normal, undoing the
					// disabled image set on reaching 0.5.
					zoomOutButton.setBackgroundResource(R.drawable.location_button_zoomout);
				}
				
				mSubWayView.setXOff(scale/scale_before);
				mSubWayView.setYOff(scale/scale_before);
							
				//缩放层级+1				
				SubWayMapGlobal.level++;		
					
				//设置缩放的相关图片
				if(SubWayMapGlobal.level==4){
					
					// Zoom-in can only raise the level to 3, 4 or 5, so these three branches cover
					// every case and level 2's shrunk images are never chosen here.
					transferBmp = bmpEnlarge25;
					
					iconT2Bmp 	= iconT2Enlarge25;
					iconT3Bmp 	= iconT3Enlarge25;
					
				}
				else if(SubWayMapGlobal.level==3)
				{
						
					transferBmp = bmp;
					
					iconT2Bmp 	= iconT2;
					iconT3Bmp 	= iconT3;
					
				}
				else if(SubWayMapGlobal.level==5)
				{
					transferBmp = bmpEnlarge50;
			
					iconT2Bmp 	= iconT2Enlarge50;
					iconT3Bmp 	= iconT3Enlarge50;
				}
					
				//min = 0 表示屏幕居中
				SubwayView.min = 0;

				// postInvalidate queues a redraw, so the view draws with the new offsets and the
				// newly chosen static bitmaps.
				mSubWayView.postInvalidate();//重绘
				
			}});

        
        zoomOutButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {

				//缩小要恢复zoomInButton
				zoomInButton.setEnabled(true);
				
				// As in zoom-in, the ratio is passed to the view: 1 to 0.5 passes 0.5, and 2 to
				// 1.5 passes 0.75.
				float	scale_before = scale;
				scale -= 0.5;
				
				//隐藏popup窗口
				SubWayMapGlobal.isPopUp = 0;
				
				//缩放到最小尺寸，缩小按钮disable
				if(scale==0.5){
					// Scale 0.5 (level 2) is the bottom, one tap from the start scale of 1.
					zoomOutButton.setEnabled(false);
					zoomOutButton.setBackgroundResource(R.drawable.location_button_zoomout_disable);
				}
				else
				{
					zoomOutButton.setEnabled(true);
					// Above the bottom, the zoom-in image is set back to normal, undoing the
					// disabled image set on reaching 2.
					zoomInButton.setBackgroundResource(R.drawable.location_button_zoomin);
				}
				
				mSubWayView.setXOff(scale/scale_before);
				mSubWayView.setYOff(scale/scale_before);
				
				//缩小层级-1
				SubWayMapGlobal.level--;	
				
				// Zoom-out can only lower the level to 4, 3 or 2, so level 5's images are not
				// handled here.
				if(SubWayMapGlobal.level==4)
				{
					transferBmp = bmpEnlarge25;
					iconT2Bmp 	= iconT2Enlarge25;
					iconT3Bmp 	= iconT3Enlarge25;
				}
				else if(SubWayMapGlobal.level==3)
				{
					transferBmp = bmp;
					iconT2Bmp 	= iconT2;
					iconT3Bmp 	= iconT3;
					
				}
				else if(SubWayMapGlobal.level==2)
				{
					transferBmp = bmpShrink;
					iconT2Bmp 	= iconT2Shrink;
					iconT3Bmp 	= iconT3Shrink;
					
					// Only the smallest level sets min to 1 and recentres the map; the other
					// zoom-out levels leave min as it was, and zoom-in always sets it back to 0.
					SubwayView.min = 1;
					
					mSubWayView.moveToScreenCentre();

				}
					
				mSubWayView.postInvalidate();//重绘				
			}
        });

        // 取得线路信息
        parseData();

        // 线路名称和ID，直接设置。
        subWayStrNames = new String[]{"地铁1号线","地铁2号线","地铁4号线","地铁5号线",
        		"地铁8号线","地铁9号线","地铁10号线","地铁13号线","地铁15号线","地铁八通线",
        		"地铁昌平线","地铁大兴线","地铁房山线","地铁亦庄线","市郊铁路延庆S2线","机场专线" };
		
		// Each pair belongs to the name at the same index in subWayStrNames. Both arrays have 16
		// entries, and the order must stay in step because the chosen name's index is used for both.
		subWayStrIds = new String[][] {
    		{"1100200003", "1100200002"}, {"1100200006", "1100200001"}, 
    		{"1100200016", "1100200017"}, {"1100200005", "1100200004"}, 
    		{"1100200015", "1100200014"}, {"1100200032", "1100200031"}, 
    		{"1100200013", "1100200012"}, {"1100200010", "1100200009"}, 
    		{"1100200019", "1100200018"}, {"1100200007", "1100200008"}, 
    		{"1100200021", "1100200020"}, {"1100200023", "1100200022"}, 
    		{"1100200025", "1100200024"}, {"1100200027", "1100200026"}, 
    		{"1100200029", "1100200028"}, {"1100200030", "1100200011"}
		};
        
		//选择 按钮
		Button searchButton = (Button)findViewById(R.id.button_subWaySearch);    
		// The button is 120 px wide with its left edge 130 px from the right screen edge, leaving
		// a 10 px margin; on a 480 px wide screen it spans x 350 to 470.
		AbsoluteLayout.LayoutParams searchParams = new AbsoluteLayout.LayoutParams(120, AbsoluteLayout.LayoutParams.WRAP_CONTENT, window_x-130, 10);
		searchButton.setLayoutParams(searchParams);
		searchButton.setOnClickListener(new ButtonClick());
        
		//下拉 按钮
		Button listButton = (Button)findViewById(R.id.button_subWayList);
		// The list button's left edge is 190 px from the right screen edge, which puts it left of
		// the search button.
		AbsoluteLayout.LayoutParams listParams = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, window_x-190, 6);
		listButton.setLayoutParams(listParams);
		listButton.setOnClickListener(new DropDownListClick());
		
		//初始化线路下拉列表
        oList = (AutoCompleteTextView) findViewById(R.id.list_text);
        // Tapping the text field opens the full list, the same as the list button.
        oList.setOnClickListener(new DropDownListClick());
        oList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		selectedItem = (String) parent.getItemAtPosition(position);
        		// The index of the selected name in subWayStrNames indexes both subWayStrIds and
        		// SubwayView.index_line, so their order must match subWayStrNames.
        		int lineIndex = Arrays.asList(subWayStrNames).indexOf(selectedItem);
        		// The names come from the adapter that DropDownListClick fills with
        		// subWayStrNames, so indexOf finds them; the fourth name gives index 3 and the
        		// pair {"1100200005", "1100200004"}.
        		cRLineID	 = subWayStrIds[lineIndex];

				SubwayView.index_line = lineIndex;
				// Nothing in this class sets flag back to 0 after a pick, except the next
				// onCreate.
				SubwayView.flag = 1;

				//min = 0 表示屏幕居中，居中画出选中线路
				SubwayView.min = 0;
				
				// Recentring before the redraw makes the picked line appear in the middle of the
				// screen.
				mSubWayView.moveToScreenCentre();
				mSubWayView.postInvalidate();//设置完站信息后，重绘
	      }
    	}); 
    }
    
    @Override
    protected void onDestroy() {

    	// Each block checks for null and then clears its field, so a field that is already null is
    	// skipped.
    	if(transferBmp != null){
    		transferBmp.recycle();
    		transferBmp = null;
    	}    		
		if (bmpEnlarge25 != null){
			bmpEnlarge25.recycle();    
			bmpEnlarge25 = null;
		}

		if (bmpEnlarge50 != null){
			bmpEnlarge50.recycle();
			bmpEnlarge50 = null;
		}

		if (bmpShrink != null){
			bmpShrink.recycle();    
			bmpShrink = null;
		}
		if (bmp != null){
			bmp.recycle();    
			bmp = null;
		}

		if (iconT2Enlarge25 != null){
			iconT2Enlarge25.recycle();    
			iconT2Enlarge25 = null;
		}

		if (iconT2Enlarge50 != null){
			iconT2Enlarge50.recycle();    
			iconT2Enlarge50 = null;
		}

		if (bmpShrink != null){
			bmpShrink.recycle();    
			bmpShrink = null;
		}		
		
		if (iconT2Shrink != null){
			iconT2Shrink.recycle();    
			iconT2Shrink = null;
		}		
		
		if (iconT3Enlarge25 != null){
			iconT3Enlarge25.recycle();    
			iconT3Enlarge25 = null;
		}
		
		if (iconT3Enlarge50 != null){
			iconT3Enlarge50.recycle();    
			iconT3Enlarge50 = null;
		}

		if (iconT3Shrink != null){
			iconT3Shrink.recycle();    
			iconT3Shrink = null;
		}
		
		if (iconT2 != null){
			iconT2.recycle();  
			iconT2 = null;
		}
		if (iconT3 != null){
			iconT3.recycle();  
			iconT3 = null;
		}

		if (iconT3Bmp != null){
			iconT3Bmp.recycle(); 
			iconT3Bmp = null;
		}
		
		if (iconT3Bmp != null){
			iconT3Bmp.recycle();  
			iconT3Bmp = null;
		}		
        
	    // The view gets its own onDestroy call before System.gc and super.onDestroy run.
	    if (mSubWayView != null)
	    	mSubWayView.onDestroy();
	    
		// Clearing the static pair means the next instance starts with no line picked, so the
		// search button shows its prompt until a pick is made.
		cRLineID  = null;
	    
		System.gc();
	    super.onDestroy();
    }
    
    /**
     * With no line picked (a null pair, or a first ID of "000000") the search button shows a
     * prompt toast; otherwise it opens SubWayLineActivity with request code 0.
     */
    class ButtonClick implements View.OnClickListener {
		/**
		 * One Intent per listener is reused across clicks, and its extras are overwritten on each
		 * launch.
		 */
		Intent intent = new Intent();
		
		public void onClick(View v) {
			
			if( cRLineID != null && "000000".equals(cRLineID[0])){
				Toast.makeText(SubWayMainActivity.this,"请选择地铁线路！", Toast.LENGTH_SHORT).show();
			}else if( cRLineID == null) {
				Toast.makeText(SubWayMainActivity.this,"请选择地铁线路！", Toast.LENGTH_SHORT).show();
			}else{
				intent.putExtra("selectedItem", selectedItem);
				intent.putExtra("cRLineID", cRLineID);
				intent.setClass(SubWayMainActivity.this, SubWayLineActivity.class);
				SubWayMainActivity.this.startActivityForResult(intent, 0); 
			}
		}
    }
    
    /**
     * A fresh adapter over all 16 names is built on each tap, so the whole list shows whatever
     * text is typed; the drop-down is capped at 600 px high.
     */
    class DropDownListClick implements View.OnClickListener {
         public void onClick(View v) {
        	 //显示线路名称列表
        	 oList.setAdapter(new ArrayAdapter<String>(SubWayMainActivity.this, android.R.layout.simple_dropdown_item_1line, subWayStrNames));       	
	         oList.setDropDownHeight(600);      				
				
	         oList.showDropDown();
         }
    }
    
    /**
     * Any RESULT_OK is forwarded with its data unchanged to this screen's caller and this screen
     * closes; other results leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {    	
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if(resultCode==RESULT_OK) {
    		//设置返回bundle
    		this.setResult(RESULT_OK, data);
    		//关闭页面
    		SubWayMainActivity.this.finish();
    	}
    }
 
	/**
	 * Returns the current zoom factor, between 0.5 and 2.
	 */
	public float getScale() {
		return scale;
	}

	//	读地铁配置文件，按行拆分
	private String[] readData(){
		// Reads the subway.ini asset, rejoins its lines with "\n" and splits them with
		// AppInfo.tokenize; if reading fails partway, the lines read so far are still split and
		// returned.
		StringBuffer sb 			= new StringBuffer();
		BufferedReader bufreader 	= null; 
		InputStream is 				= null; 
		
		try {
			//从Asset读应用程序包内数据文件
			is = getResources().getAssets().open("subway.ini");
			bufreader = new BufferedReader(new InputStreamReader(is));
			
			String line = ""; 
			while((line = bufreader.readLine())!=null) { 
			    sb.append(line).append("\n"); 
			} 
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			try {
				// The stream and the reader are both closed here, even after a read error.
				if(null!=is) is.close();
				if(null!=bufreader) bufreader.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return AppInfo.tokenize(sb.toString(), "\n");
	}
	
	/**
	 * Each line holds "|"-separated fields: name, "x,y" position, "r,g,b" name colour, "r,g,b"
	 * line colour, point count, "x,y" line centre, then one field per point from index 6 onward.
	 */
	private void parseData(){
		// A malformed field throws and ends the whole parse before setStation, so the view
		// receives no stations at all.
		try {
			String[] szStation 		= null;
			String[] szInfo 		= null;
			String[] szData 		= null;	//地铁线路信息，每行一条
			StationInfo[] oStation 	= null; //szData转化dataInfo
			
			//读取全部配置数据
			szData = readData();

			//初始化站信息对象
			oStation = new StationInfo[szData.length];
			
			//解析
			for(int ni=0;ni<szData.length;ni++){
				// Blank lines are skipped and leave a null at that index, because oStation has one
				// slot per line.
				if(null==szData[ni] || 0==szData[ni].length()) continue;
				
				szInfo = AppInfo.tokenize(szData[ni],"|");				
				oStation[ni] = new StationInfo();
				oStation[ni].station_name 	= new String(szInfo[0].getBytes(),"UTF-8");
				
				szStation = AppInfo.tokenize(szInfo[1],",");			
				oStation[ni].station_x 	= Float.valueOf(szStation[0]);
				oStation[ni].station_y 	= Float.valueOf(szStation[1]);
								
				szStation = AppInfo.tokenize(szInfo[2],",");				
				oStation[ni].name_r = Integer.valueOf(szStation[0]);
				oStation[ni].name_g = Integer.valueOf(szStation[1]);
				oStation[ni].name_b = Integer.valueOf(szStation[2]);

				szStation = AppInfo.tokenize(szInfo[3],",");				
				oStation[ni].line_r = Integer.valueOf(szStation[0]);
				oStation[ni].line_g = Integer.valueOf(szStation[1]);
				oStation[ni].line_b = Integer.valueOf(szStation[2]);
				
				oStation[ni].point_num = Integer.valueOf(szInfo[4]);
				
				szStation = AppInfo.tokenize(szInfo[5],",");				
				oStation[ni].lineCentre_x = Float.valueOf(szStation[0]);
				oStation[ni].lineCentre_y = Float.valueOf(szStation[1]);
	
				//下标从第六个开始记录
				oStation[ni].points = new StationInfo.PointInfo[oStation[ni].point_num];	
				for(int nj=0; nj<oStation[ni].point_num; nj++){					
					oStation[ni].points[nj]= oStation[ni].new PointInfo();

					// Each point field is "name,x&y,nameX&nameY,isStation,isTransfer" followed by
					// five level values; point nj is read from szInfo[nj+6], so point 0 is
					// szInfo[6].
					szStation = AppInfo.tokenize(szInfo[nj+6],",");					
					oStation[ni].points[nj].sName = new String(szStation[0].getBytes(),"UTF-8");
					
					String [] szpoints = AppInfo.tokenize(szStation[1],"&");					
					oStation[ni].points[nj].point_x = Float.valueOf(szpoints[0]);
					oStation[ni].points[nj].point_y = Float.valueOf(szpoints[1]);
					
					szpoints = AppInfo.tokenize(szStation[2],"&");					
					
					// Name coordinates are set only when both halves are non-empty; otherwise they
					// keep whatever value PointInfo starts with.
					if(null!=szpoints && !"".equals(szpoints[0]) && !"".equals(szpoints[1])){
						oStation[ni].points[nj].name_x = Float.valueOf(szpoints[0]);
						oStation[ni].points[nj].name_y = Float.valueOf(szpoints[1]);
					}
					
					// Any value other than "0", compared without regard to case, counts as true.
					oStation[ni].points[nj].bStation 	= !szStation[3].equalsIgnoreCase("0");
					oStation[ni].points[nj].bTransfer 	= !szStation[4].equalsIgnoreCase("0");
					// Fills level indexes 0 to 4 from the last five values of the point field.
					oStation[ni].points[nj].level[0] 	= Integer.valueOf(szStation[5]);
					oStation[ni].points[nj].level[1] 	= Integer.valueOf(szStation[6]);
					oStation[ni].points[nj].level[2] 	= Integer.valueOf(szStation[7]);
					oStation[ni].points[nj].level[3] 	= Integer.valueOf(szStation[8]);
					oStation[ni].points[nj].level[4] 	= Integer.valueOf(szStation[9]);	
				}
			}
			
			//重设类变量
			mSubWayView.setStation(oStation);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    @Override
    protected String[][] onStartInquiry() throws Exception {
        // This screen makes no data inquiry, so this hook returns null and onFinishInquiry does
        // nothing.
        return null;
    }

    @Override
    protected void onFinishInquiry(String[][] szData) throws Exception {
    }
	public void onResume() {
		// Set again on every resume, before super.onResume, in the same order as in onCreate.
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onResume();

	}
}
