/*
 * Snaps the latest GPS fix onto the route's shape so navigation can follow the vehicle or walker.
 * It keeps the current section index, vertex index and projection parameter between calls, so
 * matching resumes where it left off and never moves backward along a segment. performRouteMatch
 * calls findNearRoutePoint, which moves the matched point, movement cursor, passed distance, GPS
 * history and speed buffer. performRouteMatch then counts consecutive real GPS fixes that lie
 * beyond the reroute margin to decide when a new route is needed. checkGoal reloads the
 * per-navi-type thresholds for the current section and counts consecutive fixes near the
 * destination on the last section. Callers set lastGPSLocation before each performRouteMatch.
 */
package net.lorlalio.android.navi.lib.navi;

import net.lorlalio.android.maps.AppCoord;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * 线路匹配类，负责车/行/公共交通 比对匹配GPS信号的点在路线那个形状点上
 * */

class NaviRouteMatcher {
    /**
     * Static, so it is shared by all instances; each real GPS fix in performRouteMatch overwrites
     * it with the distance from the fix to the matched point.
     */
    private static long			_diff_route_gps_distance;	//GPS定位点和Route形状点之间的距离
    static final int			GPS_POINTS_COUNT = 100;		//GPS历史个数
    /**
     * Sections before this index are never searched, so the match only moves forward through
     * sections.
     */
    public int					matchSecID = 0;				//当前匹配到了第几个路段
    /**
     * Copied from _mapmatch_cur_vtxidx only when the matched point moves; calPassSecLen uses it to
     * split the current section.
     */
    private int					matchSubSecID = 0;			//当前匹配的路段小段

    /**
     * Last point snapped onto the route, in MS coordinates; it is replaced, not mutated, when the
     * match moves.
     */
    private NAGeoLocation		routeMatchLocation = new NAGeoLocation();	
    private NAGPSLocus			lastGPSLocation = new NAGPSLocus();			//最后的GPS定位点
    private GPSLocusHistory		gpsHistory = new GPSLocusHistory(GPS_POINTS_COUNT);	//GPS定位点历史记录
    /**
     * Ring buffer of the last five matched-point speeds, written at performCount modulo 5.
     */
    private int[]				routeCarSpeed = new int[5];

    /**
     * Consecutive real GPS fixes farther than reroute_margin from the matched point; reset by a
     * close fix or when a reroute is requested.
     */
    private int					routLostCount = 0;
    /**
     * Consecutive checkGoal calls within the goal threshold; reset by a farther fix or when the
     * goal is reported.
     */
    private int					_near_goal_count = 0;

    public int					_mapmatch_cur_vtxidx = 0;		//当前匹配到的 小段上的，第几个形状点
    /**
     * Incremented on every findNearRoutePoint call and reset only when the matched point moves, so
     * it counts calls without progress.
     */
    int _corrected_same_point_count = 0;
    /**
     * Projection parameter RouteMatcherUtil._t on the matched segment; a smaller value on the same
     * segment marks backward movement.
     */
    public int _mapmatch_cur_t;

    /**
     * Bounding-box margin for skipping sections; UpdateNaviProperty replaces this initial value
     * whenever checkGoal runs.
     */
    private int					_prop_routemap_margin = 84149405;
    /**
     * Stays 0 until checkGoal calls UpdateNaviProperty.
     */
    private int					reroute_margin = 0;
    private int					_prop_auto_reroute_route_lost_count = 15;	//在路线上未匹配到的次数

    private NANaviRoute naviRoute = null;
    private NANaviRoutePoint startPoint = null;
    private NANaviRoutePoint destPoint = null;

    private NACalcCondition condition = null;
    private boolean				routeProgress = false;

    private int					performCount = 0;		//GPS定位的次数计数
    private boolean				routeMatchStatus = false;//路线匹配状态，true表示匹配
    /**
     * Speed of the matched route point, derived from how far it moved since the previous call.
     */
    private int					redCarSpeed = 0;
    /**
     * Keyed by section index; filled only when a fix snaps to a shape vertex, not to a segment
     * interior.
     */
    private Hashtable<Integer, NAGeoLocation> matchPoints = new Hashtable<Integer, NAGeoLocation>();
    private boolean bSimulate = false;
    /**
     * Counts segments found farther than 40 from the fix; while it is at most 5, such a segment
     * marks the fix as wrong GPS. A successful match resets it to 0.
     */
    private int overDisTime = 0;

    private NARouteCursor movementCursor;

    /**
     * routePoints must contain a start point, because its location seeds lastGPSLocation; if
     * several points report isStart or isDest, the later one wins.
     */
    public NaviRouteMatcher(NANaviRoute naviRoute, Vector<NANaviRoutePoint> routePoints, NACalcCondition condition, boolean simulate){
        this.naviRoute = naviRoute;

        Enumeration<NANaviRoutePoint> e = routePoints.elements();
        while(e.hasMoreElements()) {
            NANaviRoutePoint routePoint = e.nextElement();
            if(routePoint.isStart()) {
                startPoint = routePoint;
            }

            if(routePoint.isDest()) {
                destPoint = routePoint;
            }
        }

        this.condition = condition;

        // Seeding with the start point means the first match and the first history entry begin at
        // the route start.
        lastGPSLocation.longitude = startPoint.location().longitude;
        lastGPSLocation.latitude = startPoint.location().latitude;

        bSimulate = simulate;
    }

    public NAGPSLocus getLastGPSLocation() {
        return lastGPSLocation;
    }

    public void setLastGPSLocation(NAGPSLocus lastGPSLocation) {
        this.lastGPSLocation = lastGPSLocation;
    }

    public GPSLocusHistory getGpsHistory() {
        return gpsHistory;
    }

    public void setGpsHistory(GPSLocusHistory gpsHistory) {
        this.gpsHistory = gpsHistory;
    }

    public int[] getRouteCarSpeed() {
        return routeCarSpeed;
    }

    public boolean isRouteMatchStatus() {
        return routeMatchStatus;
    }

    public boolean routeProgress() {
        return routeProgress;
    }

    /**
     * 用最后的GPS定位点做路线匹配，返回false表示需要重新算路
     */
    public boolean performRouteMatch(){
        // Also serves as the write index into the routeCarSpeed ring buffer.
        ++performCount;
        // 获取GPS信号位置
        int gpsX = this.lastGPSLocation.longitude;
        int gpsY = this.lastGPSLocation.latitude;

        // Segment geometry is computed in ABS coordinates, while matched points and distances stay
        // in MS coordinates.
        int absX = AppCoord.MStoABS_X(gpsX);
        int absY = AppCoord.MStoABS_Y(gpsY);
        boolean needReroute = false;

        // findNearRoutePoint runs for every fix, GPS or not, so the history and speed stay current
        // even when no reroute check follows.
        boolean isNear = findNearRoutePoint(absX, absY);
        if(isNear){
            routeMatchStatus = true;
        }else{
            routeMatchStatus = false;
        }

        // Only fixes flagged bGPS take part in lost counting, so other fixes never request a
        // reroute.
        if(this.lastGPSLocation == null || this.lastGPSLocation.bGPS){
            int gpsLonLat[] = {gpsX, gpsY};
            int routePoint[] = {this.routeMatchLocation.longitude,  this.routeMatchLocation.latitude};
            _diff_route_gps_distance = NANaviUtils.getDistance(gpsLonLat, routePoint);

            // Each far fix raises the count and any close fix clears it, so only an unbroken run
            // of far fixes reaches the limit.
            if (NANaviUtils.Over(_diff_route_gps_distance, reroute_margin)){
                routLostCount += 1;
                if (NANaviUtils.Over(routLostCount, _prop_auto_reroute_route_lost_count)){
                    needReroute  = true;
                }
            }else{
                routLostCount = 0;
            }

            if(needReroute){
                // Cleared before returning false, so a further reroute needs a fresh run of far
                // fixes.
                routLostCount = 0;
                return false;
            }
        }
        return true;
    }

    /**
     * Stores a new location object; a later vertex match in the same section replaces the earlier
     * entry.
     */
    private void setMatchPoints(int f_x,int f_y,int sectId ){
        NAGeoLocation location = new NAGeoLocation();
        location.longitude = f_x;
        location.latitude = f_y;
        matchPoints.put(new Integer(sectId), location);
    }

    /**
     * Setting the count to 5 makes the next far segment raise it to 6, past the wrong-GPS window,
     * so that fix is not discarded.
     */
    public void pushOverTime()
    {
        overDisTime = 5;
    }


    /**
     * Scans sections from matchSecID on, and within each the consecutive shape-point segments,
     * projecting (cx, cy) onto them. It returns true when a nonzero matched point was produced. A
     * backward match returns true at once and skips the cursor, history and speed updates below.
     */
    boolean findNearRoutePoint(int cx, int cy)
    {
        if(naviRoute == null) {
            return false;
        }

        NANaviRouteShape routeShape = naviRoute.routeShape();
        if(routeShape == null) {
            return false;
        }
        // PointSegmentDistancePow reads its inputs from these static RouteMatcherUtil arrays
        // rather than from parameters.
        RouteMatcherUtil.Pos[0] = cx;
        RouteMatcherUtil.Pos[1] = cy;
        int f_x = 0;
        int f_y = 0;
        boolean wrongGps = false;
        int exr = _prop_routemap_margin;
        int newMatchSecID=0;
        // 直接跳转到当前的那段，直接匹配
        for (int i=matchSecID; i < routeShape.routeInfoCount(); i++) {
            NANaviRouteInfo sec = routeShape.routeInfoAtIndex(i);
            if (sec == null ) {
                continue;
            }

            // Compares the section's uniqueID with the section index stored in matchSecID.
            long secID = sec.uniqueID();
            if (secID < matchSecID) {
                continue;
            }

            // The box is rebuilt in ABS coordinates on every call. With a margin of 0 the box test
            // is skipped, and every section goes on to segment matching.
            NAGeoRectangle rect = sec.rect();
            if (rect == null) {
                continue;
            }

            // TODO 应该在Section中存储BOUNDING BOX
            BoundingBox box = new BoundingBox(
                AppCoord.MStoABS_X(rect.locationA.longitude),
                AppCoord.MStoABS_Y(rect.locationA.latitude),
                AppCoord.MStoABS_X(rect.locationB.longitude),
                AppCoord.MStoABS_Y(rect.locationB.latitude));
            // if cur_pos exceeds the BB of the section, skip it
            if (exr != 0 && box.IsVisibleExR(cx,cy,exr) == false) {
                continue;
            }

            // getNaviType is 1-based, so it must return at least 1 and stay within the NaviParams
            // tables.
            int baseidx = condition.getNaviType(i) - 1;
            int current_max_match = NaviParams.NAVI_MATCH_DISTANCE[baseidx];
            // In the current section the scan resumes at the last matched vertex; later sections
            // start from vertex 0.
            boolean fCurSection = (secID == matchSecID);
            int start_idx = 0;
            if (fCurSection) {
                start_idx = _mapmatch_cur_vtxidx;
            }

            boolean findVertex = false;
            // Stops one short of the count because each segment uses start_idx and start_idx+1;
            // fBack starts false for each section.
            for (boolean fBack=false; start_idx < sec.shapePointCount() -1; start_idx++) {
                RouteMatcherUtil.Seg1[0] = AppCoord.MStoABS_X(sec.shapePointAtIndex(start_idx).longitude);
                RouteMatcherUtil.Seg1[1] = AppCoord.MStoABS_Y(sec.shapePointAtIndex(start_idx).latitude);

                RouteMatcherUtil.Seg2[0] = AppCoord.MStoABS_X(sec.shapePointAtIndex(start_idx+1).longitude);
                RouteMatcherUtil.Seg2[1] = AppCoord.MStoABS_Y(sec.shapePointAtIndex(start_idx+1).latitude);

                // A result of -1 falls through to the vertex-proximity test in the else branch.
                long dist = RouteMatcherUtil.PointSegmentDistancePow();
                if (dist != -1) {
                    if (dist <= current_max_match) /* find it, cross is in the line */{
                        int t = (int)RouteMatcherUtil._t;
                        // if , fback will be true,
                        if (fCurSection && start_idx == _mapmatch_cur_vtxidx && t < _mapmatch_cur_t) {
                            fBack = true;
                        }
                        // 如果在反向，不允许车辆行进
                        if (fBack) {
                            return true;
                        }
                        // Cross holds the projection foot in ABS coordinates; it is converted back
                        // to MS for storage.
                        f_x = AppCoord.ABStoMS_X((int)RouteMatcherUtil.Cross[0]);
                        f_y = AppCoord.ABStoMS_Y((int)RouteMatcherUtil.Cross[1]);
                        newMatchSecID = i;
                        // 因为curPos可能会向后跳
                        _mapmatch_cur_vtxidx = start_idx;
                        _mapmatch_cur_t = t;
                        findVertex = true;
                        break;
                    }
                    else if(dist > 40) {
                        overDisTime++;
                        if(overDisTime <= 5) {
                            wrongGps = true;
                            break;
                        }
                    }
                }
                else {
                    long vec[] = new long[2];
                    vec[0] = AppCoord.MStoABS_X(sec.shapePointAtIndex(start_idx).longitude) - cx;
                    vec[1] = AppCoord.MStoABS_Y(sec.shapePointAtIndex(start_idx).latitude) - cy;

                    // 当前位置靠近这个形状点
                    if (RouteMatcherUtil.Scaler(vec) < 10) {
                        int t=0;
                        // if , fback will be true,
                        if (fCurSection && start_idx == _mapmatch_cur_vtxidx && t < _mapmatch_cur_t) {
                            fBack = true;
                            t = _mapmatch_cur_t;
                        }
                        // 如果在反向，不更新匹配点
                        if (!fBack) {
                            f_x = sec.shapePointAtIndex(start_idx).longitude;
                            f_y = sec.shapePointAtIndex(start_idx).latitude;
                            setMatchPoints(f_x,f_y, i);
                            newMatchSecID = i;
                            _mapmatch_cur_vtxidx = start_idx;
                            _mapmatch_cur_t = t;
                        }
                        findVertex = true;
                        break;
                    }

                }
            }
            // Stops only when a nonzero point was actually set, so a backward vertex hit does not
            // end the search.
            if (findVertex && f_x != 0 && f_y != 0){
                overDisTime = 0;
                break;
            }
            if(wrongGps)
            {
                //定位点有问题就不处理了
                f_x = routeMatchLocation.longitude;
                f_y = routeMatchLocation.latitude;
                break;
            }
        }

        _corrected_same_point_count ++;

        // Saved before the update so redCarSpeed can measure how far the matched point moved.
        int preMatcheLonLat[] = {routeMatchLocation.longitude,  routeMatchLocation.latitude};

        if (f_x != 0 && f_y != 0) {
            NAGeoLocation curLonLat = new NAGeoLocation() ;
            curLonLat.longitude = f_x;
            curLonLat.latitude = f_y;

            if (routeMatchLocation.longitude == f_x &&
                    routeMatchLocation.latitude == f_y){
                routeProgress = false;
            }else{
                routeProgress = true;
                _corrected_same_point_count = 0;

                // The log reports the section just left, which is taken to be the one before the
                // new section.
                if(matchSecID != newMatchSecID) {
                    NANaviUtils.consoleLog("OnLeaveSection,secID:" + (newMatchSecID - 1));
                    NaviParams.setDownSecID(newMatchSecID);
                }

                matchSecID = newMatchSecID;
                matchSubSecID = _mapmatch_cur_vtxidx;
                routeMatchLocation = curLonLat;
                // A new cursor object is handed to the route on each move rather than mutating the
                // old one.
                movementCursor = new NARouteCursor();
                movementCursor.routeInfoIndex = matchSecID;
                movementCursor.shapeIndex = matchSubSecID;
                movementCursor.point = routeMatchLocation;
                naviRoute.setMovementCursor(movementCursor);

                //更新累计的走过了得路线
                int passLen = calPassSecLen();
                naviRoute.routeShape().setCalcPassDistance(passLen);
            }
        }
        else
        {
            NANaviUtils.consoleLog("not findNearRoutePoint");
        }

        // Each history entry records the raw fix, not the matched point, stamped with the current
        // time.
        NAGPSLocus locus = new NAGPSLocus();
        locus.longitude = lastGPSLocation.longitude;
        locus.latitude = lastGPSLocation.latitude;
        locus.date = System.currentTimeMillis();
        if (gpsHistory.size()>0) {
            //计算速度和方向
            NAGPSLocus gpsLocus = gpsHistory.locusAt(gpsHistory.size()-1);
            int preLocus[] = {gpsLocus.longitude,gpsLocus.latitude};
            int newLous[] = {lastGPSLocation.longitude,lastGPSLocation.latitude};
            // Direction and speed are taken against the newest history entry, before this locus is
            // appended.
            locus.direction = NANaviUtils.rotAngle(preLocus, newLous);
            locus.speed = calSpeed(preLocus, newLous, gpsLocus.date);

            int matchLocus[] = {routeMatchLocation.longitude,  routeMatchLocation.latitude};
            // Uses the previous entry's timestamp, so both speeds cover the same time span.
            redCarSpeed = calSpeed(preMatcheLonLat, matchLocus, gpsLocus.date);
        }
        else
        {
            locus.direction = 0;
            locus.speed = 0;
            redCarSpeed = 0;
        }
        gpsHistory.addLocus(locus);
        routeCarSpeed[performCount%routeCarSpeed.length] = redCarSpeed;

        return f_x != 0 && f_y != 0;
    }

    /**
     * Sums getCalLength of every completed section, then adds the segments of the current section
     * before matchSubSecID and the distance from that vertex to the matched point. Example: with
     * matchSubSecID 2 it adds segments 0–1 and 1–2, then vertex 2 to the match.
     */
    private int calPassSecLen(){
        NANaviRouteShape routeShape = naviRoute.routeShape();
        int len = 0;
        int i = 0;
        for (i = 0; i < matchSecID; i++){
            len += routeShape.routeInfoAtIndex(i).getCalLength();
        }

        NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(matchSecID);
        int oldLonLat[] = new int[2];
        int newLonLat[] = new int[2];

        for (i = 0; i < routeInfo.shapePointCount() - 1; i++){
            if(i != matchSubSecID){
                if(i  < matchSubSecID){
                    oldLonLat[0] = routeInfo.shapePointAtIndex(i).longitude;
                    oldLonLat[1] = routeInfo.shapePointAtIndex(i).latitude;
                    newLonLat[0] = routeInfo.shapePointAtIndex(i+1).longitude;
                    newLonLat[1] = routeInfo.shapePointAtIndex(i+1).latitude;
                    len += NANaviUtils.getDistance(oldLonLat, newLonLat);
                }
            }else{
                oldLonLat[0] = routeInfo.shapePointAtIndex(i).longitude;
                oldLonLat[1] = routeInfo.shapePointAtIndex(i).latitude;
                int matchLocus[] = {routeMatchLocation.longitude,  routeMatchLocation.latitude};
                len += NANaviUtils.getDistance(oldLonLat, matchLocus);
                break;
            }
        }

        return len;
    }

    /**
     * Returns 0 for an unmoved point or zero elapsed time. Otherwise distance per second times 3.6
     * is truncated to int, which is km/h when distances are meters. Example: 50 over 2000 ms gives
     * 50 / 2.0 * 3.6 = 90.
     */
    private int calSpeed(int preLocus[],int nextLocus[],long date){
        long nowtime = System.currentTimeMillis();
        int speed = 0; // 基于GPS 计算速度

        if(preLocus[0]==nextLocus[0] && preLocus[1]==nextLocus[1]){
            return speed;
        }
        if(nowtime == date){
            return speed;
        }else{
            long dis = NANaviUtils.getDistance(preLocus, nextLocus);
            speed = (int)(dis / ((nowtime - date) / 1000.0) * 3.6);
            return speed;
        }
    }

    /**
     * Besides testing the goal, refreshes the thresholds that the next performRouteMatch uses.
     * Only the last section is checked. The nearer of the raw fix and the matched point is
     * compared with the threshold, which is fixed at 10 in simulation. The goal is reported once
     * the consecutive-near count passes NAVI_NEARGOAL_TIME.
     */
    public boolean checkGoal()
    {
        UpdateNaviProperty();
        // check goal
        boolean fGoal = false;
        NANaviRouteShape routeShape = naviRoute.routeShape();
        if(matchSecID != routeShape.routeInfoCount() - 1) {
            // 不是最后一段
            return false;
        }
        {
            {
                int gx = destPoint.location().longitude;
                int gy = destPoint.location().latitude;

                if (lastGPSLocation == null) {
                    NANaviUtils.consoleLog("NaviContents.getGpsLonLat() == null");
                    return false;
                }

                if(bSimulate == false && lastGPSLocation.bGPS == false)
                {
                    //不是模拟，GPS信号也没有了不处理
                    return false;
                }
                long d1 = NANaviUtils.getDistance(new int[]{gx,gy}, new int[]{lastGPSLocation.longitude,lastGPSLocation.latitude});
                long d2 = NANaviUtils.getDistance(new int[]{gx,gy}, new int[]{routeMatchLocation.longitude,routeMatchLocation.latitude});

                long d = Math.min(d1, d2);
                int navi_threshold;
                int navi_res_base = condition.getNaviType(matchSecID) - 1;
                if (bSimulate) {
                    //模拟，直接使用
                    navi_threshold = 10;
                } else {
                    navi_threshold = NaviParams.NAVI_NEARGOAL_DISTANCE[navi_res_base];
                }

                if(d <= navi_threshold) {
                    _near_goal_count++;
                } else {
                    _near_goal_count = 0;
                }

                if (NANaviUtils.Over(_near_goal_count, NaviParams.NAVI_NEARGOAL_TIME[navi_res_base])) {
                    fGoal = true;
                    _near_goal_count = 0;
                }

            }
        }

        return fGoal;
    }

    /**
     * Always reports no via point reached, whatever the distance.
     */
    public boolean checkVIA(int dist) {
        return false;
    }

    /**
     * All three values are read from NaviParams tables indexed by the navi type of the current
     * section, so they change as the match enters sections of another type.
     */
    private void UpdateNaviProperty()
    {
        int baseidx = condition.getNaviType(matchSecID) - 1;
        _prop_routemap_margin = NaviParams.reroute_distance[baseidx];
        reroute_margin = NaviParams.NAVI_REROUTE_DISTANCE[baseidx];
        _prop_auto_reroute_route_lost_count = NaviParams.NAVI_REROUTE_COUNT[baseidx];
    }
}
