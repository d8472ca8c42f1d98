/*
 * Builds a three-tab screen for one subway line, reading line, section, stop and transfer rows
 * through SaveManager queries keyed by the two line IDs passed in the intent. Forward-direction
 * stops are loaded once in onCreate into rsData, and all three tab factories read them. The first
 * tab stacks blocks for first and last train times, fare, length, duration, intervals and an
 * introduction. The second lists stations, with a button that swaps the list between the two
 * directions. The third lists cumulative run times, and a star icon adds the line to the favorites
 * table or removes it.
 */
package com.cn.dormeza.android.activity.metro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.SubwayLineData;
import com.cn.dormeza.android.data.SubwaySectionLineData;
import com.cn.dormeza.android.data.SubwayStopData;
import com.cn.dormeza.android.data.SubwayStopLData;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地铁基本信息
 *
 * <pre>
 * <b>说明：</b>地铁查询
 * </pre>
 */
public class SubWayLineActivity extends BaseActivity {
    /**
     * Separator placed between a from-station and a to-station name in every route label; onCreate
     * loads it from resources before any tab content is built.
     */
    String arrow=null;
    String text=null;
    /**
     * Endpoint names of the direction the station-list tab currently shows. The second tab's
     * factory sets them from rsData, and ButtonClick rewrites them on each toggle.
     */
    String fromNamec=null;
    String toNamec=null;
    /**
     * Resource strings placed between the two endpoint names in the tvReverse label. They are
     * loaded while the second tab is built, and ButtonClick reads them; its button only exists
     * after that build.
     */
    String word1=null;
    String word2=null;
    /**
     * Two line IDs from the intent. Index 0 keys favorites, forward stops, sections and transfer
     * exclusion, and index 1 is the reverse direction. Both indexes are read without a length
     * check, so callers must pass both.
     */
    String[] cRLineID=null;
    private TabHost myTabHost;
    /**
     * Forward-direction stops ordered by serial number, or null when the query returns no rows.
     * rsDataLength mirrors its length and is 0 for null, and the three tab factories share both
     * values.
     */
    SubwayStopData[]  rsData=null;
    /**
     * The selectedItem extra. It is shown as the title, drives the favorite name and type, and is
     * passed as the line name that getStationData uses to drop the current line from transfer
     * lists.
     */
    String strValue="";
    /**
     * ButtonClick toggle state. strOrderBy is "" before the first click and then alternates
     * between "desc" and "asc". strCRLineID holds the line ID whose stops were last listed by a
     * click.
     */
    String strOrderBy="";
    String strCRLineID="";
    int rsDataLength=0;
    int iTextSize=13;
    /**
     * Favorites record whose m_Filename is set to the forward line ID in onCreate.
     * favoritesManager fills the other fields before it checks, saves or deletes the record.
     */
    FavoritesData oData;
    private ImageView iv_favorites,iv_first,iv_last,iv_first2,iv_last2,iv_firstSection,iv_lastSection;

    private TextView tvReverse,subWayTop,lineInfo,interval,introduction,introductionTitle,
    subWayFromStation,fltime,subWayFirstTime,subWayLastTime,subWayTicket,subWayLength,
    subWayHours,subWayEarlyPeakInterval;
    private ListView stoplistView;
    /**
     * favoritesFlag extra, left as "" when the intent lacks it.
     */
    private String strFlag="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before calling super so the value is already in place while the base class's
        // onCreate runs; onResume assigns it again before its own super call.
        MENU_INDEX=OptionMenu.MENU_NO;
        super.onCreate(savedInstanceState);

        final String value = this.getIntent().getStringExtra("selectedItem");
        arrow = getResources().getString(R.string.arrow);

        strValue=value;

        //获取线ID：[0]为正向，[1]为反向
        cRLineID = this.getIntent().getStringArrayExtra("cRLineID");
        // The field is only overwritten when the extra exists. With the default "" the test below
        // passes, because "" does not end with "0", so the star is shown whenever the flag is
        // absent.
        if(this.getIntent().getStringExtra("favoritesFlag")!=null){
        	strFlag=this.getIntent().getStringExtra("favoritesFlag");
        }

        // The subway_line layout is the content root, and the tab layout is appended to it filling
        // both dimensions, so the title and star views resolve from the root while the tabs fill
        // the remainder.
        LinearLayout layoutDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_line, null);
        setContentView(layoutDialog);

        TabHost layoutTab = (TabHost) getLayoutInflater().inflate(R.layout.subway_line_tab, null);
        LinearLayout.LayoutParams paramsLayoutDialog = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutDialog.addView(layoutTab, paramsLayoutDialog);

        // 设置收藏
        iv_favorites = (ImageView) findViewById(R.id.img_favorites);
        oData = new FavoritesData(FavoritesData.FLAG_ID_SEARCH);
        oData.m_Filename = cRLineID[0];

        // Any flag value not ending in "0" shows a clickable star. For example "1" shows it and
        // "10" hides it. The drawable reflects whether a favorites row matching this line's
        // forward ID already exists.
        if(strFlag!=null&&!strFlag.endsWith("0")){
        	if (!SaveManager.isExistData("table_favorites", oData)) {
                iv_favorites.setBackgroundResource(R.drawable.list_icon_star_disable);
            } else {
                iv_favorites.setBackgroundResource(R.drawable.list_icon_star);
            }
            iv_favorites.setOnClickListener(new FavoritesImageViewClick());
        }else{
            iv_favorites.setVisibility(View.GONE);
        }

        // 初始化
        myTabHost =(TabHost) findViewById(R.id.tabhost);
        // setup() must run before addTab when a TabHost is obtained with findViewById instead of
        // through a TabActivity.
        myTabHost.setup();
        myTabHost.setBackgroundColor(Color.WHITE);
        // Inflating the tab layout into the tab content area gives the factories the containers
        // they look up by ID, such as the line and station-list layouts, the scroll view and the
        // list.
        LayoutInflater.from(this).inflate(R.layout.subway_line_tab, myTabHost.getTabContentView(), true);

        // The forward stops are loaded here, before any addTab call. The first tab's factory runs
        // as soon as that tab is added and the current tab is set, so rsData must already be
        // filled.
        rsData = getSubwayStopData(cRLineID[0], "asc");
        rsDataLength = rsData==null?0:rsData.length;

        // First tab: line summary. The factory fills an existing container from the layout and
        // returns it; each block is appended in display order.
        myTabHost.addTab(myTabHost.newTabSpec("T1").setIndicator(createTabView(this.getResources().getString(R.string.subway_line))).
                setContent(new TabContentFactory(){
                    // Alternation flag threaded through setLayoutBGColor so consecutive blocks
                    // switch backgrounds. It starts at 0, so the forward block is deep, the
                    // reverse block light, the first section deep, and so on down to the
                    // introduction.
                    int blcolor=0;
                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout subwayline = (LinearLayout)findViewById(R.id.LinearLayout_subway_line);

                        try{
                            subwayline.setBackgroundColor(R.drawable.metroquery_list_bg_deep);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            LinearLayout.LayoutParams paramsTime=new LinearLayout.LayoutParams(
                                    80, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // This scroll view is visible only while the first tab shows; the
                            // third tab's factory and the tab-change listener hide it.
                            ScrollView sVsubwayline=(ScrollView)findViewById(R.id.ScrollView_subwayline);
                            sVsubwayline.setVisibility(View.VISIBLE);

                            //第一页参数
                            SubwayLineData[] rlData = getSubwayLineData(cRLineID[0]);
                            int rlDataLength = rlData==null?0:rlData.length;

                            SubwayLineData[] rlReverseData = getSubwayLineData(cRLineID[1]);
                            int rlReverseDataLength = rlReverseData==null?0:rlReverseData.length;

                            SubwaySectionLineData[] slData = getSubwaySectionLineData(cRLineID[0]);
                            int slDataLength = slData==null?0:slData.length;

                            String subWayStrFromStation="";
                            String subWayStrToStation="";
                            String subWayStrLength="";
                            String subWayStrTimef="";
                            String subWayStrTimel="";
                            String strTimefReverse="";
                            String strTimelReverse="";
                            String subWayStrInterval="";
                            String subWayStrHours="";
                            String subWayStrAprice="";
                            String subWayStrIntroduction="";

                            // The guard tests the line-row count, but the endpoint names come from
                            // the first and last entries of rsData, not from the line table.
                            if(rlDataLength>0){
                                subWayStrFromStation=rsData[0].m_sNamec;
                                subWayStrToStation=rsData[rsDataLength-1].m_sNamec;

                                subWayStrLength=rlData[0].m_iLength;
                                subWayStrTimef=rlData[0].m_sTimef;
                                subWayStrTimel=rlData[0].m_sTimel;
                                subWayStrInterval=rlData[0].m_sInterval;
                                subWayStrHours=rlData[0].m_iHours;
                                subWayStrAprice=rlData[0].m_iAprice;
                                subWayStrIntroduction=rlData[0].m_sIntroduction;

                                // A time that is blank after trimming becomes the " --:--"
                                // placeholder. A null time is left as is, so string concatenation
                                // later renders it as "null".
                                if(subWayStrTimef!=null&&"".equals(subWayStrTimef.trim())){
                                    subWayStrTimef=" --:--";
                                }
                                if(subWayStrTimel!=null&&"".equals(subWayStrTimel.trim())){
                                    subWayStrTimel=" --:--";
                                }
                            }

                            if(rlReverseDataLength>0){
                                strTimefReverse=rlReverseData[0].m_sTimef;
                                strTimelReverse=rlReverseData[0].m_sTimel;

                                if(strTimefReverse!=null&&"".equals(strTimefReverse.trim())){
                                    strTimefReverse=" --:--";
                                }
                                if(strTimelReverse!=null&&"".equals(strTimelReverse.trim())){
                                    strTimelReverse=" --:--";
                                }
                            }

                            //第一页首末班车
                            iv_first = new ImageView(SubWayLineActivity.this);
                            iv_first.setBackgroundResource(R.drawable.busenquiries_first);

                            iv_last= new ImageView(SubWayLineActivity.this);
                            iv_last.setBackgroundResource(R.drawable.busenquiries_end);

                            iv_first2 = new ImageView(SubWayLineActivity.this);
                            iv_first2.setBackgroundResource(R.drawable.busenquiries_first);

                            iv_last2= new ImageView(SubWayLineActivity.this);
                            iv_last2.setBackgroundResource(R.drawable.busenquiries_end);

                            // The forward-time block is added first, then the reverse-time block,
                            // each followed by a divider image. Section blocks follow, then the
                            // fare, interval and introduction blocks, so this order is the
                            // on-screen order.
                            LinearLayout detaillayout = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_detail, null);
                            blcolor=setLayoutBGColor(detaillayout,blcolor);
                            subwayline.addView(detaillayout);
                            addListLine(subwayline);

                            //反向首末班时间
                            LinearLayout detaillayout2 = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_detail, null);
                            blcolor=setLayoutBGColor(detaillayout2,blcolor);
                            subwayline.addView(detaillayout2);
                            addListLine(subwayline);

                            //分段首末班车
                            for(int i=0;i<slDataLength;i++){

                                LinearLayout sectionlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_detail, null);
                                blcolor=setLayoutBGColor(sectionlayout,blcolor);
                                subwayline.addView(sectionlayout);
                                addListLine(subwayline);

                                String sectionInfo=slData[i].m_sSectionInfo;
                                // Section info is a comma list read as from, first time, to, last
                                // time. For example "A,05:10,B,22:30" shows "A" + arrow + "B" with
                                // " 05:10" and " 22:30". Fewer than four fields throw and end the
                                // build.
                                String[] sectionInfos=sectionInfo.split(",");

                                String from = sectionInfos[0];
                                String to = sectionInfos[2];
                                String timef = sectionInfos[1];
                                String timel = sectionInfos[3];

                                if(timef!=null&&"".equals(timef.trim())){
                                    timef=" --:--";
                                }
                                if(timel!=null&&"".equals(timel.trim())){
                                    timel=" --:--";
                                }

                                iv_firstSection = new ImageView(SubWayLineActivity.this);
                                iv_firstSection.setBackgroundResource(R.drawable.busenquiries_first);

                                iv_lastSection= new ImageView(SubWayLineActivity.this);
                                iv_lastSection.setBackgroundResource(R.drawable.busenquiries_end);

                                // The subway_detail layout is assumed to hold a route row at child
                                // 0 and, at child 1, a container whose children 0 and 1 are the
                                // first-train and last-train rows. Each row gets an icon at index
                                // 0 and an 80-pixel-wide text at index 1.
                                LinearLayout fromStation =(LinearLayout)sectionlayout.getChildAt(0);
                                subWayFromStation = new TextView(SubWayLineActivity.this);
                                subWayFromStation.setText(from.trim() + arrow + to.trim());
                                subWayFromStation.setTextColor(R.color.detail_light);
                                subWayFromStation.setTextAppearance(SubWayLineActivity.this, R.style.detail_content_left);
                                fromStation.addView(subWayFromStation,0,params);

                                LinearLayout firstTime =(LinearLayout)((LinearLayout)sectionlayout.getChildAt(1)).getChildAt(0);
                                firstTime.addView(iv_firstSection, 0, params);
                                subWayFirstTime = new TextView(SubWayLineActivity.this);
                                subWayFirstTime.setText(" "+ timef);
                                subWayFirstTime.setTextColor(R.color.detail_light);
                                subWayFirstTime.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);
                                firstTime.addView(subWayFirstTime, 1, paramsTime);

                                LinearLayout lastTime =(LinearLayout)((LinearLayout)sectionlayout.getChildAt(1)).getChildAt(1);
                                lastTime.addView(iv_lastSection, 0, params);
                                subWayLastTime = new TextView(SubWayLineActivity.this);
                                subWayLastTime.setText(" "+timel);
                                subWayLastTime.setTextColor(R.color.detail_light);
                                subWayLastTime.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);
                                lastTime.addView(subWayLastTime, 1, paramsTime);

                            }

                            // Only the forward block gets the times title, at index 0, which
                            // pushes its route text to index 1. The reverse and section blocks
                            // carry only the route text.
                            LinearLayout fromStation =(LinearLayout)detaillayout.getChildAt(0);
                            fltime = new TextView(SubWayLineActivity.this);
                            fltime.setText(R.string.subway_time);
                            fltime.setTextAppearance(SubWayLineActivity.this, R.style.detail_title);
                            fltime.setTextColor(Color.BLACK);

                            fromStation.addView(fltime,0,params);

                            subWayFromStation = new TextView(SubWayLineActivity.this);
                            subWayFromStation.setText(subWayStrFromStation.trim() + arrow + subWayStrToStation.trim());
                            subWayFromStation.setTextColor(R.color.detail_light);
                            subWayFromStation.setTextAppearance(SubWayLineActivity.this, R.style.detail_content_left);

                            fromStation.addView(subWayFromStation,1,params);

                            LinearLayout firstTime =(LinearLayout)((LinearLayout)detaillayout.getChildAt(1)).getChildAt(0);
                            firstTime.addView(iv_first, 0, params);
                            subWayFirstTime = new TextView(SubWayLineActivity.this);
                            subWayFirstTime.setText(" "+ subWayStrTimef);
                            subWayFirstTime.setTextColor(R.color.detail_light);
                            subWayFirstTime.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);

                            firstTime.addView(subWayFirstTime, 1, paramsTime);

                            LinearLayout lastTime =(LinearLayout)((LinearLayout)detaillayout.getChildAt(1)).getChildAt(1);
                            lastTime.addView(iv_last, 0, params);
                            subWayLastTime = new TextView(SubWayLineActivity.this);
                            subWayLastTime.setText(" "+ subWayStrTimel);
                            subWayLastTime.setTextColor(R.color.detail_light);
                            subWayLastTime.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);
                            lastTime.addView(subWayLastTime, 1, paramsTime);

                            //第一页首末班车--反向
                            SubwayStopData[] data = getSubwayStopData(cRLineID[1], "asc");
                            int dataLength = data==null?0:data.length;

                            String strFromStation="";
                            String strToStation="";
                            if(dataLength>0){
                            	strFromStation=data[0].m_sNamec;
                                strToStation=data[dataLength-1].m_sNamec;
                            }
                            // For this one forward line ID, the reverse destination is replaced by
                            // the t2 resource string instead of the last stop name.
                            if("1100200030".equals(cRLineID[0])){
                                strToStation=getResources().getString(R.string.t2);
                            }
                            LinearLayout fromStation2 =(LinearLayout)detaillayout2.getChildAt(0);
                            subWayFromStation = new TextView(SubWayLineActivity.this);
                            subWayFromStation.setText(strFromStation.trim() + arrow + strToStation.trim());
                            subWayFromStation.setTextColor(R.color.detail_light);
                            subWayFromStation.setTextAppearance(SubWayLineActivity.this, R.style.detail_content_left);
                            fromStation2.addView(subWayFromStation,0,params);

                            LinearLayout firstTime2 =(LinearLayout)((LinearLayout)detaillayout2.getChildAt(1)).getChildAt(0);
                            firstTime2.addView(iv_first2, 0, params);
                            subWayFirstTime = new TextView(SubWayLineActivity.this);
                            subWayFirstTime.setText(" "+ strTimefReverse);
                            subWayFirstTime.setTextColor(R.color.detail_light);
                            subWayFirstTime.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);

                            firstTime2.addView(subWayFirstTime, 1, paramsTime);

                            LinearLayout lastTime2 =(LinearLayout)((LinearLayout)detaillayout2.getChildAt(1)).getChildAt(1);
                            lastTime2.addView(iv_last2, 0, params);
                            subWayLastTime = new TextView(SubWayLineActivity.this);
                            subWayLastTime.setText(" "+ strTimelReverse);
                            subWayLastTime.setTextColor(R.color.detail_light);
                            subWayLastTime.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);
                            lastTime2.addView(subWayLastTime, 1, paramsTime);

                            //运行详情--票价
                            LinearLayout ticketlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_ticket, null);
                            blcolor=setLayoutBGColor(ticketlayout,blcolor);
                            subwayline.addView(ticketlayout);

                            lineInfo=new TextView(SubWayLineActivity.this);
                            lineInfo.setText(R.string.subway_lineinfo);
                            lineInfo.setTextAppearance(SubWayLineActivity.this, R.style.detail_title);
                            lineInfo.setTextColor(Color.BLACK);
                            ticketlayout.addView(lineInfo,0,params);

                            LinearLayout ticket =(LinearLayout)ticketlayout.getChildAt(1);
                            subWayTicket = new TextView(SubWayLineActivity.this);
                            // Each value is joined with a unit string from resources: price plus
                            // the yuan text, length plus the kilometer text, and the about text
                            // plus hours plus the minute text.
                            String yuan =(String) getResources().getText(R.string.subway_yuan);
                            subWayTicket.setText(subWayStrAprice+yuan);
                            subWayTicket.setTextColor(R.color.detail_light);
                            subWayTicket.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);
                            ticket.addView(subWayTicket, 1, params);


                            LinearLayout length =(LinearLayout)ticketlayout.getChildAt(2);
                            subWayLength = new TextView(SubWayLineActivity.this);
                            String kilometer =(String) getResources().getText(R.string.subway_kilometer);
                            subWayLength.setText(subWayStrLength+kilometer);
                            subWayLength.setTextColor(R.color.detail_light);
                            subWayLength.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);
                            length.addView(subWayLength, 1, params);

                            LinearLayout hours =(LinearLayout)ticketlayout.getChildAt(3);
                            subWayHours = new TextView(SubWayLineActivity.this);
                            String about =(String) getResources().getText(R.string.subway_about);
                            String minute =(String) getResources().getText(R.string.subway_minute);
                            subWayHours.setText(about+subWayStrHours+minute);
                            subWayHours.setTextColor(R.color.detail_light);
                            subWayHours.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);
                            hours.addView(subWayHours, 1, params);

                            //发车间隔
                            addListLine(subwayline);

                            LinearLayout intervallayout = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_interval, null);
                            blcolor=setLayoutBGColor(intervallayout,blcolor);
                            subwayline.addView(intervallayout);
                            interval = new TextView(SubWayLineActivity.this);
                            interval.setText(R.string.subway_interval);
                            interval.setTextAppearance(SubWayLineActivity.this, R.style.detail_title);
                            interval.setTextColor(Color.BLACK);

                            intervallayout.addView(interval,params);

                            // Intervals are a semicolon list of label:value entries. For example
                            // "A:2-4;B:6" yields "A:" + "2-4" + minute, and "B:" plus the
                            // minToMinAndSec result for "6". When the first entry is blank nothing
                            // is added below the title.
                            String[] interval=subWayStrInterval.split(";");
                            if(interval != null && !"".equals(interval[0].trim())){

                            	int intervalLength=interval.length;
                                for(int i=0;i<intervalLength;i++){
                                    String min=interval[i];
                                    // Each entry is expected to contain a colon. The label keeps
                                    // its colon, and the value is everything after the first
                                    // colon.
                                    int index=min.indexOf(":");
                                    String pre=min.substring(0, index)+":";

                                    // Entries containing 平 get four spaces after the label.
                                    if(min.contains("平")){
                                        pre+="    ";
                                    }

                                    min=min.substring(index+1);

                                    // Values with a dash keep their range text plus the minute
                                    // unit. Other values go through StrLib.minToMinAndSec.
                                    if(min.contains("-")){
                                        min=min.trim()+minute;
                                    }else{
                                        min=StrLib.minToMinAndSec(min);
                                    }

                                    subWayEarlyPeakInterval = new TextView(SubWayLineActivity.this);
                                    subWayEarlyPeakInterval.setText(pre+min);
                                    subWayEarlyPeakInterval.setTextColor(R.color.detail_light);
                                    subWayEarlyPeakInterval.setTextAppearance(SubWayLineActivity.this, R.style.detail_content_left);
                                    intervallayout.addView(subWayEarlyPeakInterval);
                                }

                            }


                            //地铁介绍
                            addListLine(subwayline);

                            LinearLayout introductionlayout = (LinearLayout) getLayoutInflater().inflate(R.layout.subway_interval, null);
                            blcolor=setLayoutBGColor(introductionlayout,blcolor);
                            subwayline.addView(introductionlayout);
                            introductionTitle = new TextView(SubWayLineActivity.this);
                            introductionTitle.setText(R.string.subway_introductiontitle);
                            introductionTitle.setTextAppearance(SubWayLineActivity.this, R.style.detail_title);
                            introductionTitle.setTextColor(Color.BLACK);

                            introductionlayout.addView(introductionTitle,params);

                            introduction = new TextView(SubWayLineActivity.this);
                            // The introduction is wrapped by StrLib.wrapText at a fixed width of
                            // 439 using this TextView's paint. The text appearance is applied
                            // after the wrapping, so the measurement uses the default paint.
                            float displayWidth=439.0f;
                            String texta=StrLib.wrapText(subWayStrIntroduction, displayWidth, introduction.getPaint());
                            introduction.setText(texta);
                            introduction.setTextColor(R.color.detail_light);
                            introduction.setTextAppearance(SubWayLineActivity.this, R.style.detail_content);

                            introductionlayout.addView(introduction,params);

			//底部边框
			addBottomBG(subwayline);
                        }catch (Exception e) {
                        }

                        return subwayline;
                    }}));

        // Second tab: station list. A header row holding the direction label and the reverse
        // button is inserted above the list.
        myTabHost.addTab(myTabHost.newTabSpec("T2").setIndicator(createTabView(this.getResources().getString(R.string.subway_stationlist))).
                setContent(new TabContentFactory(){
                    public View createTabContent(String tag) {
                        LinearLayout subwaystationlist = (LinearLayout)findViewById(R.id.LinearLayout_subway_stationlist);

                        try{
                            // The header is a horizontal row 90 pixels high. The label is 280
                            // pixels wide, and the label and button share margins of 10 left, 20
                            // top and 10 bottom.
                            LinearLayout reverse=new LinearLayout(SubWayLineActivity.this);
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, 90);
                            LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(
                                    280, LinearLayout.LayoutParams.WRAP_CONTENT);
                            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            params3.setMargins(10,20,0,10);
                            lp.setMargins(10,20,0,10);

                            // Endpoints are the first and last forward stops, trimmed; with no
                            // stops both are "".
                            if(rsData.length>0){
                            	fromNamec=rsData[0].m_sNamec.trim();
                                toNamec=rsData[rsDataLength-1].m_sNamec.trim();

                            }else{
                            	fromNamec="";
                                toNamec="";
                            }

                            reverse.setLayoutParams(params);
                            reverse.setOrientation(LinearLayout.HORIZONTAL);
                            reverse.setBackgroundResource(R.drawable.metroquery_list_bg_deep);
                            Button button = new Button(SubWayLineActivity.this);
                            button.setLayoutParams(params2);
                            button.setText(R.string.reverse);
                            
                			// The button text color comes from a color state list, so it can
                			// change with the button's pressed or enabled state.
                			Resources resource = (Resources)getBaseContext().getResources();
        					ColorStateList color_state_list = (ColorStateList)resource.getColorStateList(R.color.button_color);
        					button.setTextColor(color_state_list);
        					button.setBackgroundResource(R.drawable.btn_background);

                            button.setOnClickListener(new ButtonClick());
                            word1=getResources().getString(R.string.subway_word1);
                            word2=getResources().getString(R.string.subway_word2);

                            // The label is from + word1 + word2 + to. When its measured width
                            // exceeds 231 pixels, a line break is placed between word1 and word2.
                            text=fromNamec + word1 + word2 + toNamec;
                            tvReverse = new TextView(SubWayLineActivity.this);

                            Paint paint=tvReverse.getPaint();

                            // 文字过长时换行显示
                            if(paint.measureText(text)>231){
                                text=fromNamec + word1 +"\n"+word2+toNamec;
                            }

                            
                            tvReverse.setText(text);
                            tvReverse.setTextColor(Color.BLACK);
                            reverse.addView(tvReverse,params3);

                            reverse.addView(button, lp);
                            // Index 0 places the header above the list that the layout already
                            // contains.
                            subwaystationlist.addView(reverse,0);

                            stoplistView = (ListView) findViewById(R.id.list);

                            // The selectedItem value is passed as the line name, so transfer lists
                            // omit names containing it.
                            List<Map<String, Object>> mData= getStationData(rsData,rsDataLength, value);
                            StationListAdapter adapter=new StationListAdapter(SubWayLineActivity.this, mData);
                            stoplistView.setAdapter(adapter);

                            // The list background is chosen by row-count parity: an even count
                            // gets the light drawable and an odd count the dark one.
                            if(mData.size()%2==0){
                                stoplistView.setBackgroundResource(R.drawable.list_background_light);
                            }else{
                                stoplistView.setBackgroundResource(R.drawable.list_background_dark);
                            }
                        }catch (Exception e) {
                        }

                        return subwaystationlist;
                    }}));

        myTabHost.addTab(myTabHost.newTabSpec("T3").setIndicator(createTabView(this.getResources().getString(R.string.subway_runtime))).
                setContent(new TabContentFactory(){
                    @Override
                    public View createTabContent(String tag) {
                        // Third tab: cumulative run times. Unlike the other tabs, this container
                        // is created here rather than looked up by ID.
                        LinearLayout subwayruntime = new LinearLayout(SubWayLineActivity.this);

                        // Building this tab hides the first tab's scroll view, the same thing the
                        // tab-change listener does on switching here.
                        ScrollView sVsubwayline=(ScrollView)findViewById(R.id.ScrollView_subwayline);
                        sVsubwayline.setVisibility(View.GONE);

                        try {
                            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
                            subwayruntime.setLayoutParams(params);
                            LinearLayout runtimeTitle = (LinearLayout) LayoutInflater.from(SubWayLineActivity.this).inflate(R.layout.subway_runtitle, null);
                            subwayruntime.addView(runtimeTitle);

                            TextView title1 = (TextView)runtimeTitle.findViewById(R.id.TextView_title_station);
                            title1.setText(R.string.subway_stationlist);
                            TextView title2 = (TextView)runtimeTitle.findViewById(R.id.TextView_title_runtime);
                            title2.setText(R.string.subway_runtimetitle);
                            ListView lv_runtimeTitle = (ListView) runtimeTitle.findViewById(R.id.layout_runtime_lists);
                            
                            // Each row shows the running total of per-stop run times along the
                            // forward direction.
                            List<Map<String,Object>> mData = getRunTimeData(rsData,rsDataLength);
                            RunTimeListAdapter adapter = new RunTimeListAdapter(SubWayLineActivity.this, mData);
                            lv_runtimeTitle.setAdapter(adapter);
                            
                            // The container background follows the same row-count parity rule as
                            // the station list.
                            if(mData.size()%2==0){
                            	subwayruntime.setBackgroundResource(R.drawable.list_background_light);
                            }else{
                            	subwayruntime.setBackgroundResource(R.drawable.list_background_dark);
                            } 
                            
                        }catch (Exception e) {
                        }
                        return subwayruntime;
                    }}));

        // 监听切换
        myTabHost.setOnTabChangedListener(new OnTabChangeListener() {

                    @Override
                    public void onTabChanged(String tabId) {

                        ScrollView sVsubwayline=(ScrollView)findViewById(R.id.ScrollView_subwayline);

                        if(tabId.equals("T1")) {
                        	sVsubwayline.setVisibility(View.VISIBLE);
                        }
                        if(tabId.equals("T2")){
                        	sVsubwayline.setVisibility(View.GONE);
                        }
                        if(tabId.equals("T3")){
                        	sVsubwayline.setVisibility(View.GONE);
                        }

                    }
                });

        // The title shows the raw selectedItem string.
        subWayTop = (TextView)findViewById(R.id.textView_subWayTop);
        subWayTop.setText(value);

    }

    @Override
    protected void onDestroy() {
        // Clearing the tabs and dropping the reference happen before super.onDestroy.
        if (myTabHost != null) {
            myTabHost.clearAllTabs();
            myTabHost = null;
        }

        super.onDestroy();
    }

    /**
     * Each click flips direction. The first click lists cRLineID[1], the second cRLineID[0], then
     * it alternates. strOrderBy records only which line ID is next; it never changes the query
     * order.
     */
    class ButtonClick implements OnClickListener{
        @Override
        public void onClick(View view) {
            if(strOrderBy.length()==0){
                strCRLineID=cRLineID[1];
                strOrderBy="desc";
            }else if(strOrderBy.equals("desc")){
                strCRLineID=cRLineID[0];
                strOrderBy="asc";
            }else if(strOrderBy.equals("asc")){
                strCRLineID=cRLineID[1];
                strOrderBy="desc";
            }

            // The query always orders ascending. Direction comes from choosing the reverse line's
            // own stop sequence, not from ordering the forward stops backwards.
            SubwayStopData[] data = getSubwayStopData(strCRLineID, "asc");
            int dataLength = data==null?0:data.length;

            if(dataLength>0){
                fromNamec=data[0].m_sNamec.trim();
                toNamec=data[dataLength-1].m_sNamec.trim();
            }else{
                fromNamec="";
                toNamec="";
            }
            text=fromNamec + word1 + word2 + toNamec;

            Paint paint=tvReverse.getPaint();

            // Same rule as the first build of this label: a break goes before word2 when the text
            // is wider than 231 pixels.
            if(paint.measureText(text)>231){
                text=fromNamec + word1 +"\n"+word2+toNamec;
            }

            tvReverse.setText(text);

            stoplistView = (ListView) findViewById(R.id.list);

            // A new adapter replaces the old one. The line name stays strValue, and getStationData
            // still excludes transfers to cRLineID[0] whichever direction is listed.
            List<Map<String, Object>> mData= getStationData(data, dataLength, strValue);
            StationListAdapter adapter=new StationListAdapter(SubWayLineActivity.this, mData);
            stoplistView.setAdapter(adapter);

            // The parity choice here is the inverse of the initial build: an even row count gets
            // the dark drawable.
            if(mData.size()%2==0){
                stoplistView.setBackgroundResource(R.drawable.list_background_dark);
            }else{
                stoplistView.setBackgroundResource(R.drawable.list_background_light);
            }
        }
    }

    /**
     * Builds one map per stop with the keys stationName, crstopid, wcFlag and transferLineName.
     * The transfer names come from transfer rows for that stop on other lines, filtered by
     * dataConvert.
     */
    private List<Map<String, Object>> getStationData(SubwayStopData[] rsData,int rsDataLength, String lineName){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for(int i=0;i<rsDataLength;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("stationName", rsData[i].m_sNamec);
            map.put("crstopid", rsData[i].m_iCrstopid);
            map.put("wcFlag", rsData[i].m_iWcFlag);

            SubwayStopLData[] trData=getSubwayTransferData(rsData[i].m_iCrstopid, cRLineID[0]);
            String[] transferLineName=dataConvert(trData,lineName);

            String[] transferLineNameTemp=null;

            // Two stop IDs get hand-set transfer lists. The first keeps the first computed name
            // and sets a fixed name second, in an array one longer than the computed one; any
            // further slots stay null. The second is replaced by a fixed pair. The first case
            // needs a non-null computed array.
            if("1100200116".equals(rsData[i].m_iCrstopid)){
                transferLineNameTemp=new String[transferLineName.length+1];
                transferLineNameTemp[0]=transferLineName[0];
                transferLineNameTemp[1]="地铁13号线";
            }else if("1100200183".equals(rsData[i].m_iCrstopid)){
                transferLineNameTemp=new String[]{"地铁2号线","地铁4号线"};
            }

            if(transferLineNameTemp!=null){
                map.put("transferLineName", transferLineNameTemp);
            }else{
                map.put("transferLineName", transferLineName);
            }

            list.add(map);
        }

        return list;
    }

    /**
     * Run times accumulate. For per-stop values "", "2" and "3" the rows read "0", "2" and "5".
     * Blank or null values count as 0.
     */
    private List<Map<String, Object>> getRunTimeData(SubwayStopData[] rsData,int rsDataLength){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        int count = 0;
        for(int i=0;i<rsDataLength;i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("stationName", rsData[i].m_sNamec);
            String runTimeStr = rsData[i].m_sRuntime;
            if(runTimeStr==null || "".equals(runTimeStr.trim())){
                runTimeStr = "0";
            }
            // A value that is not an integer throws NumberFormatException out of this method,
            // ending the third tab's build.
            int runTimeInt = Integer.parseInt(runTimeStr);
            count += runTimeInt;
            map.put("runTime",count+"");
            list.add(map);
        }

        return list;
    }

    /**
     * Turns transfer rows into distinct line names. Each name is cut at its first "(", duplicates
     * are dropped, and names containing the current line name are skipped. For example "X(a)" and
     * "X(b)" become one "X". The method returns null, not an empty array, when nothing remains.
     */
    private String[] dataConvert(SubwayStopLData[] trData,String lineName){
        String[] transferLineName=null;
        int trDataLength = trData==null?0:trData.length;

        ArrayList<String> list=new ArrayList<String>();

        // Any line name containing 机场 is normalized to 机场快轨 before the containment test, so that
        // line is excluded under its short form.
        if(lineName.contains("机场")){
            lineName="机场快轨";
        }

        for (int i = 0; i < trDataLength; i++) {
            String namec=trData[i].m_sNamec;

            if(namec!=null&&!"".equals(namec)){
                // Non-empty names must contain "(", because substring uses the found index as its
                // end.
                int index=namec.indexOf("(");
                namec=namec.substring(0,index);

                if(!list.contains(namec)&&!namec.contains(lineName)){
                    list.add(namec);
                }
            }

        }

        if(list != null && list.size()>0){
            transferLineName=list.toArray(new String[0]);
        }

        return transferLineName;
    }

    /**
     * Each loader follows the same pattern: count matching rows, allocate that many empty records,
     * then have SaveManager fill them with the same table and where clause. It returns null when
     * the count is 0 or less.
     */
    private SubwayLineData[] getSubwayLineData(String cRLineID){
        SubwayLineData[] rlData = null;
        String col="*";
        String table = "CRailwayLine";
        // The ID is embedded as a quoted SQL literal through toSqlLiteral rather than concatenated
        // raw.
        String where =" CRLINEID = "+toSqlLiteral(cRLineID);
        
        int subwayLineCount = SaveManager.getSubWayCount(table, where);
        if(subwayLineCount>0){
            rlData = new SubwayLineData[subwayLineCount];
            for(int i=0;i<rlData.length;i++){
                rlData[i] = new SubwayLineData();
            }
            SaveManager.readSubWayData(col, table, rlData, where);

            return rlData;
        }
        return rlData;
    }

    /**
     * Section rows for one line ID, loaded with the same count-allocate-fill pattern; the first
     * tab splits each row's section info.
     */
    private SubwaySectionLineData[] getSubwaySectionLineData(String cRLineID){
        SubwaySectionLineData[] rlData = null;
        String col="*";
        String table = "CRailwaySectionLine";
        String where =" CRLINEID = "+toSqlLiteral(cRLineID);

        int subwayLineCount = SaveManager.getSubWayCount(table, where);
        if(subwayLineCount>0){
            rlData = new SubwaySectionLineData[subwayLineCount];
            for(int i=0;i<rlData.length;i++){
                rlData[i] = new SubwaySectionLineData();
            }
            SaveManager.readSubWayData(col, table, rlData, where);

            return rlData;
        }
        return rlData;
    }

    /**
     * Joins line-stop rows to stop rows for one line and orders them by serial number. Only the
     * exact string "desc" gives descending order; anything else, including null, gives ascending.
     */
    private SubwayStopData[] getSubwayStopData(String cRLineID, String strOrderBy){
        SubwayStopData[] rsData = null;
        String col="*";
        String table = "CRailwayLineP cp,CRailwayStop cs";
        String where ="cp.crstopid=cs.crstopid and cp.CRLINEID = "+toSqlLiteral(cRLineID)+" order by cp.serialnum "+("desc".equals(strOrderBy)?"desc":"asc");
        int subwayLineCount = SaveManager.getSubWayCount(table, where);
        if(subwayLineCount>0){
            rsData = new SubwayStopData[subwayLineCount];
            for(int i=0;i<rsData.length;i++){
                rsData[i] = new SubwayStopData();
            }
            SaveManager.readSubWayData(col, table, rsData, where);

            return rsData;
        }
        return rsData;
    }

    /**
     * Selects stop-list rows marked transfer=1 at the given stop on every line except the given
     * one, ordered by serial number. The count and read calls must receive identical table and
     * where strings so the array size matches.
     */
    private SubwayStopLData[] getSubwayTransferData(String cRStopID, String cRLineID){
        SubwayStopLData[] rsData = null;
        String col="*";
        String table = "CRailwayLine cl,CRailwayStopl cs";
        String where ="cl.crlineid=cs.crlineid and cs.transfer=1 and cl.crlineid <> "+toSqlLiteral(cRLineID)+" and cs.crstopid = "+toSqlLiteral(cRStopID)+" order by cs.serialnum";
        int subwayLineCount = SaveManager.getSubWayCount(table, where);
        if(subwayLineCount>0){
            rsData = new SubwayStopLData[subwayLineCount];
            for(int i=0;i<rsData.length;i++){
                rsData[i] = new SubwayStopLData();
            }
            SaveManager.readSubWayData(col, table, rsData, where);

            return rsData;
        }
        return rsData;
    }
    
    /**
     * Wraps a value in single quotes and doubles embedded quotes. For example O'Neil becomes
     * 'O''Neil'. Null yields the bare NULL keyword, so "CRLINEID = NULL" matches no row in SQL.
     */
    private static String toSqlLiteral(String value){
        if(value==null){
            return "NULL";
        }
        return "'"+value.replace("'", "''")+"'";
    }

    /**
     * Routes star clicks to favoritesManager, which toggles the record and the icon.
     */
    class FavoritesImageViewClick implements OnClickListener {
        @Override
        public void onClick(View view) {
            favoritesManager();
        }
    }

    /**
     * Station-list rows. Each getView inflates a fresh row instead of reusing convertView, because
     * icons are appended to the row; a reused row would keep the icons from its earlier position.
     */
    class StationListAdapter extends BaseAdapter {
        Context context;
        private List<Map<String,Object>> list;

        String toStation="";
        String fromStation="";

        /**
         * These views are overwritten by every getView call. The click listener relies on the
         * captured final position, not on these fields.
         */
        private Button button=null;
        private ImageView ivCenter=null;

        public StationListAdapter(Context c, List<Map<String, Object>> list){
            context = c;
            this.list=list;
        }

        @Override
        public int getCount() {
            return list!=null?list.size():0;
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            convertView=LayoutInflater.from(context).inflate(R.layout.subway_stationlist, null);
            button = (Button)convertView.findViewById(R.id.Button_station);
            ivCenter=(ImageView)convertView.findViewById(R.id.ImageView_center);

            String stationName="";
            String transferLineName[]=null;
            String wcFlag = "";

            if(list.size()>0){
                stationName=(String) list.get(position).get("stationName");
                transferLineName=(String[]) list.get(position).get("transferLineName");
                wcFlag=(String) list.get(position).get("wcFlag");

                // The first row's track image is 55 pixels high, bottom-aligned and uses the up
                // drawable; the last row's is top-aligned with the down drawable. In a one-row
                // list both branches run and the last-row settings win.
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)ivCenter.getLayoutParams();
                para.width=LinearLayout.LayoutParams.WRAP_CONTENT;
                if(position==0){
                    para.height=55;
                    para.gravity=Gravity.BOTTOM;
                    ivCenter.setBackgroundResource(R.drawable.metroquery_structure_up);
                }
                if(position==list.size()-1){
                    para.height=55;
                    para.gravity=Gravity.TOP;
                    ivCenter.setBackgroundResource(R.drawable.metroquery_structure_down);
                }

                ivCenter.setLayoutParams(para);
            }

            button.setText(stationName);

            // Each listener holds its own Intent. A click opens the station screen for result with
            // the station name, stop ID and forward line ID.
            button.setOnClickListener(new OnClickListener() {
                Intent intent=new Intent();

                @Override
                public void onClick(View v) {
                    String crstopid="";
                    String stationNamec="";

                    if(list.size()>0){
                        crstopid=(String) list.get(position).get("crstopid");
                        stationNamec=(String) list.get(position).get("stationName");
                    }
                    intent.putExtra("stationName", stationNamec);
                    intent.putExtra("crstopid", crstopid);
                    intent.putExtra("cRLineID", cRLineID[0]);

                    intent.setClass(SubWayLineActivity.this, SubWayStationActivity.class);
                    SubWayLineActivity.this.startActivityForResult(intent, 0);
                }
            });

            // Rows alternate light and dark backgrounds by position parity, starting light at
            // position 0.
            if(position%2==0){
                convertView.setBackgroundResource(R.drawable.list_background_light);
            }else{
                convertView.setBackgroundResource(R.drawable.list_background_dark);
            }

            // A bathroom icon is appended after the row's existing children only when wcFlag is
            // exactly "1". Transfer icons follow after it.
            if("1".equals(wcFlag)){
                ImageView imageWc = new ImageView(SubWayLineActivity.this);
                imageWc.setBackgroundResource(R.drawable.metroquery_icon_bathroom);
                imageWc.setPadding(5, 0, 0, 0);

                ((ViewGroup)convertView).addView(imageWc);
            }

            int transferLength=transferLineName==null?0:transferLineName.length;

            for(int i=0;i<transferLength;i++){
                String name=transferLineName[i];
                // Names that getRes does not know give resource ID 0, and setting background
                // resource 0 leaves the image view with no background.
                int resID=getRes(name);

                ImageView imageLine = new ImageView(SubWayLineActivity.this);
                imageLine.setBackgroundResource(resID);

                ((ViewGroup)convertView).addView(imageLine);
            }

            return convertView;
        }

    }
    /**
     * Run-time rows show a station name and its cumulative minutes. Each call inflates a fresh
     * non-clickable row with the same parity backgrounds.
     */
    class RunTimeListAdapter extends BaseAdapter {
        Context context;
        private List<Map<String, Object>> list;
        private TextView tvStation=null;
        private TextView tvRunTime=null;
        public RunTimeListAdapter(Context c, List<Map<String, Object>> list) {
            context=c;
            this.list=list;
        }

        @Override
        public int getCount() {
            return list!=null?list.size():0;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView=LayoutInflater.from(context).inflate(R.layout.subway_runtime, null);

            // Rows are made non-clickable; this list only displays data.
            convertView.setClickable(false);

            tvStation = (TextView) convertView.findViewById(R.id.TextView_station);
            tvRunTime = (TextView) convertView.findViewById(R.id.TextView_runtime);
            if(list.size()>0){
                tvStation.setText((String)list.get(position).get("stationName"));
                tvRunTime.setText((String)list.get(position).get("runTime"));
            }
            if(position%2==0){
                convertView.setBackgroundResource(R.drawable.list_background_light);
            }else{
                convertView.setBackgroundResource(R.drawable.list_background_dark);
            }
            return convertView;
        }
    }

    /**
     * Toggles the favorite for this line. It derives a short display name, stores the full
     * selectedItem as the type, then saves the record if it is absent or deletes it if present,
     * updating the star to match.
     */
    private void favoritesManager() {
        String namec=strValue;

        if(namec!=null&&!"".equals(namec)){
            // Names containing S2 map to S2线, and names containing 机场专线 map to that exact text.
            // Others keep the text after the first 铁, so 地铁5号线 becomes 5号线; without 铁 the index is
            // -1 and the whole string is kept.
            if(namec.contains("S2")){
                namec="S2线";
            }else if(namec.contains("机场专线")){
                namec="机场专线";
            }else{
                int index=strValue.indexOf("铁");
                namec=strValue.substring(index+1);
            }

        }

        oData.m_Name = namec;
        oData.m_Type = strValue;
        oData.m_Group1 = "1";
        oData.m_Group2 = "1";

        // Existence is checked with the same record that will be saved or deleted. Saves pass
        // MAX_RECORD_COUNT as the table limit.
        if (!SaveManager.isExistData("table_favorites", oData)) {
            SaveManager.saveData("table_favorites", oData,
                    ComnOverallVar.MAX_RECORD_COUNT);
            AppInfo.showToast(SubWayLineActivity.this, R.string.add_fav);
            iv_favorites.setBackgroundResource(R.drawable.list_icon_star);
        } else {
            SaveManager.deleteData("table_favorites", oData);
            AppInfo.showToast(SubWayLineActivity.this, R.string.delete_fav);
            iv_favorites.setBackgroundResource(R.drawable.list_icon_star_disable);
        }
    }

    // 根据线路名称获取换乘线路图标的资源ID
    private int getRes(String name){
        // Maps a transfer line name to a drawable named periphery_line_ plus a suffix. Unlisted
        // names leave the drawable name empty.
        String pngName="";
        String pngNamePre="periphery_line_";

        if("地铁1号线".equals(name)) {
            pngName=pngNamePre+"1";
        }else if("地铁2号线".equals(name)){
            pngName=pngNamePre+"2";
        }else if("地铁4号线".equals(name)){
            pngName=pngNamePre+"4";
        }else if("地铁5号线".equals(name)){
            pngName=pngNamePre+"5";
        }else if("地铁8号线".equals(name)){
            pngName=pngNamePre+"8";
        }else if("地铁10号线".equals(name)){
            pngName=pngNamePre+"10";
        }else if("地铁13号线".equals(name)){
            pngName=pngNamePre+"13";
        }else if("地铁15号线".equals(name)){
            pngName=pngNamePre+"15";
        }else if("地铁八通线".equals(name)){
            pngName=pngNamePre+"batong";
        }else if("地铁昌平线".equals(name)){
            pngName=pngNamePre+"changping";
        }else if("地铁大兴线".equals(name)){
            pngName=pngNamePre+"daxing";
        }else if("地铁房山线".equals(name)){
            pngName=pngNamePre+"fangshan";
        }else if("地铁亦庄线".equals(name)){
            pngName=pngNamePre+"yizhuang";
        }else if("机场快轨".equals(name)){
            pngName=pngNamePre+"aerotrack";
        }else if("市郊铁路延庆S2线".equals(name)){
            pngName=pngNamePre+"s2";
        }

        ApplicationInfo appInfo = getApplicationInfo();
        int resID=0;

        // getIdentifier looks the name up at runtime and returns 0 when no drawable matches,
        // including the empty name.
        resID= getResources().getIdentifier(pngName, "drawable", appInfo.packageName);

        return resID;
    }

    /**
     * 创建TabHost标签
     */
    private View createTabView(String text) {

        // Each tab indicator is a freshly inflated tab_indicator view whose text view carries the
        // tab title.
        View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);

        TextView tv = (TextView) view.findViewById(R.id.tv_tab);
        tv.setText(text);

        return view;
    }

    /**
     * This screen runs no background inquiry; it returns no data, and onFinishInquiry does
     * nothing.
     */
    @Override
    protected String[][] onStartInquiry() throws Exception {
        return null;
    }

    @Override
    protected void onFinishInquiry(String[][] szData) throws Exception {
    }

    @Override
    public void onResume() {
        MENU_INDEX=OptionMenu.MENU_NO;
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the station screen returns RESULT_OK, the result and its data are passed to this
        // screen's caller and this screen closes. Other result codes leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
    /**
     * Appends a full-width divider image under the block just added. A null layout is ignored.
     */
    private void addListLine(LinearLayout layout){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(layout!=null){
            ImageView imgListLine = new ImageView(this);
            imgListLine.setImageResource(R.drawable.metroquery_list_line);
            layout.addView(imgListLine,params);
        }
    }
    /**
     * Appends a full-width light background image as the closing strip of the first tab.
     */
    private void addBottomBG(LinearLayout layout){
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(layout!=null){
            ImageView imgListLine = new ImageView(this);
            imgListLine.setImageResource(R.drawable.metroquery_list_bg_light);
            layout.addView(imgListLine,params);
        }
    }
    /**
     * 按标记交替设置layout背景，返回下一个标记；layout为null时返回-1
     */
    private int setLayoutBGColor(LinearLayout layout,int type){
        // For example, 0 gives deep and returns 1, and 1 gives light and returns 0. A type of -1
        // also gives light, because -1 % 2 is -1 in Java, not 0.
        if(layout==null){
            return -1;
        }
        if(type%2==0){
            layout.setBackgroundResource(R.drawable.metroquery_list_bg_deep);
            return 1;
        }
        layout.setBackgroundResource(R.drawable.metroquery_list_bg_light);
        return 0;
    }
}
