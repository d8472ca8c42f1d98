/*
 * Plans routes and runs turn-by-turn guidance for car and transfer/walk navigation, keeping
 * downloaded routes in a table keyed by generated IDs. A route request downloads raw bytes, and
 * onFinishData parses them through Parser. getNaviRoute then adds draw flags and escape angles,
 * and calcRouteDisAndTime and rebuildRouteInfo fill in per-section distances and times before
 * observers receive reportRouteCalcResult. Guidance runs on its own thread in run, which builds
 * the NaviRouteMatcher, matches once per period, refreshes the remaining distances and sends
 * events to each registered NANaviGuideObserver. Voice and figure actions come from the maneuver
 * node of the matched section, using distance windows read from NaviParams.NaviVal at an offset
 * chosen by navi type. naviRoute, routeMatcher, condition and guideStatus are shared between the
 * caller's thread and the guidance thread, so the points and condition must be set before a
 * request, and the route ID must exist before startGuidance.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Runnable's run is the guidance loop; the other two interfaces tie this object to the download
 * helpers it creates in requestCalcRoute and downNaviData.
 */
public class NANaviGuide
    implements Runnable, ConnectionManager,NetListener
{
    /**
     * Prefix for the URLs built by getWalkRoutePlanURL and getWalkRoutePlanURL2; if it is left
     * null, string concatenation makes the built URL start with the text null.
     */
    public String BASE_URL;
    /**
     * Minimum length of one guidance pass in milliseconds; run sleeps for whatever part of it the
     * pass did not use.
     */
    private int period = 500;

    /**
     * Values stored in calcResult and passed to reportRouteCalcResult and reportDidReRoute; the
     * assignments in this class use SUCCESS, ERROR_NET and ERROR_DATA.
     */
    public static final short ROUTE_REQUEST_SUCCESS = 0;        //路线请求成功
    public static final short ROUTE_REQUEST_ABNORMAL = -1;      //路线请求失败
    public static final short ROUTE_REQUEST_ERROR_DEST = -2;    //目的地设置异常
    public static final short ROUTE_REQUEST_ERROR_VIA = -3;     //经由地设置异常
    public static final short ROUTE_REQUEST_ERROR_START = -4;   //出发地设置异常
    public static final short ROUTE_REQUEST_ERROR_NET = -5;     //地图数据下载失败
    public static final short ROUTE_REQUEST_ERROR_DATA = -6;    //路线请求失败

    public static final short GUIDE_ROAD_NORMALWAY = 0;//一般道路
    public static final short GUIDE_ROAD_HIGHWAY = 1;//高速快速道

    /**
     * Keys for setGuideOption and guideOption; each is boxed to an Integer key in the guideOption
     * table.
     */
    public static final short GUIDE_OPTION_PROGRESS = 0;//路线剩余距离、剩余时间
    public static final short GUIDE_OPTION_ARRIVE = 1;//到达通知
    public static final short GUIDE_OPTION_DIRECTION_GUIDE = 2;//方向渐近引导
    public static final short GUIDE_OPTION_CROSS_FIGURE = 3;//交叉点模型
    public static final short GUIDE_OPTION_VOICE = 4;//语音引导
    public static final short GUIDE_OPTION_REROUTE_JUDGE = 5;//重算路判断
    public static final short GUIDE_OPTION_AUTO_REROUTE = 6;//自动重算路

    public static final short ROUTE_MATCH_OFF = 0;//路线匹配关
    public static final short ROUTE_MATCH_ON = 1;//路线匹配开

    /**
     * States of guideStatus: run loops until STOPPED and idles while SUSPEND; INVALID is only the
     * starting value.
     */
    public static final short ROUTE_GUIDE_INVALID = 0;
    public static final short ROUTE_GUIDE_DONGING = 1;
    public static final short ROUTE_GUIDE_SUSPEND = 2;//路径引导暂停中
    public static final short ROUTE_GUIDE_STOPPED = 3;//路径引导停止中

    /**
     * Captions returned by captionName for walking sections whose maneuver node has no name;
     * captionName picks only from the _TW set.
     */
    public static final String CROSS_POINT_TW = "路口";//交叉点
    public static final String RAILWAY_CROSSING_TW ="平交道";//鐵路平交道
    public static final String SLIDE_ROAD_TW = "電動道";//動く歩道
    public static final String IN_BUILDING_TW = "建物內";//建物內路
    public static final String BUILDING_USE_TW = "用地內";//敷地内路
    public static final String SETP_TW = "樓梯";//階段
    public static final String SLOPE_TW = "坡道";//斜路
    public static final String ELEVATOR_TW = "電梯";//エレベータ
    public static final String ESCALATOR_TW = "電扶梯";//エスカレータ
    public static final String CHANNEL_TW = "連通道";//通路
    public static final String WALK_BRIDGE_TW = "天橋";//歩道橋
    public static final String ENTRANCE_TW = "出口";//出口
    public static final String EXIT_TW = "入口";//入口
    public static final String CROSS_ROAD_TW = "斑馬線";//横断歩道
    public static final String DECELERATION_TW = "階差";//段差

    public static final String CROSS_POINT_JP = "交差点";//交叉点
    public static final String RAILWAY_CROSSING_JP ="踏切内道路";//鐵路平交道
    public static final String SLIDE_ROAD_JP = "動く歩道";//動く歩道
    public static final String IN_BUILDING_JP = "建物内";//建物內路
    public static final String BUILDING_USE_JP ="敷地内";//敷地内路
    public static final String SETP_JP = "階段";//階段
    public static final String SLOPE_JP = "スロープ";//斜路
    public static final String ELEVATOR_JP = "エレベーター";//エレベータ
    public static final String ESCALATOR_JP = "エスカレーター";//エスカレータ
    public static final String CHANNEL_JP = "連絡通路";//通路
    public static final String WALK_BRIDGE_JP = "歩道橋";//歩道橋
    public static final String ENTRANCE_JP = "出口";//出口
    public static final String EXIT_JP = "入口";//入口
    public static final String CROSS_ROAD_JP = "横断歩道";//横断歩道
    public static final String DECELERATION_JP = "段差";//段差

    /**
     * Threshold on the absolute result of NANaviUtils.PointToSegment; a shape point further than
     * this from its section's chord makes getNaviRoute call setDrawShapePoints(true) on that
     * section.
     */
    public static final int SHAPE_DRAW_DIST = 15000;

    /**
     * Event codes passed to notifyObserver, each selecting one observer callback;
     * reportApproachRoutePoint and reportArriveRoutePoint have no branch there, so sending either
     * would call no observer.
     */
    private static int reportRouteCalcResult = 1;
    private static int reportGuidanceStarted = 2;
    private static int reportGuidanceFinished = 3;
    private static int reportRouteProgress = 4;
    private static int reportApproachRoutePoint = 5;
    private static int reportArriveRoutePoint = 6;
    private static int reportShouldReRoute = 7;
    private static int reportBeginReRoute = 8;
    private static int reportDidReRoute = 9;
    private static int reportRouteMatchState = 10;
    private static int reportGuideAction = 11;
    private static int reportRouteTime = 12;

    /**
     * Exists only between enterDemoMode and leaveDemoMode, and getNextLocation dereferences it.
     */
    private CalcNextLocation calcNextLocation;

    /**
     * Via points as last set; routePoints holds these same objects together with start and
     * destination, in the order the setters were called.
     */
    private NANaviRoutePoint[] viaPoints;
    private NANaviRoutePoint destPoint;
    private NANaviRoutePoint startPoint;
    private NACalcCondition condition;
    /**
     * Per-segment conditions for downTransferNaviData; each key becomes transferIndex while its
     * segment downloads.
     */
    private Hashtable<Integer, NACalcCondition> conditionList = new  Hashtable<Integer, NACalcCondition>();
    /**
     * URL of the latest request from onBeforeDownNaviData, returned by getNaviURL.
     */
    private String downURL = null;
    /**
     * Vector keeps insertion order and allows duplicates, so an observer added twice is called
     * twice for every event.
     */
    private Vector<NANaviGuideObserver> observers = new Vector<NANaviGuideObserver>();
    /**
     * Routes keyed by the UUID assigned in onFinishData; Hashtable rejects null keys, so
     * routeWithID(null) throws NullPointerException.
     */
    private Hashtable<String, NANaviRoute> naviRoutes = new Hashtable<String, NANaviRoute>();
    private Hashtable<Integer, Boolean> guideOption = new Hashtable<Integer, Boolean>();
    private Hashtable<Integer, Integer> guideAverageSpeed = new Hashtable<Integer, Integer>();

    private int guideStatus = NANaviGuide.ROUTE_GUIDE_INVALID;
    /**
     * Outcome of the latest download, read by notifyObserver for reportRouteCalcResult and
     * reportDidReRoute and by downSubNaviData to decide success.
     */
    private int calcResult = 0;
    /**
     * ID of the route being guided or just downloaded; onFinishData replaces it with a fresh UUID
     * on every parsed response and nulls it on failure.
     */
    private String currentRouteID = null;
    private boolean progressIndicator = true;//true为到当前区间终点的距离及时间，false为到目的地的剩余距离及时间
    /**
     * Start, via and destination points handed to every NaviRouteMatcher that run creates.
     */
    private Vector<NANaviRoutePoint> routePoints = new Vector<NANaviRoutePoint>();
    private NANaviRoute naviRoute = null;
    /**
     * Created only inside run, so methods that dereference it directly (gpsCarAngle,
     * routeMatchStatus, runDirectionAndSpeed, reRouteSetting, routeProgress, guidanceFinished)
     * need guidance to have started.
     */
    private NaviRouteMatcher routeMatcher = null;
    /**
     * Result of the latest reroute download; it turns false on a short, unparsable or empty-route
     * reroute response and true after any successful parse.
     */
    private boolean isDownRerouteDataSuccess = true;

    /**
     * Match state last reported to observers; run compares it with the matcher each pass so that
     * only changes are sent.
     */
    private boolean routeMatchStatus = false;
    private Bitmap[] crossBitMaps = null;

    /**
     * Length limits on the next guide section in the voice builders: a follow-up phrase for the
     * next section is appended only when that section is shorter than the limit.
     */
    private int dist_100 = 100;
	private int dist_500 = 500;

    /**
     * Mode of the current download, set in onBeforeDownNaviData and read by onFinishData to decide
     * between replacing the route without a report and reporting a first result.
     */
    private boolean reRoute = false;
    private boolean bSimulate = false;
    /**
     * Latch so that a failed match runs the reroute step once; it clears on the next successful
     * match.
     */
    private boolean bOutofRoute = false;
    /**
     * Section whose figures figureAction last emitted; starting at -1 lets the first call in any
     * section emit them.
     */
    private int newRouteMatchSecID = -1;

    /**
     * Lets the highway 5 km phrase play once even on a straight stretch; DoVoiceNavi clears it
     * after that play, and only the constructor sets it back to true.
     */
    private boolean isFirstPlay5KMSound = true;
    /**
     * Output slot of getNextBasePoint: the section whose first shape point it returned, read right
     * afterwards by getNaviRoute.
     */
    private int nextLinkSectId = 0;
    private SideNameLoader sideNameLoader;
    private boolean isHighChargeSound;
    private boolean isHighRestSound;
    private boolean isHighRingRoadSound;
    /**
     * Key of the conditionList entry being downloaded by downTransferNaviData.
     */
    private int transferIndex;
    /**
     * Prepares NaviParams, whose NaviVal table and current-section state are read by the voice and
     * figure builders, and creates the loader that supplies recorded road-name sounds.
     */
    public NANaviGuide() {
        NaviParams.naviParam();
        isFirstPlay5KMSound = true;
        sideNameLoader = new SideNameLoader();
    }

    /**
     * Bearing of the matched section as a whole, from its first shape point to its last, as
     * computed by NANaviUtils.rotAngle; the result is 0 when the current section cannot be
     * resolved.
     */
    public int mapAngle()
    {
        NANaviRouteInfo routeInfo = currentRouteInfo();
        NAGeoLocation preLocus = null;
        NAGeoLocation nextLocus = null;

        if(routeInfo == null)
        {
            return 0;
        }else
        {
            preLocus = routeInfo.shapePointAtIndex(0);
            nextLocus =  routeInfo.shapePointAtIndex(routeInfo.shapePointCount()-1);
        }
        return NANaviUtils.rotAngle(new int[]{preLocus.longitude, preLocus.latitude}, new int[]{nextLocus.longitude, nextLocus.latitude});
    }

    /**
     * Bearing of the single shape segment the cursor is on, from shape point shapeIndex to
     * shapeIndex+1; when either lookup yields null the result is 0.
     */
    public int routeCarAngle()
    {
        int matchSubSecID = routeMatchSubSecID();
        NANaviRouteInfo routeInfo = currentRouteInfo();
        NAGeoLocation preLocus = routeInfo.shapePointAtIndex(matchSubSecID);
        NAGeoLocation nextLocus =  routeInfo.shapePointAtIndex(matchSubSecID+1);
        int phi = 0;
        if (preLocus!=null && nextLocus!=null)
        {
            phi = NANaviUtils.rotAngle(new int[]{preLocus.longitude, preLocus.latitude}, new int[]{nextLocus.longitude, nextLocus.latitude});
        }
        return phi;
    }

    /**
     * Heading of the newest GPS fix in the matcher's history, or 0 when the history is empty.
     */
    public int gpsCarAngle()
    {
        GPSLocusHistory gps = routeMatcher.getGpsHistory();
        int angle = 0;
        if (gps.size() > 0)
        {
            angle = gps.locusAt(gps.size()-1).direction;
        }
        return angle;
    }

    /**
     * Observers are called on whichever thread raises the event: the guidance thread for progress
     * and match events, and the download path for calculation results.
     */
    public void addGuideObserver(NANaviGuideObserver observer) {
        observers.addElement(observer);
    }

    /**
     * Removes only the first matching entry, so an observer added twice stays registered once.
     */
    public boolean removeGuideObserver(NANaviGuideObserver observer) {
        return observers.removeElement(observer);
    }

    /**
     * Replaces the via array but only appends to routePoints, so calling this twice without
     * removeViaRoutePoints leaves the earlier via points in routePoints as well; null changes
     * nothing and returns false.
     */
    public boolean setViaRoutePoints(NANaviRoutePoint[] points) {
        if (null !=points){
            viaPoints = points;
            for (int i = 0; i<points.length;i++){
                routePoints.addElement(viaPoints[i]);
            }
            return true;
        }
        return false;
    }

    /**
     * Walks routePoints backwards so that removing an element does not shift the indexes still to
     * be visited; each point whose isVia is true is removed.
     */
    public boolean removeViaRoutePoints() {
        viaPoints = null;
        NANaviRoutePoint routePont = null;
        for (int i = routePoints.size() - 1; i >= 0; i--){
            routePont = routePoints.elementAt(i);
            if (routePont.isVia()){
                routePoints.removeElementAt(i);
            }
        }
        return true;
    }

    public NANaviRoutePoint[] viaRoutePoints() {
        return viaPoints;
    }

    public int viaRoutePointCount() {
        return (viaPoints != null)?viaPoints.length:0;
    }

    /**
     * With two via points, index 1 gives viaPoints[1] because 2 >= 2, and index 2 gives null
     * because 2 >= 3 fails.
     */
    public NANaviRoutePoint viaRoutePointAt(int index) {
        return (viaRoutePointCount()>=index+1)?viaPoints[index]:null;
    }

    /**
     * Builds a new array without the chosen entry and removes routePoints element index+1, which
     * lines up with that via point only when routePoints holds exactly one entry ahead of the via
     * points, such as a start point added first. An index outside the range leaves everything as
     * it was and still returns true.
     */
    public boolean removeViaRoutePointByIndex(int index) {
        int pointCount = viaRoutePointCount();
        if (pointCount>0 && index<pointCount) {
            NANaviRoutePoint[] tempVia = new NANaviRoutePoint[pointCount-1];
            for (int i = 0, j=0; i <pointCount;i++){
                if (i==index){
                    routePoints.removeElementAt(index+1);
                }else{
                    tempVia[j++] = viaPoints[i];
                }
            }
            viaPoints = tempVia;
            return true;
        }
        return true;
    }

    /**
     * Appends to routePoints; an earlier destination stays there unless removeDestRoutePoint is
     * called first.
     */
    public boolean setDestRoutePoint(NANaviRoutePoint point) {
        destPoint = point;
        routePoints.addElement(destPoint);
        return true;
    }

    public NANaviRoutePoint destRoutePoint() {
        return destPoint;
    }

    /**
     * Removes the first element equal to the current destination from routePoints, then clears the
     * field.
     */
    public boolean removeDestRoutePoint() {
        routePoints.removeElement(destPoint);
        destPoint = null;
        return true;
    }

    /**
     * Appends to routePoints; reRouteSetting calls this with a point built from the last GPS fix,
     * and any earlier start stays in the list.
     */
    public boolean setStartRoutePoint(NANaviRoutePoint point) {
        startPoint = point;
        routePoints.addElement(startPoint);
        return true;
    }

    public NANaviRoutePoint startRoutePoint() {
        return startPoint;
    }

    public boolean removeStartRoutePoint() {
        routePoints.removeElement(startPoint);
        startPoint = null;
        return true;
    }

    public void setCalcCondition(NACalcCondition condition) {
        this.condition = condition;
    }

    /**
     * Writes a static field of NaviStrategy, so the change applies to every NANaviGuide instance;
     * null is ignored and the previous value stays.
     */
    public void setRouteServerBaseURL(String baseURL)
    {
        if (null != baseURL) {
            NaviStrategy.BASE_TW_CAR = baseURL;
        }
    }

    /**
     * Static like setRouteServerBaseURL, for the transfer server.
     */
    public void setTRansferBaseURL(String baseURL){
        if(null != baseURL){
            NaviStrategy.BASE_TW_TRANSFER = baseURL;
        }
    }

    public void setPRouteServerBaseURL(String baseURL)
    {
        if (null != baseURL) {
            NaviStrategy.BASE_TW_WALK = baseURL;
        }
    }

    public NACalcCondition calcCondition() {
        return condition;
    }


    /**
     * 在后台线程中请求路线，直接返回请求成功
     */

    public int requestCalcRoute(boolean useGPS) {
        // Returns before the thread does any work; the real outcome reaches observers later
        // through reportRouteCalcResult.
        ConnectionRequest request = new ConnectionRequest();
        request.setManager(this);
        Thread thread = new Thread(request);
        thread.start();
        return ROUTE_REQUEST_SUCCESS;
    }

    /**
     * Looks up a stored route; an unknown ID gives null.
     */
    public NANaviRoute routeWithID(String naviRouteID) {
        return naviRoutes!=null?naviRoutes.get(naviRouteID):null;
    }

    /**
     * The key checks avoid Hashtable's NullPointerException on a null key; the result is true
     * whether or not anything was removed.
     */
    public boolean removeRoute(String naviRouteID) {
        if (null != naviRouteID && naviRoutes.containsKey(naviRouteID)) {
            naviRoutes.remove(naviRouteID);
        }
        return true;
    }

    public boolean clearRoute() {
        if (naviRoutes != null) {
            naviRoutes.clear();
        }
        return true;
    }

    public boolean isSimulate(){
        return bSimulate;
    }

    /**
     * bSimulate must be stored before startNaviGuide starts the thread, because run passes it to
     * the NaviRouteMatcher it builds.
     */
    public boolean startGuidance(String naviRouteID, boolean bSimulate) throws Exception {
        this.bSimulate = bSimulate;
        startNaviGuide(naviRouteID);
        return true;
    }

    public void setSimulate(boolean bSimulate) {
        this.bSimulate = bSimulate;
    }

    /**
     * run tests guideStatus only at the top of each pass, so the thread ends after finishing its
     * current pass and sleep, then reports guidance finished with false unless the goal was
     * reached.
     */
    public boolean stopGuidance() {
    	guideStatus = ROUTE_GUIDE_STOPPED;
        return true;
    }
    //guidanceSuspend
    public void pauseGuidance() {
        if (guideStatus == ROUTE_GUIDE_DONGING) {
            guideStatus = ROUTE_GUIDE_SUSPEND;
        }
    }

    /**
     * Only a suspended guidance resumes; run picks the change up within its 100 ms idle poll.
     */
    public void resumeGuidance() {
        if (guideStatus == ROUTE_GUIDE_SUSPEND) {
            guideStatus = ROUTE_GUIDE_DONGING;
        }
    }

    /**
     * Starts guidance first so that naviRoute is the looked-up route before CalcNextLocation is
     * built from it; an unknown ID throws before the demo helper is created.
     */
    public boolean enterDemoMode(String naviRouteID) throws Exception {
        startNaviGuide(naviRouteID);
        calcNextLocation = new CalcNextLocation(naviRoute);
        return true;
    }

    /**
     * Stops the guidance loop and drops the demo helper, after which getNextLocation can no longer
     * be used.
     */
    public boolean leaveDemoMode() {
        guideStatus = ROUTE_GUIDE_STOPPED;
        calcNextLocation = null;
        return true;
    }

    /**
     * currentRouteID and guideStatus are set before the lookup, so they keep the new values even
     * when the exception is thrown. Every successful call starts another thread running run, and
     * each such thread loops until guideStatus becomes STOPPED.
     */
    private void startNaviGuide(String naviRouteID) throws Exception {
        currentRouteID = naviRouteID;
        guideStatus = ROUTE_GUIDE_DONGING;
        naviRoute = naviRoutes.get(currentRouteID);
        if(naviRoute==null){
            throw new Exception();
        }
        Thread guidThread = new Thread(this);
        guidThread.start();
    }

    /**
     * Switches the current route without starting a thread; an unknown ID leaves naviRoute null.
     */
    public void setNaviRoute(String naviRouteID) {
        currentRouteID = naviRouteID;
        naviRoute = naviRoutes.get(currentRouteID);
    }

    /**
     * Needs a condition to have been set by setCalcCondition; the route ID is stored as the
     * condition's fileid.
     */
    public void setTransferCondition(String naviRouteId) {
        this.condition.fileid = naviRouteId;
    }

    public boolean routeMatchStatus() {
        return routeMatcher.isRouteMatchStatus();
    }

    public int guideStatus() {
        return guideStatus;
    }

    /**
     * Remaining distance and time as {distance, time}: totals of the route shape minus what the
     * matcher has marked as passed.
     */
    public int[] restDistTimeToDest(){
        NANaviRouteShape shape = naviRoute.routeShape();
        int dis = shape.dist()-shape.getPassDistance();
        int time = shape.time()-shape.getPassTime();
        return new int[]{dis,time};
    }

    /**
     * Builds one summary action for the next node that carries guide info: its distance to the end
     * of that section, its display name and the direction of the current node.
     */
    public NAGuideAction[] guideActions() {
        NAGuideAction[] actions = { new NAGuideAction() };
        int secID = routeMatchSecID();
        int routeInfoCount = naviRoute.routeShape().routeInfoCount();
        int index = 0;
		// Scans forward from the matched section for the first node with guide info; index 0 also
		// stops the scan, and if nothing is found index stays 0. For example, from section 3 with
		// guide info first at section 5, index becomes 5.
		for(int i=secID; i<routeInfoCount; ++i)
        {
            NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(i);
            if((node != null && node.hasGuideInfo()) || i == 0)
            {
                index = i;
                break;
            }
        }

        actions[0].setKind(6);
        NANaviRouteInfo routeInfo = naviRoute.routeShape().routeInfoAtIndex(index);
        actions[0].setDist(routeInfo.disToRouteInfoEnd());

        String crossName = "";
        crossName = guideNodeNameAt(index);
        actions[0].setName(crossName);

        // The direction comes from the node at the matched section itself, which may differ from
        // the section whose name and distance were chosen above.
        NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(routeMatchSecID());
        if(node != null){
            NAGuideDirectionInfo dir = node.guideDirection();
            if(dir != null){
                actions[0].setDirCode(dir.guideDirCode());
            }
        }
        return actions;
    }

    /**
     * The last section always gets the fixed destination label; otherwise the node name is used,
     * with a walking caption as the fallback when the name is empty.
     */
    public String guideNodeNameAt(int index){
        String crossName = "";

        if(index == naviRoute.routeShape().routeInfoCount() - 1){
            crossName = "目的地";
        }else{
            NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(index);
            if(node != null){
                crossName = node.name();
            }
            if(crossName.equals("")){
                NANaviRouteInfo routeInfo = naviRoute.routeShape().routeInfoAtIndex(index);
                if(routeInfo != null){
                    // Walking captions are used only for navi types 0 and 4; other types keep the
                    // empty name.
                    if(condition.getNaviType() == 0){
                        NANaviRoutePropertyWalk property = routeInfo.routeWalkProperty();
                        if(property != null){
                            crossName = captionName(property.roadKind(), property.struKind());
                        }
                    }else if(condition.getNaviType() == 4){
                        NANaviRoutePropertyWalk property = routeInfo.routeWalkProperty();
                        if(property != null){
                            crossName = captionName(property.roadKind(), property.struKind());
                        }
                    }
                }
            }
        }
        return crossName;
    }

    /**
     * Stored per option kind; a later call with the same kind replaces the earlier value.
     */
    public void setGuideOption(short optionKind, boolean swith) {
        guideOption.put(Integer.valueOf(optionKind), Boolean.valueOf(swith)) ;
    }

    /**
     * The stored Boolean is unboxed, so asking for a kind that was never set throws
     * NullPointerException.
     */
    public boolean guideOption(short optionKind) {
        return Boolean.valueOf(guideOption.get(Integer.valueOf(optionKind))).booleanValue();
    }

    /**
     * Average speed per road kind, stored and returned only by this pair of methods.
     */
    public void setGuideAverageSpeed(short roadKind, int speed) {
        guideAverageSpeed.put(Integer.valueOf(roadKind), Integer.valueOf(speed));
    }

    /**
     * As with guideOption, a road kind with no stored speed makes the unboxing throw
     * NullPointerException.
     */
    public int guideAverageSpeed(short roadKind) {
        return Integer.valueOf(guideAverageSpeed.get(Integer.valueOf(roadKind))).intValue();
    }

    public String guideRouteID() {
        return currentRouteID;
    }

    /**
     * Fixes are dropped until run has created the matcher.
     */
    public void setGPSLocation(NAGPSLocus location) {
        if (routeMatcher != null) {
            routeMatcher.setLastGPSLocation(location);
        }

    }

    public NAGPSLocus lastGPSLocation() {
        return (routeMatcher != null) ? routeMatcher.getLastGPSLocation() : null;
    }

    /**
     * Returns {speed, direction} of the newest fix, in that order, or null when the history is
     * empty.
     */
    public int[] runDirectionAndSpeed() {
        GPSLocusHistory history = routeMatcher.getGpsHistory();
        int[] location = null;
        if (history.size()>0) {
            NAGPSLocus locus = history.locusAt(history.size()-1);
            location = new int[]{locus.speed, locus.direction};
        }
        return location;
    }

    /**
     * Matched position on the route, or null when there is no route or cursor yet.
     */
    public NAGeoLocation routeMatchLocation() {
        return (naviRoute != null && naviRoute.movementCursor() != null) ? naviRoute.movementCursor().point : null;
    }

    /**
     * Section index of the movement cursor, with 0 standing in when there is no route or cursor;
     * most lookups in the voice and figure builders start here.
     */
    int routeMatchSecID() {
        return (naviRoute == null) ? 0
                : (naviRoute.movementCursor() == null) ? 0: naviRoute.movementCursor().routeInfoIndex;
    }

    /**
     * Shape point index within the matched section, with the same 0 fallback as routeMatchSecID.
     */
    int routeMatchSubSecID() {
        return (naviRoute == null) ? 0
                : (naviRoute.movementCursor() == null) ? 0: naviRoute.movementCursor().shapeIndex;
    }

    // run in other thread
    public void run() {
        // Built on the guidance thread from the route, points, condition and simulation flag as
        // they stand at start.
        routeMatcher = new NaviRouteMatcher(naviRoute, routePoints, condition, bSimulate);

        notifyObserver(reportGuidanceStarted, null);

        long lastTime = System.currentTimeMillis();
        long currentTime = System.currentTimeMillis();
        boolean runToEnd = false;
        while(guideStatus!=NANaviGuide.ROUTE_GUIDE_STOPPED){
            // While suspended the loop only polls every 100 ms; no matching, progress or timing
            // events are sent.
            if (guideStatus==NANaviGuide.ROUTE_GUIDE_SUSPEND){
                NANaviUtils.sleep(100);
                continue;
            }
            // On a successful match, remaining distances and times of every section are recomputed
            // from the newly passed distance before the route totals are updated.
            if (routeMatcher.performRouteMatch()) {
                bOutofRoute = false;
                // ルートマッチング為距離＋時間再計算
                rebuildRouteInfo();
                naviRoute.updateTimeAndDis();
            } else {
                // Only the first failed match after a success builds a fresh matcher and tells
                // observers; later failures do nothing until a match succeeds again and clears the
                // latch.
                if (!bOutofRoute) {
                    // 重算路
                    bOutofRoute = true;
                        routeMatcher = new NaviRouteMatcher(naviRoute, routePoints, condition, bSimulate);
                    notifyObserver(reportDidReRoute, null);
                }
            }
            // Reaching the goal does not end the loop; the finished notice repeats on every pass
            // where checkGoal holds, until stopGuidance.
            if (guidanceFinished()) {
                notifyObserver(reportGuidanceFinished, Boolean.valueOf(true));
                runToEnd = true;
            }

            // Observers receive four values: two fixed -1 entries, then distance and time, taken
            // either to the end of the current section or to the destination.
            if (routeProgress()) {
                Vector<Integer> range = new Vector<Integer>();
                range.addElement(Integer.valueOf(-1));
                range.addElement(Integer.valueOf(-1));
                NANaviRouteInfo routeInfo = currentRouteInfo();
                if(progressIndicator){
                    range.addElement(Integer.valueOf(routeInfo.disToRouteInfoEnd()));
                    range.addElement(Integer.valueOf(routeInfo.timeToRouteInfoEnd()));
                }else{
                    range.addElement(Integer.valueOf(restDistTimeToDest()[0]));
                    range.addElement(Integer.valueOf(restDistTimeToDest()[1]));
                }
                notifyObserver(reportRouteProgress, range);
            }

            // routeMatchStatus() is asked twice, so the stored and reported value is the later
            // answer.
            if (routeMatchStatus != routeMatchStatus()) {
                routeMatchStatus = routeMatchStatus();
                notifyObserver(reportRouteMatchState, Boolean.valueOf(routeMatchStatus));
            }

            // Each pass lasts at least period ms: with period 500 and 120 ms of work the thread
            // sleeps 380 ms, and a pass that took longer than period is not followed by any sleep.
            notifyObserver(reportRouteTime, null);
            currentTime = System.currentTimeMillis();
            if (currentTime - lastTime < period) {
                NANaviUtils.sleep(period - (currentTime - lastTime));
            }
            lastTime = System.currentTimeMillis();
        }

        // A stop that came before any goal detection is reported as finished with false.
        if (!runToEnd) {
        	notifyObserver(reportGuidanceFinished, Boolean.valueOf(false) );
        }
    }
    /**
     * 更新周期
     * @param period 更新周期
     */
    public void setPeriod(int period) {
        // Read at the end of each guidance pass, so a new value applies from the next pass.
        this.period = period;
    }

    /**
     * Wraps the voice phrase list for the upcoming node in an action of kind 5 placed at that
     * node's location; the result is null when there is no route, node, direction or phrase.
     */
    private NAGuideAction voiceAction() {
        if(naviRoute == null)
        {
            return null;
        }

        // Car navigation looks ahead to the first node with guide info, transfer navigation uses
        // the matched section as is, and any other type stays at section 0.
        int matchSectId = 0; 
        	if (isCarNavi()){
        		matchSectId = getNodeSectIdHasGuideInfo(naviRoute, routeMatchSecID());
        	}else if (isTransferNavi()){
        		matchSectId = routeMatchSecID();
        	}

        NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(matchSectId);

        if(node == null){
            return null;
        }

        NAGuideDirectionInfo dir = node.guideDirection();

        if(dir == null){
            return null;
        }

        NAGuideAction action = null;

        // The resource base selects which slice of NaviParams.NaviVal holds this navi type's
        // distance thresholds.
        int navi_res_base = NaviParams.GetNaviResBase(condition.getNaviType());
        String[] playData = DoVoiceNavi(navi_res_base);
        if(playData != null){
            action = new NAGuideAction();
            action.setLocation(node.location());
            action.setKind(5);
            action.setVoidPhraseList(playData);
        }
        return action;
    }

    // 道路名称取得对应guide的名称
    private String captionName(int nextRoadType, int nextStructType){
        // The first matching test wins, so order matters: with road kind 8 and structure kind 1
        // the result is SETP_TW, because the structure test for 1 comes before the road test for
        // 8. No match leaves a full-width space.
        String caption = "　";

        if(nextRoadType ==1){
            caption =  CROSS_ROAD_TW;
        }else if(nextRoadType==3){
            caption =  WALK_BRIDGE_TW;
        }else if(nextRoadType==4){
            caption =  RAILWAY_CROSSING_TW;
        }else if(nextStructType == 1){
            caption =  SETP_TW;
        }else if(nextStructType==4){
            caption =  SLOPE_TW;
        }else if(nextStructType==2){
            caption =  ESCALATOR_TW;
        }else if(nextRoadType ==8){
            caption =  CROSS_POINT_TW;
        }else if(nextStructType ==3){
            caption =  ELEVATOR_TW;
        }else if(nextStructType ==6){
            caption =  DECELERATION_TW;
        }else if(nextStructType ==5){
            caption =  SLIDE_ROAD_TW;
        }else if(nextRoadType ==5){
            caption =  CHANNEL_TW;
        }else if(nextRoadType ==6){
            caption =  IN_BUILDING_TW;
        }else if(nextRoadType ==7){
            caption =  BUILDING_USE_TW;
        }else if(nextStructType ==9999){
            caption =  ENTRANCE_TW;
        }else if(nextStructType ==9999){
            caption =  EXIT_TW;
        }
        return caption;
    }

    /**
     * Returns null when the next guide node is still farther than NaviVal[base+15], otherwise an
     * action carrying the node's figures, filled only on the first call within each matched
     * section.
     */
    private NAGuideAction figureAction() {

        int naviType = condition.getNaviType();
        NANaviRouteInfo routeInfo = currentRouteInfo();

        // Car navigation on a highway or fast road switches to the type 2 thresholds for the
        // distance test below.
        if(naviRoute != null && condition.getNaviType() == 1){
            int roadType = routeInfo.routeCarProperty().roadKind();
            int linkType = routeInfo.routeCarProperty().getLinkType();

            //行驶在高速或快速道路时，使用高速道路的引导参数
            if (isHighway(roadType, linkType)||isFastWay(roadType, linkType))
            {
                naviType = 2;
            }
        }

        int navi_res_base = NaviParams.GetNaviResBase(naviType);
        int sect_distance = routeInfo.getDisToHasGuideInfoNodeEnd();

        NAGuideAction action = null;
        // sect_distance is the value rebuildRouteInfo stored as disToHasGuideInfoNodeEnd for the
        // current section.
        if (sect_distance > NaviParams.NaviVal[navi_res_base+15])
        {
            return null;
        }

        action = new NAGuideAction();
        int routeMatchSecID = naviRoute.movementCursor().routeInfoIndex;
        int matchSectId = getNodeSectIdHasGuideInfo(naviRoute, routeMatchSecID);
        NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(matchSectId);

        if(node == null){
            return null;
        }

        // Later calls within the same section return an empty action rather than null. When a node
        // has several figures, each one overwrites the kind, so the last present one in the order
        // cross figure, vector map, direction board, ETC sets it.
        if(newRouteMatchSecID != routeMatchSecID)
        {
            NAGuideFigure guideFigureCrossFigure = node.crossFigure();
            if(guideFigureCrossFigure != null){
                action.setLocation(node.location());
                action.setKind(guideFigureCrossFigure.figureKind());
                action.setGuideFigureCrossFigure(guideFigureCrossFigure);
            }
            NAGuideFigure guideFigureCrossVectorMap = node.crossVectorMap();
            if(guideFigureCrossVectorMap != null){
                action.setLocation(node.location());
                action.setKind(guideFigureCrossVectorMap.figureKind());
                action.setGuideFigureCrossVectorMap(guideFigureCrossVectorMap);
            }
            NAGuideFigure guideFigureDirBoradFigure = node.dirBoradFigure();
            if(guideFigureDirBoradFigure != null){
                action.setLocation(node.location());
                action.setKind(guideFigureDirBoradFigure.figureKind());
                action.setGuideFigureDirBoradFigure(guideFigureDirBoradFigure);
            }
            NAGuideFigure guideFigureETCFigure = node.etcFigure();
            if(guideFigureETCFigure != null){
                action.setLocation(node.location());
                action.setKind(guideFigureETCFigure.figureKind());
                action.setGuideFigureETCFigure(guideFigureETCFigure);
            }
            newRouteMatchSecID = routeMatchSecID;
        }
        return action;
    }

    /**
     * Codes 0, -1 and -100 count as straight; callers use this to suppress turn phrases and the
     * repeated highway phrase.
     */
    private boolean isStraight(int cur_dir)
    {
        boolean isStraight = false;
        if ( cur_dir == 0 || cur_dir == -1 || cur_dir == -100)
        {
            isStraight = true;
        }
        return isStraight;
    }

    /**
     * Picks a distance state from the remaining distance to the next guide node and builds its
     * phrase; the first matching test wins. Distance at or below NaviVal[base+4] gives state 7,
     * then the NaviVal pairs at base+6/5, base+8/7, base+10/9, base+12/11 and base+14/13 give
     * states 6 down to 2, each tested through NANaviUtils.Inner.
     */
    private String[] DoVoiceNavi(int navi_res_base) {

        int meter, meter_b;
        int sect_distance;
        NANaviRouteInfo routeInfo = currentRouteInfo();

        sect_distance = routeInfo.getDisToHasGuideInfoNodeEnd();

        if(sect_distance <= NaviParams.NaviVal[navi_res_base + 4]) {
            return VoiceGuideDir(NANaviUtils.parseInt("7"));
        }

        meter_b = NaviParams.NaviVal[navi_res_base + 6];
        meter = NaviParams.NaviVal[navi_res_base + 5];
        if(NANaviUtils.Inner(meter_b, sect_distance, meter))
        {
            return VoiceGuideDir(NANaviUtils.parseInt("6"));
        }


        meter_b = NaviParams.NaviVal[navi_res_base + 8];
        meter = NaviParams.NaviVal[navi_res_base + 7];
        if(NANaviUtils.Inner(meter_b, sect_distance, meter))
        {
            return VoiceGuideDir(NANaviUtils.parseInt("5"));
        }

        meter_b = NaviParams.NaviVal[navi_res_base + 10];
        meter = NaviParams.NaviVal[navi_res_base + 9];
        if(NANaviUtils.Inner(meter_b, sect_distance, meter))
        {
            return VoiceGuideDir(NANaviUtils.parseInt("4"));
        }

        meter_b = NaviParams.NaviVal[navi_res_base + 12];
        meter = NaviParams.NaviVal[navi_res_base + 11];
        if(NANaviUtils.Inner(meter_b, sect_distance, meter))
        {
            return VoiceGuideDir(NANaviUtils.parseInt("3"));
        }

        meter_b = NaviParams.NaviVal[navi_res_base + 14];
        meter = NaviParams.NaviVal[navi_res_base + 13];
        if(NANaviUtils.Inner(meter_b, sect_distance, meter))
        {
            return VoiceGuideDir(NANaviUtils.parseInt("2"));
        }

        // Only car navigation gets state 19: on highways and fast roads inside the 5000 to 5070
        // window, otherwise when the distance passes NaviVal[base+3] according to
        // NANaviUtils.Over.
        if(condition.getNaviType() == 1){
            int cur_dir = GetCurSectionDir(0);
            int roadType = routeInfo.routeCarProperty().roadKind();
            int linkType = routeInfo.routeCarProperty().getLinkType();
            boolean isStraight = false;

            isStraight = isStraight(cur_dir);

            if (isHighway(roadType, linkType)||isFastWay(roadType, linkType))
            {
                // On a straight highway stretch the phrase plays only while isFirstPlay5KMSound is
                // still set; a turn ahead allows it again each time.
                if (!isStraight || isFirstPlay5KMSound)
                {
                    meter_b = 5000;
                    meter = 5070;
                    if(NANaviUtils.Inner(meter_b, sect_distance, meter))
                    {
                        isFirstPlay5KMSound = false;
                        return VoiceGuideDir(NANaviUtils.parseInt("19"));
                    }
                }
            }else
            {
                if(NANaviUtils.Over(sect_distance, NaviParams.NaviVal[navi_res_base + 3]))
                {
                    return VoiceGuideDir(NANaviUtils.parseInt("19"));
                }
            }
        }

        return null;
    }


    /**
     * Any exception, such as having no route yet, is turned into null, so callers that dereference
     * the result need a loaded route.
     */
    private NANaviRouteInfo currentRouteInfo()
    {
        try
        {
            return naviRoute.routeShape().routeInfoAtIndex(routeMatchSecID());
        } catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Returns null unless the distance state or the section differs from the pair last stored in
     * NaviParams, which makes each state play once per section. For example, after state 5 in
     * section 12, a second pass with 5 in 12 gives null, while state 4 or section 13 plays again.
     */
    private String[] VoiceGuideDir(int distance_state) {

        int matchSectId = 0;
        
        if (isCarNavi()){
        	matchSectId = getNodeSectIdHasGuideInfo(naviRoute, routeMatchSecID());
        }else if (isTransferNavi()){
        	matchSectId = routeMatchSecID();
        }

        if(NaviParams.getCur_section_navi_distance_state() != distance_state
                || NaviParams.getCur_section_id() != matchSectId)
        {
            // The pair is stored before the phrase is built, so a state whose sequence turns out
            // empty is not retried in the same section.
            NaviParams.setCur_section_navi_distance_state(distance_state);
            NaviParams.setCur_section_id(matchSectId);
        }
        else
            return null;

        // State 19 always uses the same two-token phrase, whatever the road.
        if(distance_state == NANaviUtils.parseInt("19"))
        {
            return new String[]{"0","19"};
        }
        String[] data = MakeVoiceSeq(distance_state);
        if(data != null && data.length > 0)
        {
            return data;
        }
        return null;
    }
    
    /**
     * Wraps the recorded road-name token for the section between tokens 58 and 59, the same
     * pattern used inline in getCarNaviVoiceSeq.
     */
    private String[] addSideNameVoice(int sectId){
    	SequenceBuilder sqb = new SequenceBuilder();
         sqb.Add("58");
         sqb.Add("roadName_"+sectId);
         sqb.Add("59");
    	return sqb.ToArray();
    }
    
    /**
     * Builds a car phrase from the kinds of the current, next and third sections: an optional
     * rest-area or toll-gate short form first, then separate branches for highway or fast road,
     * ramp, and normal road. Each branch chooses between a recorded road name and road-kind
     * tokens, and may append a phrase for the next section when it is short.
     */
    private String[] getCarNaviVoiceSeq(int distance_state) {
    	SequenceBuilder sqb = new SequenceBuilder();
    	String kousaten_0 = null;
        // The current section is the first one with guide info at or after the matched section, so
        // every neighbour below is relative to that node, not to the car's own section.
        int currSectId = getNodeSectIdHasGuideInfo(naviRoute, routeMatchSecID());
        NAManeuverNode node0 = naviRoute.maneuverbrowser().nodeAt(currSectId);
        NAManeuverNode node1 = naviRoute.maneuverbrowser().nodeAt(currSectId+1);
        if (node0!=null){
            kousaten_0 = node0.name();
        }
        boolean isPlayEnterSound = NANaviUtils.isPlayEnterSound(distance_state);
        boolean isPlayExitSound = NANaviUtils.isPlayExitSound(distance_state);
        int nextRoadKind = 0, nextLinkType = 0;
        NANaviRouteInfo routeInfo = naviRoute.routeShape().routeInfoAtIndex(currSectId);
        int roadKind = routeInfo.routeCarProperty().roadKind();
        int linkType = routeInfo.routeCarProperty().getLinkType();
        int nextSectId = currSectId + 1;
        // Length of the first guide section at or after nextSectId, compared with dist_100 or
        // dist_500 to decide whether to chain a phrase for it.
        int nextDist = getNextSectDist(nextSectId);
        // Next and third kinds stay 0 when the index runs past the route, and 0 is also a real
        // road kind tested below, so the last sections can match the 0 branches.
        if (nextSectId>0 && nextSectId<naviRoute.routeShape().routeInfoCount()){
        	NANaviRouteInfo nextRouteInfo = naviRoute.routeShape().routeInfoAtIndex(nextSectId);
        	nextRoadKind = nextRouteInfo.routeCarProperty().roadKind();
        	nextLinkType = nextRouteInfo.routeCarProperty().getLinkType();
        }
        int thirdSectId = nextSectId+1;
        int thirdRoadKind = 0, thirdLinkType = 0;
        if (thirdSectId>0 && thirdSectId<naviRoute.routeShape().routeInfoCount()){
        	NANaviRouteInfo thirdRouteInfo = naviRoute.routeShape().routeInfoAtIndex(thirdSectId);
        	thirdRoadKind = thirdRouteInfo.routeCarProperty().roadKind();
        	thirdLinkType = thirdRouteInfo.routeCarProperty().getLinkType();
        }
        // 道路名音声の有無
        boolean isHasSideName = false;
        boolean isHasNextSideName = false;
        // Paths are looked up by the section index as a string; null means no recorded road name
        // for that section, and the phrase falls back to road-kind tokens.
        String currPath = sideNameLoader.getSoundData(String.valueOf(currSectId));
        String nextPath = sideNameLoader.getSoundData(String.valueOf(nextSectId));
        if (currPath != null) {
            isHasSideName = true;
        }
        if (nextPath != null) {
            isHasNextSideName = true;
        }
        // These short forms only apply at exit-sound states, need their setter flag on, and return
        // at once, so nothing else is added.
        if (isPlayExitSound) {
            //SA/PA
	        if (isHighRestSound && routeInfo.isSAPA()) {
	            sqb.AddDistance(distance_state);
	            sqb.Add("57");
	            return sqb.ToArray();
	        }
            //料金所
	        else if (isHighChargeSound && !NANaviUtils.IsEmpty(kousaten_0)) {
	            // The name is trimmed first, and it must end with one of the two toll-station
	            // spellings.
	            String nodeName = kousaten_0.trim();
	            if (!NANaviUtils.IsEmpty(nodeName) && (nodeName.endsWith("收费站") || nodeName.endsWith("收費站"))) {
	                sqb.AddDistance(distance_state);
	                sqb.Add("56");
	                return sqb.ToArray();
	            }
	        }
        }

        // Highway or fast road: a following ramp link (type 3 or 5), a following normal road, or a
        // following ring road at state 3 each get their own phrase.
        if(NANaviUtils.isHighOrFastWay(roadKind, linkType))
        {
        	if (nextLinkType == 3 || nextLinkType == 5) {
	        	// A. 導航中【道路種別】＝【高速道路】、【快速道路】
	        	// B. 接下來【関係Link種別】＝【入口虔連絡道路】、【出口連絡道路】
	        	if (isPlayExitSound) {
	        		//入口虔連絡道路
	        		if (isHasSideName) {
                        sqb.AddDistance(distance_state);
	        			sqb.Add("47");
	                    sqb.Add("58");
	                    sqb.Add("roadName_"+currSectId);
	                    sqb.Add("59");
                    }
                    else {
                        sqb.AddDistance(distance_state);
                        sqb.Add("47");
                        if (roadKind==0)
                        {
                            sqb.Add("42");
                        }
                        else if (roadKind==2)
                        {
                            sqb.Add("44");
                        }
                    }

                    // The next section is announced only when it is shorter than 500; a recorded
                    // name is preferred over the direction phrase.
                    if (nextDist < dist_500) {
                        if (isHasNextSideName) {
                            sqb.Add("8");
                            sqb.Add(addSideNameVoice(nextSectId));
			        	}
                        else {
			        		sqb.Add(nextNormalWayVoice(nextSectId));
			        	}
			        }
	        	}
			}
        	else if(NANaviUtils.isNormalWay(nextRoadKind))//今道路高速または快速、以後一般道路
        	{
	        	// Leaving to a normal road is phrased only at exit-sound states; the next section
	        	// is chained only when it is under 100 long.
	        	if (isPlayExitSound) {
	        		if (isHasSideName) {
                        sqb.AddDistance(distance_state);
	        			sqb.Add("58");
	                    sqb.Add("roadName_"+currSectId);
	                    sqb.Add("59");
                    }
                    else {
                        sqb.AddDistance(distance_state);
	        			if (roadKind==0) {
                            sqb.Add("42");
                        }
	        			else if (roadKind==2) {
                            sqb.Add("44");
                        }
                    }
	        		
	        		if (nextDist<dist_100) {
	        			// When the third section is neither kind 0 nor kind 2, a fork side on the
	        			// next node replaces the plain direction phrase.
	        			if (thirdRoadKind!=0 && thirdRoadKind!=2) {
	        				int nextLeftOrRight = node1.getLeftOrRight();
	        				if (nextLeftOrRight==0) {
	        					sqb.Add(nextNormalWayVoice(nextSectId));
	        				}else {
	        					sqb.Add( nextLeftOrRight(nextLeftOrRight));
	        				}
	        			}else if (isHasNextSideName) {
	        				sqb.Add("8");
		        			sqb.Add(addSideNameVoice(nextSectId));
		        		} else {
		        			sqb.Add(nextNormalWayVoice(nextSectId));
		        		}
	        		}
	        	}
        	}else if (NANaviUtils.isHighOrFastWay(nextRoadKind, nextLinkType) && isHighRingRoadSound && (distance_state == NANaviUtils.parseInt("3"))) {
                //環状道路案内
        		if (isHasSideName) {
                    sqb.AddDistance(distance_state);
	        		sqb.Add("58");
                    sqb.Add("roadName_"+currSectId);
                    sqb.Add("59");
                }
                else {
			        // Without a recorded name, the ring-road phrase comes from the turn direction,
			        // and nothing is added when the section counts as straight.
			        int cur_dir = GetCurSectionDir(0);
			        boolean isStraight = isStraight(cur_dir);
			        if (!isStraight) {
                        boolean isPlayAloneRoad = isPlayAloneRoad(roadKind, linkType, distance_state);
		        		String[] voices = currNorwayVoice(currSectId, distance_state,node0, node1, isPlayAloneRoad);
                        sqb.Add(voices);
                    }
		        }
        	}
        }
        else if (NANaviUtils.isHasRamp(roadKind, linkType)) {
        	// Ramp sections speak only at exit-sound states: the full form when the next road is
        	// neither kind 0 nor kind 2, otherwise only a recorded name.
        	if (isPlayExitSound) {
        		if (nextRoadKind!=0 && nextRoadKind!=2) {
        			
        			if (isHasSideName) {
                        sqb.AddDistance(distance_state);
        				sqb.Add("58");
                        sqb.Add("roadName_"+currSectId);
                        sqb.Add("59");
                    }
                    else {
                        boolean isPlayAloneRoad = isPlayAloneRoad(roadKind, linkType, distance_state);
				        String[] voices = currNorwayVoice(currSectId, distance_state,node0, node1, isPlayAloneRoad);
                        sqb.Add(voices);
                    }
		        	
	        		if (nextDist<dist_100) {
	        			if (thirdRoadKind!=0 && thirdRoadKind!=2) {
	        				int nextLeftOrRight = node1.getLeftOrRight();
	        				if (nextLeftOrRight==0) {
	        					sqb.Add(nextNormalWayVoice(nextSectId));
	        				}else {
	        					sqb.Add( nextLeftOrRight(nextLeftOrRight));
	        				}
	        			}else if (isHasNextSideName) {
	        				sqb.Add("8");
		        			sqb.Add(addSideNameVoice(nextSectId));
		        		} else {
		        			sqb.Add(nextNormalWayVoice(nextSectId));
		        		}
	        		}
	        	}
        		else if (isHasSideName) {
                    // With a recorded name the current road is named and a short next section
                    // under 500 is chained; without one nothing is added.
                    sqb.AddDistance(distance_state);
	        		sqb.Add("58");
	                sqb.Add("roadName_"+currSectId);
	                sqb.Add("59");
	        		
	        		if (nextDist<dist_500) {
	        			if (isHasNextSideName) {
	        				sqb.Add("8");
		        			sqb.Add(addSideNameVoice(nextSectId));
		        		}else {
		        			sqb.Add(nextNormalWayVoice(nextSectId));
		        		}
                    }
				}
        	}
        }
        else if(NANaviUtils.isNormalWay(roadKind))
        {
            // Normal roads speak at enter-sound states and at state 7, splitting into a following
            // ramp link, a following normal road, and a following highway or fast road.
            if(isPlayEnterSound
                || distance_state == NANaviUtils.parseInt("7"))
            {
                if (nextLinkType == 3 || nextLinkType == 5) {
                	// A. 導航中【道路種別】＝【一般道路】
    	        	// B. 接下來【関係Link種別】＝【入口虔連絡道路】、【出口連絡道路】
                	if (isHasSideName) {
                        // State 7 is announced with distance token 32 instead, in both the named
                        // and unnamed forms; the highway-entry branch below does the same.
                        if(distance_state == NANaviUtils.parseInt("7")){
                            sqb.AddDistance(NANaviUtils.parseInt("32"));
                        }else{
                            sqb.AddDistance(distance_state);
                        }
                        sqb.Add("46");
                        sqb.Add("58");
                        sqb.Add("roadName_"+currSectId);
                        sqb.Add("59");
	        		}
	        		else {
                        if(distance_state == NANaviUtils.parseInt("7")){
                            sqb.AddDistance(NANaviUtils.parseInt("32"));
                        }else{
                            sqb.AddDistance(distance_state);
                        }
	        			sqb.Add("46");
	        			if (nextRoadKind==0) {
                            sqb.Add("41"); }
	        			else if (nextRoadKind==2) {
                            sqb.Add("43"); }
	        		}
                	
	        		if (nextDist<dist_500) {
	        			if (isHasNextSideName) {
	        				sqb.Add("8");
                            sqb.Add(addSideNameVoice(nextSectId));
                        }
                        else {
                            sqb.Add(nextNormalWayVoice(nextSectId));
                        }
                    }
				}
				else
				{
					if (NANaviUtils.isNormalWay(nextRoadKind)) {//進一般道
						// A fork side on the current node (1 or 2) replaces the turn phrase; 0
						// means no fork and uses the normal turn phrase.
						int leftOrRight = node0.getLeftOrRight();
						
						if (leftOrRight==0) {
                            boolean isPlayAloneRoad = isPlayAloneRoad(roadKind, linkType, distance_state);
				        	String[] voices = currNorwayVoice(currSectId, distance_state,node0, node1, isPlayAloneRoad);
                            sqb.Add(voices);
						}else {
							sqb.Add(currLeftOrRight(leftOrRight, distance_state));
						}
						
						// For a next section under 100, the third section's kind and link type
						// choose what follows: highway entry, fast road entry, another normal
						// road, or a ramp link.
						if (nextDist<dist_100) {
							if (thirdRoadKind==0 && (thirdLinkType==1 || thirdLinkType==2)) {//第三区間進高速道
								if (isHasNextSideName) {
		        					sqb.Add("8");
		        					sqb.Add(addSideNameVoice(nextSectId));
		        				}
                                else {
                                    sqb.Add("8");
                                    sqb.Add("41");
			        			}
		        			}else if (thirdRoadKind==2 && (thirdLinkType==1 || thirdLinkType==2)) {//第三区間進快速道
		        				if (isHasNextSideName) {
		        					sqb.Add("8");
		        					sqb.Add(addSideNameVoice(nextSectId));
		        				}else {
		        					sqb.Add("8");
		        					sqb.Add("43");
		        				}
		        			}else if (thirdRoadKind!=0 && thirdRoadKind!=2){
		        				int nextleftOrRight = node1.getLeftOrRight();
		        				if (nextleftOrRight==0) {
		        					sqb.Add(nextNormalWayVoice(nextSectId));
		        				}else {
		        					sqb.Add(nextLeftOrRight(nextleftOrRight));
		        				}
		        			}else if (thirdLinkType==3 || thirdLinkType==5) {
		        				if (isHasNextSideName) {
		        					sqb.Add("8");
					        		sqb.Add("46");
		        					sqb.Add(addSideNameVoice(nextSectId));
		        				}else {
		        					sqb.Add("8");
		        					sqb.Add("46");
		        					if (thirdRoadKind==0) {
		        						sqb.Add("41");
		        					}
		        					else if (thirdRoadKind==2) {
		        						sqb.Add("43");
		        					}
		        				}
		        			}
		        		}
                    }
                    else if (NANaviUtils.isHighOrFastWay(nextRoadKind, nextLinkType))//進高速または快速道
                    {
                        // With a recorded name the distance is used unchanged, so state 7 is not
                        // swapped for 32 in that case.
                        if (isHasSideName) {
                            sqb.AddDistance(distance_state);
                            sqb.Add(addSideNameVoice(currSectId));
                        }
                        else {
                            if(distance_state == NANaviUtils.parseInt("7")){
                                sqb.AddDistance(NANaviUtils.parseInt("32"));
                            }else{
                                sqb.AddDistance(distance_state);
                            }

                            if (nextRoadKind == 0) {
                                sqb.Add("41");
                            }
                            else if (nextRoadKind == 2) {
                                sqb.Add("43");
                            }
                        }
                    }
                }
            }
        }
        // May be empty when no branch matched; VoiceGuideDir turns an empty result into null.
        return sqb.ToArray();
    }

    /**
     * Transfer phrases depend only on the matched section's direction code: -1 gives the
     * destination phrase, 0 a continue phrase, and other codes a turn phrase.
     */
    private String[] getTransferNaviSeq(int distance_state){
        if (naviRoute == null || naviRoute.maneuverbrowser()==null) {
            return null;
        }
        SequenceBuilder sqb = new SequenceBuilder();
        int currSectId = routeMatchSecID();
        NAManeuverNode node0 = naviRoute.maneuverbrowser().nodeAt(currSectId);
        NAManeuverNode node1 = naviRoute.maneuverbrowser().nodeAt(currSectId+1);

        // Unlike GetCurSectionDir, this uses the matched section itself without looking ahead for
        // guide info.
        int cur_dir = getCurrSectionDir();
        if (cur_dir==-1) {
        	//到達目的地
        	sqb.Add("0");
        	sqb.AddDistance(distance_state);
        	sqb.Add("22");
        	return sqb.ToArray();
        }else if (cur_dir==0) {
            boolean isSameStreetName = false;
            if (node0!=null && node1!=null &&
                    node0.inRoadName()!=null && node1.inRoadName()!=null) {
                isSameStreetName = node0.inRoadName().equals(node1.inRoadName());
            }
        	// Different or unknown street names give an empty sequence; only a matching name
        	// produces the continue phrase.
        	if (!isSameStreetName) {
			}
			else {
				sqb.Add("0");
				sqb.Add("40");
			}
        	return sqb.ToArray();
        }
        else {
        	// Codes outside 1 to 6 map to 0, which leaves the sequence empty.
        	int voice_id = GetDirVoiceID(cur_dir);
        	if (voice_id == 0) {
				return sqb.ToArray();
			}
        	sqb.Add("0");
        	sqb.AddDistance(distance_state);
        	sqb.AddDir(voice_id);
           	return sqb.ToArray();
        }
    }

    // 按导航种别生成音声序列
    private String[] MakeVoiceSeq(int distance_state) {
        // Car navigation also covers a missing condition, because isCarNavi treats null as car;
        // types that are neither car nor transfer get an empty array.
        SequenceBuilder sqb = new SequenceBuilder();
    	
    	if (isCarNavi()){
    		return getCarNaviVoiceSeq(distance_state);
    	}else if (isTransferNavi()){
    		return getTransferNaviSeq(distance_state);
    	}
    	
        return sqb.ToArray();
    }

    /**
     * Only the values 1 and 2 add a phrase; any other value returns an empty array.
     */
    private String[] currLeftOrRight(int leftOrRight,int distance_state){
        SequenceBuilder sqb = new SequenceBuilder();
        if (leftOrRight==1) {//左分岐
            sqb.Add("0");
        	sqb.AddDistance(distance_state);
			sqb.Add("60");
		}else if (leftOrRight==2) {//右分岐
                sqb.Add("0");
            sqb.AddDistance(distance_state);
    			sqb.Add("61");
		}
    	return sqb.ToArray();
    }

    /**
     * Same as currLeftOrRight for the following section, introduced by token 8 and without a
     * distance.
     */
    private String[] nextLeftOrRight(int leftOrRight){
        SequenceBuilder sqb = new SequenceBuilder();
        if (leftOrRight==1) {//左分岐
            sqb.Add("8");
        	sqb.Add("62");
		}else if (leftOrRight==2) {//右分岐
            sqb.Add("8");
			sqb.Add("63");
		}
    	return sqb.ToArray();	   
    }

    /**
     * Turn phrase for the current guide node chosen by its direction code, re-read here through
     * GetCurSectionDir(0).
     */
    private String[] currNorwayVoice(int sectId,int distance_state,NAManeuverNode node0,NAManeuverNode node1, boolean isPlayAloneRoad){
        SequenceBuilder sqb = new SequenceBuilder();
        int cur_dir = GetCurSectionDir(0);
        boolean isSameStreetName = false;
        // -100 and 0 both speak only when the current and next nodes share an in-road name; 0
        // additionally requires isPlayAloneRoad.
        switch (cur_dir) {
        case -100:
            //直進
            if (node0!=null && node1!=null &&
                    node0.inRoadName()!=null && node1.inRoadName()!=null) {
                isSameStreetName = node0.inRoadName().equals(node1.inRoadName());
            }
            if (!isSameStreetName) {
    		}
    		else {
                sqb.Add("0");
    			sqb.Add("40");
    		}
        	break;
        case -1://目的地
            sqb.Add("0");
        	sqb.AddDistance(distance_state);
			sqb.Add("22");
        	break;
        case 0: 
            if (node0!=null && node1!=null &&
                    node0.inRoadName()!=null && node1.inRoadName()!=null) {
                isSameStreetName = node0.inRoadName().equals(node1.inRoadName());
            }
            if (!isSameStreetName || !isPlayAloneRoad) {
    		}
    		else {
                sqb.Add("0");
    			sqb.Add("40");
    		}
        	break;
        default:
            int voice_id = GetDirVoiceID(cur_dir);
    		if (voice_id == 0) {
    			return sqb.ToArray();
    		}
            sqb.Add("0");
    		
    		sqb.AddDistance(distance_state);
    		sqb.AddDir(voice_id);
    		return sqb.ToArray();
        }

        return sqb.ToArray();
    }
    /**
     * Uses the raw length of the first guide section at or after sectId, not the shape-derived
     * calc length.
     */
    private int getNextSectDist(int sectId) {
    	int distance;
    	int nextidx = getNodeSectIdHasGuideInfo(naviRoute, sectId);
		NANaviRouteInfo routeNode_next = naviRoute.routeShape().routeInfoAtIndex(nextidx);
		distance = routeNode_next.length();
		
		return distance;
    }
    /**
     * Phrase for the turn after the current one, added only when that next guide section is
     * shorter than 500; a straight code 0 adds nothing.
     */
    private String[] nextNormalWayVoice(int sectId){
        SequenceBuilder sqb = new SequenceBuilder();
        int next_dir = GetCurSectionDir(1);
        if (next_dir==0) {
			return sqb.ToArray();
		}
        int distance = getNextSectDist(sectId);
		if (distance < dist_500) {
			if (next_dir==-1) {
				sqb.Add("8");
				sqb.Add("22");
			}else {
	        	int voice_id = GetNextDirVoiceID(next_dir);
	        	if (voice_id == 0) {
					return sqb.ToArray();
				}
	            sqb.Add("8");
	        	sqb.AddDir(voice_id);
			}
		}

    	return sqb.ToArray();
    }

    /**
     * Only codes 1 through 6 pass the range test, so 0, 7 and anything else give 0; for example
     * code 3 maps to voice 11.
     */
    int GetDirVoiceID(int dir) {
        int dir_voice = 0;
        if (dir > 0 && dir < 7) {
            switch (dir) {
        	case 0:
                dir_voice = NANaviUtils.parseInt("9");
                break;
    		case 1:
                dir_voice = NANaviUtils.parseInt("13");
                break;
    		case 2:
                dir_voice = NANaviUtils.parseInt("12");
                break;
    		case 3:
                dir_voice = NANaviUtils.parseInt("11");
                break;
    		case 4:
                dir_voice = NANaviUtils.parseInt("10");
                break;
    		case 5:
                dir_voice = NANaviUtils.parseInt("15");
                break;
    		case 6:
                dir_voice = NANaviUtils.parseInt("14");
                break;
    		case 7:
                dir_voice = NANaviUtils.parseInt("9");
                break;
    		default:
                break;
    		}
        }
        return dir_voice;
    }

    /**
     * Same range rule as GetDirVoiceID, mapping to the next-turn voice set; code 3 gives 49.
     */
    int GetNextDirVoiceID(int dir) {
        int dir_voice = 0;
        if (dir > 0 && dir < 7) {
            switch (dir) {
        	case 0:
                dir_voice = NANaviUtils.parseInt("9");
                break;
    		case 1:
                dir_voice = NANaviUtils.parseInt("51");
                break;
    		case 2:
                dir_voice = NANaviUtils.parseInt("50");
                break;
    		case 3:
                dir_voice = NANaviUtils.parseInt("49");
                break;
    		case 4:
                dir_voice = NANaviUtils.parseInt("48");
                break;
    		case 5:
                dir_voice = NANaviUtils.parseInt("53");
                break;
    		case 6:
                dir_voice = NANaviUtils.parseInt("52");
                break;
    		case 7:
                dir_voice = NANaviUtils.parseInt("54");
                break;
    		default:
                break;
    		}
        }  
        return dir_voice;
    }

    /**
     * Direction code of the guide node `next` steps after the current guide node, with -1 once
     * that index reaches the last section. With 10 sections and the guide node at 8, next 1 gives
     * index 9, which is at least 9, so -1.
     */
    private int GetCurSectionDir(int next) {
        int matchSectId = getNodeSectIdHasGuideInfo(naviRoute, routeMatchSecID());
        int nextidx = matchSectId+next;
        if (nextidx >= naviRoute.routeShape().routeInfoCount()-1) {
            return -1;
        }
        //-1到达目的地 0直行
        int dir = 0;
        // Lookup failures are swallowed and give 0, the straight code.
        try {
            NAManeuverNode nodeDiscribe = naviRoute.maneuverbrowser().nodeAt(nextidx);
            if (nodeDiscribe!=null) {
                NAGuideDirectionInfo discribe = nodeDiscribe.guideDirection();
                if (discribe!=null) {
                    dir = discribe.guideDirCode();
                    return dir;
                }
            }
        } catch (Exception e) {
        }
        return dir;
    }

    /**
     * Delegates to the matcher; it stays true once the goal is reached, which is why run reports
     * finishing on every later pass.
     */
    private boolean guidanceFinished() {
        return routeMatcher.checkGoal();
    }

    /**
     * Forces the matcher onto the next section at its first vertex, with the given fix as the
     * latest location.
     */
    public void jumpToNext(NAGPSLocus location){
        if (routeMatcher != null) {
            routeMatcher.setLastGPSLocation(location);
            routeMatcher.matchSecID++;
            routeMatcher._mapmatch_cur_vtxidx = 0;
            routeMatcher._mapmatch_cur_t = 0;
            routeMatcher.pushOverTime();
        }
    }

    private boolean routeProgress() {
        return routeMatcher.routeProgress();
    }

    private boolean guidanceVIA(int dist) {
        return routeMatcher.checkVIA(dist);
    }

    /**
     * Only VIA sections are checked, using the distance left to the end of the section.
     */
    private boolean approachRoutePoint() {
        NANaviRouteInfo routeInfo = currentRouteInfo();
        return (routeInfo!=null && routeInfo.isVIA())?guidanceVIA(routeInfo.disToRouteInfoEnd()):false;
    }

    private boolean reportArriveRoutePoint() {
        return false;
    }

    /**
     * obj must match the event: a Boolean for finished and match-state events, and a Vector of
     * four Integers for progress; calculation and reroute results read currentRouteID and
     * calcResult at call time.
     */
    private void notifyObserver(int state, Object obj) {

        for (Enumeration<NANaviGuideObserver> obs =observers.elements();obs.hasMoreElements();){
            NANaviGuideObserver observer = obs.nextElement();

            if (state == reportRouteCalcResult){
                observer.reportRouteCalcResult(currentRouteID, calcResult);
            }
            else if (state == reportGuidanceStarted){
                observer.reportGuidanceStarted();
            }
            else if (state == reportGuidanceFinished){
                observer.reportGuidanceFinished(((Boolean)obj).booleanValue());
            }
            else if (state == reportRouteProgress){
                Vector<Integer> v = (Vector<Integer>)obj;
                observer.reportRouteProgress(v.elementAt(0).intValue(),(v.elementAt(1).intValue()),(v.elementAt(2).intValue()),(v.elementAt(3).intValue()));
            }
            else if (state == reportShouldReRoute){
                observer.reportShouldReRoute();
            }
            else if (state == reportBeginReRoute){
                observer.reportBeginReRoute();
            }
            else if (state == reportDidReRoute){
                observer.reportDidReRoute(currentRouteID, calcResult);
            }
            else if (state == reportRouteMatchState){
                observer.reportRouteMatchState(((Boolean)obj).booleanValue());
            }
            else if (state == reportGuideAction){
                observer.reportGuideAction((NAGuideAction)obj);
            }else if (state == reportRouteTime){
            	observer.reportRouteTime();
            }
        }
    }

    /**
     * Reports the current calcResult and currentRouteID after requestData returns, in addition to
     * the report onFinishData makes for a first request when it runs.
     */
    public void exec() {
        downNaviData(false);

        notifyObserver(reportRouteCalcResult, null);
    }

    public String getNaviURL() {
        return downURL;
    }

    /**
     * These setters write straight into condition, so setCalcCondition must come first.
     */
    public void setReRouteAngle(String reRouteAngle){
    	condition.pd = reRouteAngle;
    }

    public void setConditionCLT(int carCLT){
    	condition.carCLT = carCLT;
    }

    public int getConditionCLT(){
    	return condition.carCLT;
    }

    public void setConditionCHG(int chg){
    	condition.carUseTollRoad = chg;
    }

    public int getConditionCHG(){
    	return condition.carUseTollRoad;
    }


    /**
     * Link types 4 and 9 count as crossing links, which getNextBasePoint skips.
     */
    private boolean isCrossLink(int linkType){
    	if (linkType==4 || linkType==9) {
			return true;
		}else {
			return false;
		}

    }

    /**
     * Recursively skips crossing links and sections lacking a node or info, and returns the first
     * shape point of the first usable section after sectId. Past the end it returns the first
     * point of the last section and leaves nextLinkSectId unchanged.
     */
    private NAGeoLocation getNextBasePoint(NANaviRoute naviRoute, int sectId){
    	NAGeoLocation nextBasePoint = null;
        if (naviRoute!=null && naviRoute.routeShape()!=null) {
        	if (sectId<naviRoute.routeShape().routeInfoCount()) {
        		NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(sectId);
        		NANaviRouteInfo routeInfo = naviRoute.routeShape().routeInfoAtIndex(sectId);
        		if (routeInfo!=null && node!=null) {
        			int linkType = routeInfo.routeCarProperty().getLinkType();
        			if (isCrossLink(linkType)) {
        				nextBasePoint = getNextBasePoint(naviRoute, sectId+1);
					}else {
						// Records which section supplied the point, so that getNaviRoute can read
						// that section right after this call.
						this.nextLinkSectId = sectId;
						nextBasePoint = routeInfo.shapePointAtIndex(0);
					}
        		}else {
        			nextBasePoint = getNextBasePoint(naviRoute, sectId+1);
        		}
			}else {
				NANaviRouteInfo routeInfo = naviRoute.routeShape().routeInfoAtIndex(naviRoute.routeShape().routeInfoCount()- 1);
				nextBasePoint = routeInfo.shapePointAtIndex(0);
			}
		}
    	return nextBasePoint;
    }

    /**
     * Walks back from the last shape point to index 1 and takes the first point more than 100 from
     * baseLoc, falling back to point 0. For example, if the last three points are 0, 60 and 140
     * away going backwards, the 140 one is taken.
     */
    private NAGeoLocation getPreviousLinkPoint(NAGeoLocation baseLoc,NANaviRouteInfo routeInfo){
    	if (routeInfo!=null) {
    		boolean isFound = false;
    		NAGeoLocation loc = new NAGeoLocation();
			for (int i = routeInfo.shapePointCount()-1; i > 0; i--) {
				int lon = routeInfo.shapePointAtIndex(i).longitude;
				int lat = routeInfo.shapePointAtIndex(i).latitude;
				int distance = NANaviUtils.getDistance(new int[]{baseLoc.longitude,baseLoc.latitude}, new int[]{lon,lat});
				if (distance>100) {
					loc.longitude = lon;
					loc.latitude = lat;
					isFound=true;
					break;
				}
			}
			if (isFound) {
				return loc;
			}else {
				return routeInfo.shapePointAtIndex(0);
			}
		}
        return null;
    }
    /**
     * Mirror of getPreviousLinkPoint: walks forward from point 0 and falls back to the last point.
     */
    private NAGeoLocation getNextLinkPoint(NAGeoLocation baseLoc,NANaviRouteInfo routeInfo){
    	if (routeInfo!=null) {
    		boolean isFound = false;
    		NAGeoLocation loc = new NAGeoLocation();
			for (int i = 0; i < routeInfo.shapePointCount(); i++) {
				int lon = routeInfo.shapePointAtIndex(i).longitude;
				int lat = routeInfo.shapePointAtIndex(i).latitude;
				int distance = NANaviUtils.getDistance(new int[]{baseLoc.longitude,baseLoc.latitude}, new int[]{lon,lat});
				if (distance>100) {
					loc.longitude = lon;
					loc.latitude = lat;
					isFound=true;
					break;
				}
			}
			if (isFound) {
				return loc;
			}else {
				return routeInfo.shapePointAtIndex(routeInfo.shapePointCount()-1);
			}
		}
    	return null;
    }
    /**
     * Preset escape angle for a fork class from Parser.DeformCross: 1 and 5 give 300, 2 and 6 give
     * 50, 3 and 4 give 10, anything else gives -1.
     */
    private int dirTransferToAngle(int dir){
    	if (dir ==1) {
			return 300;
		}
    	else if (dir ==2) {
			return 50;
		}
    	else if (dir ==3) {
			return 10;
		}
    	else if (dir ==4) {
			return 10;
		}
    	else if (dir ==5) {
			return 300;
		}
    	else if (dir ==6) {
			return 50;
		}
    	return -1;
    }
    /**
     * Post-processes a parsed route in place and returns the same object (null stays null). For
     * every section it sets the draw flag when the shape bends far from its chord. For nodes with
     * a direction, it stores the fork side and sets the escape angle either from the fork class or
     * from the geometry of the two links.
     */
    private NANaviRoute getNaviRoute(NANaviRoute tempNaviRoute){
        int count,shapeCount;
        long startLon, startLat, destLon, destLat;
        long[] AA, BB, CC;

        if (tempNaviRoute!=null && tempNaviRoute.routeShape()!=null) {
        	count = tempNaviRoute.routeShape().routeInfoCount();
        	for (int i = 0; i < count; i++) {
        	    NANaviRouteShape routeShape = tempNaviRoute.routeShape();
        		NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
        		NAManeuverNode currNode = tempNaviRoute.maneuverbrowser().nodeAt(i);

        		shapeCount = routeInfo.shapePointCount();
	            startLon = routeInfo.shapePointAtIndex(0).longitude;
	            startLat = routeInfo.shapePointAtIndex(0).latitude;
	            destLon = routeInfo.shapePointAtIndex(shapeCount-1).longitude;
	            destLat = routeInfo.shapePointAtIndex(shapeCount-1).latitude;
		        AA = new long[]{startLon,startLat};
		        BB = new long[]{destLon,destLat};

		        // Stops at the first point whose offset exceeds SHAPE_DRAW_DIST; one such point is
		        // enough to flag the section.
		        for (int j = 0; j < shapeCount; j++) {
                    int lon = routeInfo.shapePointAtIndex(j).longitude;
                    int lat = routeInfo.shapePointAtIndex(j).latitude;
					CC = new long[]{lon,lat};
					long distance = Math.abs(NANaviUtils.PointToSegment(AA, BB, CC));
					if (distance > SHAPE_DRAW_DIST) {
						routeInfo.setDrawShapePoints(true);
						break;
					}
				}

        		// The draw-flag step above runs for every section; nodes without a direction skip
        		// only the fork and angle steps.
        		if (currNode == null || currNode.guideDirection()==null) {
        			continue;
        		}
				int deformCross = Parser.DeformCross(i);//判斷一個復雜的Y字路，普通岔路，G點

                int leftOrRight = Parser.getLeftOrRightInYRoad(i);//判斷左或者右
				currNode.setLeftOrRight(leftOrRight);

				// Fork classes 1 to 6 always overwrite the escape angle with a preset, even one
				// already set.
				if ( deformCross==1 || deformCross==2 || deformCross==3 || deformCross==4 || deformCross==5 || deformCross==6) {
					short angle = (short)dirTransferToAngle(deformCross);
					currNode.guideDirection().setEscapeAngle(angle);
					tempNaviRoute.maneuverbrowser().setNode(i, currNode);
				}else {
					if (currNode.hasGuideInfo()) {
						int escapeAngle = currNode.guideDirection().escapeAngle();
						//未设定时计算退出角度
						if (escapeAngle == -1) {
		   		        	// The exit angle is measured between the incoming link, from its end
		   		        	// point back to a point more than 100 away, and the outgoing link,
		   		        	// from its start forward by the same rule.
		   		        	NAGeoLocation A = routeInfo.shapePointAtIndex(routeInfo.shapePointCount()-1);
		   		        	NAGeoLocation A1 = null;
		   		        	if (A!=null) {
		   		        		A1 = getPreviousLinkPoint(A,routeInfo);
							}
		   		        	// This call sets nextLinkSectId, which the next lookup depends on, so
		   		        	// the two must stay in this order.
		   		        	NAGeoLocation B = getNextBasePoint(tempNaviRoute, i+1);
		   		        	NAGeoLocation B1 = null;
		   		        	if (B!=null) {
		   		        		NANaviRouteInfo nextRouteInfo = tempNaviRoute.routeShape().routeInfoAtIndex(this.nextLinkSectId);
		   		        		B1 = getNextLinkPoint(B,nextRouteInfo);
							}
		   		        	if (A!=null && A1!=null && B!=null && B1!=null) {
		                        double angel = NANaviUtils.getAngle(A, A1, B, B1);
		   		                currNode.guideDirection().setEscapeAngle((short)angel);
							}
		   		        	tempNaviRoute.maneuverbrowser().setNode(i, currNode);
						}
					}
				}
			}
			return tempNaviRoute;
		}
		return tempNaviRoute;
    }
    /**
     * Section indexes of the first three VIA sections in route order, with -1 in unused slots; VIA
     * sections at 2 and 7 give {2, 7, -1}.
     */
    private int[] getVIASectIds(){
    	int[] viaSectIds = {-1,-1,-1};
        int count,index = 0;
        NANaviRouteShape routeShape;
	    NANaviRouteInfo routeInfo;

        if (naviRoute!=null && naviRoute.routeShape()!=null) {
        	count = naviRoute.routeShape().routeInfoCount();
        	for (int i = 0; i < count; i++) {
        		routeShape = naviRoute.routeShape();
        		routeInfo = routeShape.routeInfoAtIndex(i);
				if (routeInfo!=null) {
					if (routeInfo.isVIA() && index<3) {
						viaSectIds[index] = i;
						index++;
					}
				}
			}
		}
    	return viaSectIds;
    }
    /**
     * Pairs the i-th via point with the i-th VIA section found on the route and marks it passed
     * once the matched section is beyond it. With VIA sections {2, 7, -1} and the car in section
     * 5, only the first via point is marked.
     */
    private void setIsPassVIA(){
    	if (viaPoints == null || viaPoints.length <=0) {
			return;
    	}
    	int[] viaSectIds = getVIASectIds();
    	int currSectId = routeMatchSecID();
    	NANaviRoutePoint routePoint;
    	for (int i = 0; i < viaPoints.length; i++) {
    		routePoint = viaPoints[i];
    		if (routePoint == null || viaSectIds == null || viaSectIds.length <= 0) {
				continue;
			}
    		int viaSectId = viaSectIds[i];
    		if (viaSectId == -1) {
				continue;
			}
    		if (currSectId > viaSectId) {
    			routePoint.setPassVia(true);
    			viaPoints[i] = routePoint;
			}
		}
    }

    /**
     * Used before a reroute download: makes a new start point at the latest matcher fix, which
     * needs a fix to exist, and refreshes which via points have been passed.
     */
    private void reRouteSetting(){
        NAGPSLocus locus = routeMatcher.getLastGPSLocation();

        NANaviRoutePoint point = new NANaviRoutePoint();
        point.setPointKind(NANaviRoutePoint.NAVI_ROUTE_POINT_START);

        NAGeoLocation location = new NAGeoLocation();

        location.longitude = locus.longitude;
        location.latitude = locus.latitude;
        point.setLocation(location);

        setStartRoutePoint(point);

        setIsPassVIA();
    }

    /**
     * Values are concatenated without URL encoding, and start, destination and condition must all
     * be set.
     */
    public String getWalkRoutePlanURL(){
        String s=BASE_URL;
        String s1="key="+calcCondition().key;
        String s2="&enc="+calcCondition().enc;
        String s3="&type="+calcCondition().type;
        String s4="&lat1="+startPoint.location().latitude;
        String s5="&lng1="+startPoint.location().longitude;
        String s6="&lat2="+destPoint.location().latitude;
        String s7="&lng2="+destPoint.location().longitude;
        String s8="&goOff="+calcCondition().goOff;
        String s9="&srchId="+calcCondition().srchId;
        String s10="&routeNo="+calcCondition().routeNo;

        return s+"SrchPedRoute.fcgi?"+s1+s2+s3+s4+s5+s6+s7+s8+s9+s10;
    }

    /**
     * Short form that fetches a stored route by search ID and route number only.
     */
    public String getWalkRoutePlanURL2(String srchId, String routeNo){
        String s=BASE_URL;
        String s8="&srchId="+srchId;
        String s9="&routeNo="+routeNo;

        return s+"SrchPedRoute.fcgi?type=1"+s8+s9;
    }

    /**
     * Stores the reroute flag for onFinishData and, for a reroute, moves the start point to the
     * current GPS position before the URL is produced.
     */
    public String onBeforeDownNaviData(boolean reRoute) {
    	this.reRoute = reRoute;
    	if (reRoute) {
            reRouteSetting();
    	}
    	  // Stored in downURL so that getNaviURL returns the URL of the latest request.
    	  downURL = "http://203.0.113.10/fcgi-bin/searchroute.fcgi?cid=123456&sid=123456&aid=123456&key=123456&stx=277531236&sty=103194540&edx=277928748&edy=103050324&chg=true&dtf=false&str=false";
        System.out.println("onBeforeDownNaviData downURL:"+downURL);
        return downURL;

    }

    /**
     * Turns response bytes into a stored route and sets calcResult. null gives ERROR_DATA. More
     * than 18 bytes are parsed, and a route becomes the current, stored route with distances and
     * times filled in. 18 bytes or fewer give ERROR_NET on a first request, while a reroute keeps
     * the old route, marks the reroute failed and returns before the notify step.
     */
    public void onFinishData(byte[] dataStream){
        try
        {
            if (dataStream==null) {
                calcResult=ROUTE_REQUEST_ERROR_DATA;
                currentRouteID = null;
            }
            else if (dataStream.length > 18) {
                Parser parser = new Parser();
                // Parser reads the bitmaps from a static field, so they must be in place before
                // ParseData runs.
                Parser.crossBitmaps = crossBitMaps;
                parser.ParseData(dataStream);
                System.out.println("condition.getNaviType():  "+condition.getNaviType());
                // Every parsed response gets a fresh ID, including reroutes, so each reroute adds
                // a new table entry and changes guideRouteID.
                currentRouteID = NANaviUtils.getUUID();
                NANaviRoute route = parser.transformRoute(currentRouteID);
                // Escape angles and draw flags are applied before the route is stored, so lookups
                // through routeWithID see the processed route.
                NANaviRoute tempNaviRoute = getNaviRoute(route);
                if (route!=null) {
                    if (reRoute) {
                        removeRoute(currentRouteID);
                    }
                    if (tempNaviRoute != null) {
                        naviRoute = tempNaviRoute;
                    }else {
                        naviRoute = route;
                    }
                    calcResult = ROUTE_REQUEST_SUCCESS;
                    naviRoutes.put(currentRouteID, naviRoute);
                    // Distances and times must be filled in before rebuildRouteInfo, which reads
                    // the calc lengths and progress values set here.
                    calcRouteDisAndTime();
                    rebuildRouteInfo();
                    isDownRerouteDataSuccess = true;
                }
                else {
                    calcResult = ROUTE_REQUEST_ERROR_DATA;
                    isDownRerouteDataSuccess = false;
                }
            }
            else {
                // The reroute short path returns here, while the exception path below clears
                // naviRoute and currentRouteID in either mode.
                if (!reRoute) {
                    calcResult=ROUTE_REQUEST_ERROR_NET;
                    naviRoute = null;
                    currentRouteID = null;
                }
                else {
                    isDownRerouteDataSuccess = false;
                    return;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            calcResult = ROUTE_REQUEST_ERROR_DATA;
            naviRoute = null;
            currentRouteID = null;
        }

        // Only a first route request notifies from here; reroute results are not reported through
        // reportRouteCalcResult. Data that parses to no route, or throws, gives ERROR_DATA.
        if (!reRoute) {
        	notifyObserver(reportRouteCalcResult, null);
        }
    }

    /**
     * Entry point for the asynchronous download path through onFinish; it does the same as
     * onFinishData.
     */
    public void onFinishDownNaviData(byte[] dataStream){
        onFinishData(dataStream);
    }

    /**
     * Asynchronous path: Net delivers the bytes to this object's listener methods, which end in
     * onFinishData.
     */
    private void downNaviData(boolean reRoute) {
        String url = onBeforeDownNaviData(reRoute);
        Net net = new Net(url);
        net.setListener(this);
        net.requestData();
    }

    /**
     * Downloads each segment of conditionList in turn on the calling thread, stops at the first
     * failure with an ERROR_DATA report, and sends a SUCCESS report after the last one. Hashtable
     * iteration order is unspecified, so segments are not guaranteed to go in key order.
     */
    public void downTransferNaviData(boolean isReRoute) {
    	    if(conditionList != null && conditionList.size() > 0){
    	        boolean isSuccess;
    	        Integer key;
    	        NACalcCondition condition;
    	        int size = conditionList.size();
    	        Iterator<Integer> it = conditionList.keySet().iterator();
    	        int index = 0;
    	        while (it.hasNext())
    	        {
                    key = it.next();
    	            condition = conditionList.get(key);
    	            if(condition != null){
    	                transferIndex = key.intValue();
    	                // For a first request, onFinishData already reports each segment, so
    	                // observers also get per-segment reports before the summary one.
    	                isSuccess = downSubNaviData(isReRoute);
    	                if(!isSuccess){
    	                    //只要有一个段下载地图数据失败，直接下载整个地图数据失败
    	                    reportDownDataState(ROUTE_REQUEST_ERROR_DATA);//回调事件自行处理
    	                    return;
    	                }

    	                if (index == size - 1) {
                            //所有路线段下载成功，最后路线段单独处理，下载全部成功状态通知
                            reportDownDataState(ROUTE_REQUEST_SUCCESS);
                        }
    	            }
                    index++;
    	        }
    	    }
    }
    //不需要开线程
    public boolean downSubNaviData(boolean isReRoute) {
        // Blocking download on the calling thread; success means onFinishData left calcResult at
        // SUCCESS, and any exception counts as failure.
        boolean isSuccess = false;
        try
        {
            String url = onBeforeDownNaviData(isReRoute);
            NetManager net = new NetManager(url);
            byte[] dataStream = net.getByte();
            onFinishData(dataStream);
            if (calcResult == ROUTE_REQUEST_SUCCESS) {
                isSuccess = true;
            }else {
                isSuccess = false;
            }
        } catch (Exception e)
        {
        }
        return isSuccess;
    }
    /**
     * 回调下载地图数据状态,相当于onFinishData(dataStream)函数的回调结果，为下载后的地图数据的处理状态
     * @param dataState
     */
    public void reportDownDataState(int dataState){
        // Overwrites calcResult, then reports it with the current route ID.
        calcResult = dataState;
        notifyObserver(reportRouteCalcResult, null);
    }
    /**
     * Builds a request URL from the current points, via points and condition through NaviStrategy.
     */
    private String buildURl(boolean reRoute){
        NaviStrategy strategy = new NaviStrategy(startPoint, destPoint, viaPoints, condition);
        return strategy.url(reRoute);
    }

    public void onCancel() {
    }

    public void onError() {
    }

    /**
     * Received bytes go straight into the same processing as onFinishDownNaviData.
     */
    public void onFinish(byte[] ozData)
    {

        onFinishDownNaviData(ozData);
    }

    /**
     * Fills each section's calc length from its shape points and its time, in minutes, from its
     * raw length and the speed for its road kind. Each section also gets the cumulative time up to
     * its end, and the route gets the total calc distance and total time.
     */
    private void calcRouteDisAndTime() {
        NANaviRouteShape routeShape = naviRoute.routeShape();
        int calcTotalDis = 0;
        int speed = condition.guideSpeedCarNormalway;
        int progressTime = 0;
        for(int i=0; i<routeShape.routeInfoCount(); ++i)
        {
            NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
            // set cal len
            int calcRouteInfoDis = calcRouteInfoDis(routeInfo);
            routeInfo.setCalLength(calcRouteInfoDis);

            // set total dis
            calcTotalDis += calcRouteInfoDis;

            // set time
            int time;
            // Walking: 240 long at speed 80 gives 240*60/80 = 180 s, stored as 3 minutes.
            if(condition.getNaviType() == 4)
            {
                speed = condition.guideSpeedWalkNormal;
                time = (routeInfo.length()*60)/speed;
            }
            else
            {
                if(routeInfo.routeCarProperty() != null){
                    // Road kinds 0, 1 and 2 use the highway speed; every other kind with a car
                    // property uses the normal-road speed.
                    if(routeInfo.routeCarProperty().roadKind() == 2
                            || routeInfo.routeCarProperty().roadKind() == 0
                            || routeInfo.routeCarProperty().roadKind() == 1){
                        speed = condition.guideSpeedCarHighway;
                    }else{
                        speed = condition.guideSpeedCarNormalway;
                    }
                }
                // Car: length 2000 at speed 60 gives 7,200,000/60,000 = 120 s, stored as 2
                // minutes. The int product length*3600 overflows for lengths above about 596,523,
                // and a speed of 0 throws ArithmeticException.
                time = (routeInfo.length()*3600)/(speed*1000);
            }
            progressTime+=time;
            // Adding 30 before dividing rounds to the nearest minute. Cumulative time is rounded
            // from total seconds, so two 89 s sections show 1 minute each but 3 minutes
            // cumulative.
            routeInfo.setProgressTime((progressTime + 30) / 60);
            routeInfo.setTime((time + 30) / 60);
        }

        routeShape.setCalcTotalDis(calcTotalDis);
        routeShape.setTime((progressTime + 30) / 60);
    }

    /**
     * Length of the section's polyline as summed by NANaviUtils.getTotalLen.
     */
    private int calcRouteInfoDis(NANaviRouteInfo routeInfo) {
        int[][] deline = routeInfo.points();
        return NANaviUtils.getTotalLen(deline);
    }

    /**
     * First section index at or after sectId whose node has guide info; when none is found the
     * input is returned unchanged.
     */
    private int getNodeSectIdHasGuideInfo(NANaviRoute naviRoute, int sectId){
        if (naviRoute!=null && naviRoute.maneuverbrowser()!=null) {
        	int count = naviRoute.routeShape().routeInfoCount();
        	for (int i = sectId; i < count; i++) {
        		NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(i);
				if (node!=null) {
					if (node.hasGuideInfo()) {
						sectId = i;
						break;
					}
				}
			}
		}
        return sectId;
    }

    /**
     * Sums the calc lengths of the sections after sectId up to the next guide node. From section 2
     * with the guide node at 4, the result is the lengths of sections 3 and 4; if section 2 itself
     * has guide info, it is 0.
     */
    private  int getDisToHasGuideInfoNodeEnd(NANaviRoute naviRoute,int sectId){
    	int index = getNodeSectIdHasGuideInfo(naviRoute, sectId);
    	int dist = 0;
    	for (int i = sectId+1; i <= index; i++) {
    		if (naviRoute!=null && naviRoute.routeShape()!=null) {
        	    NANaviRouteInfo info = naviRoute.routeShape().routeInfoAtIndex(i);
    			if( info!=null){
    				dist += info.getCalLength();
    			}
    		}
    	}
    	return dist;
    }

    /**
     * For every section stores what remains to its end and to the next guide node. With
     * progressDist 1800 and 500 passed, disToRouteInfoEnd is 1300; if sections of calc length 400
     * and 300 lead to the guide node, disToHasGuideInfoNodeEnd is 2000.
     */
    private void rebuildRouteInfo() {
        NANaviRouteShape routeShape = naviRoute.routeShape();
        for(int i=0; i<routeShape.routeInfoCount(); ++i)
        {
        	NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
        	routeInfo.setDisToRouteInfoEnd(routeInfo.progressDist() - routeShape.getPassDistance());
        	routeInfo.setTimeToRouteInfoEnd(routeInfo.progressTime() - routeShape.getPassTime());

        	int dist = getDisToHasGuideInfoNodeEnd(naviRoute,i);
        	routeInfo.setDisToHasGuideInfoNodeEnd(routeInfo.disToRouteInfoEnd() + dist);
        }
    }

    /**
     * Demo-mode position the given distance ahead; needs enterDemoMode to have been called.
     */
    public NAGPSLocus getNextLocation(int dist) {
         return calcNextLocation.getNextLocation(dist);
    }

    /**
     * Resets a transfer route to its start: recomputes times and distances, fills remaining values
     * with nothing passed, and puts a new cursor at the beginning.
     */
    public void reSetTransferRoute(){
        // update time and dis
    	calcTransferRouteDisAndTime();
        // rebuild dis and time
        rebuildTransferRouteInfo();

        if(naviRoute != null){
            naviRoute.setMovementCursor(new NARouteCursor());
        }
    }

    /**
     * Same calculation as calcRouteDisAndTime, but it does nothing when there is no route.
     */
    public void calcTransferRouteDisAndTime(){
        if(naviRoute != null){
            NANaviRouteShape routeShape = naviRoute.routeShape();
            int calcTotalDis = 0;
            int speed = condition.guideSpeedCarNormalway;
            int progressTime = 0;
            for(int i=0; i<routeShape.routeInfoCount(); ++i)
            {
                NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
                // set cal len
                int calcRouteInfoDis = calcRouteInfoDis(routeInfo);
                routeInfo.setCalLength(calcRouteInfoDis);

                // set total dis
                calcTotalDis += calcRouteInfoDis;

                // set time
                if(condition.getNaviType() == 4)
                {
                    speed = condition.guideSpeedWalkNormal;
                }
                else if(routeInfo.routeCarProperty() != null)
                {
                    if(routeInfo.routeCarProperty().roadKind() == 2
                            || routeInfo.routeCarProperty().roadKind() == 0
                            || routeInfo.routeCarProperty().roadKind() == 1){
                        speed = condition.guideSpeedCarHighway;
                    }else{
                        speed = condition.guideSpeedCarNormalway;
                    }
                }

                int time;
                // As in calcRouteDisAndTime, walking speed is in metres per minute. If the first
                // section has no car property, speed keeps the normal-road value, and later such
                // sections keep the previous section's speed.
                if(condition.getNaviType() == 4)
                {
                    time = (routeInfo.length()*60)/speed;
                }
                else
                {
                    time = (routeInfo.length()*3600)/(speed*1000);
                }
                progressTime+=time;
                routeInfo.setProgressTime((progressTime + 30) / 60);
                routeInfo.setTime((time + 30) / 60);
            }

            routeShape.setCalcTotalDis(calcTotalDis);
            routeShape.setTime((progressTime + 30) / 60);
        }
    }

    /**
     * Remaining distance and time are set to the full progress values, as at the start of the
     * route, without subtracting any passed distance.
     */
    public void rebuildTransferRouteInfo() {
        if(naviRoute != null){
            NANaviRouteShape routeShape = naviRoute.routeShape();
            for(int i=0; i<routeShape.routeInfoCount(); ++i)
            {
                NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(i);
                routeInfo.setDisToRouteInfoEnd(routeInfo.progressDist() - 0);
                routeInfo.setTimeToRouteInfoEnd(routeInfo.progressTime() - 0);
            }
        }
    }

    public boolean isDownRerouteDataSuccess(){
        return isDownRerouteDataSuccess;
    }

    /**
     * Starts loading the recorded road-name sound for a section; getCarNaviVoiceSeq uses it only
     * once the loader returns a path for that section's index.
     */
    public void downSideNameVoice(String url,String sectId){
        if(sideNameLoader != null){
            sideNameLoader.startLoadSound(sectId,url);
        }
    }

    public void addSideNameLoaderListener(SideNameLoaderListener soundLoader){
        if(sideNameLoader != null){
            sideNameLoader.addListener(soundLoader);
        }
    }

    /**
     * Fast road means road kind 2 on link type 1 or 2.
     */
    private boolean isFastWay(int roadType, int linkType){
        //　関係Link種別が1または2
        if(roadType==2 && (linkType==1 || linkType==2))
        {
            return true;
        }else
        {
            return false;
        }
    }


    /**
     * Highway means road kind 0 on the same link types as isFastWay.
     */
    private boolean isHighway(int roadType, int linkType){
        //　関係Link種別が1または2
        if(roadType==0 && (linkType==1 || linkType==2))
        {
            return true;
        }else
        {
            return false;
        }
    }


    /**
     * Passed to Parser's static field at the next onFinishData, so it affects only routes parsed
     * afterwards.
     */
    public void setCrossBitMaps(Bitmap[] crossBitMaps) {
        this.crossBitMaps = crossBitMaps;
    }

	/**
	 * Enables the toll-gate short phrase in getCarNaviVoiceSeq.
	 */
	public void setHighChargeSound(boolean isHighChargeSound) {
		this.isHighChargeSound = isHighChargeSound;
	}

	/**
	 * Enables the rest-area short phrase in getCarNaviVoiceSeq.
	 */
	public void setHighRestSound(boolean isHighRestSound) {
		this.isHighRestSound = isHighRestSound;
	}

	/**
	 * Enables the ring-road phrase, which is built only at distance state 3.
	 */
	public void setHighRingRoadSound(boolean isHighRingRoadSound) {
		this.isHighRingRoadSound = isHighRingRoadSound;
	}

    /**
     * Direction code of the matched section's own node, -1 from the last section onward and 0 when
     * no code is found.
     */
    private int getCurrSectionDir() {
        int currSectId = routeMatchSecID();
        if (currSectId >= naviRoute.routeShape().routeInfoCount()-1) {
            return -1;
        }
        //-1到达目的地 0直行
        int dir = 0;
        try {
            NAManeuverNode nodeDiscribe = naviRoute.maneuverbrowser().nodeAt(currSectId);
            if (nodeDiscribe!=null) {
                NAGuideDirectionInfo discribe = nodeDiscribe.guideDirection();
                if (discribe!=null) {
                    dir = discribe.guideDirCode();
                    return dir;
                }
            }
        } catch (Exception e) {

        }
        return dir;
    }
    
    /**
     * A lone continue phrase is allowed on highways and fast roads at state 4 and on normal roads
     * at state 7.
     */
    private boolean isPlayAloneRoad(int roadKind, int linkType, int dist){
        boolean isPlay = false;
        if (NANaviUtils.isHighOrFastWay(roadKind, linkType)) {
        	if (dist == NANaviUtils.parseInt("4")) {
                isPlay = true;
            }
        }
        else if (NANaviUtils.isNormalWay(roadKind)) {
            if (dist == NANaviUtils.parseInt("7")) {
                isPlay = true;
            }
        }
        
        return isPlay;
    }
    /**
     * A missing condition counts as car navigation.
     */
    private boolean isCarNavi(){
    	if (condition!=null) {
    		return condition.getNaviType() == 1;
		}else {
			return true;
		}
    }
    /**
     * Navi types 4 and 0 both use the transfer builders; a missing condition counts as not
     * transfer.
     */
    private boolean isTransferNavi(){
    	if (condition!=null) {
    		return condition.getNaviType() == 4
    				|| condition.getNaviType() == 0;
		}else {
			return false;
		}
    }
    public int getTransferIndex(){
    	return transferIndex;
    }
    public void setTransferIndex(int transferIndex){
    	this.transferIndex = transferIndex;
    }
    /**
     * Returns the live table, so changes the caller makes affect the next downTransferNaviData.
     */
    public Hashtable<Integer, NACalcCondition> getConditionList() {
		return conditionList;
	}
	/**
	 * Replaces the table by reference; the caller's later changes to it are seen here too.
	 */
	public void setConditionList(Hashtable<Integer, NACalcCondition> conditionList) {
		this.conditionList = conditionList;
	}
}
