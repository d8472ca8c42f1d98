/*
 * Runs turn-by-turn guidance for a multi-mode transit route on the map. The current position comes
 * from real GPS or from a simulated advance along the route, and it is fed into the navigation
 * library's guide. The guide calls back into the observer methods here, and those turn its
 * progress into panel updates, vibration and speech for walking, bus and subway sections. The
 * order of use is: setRouteData, initData, setNaviParam, then reportRouteCalcResult stores the
 * computed route, and only after that can startNavi launch the worker loop whose progress reports
 * drive naviProcess. Library section k matches routeData.pathData entry k+1, because the first and
 * last pathData entries are never passed to the library. Fields such as naviState, the sound
 * states and the last-announced indexes are read and written by the worker thread, handler
 * runnables and the bus polling threads with no synchronization in this class.
 */
package com.cn.dormeza.android.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.activity.transfer.MapActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.data.BusStopInfo;
import com.cn.dormeza.android.data.InquiryException;
import com.cn.dormeza.android.data.MetroData;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.data.TransferData.BusData;
import com.cn.dormeza.android.data.TransferData.GuideData;
import com.cn.dormeza.android.data.TransferData.PathData;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.manager.SaveManager;
import com.evtalia.tts.NaviTTS;

import java.text.DecimalFormat;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lorlalio.android.maps.MapView;
import net.lorlalio.android.navi.lib.navi.NACalcCondition;
import net.lorlalio.android.navi.lib.navi.NAGPSLocus;
import net.lorlalio.android.navi.lib.navi.NAGeoLocation;
import net.lorlalio.android.navi.lib.navi.NAGuideAction;
import net.lorlalio.android.navi.lib.navi.NAManeuverNode;
import net.lorlalio.android.navi.lib.navi.NANaviGuide;
import net.lorlalio.android.navi.lib.navi.NANaviGuideObserver;
import net.lorlalio.android.navi.lib.navi.NANaviRoute;
import net.lorlalio.android.navi.lib.navi.NANaviRouteInfo;
import net.lorlalio.android.navi.lib.navi.NANaviRoutePoint;
import net.lorlalio.android.navi.lib.navi.NANaviRouteShape;
import net.lorlalio.android.navi.lib.navi.NANaviUtils;

/**
 * Implements the guide observer, so route calculation results, progress ticks, reroutes and the
 * end of guidance are all delivered to the report* methods below.
 */
public class NaviManager implements NANaviGuideObserver {
	/**
	 * Internal guidance state. STATE_ROUTE_NAVI comes from viewNaviRoute and is the only state in
	 * which onDraw paints the route. Running and paused decide whether the worker loop feeds
	 * positions or idles.
	 */
	private static final int STATE_NON_NAVI = 0, STATE_ROUTE_NAVI = 1,
			STATE_RUNNING_NAVI = 2, STATE_PANSE_NAVI = 3;

	/**
	 * Simulated travel speeds in km/h. getNextNaviPoint turns each one into an integer distance
	 * advanced per tick.
	 */
	public static final int NAVI_SPEED_WALK = 30;

	public static final int NAVI_SPEED_BUS = 50;

	public static final int NAVI_SPEED_SUBWAY = 70;

	/**
	 * Match thresholds compared with NANaviUtils.getDistance between the GPS fix and the route
	 * match point. When the gap is larger, the map centres on the raw GPS fix instead of the
	 * route.
	 */
	public static final int NAVI_WALK_MATCH_LENGTH = 10;

	public static final int NAVI_SUBWAY_MATCH_LENGTH = 10000;

	public static final int NAVI_BUS_MATCH_LENGTH = 200;

	/**
	 * Worker loop period in milliseconds at 1x simulation speed. changeSpeed divides it by the
	 * speed multiplier.
	 */
	private static final int BASE_PERIOD = 1000;

	private Thread naviThread;

	/**
	 * Static, so the last composed prompt text is shared by every instance. naviProcess overwrites
	 * it before each spoken prompt.
	 */
	private static String guideInfo = "你好，";

	/**
	 * Public and written from outside. After autoMoveMap is switched off, the worker loop turns it
	 * back on once 10 s have passed since this time.
	 */
	public long lastKeyTime;

	private boolean naviMainThreadRunning, autoMoveMap;

	private int passByDistance;

	private int period = BASE_PERIOD;

	private int naviState = STATE_NON_NAVI;

	/**
	 * Current feed mode: true means GPS fixes, false means simulated advance. setNaviType changes
	 * it mid-route when metro sections switch modes.
	 */
	private boolean isTrueNavi = true;

	/**
	 * The mode chosen at startNavi. setNaviType does not change it, so the metro logic uses it to
	 * tell whether the user started real navigation.
	 */
	private boolean naviType = false;

	/**
	 * Section that reportRouteCalcResult frames on the map once the route is ready. A value of -1
	 * makes moveCurrRoute frame the whole route instead.
	 */
	private int currRouteIndex = 0;

	private int currSectId = 0;

	/**
	 * Shape point index of the next guide point in the current walking section. getNextNodeDir
	 * sets it, and getNextNodeDistance uses it as the end of the distance sum.
	 */
	private int walkIndex = 0;

	private TransferData.RouteData routeData = null;

	private NANaviGuide naviGuide;

	private NANaviRoute naviRoute;

	private String naviRouteId;

	private NaviView naviView;

	/**
	 * Exponent of the simulation speed, 0 to 3, for multipliers 1, 2, 4 and 8.
	 */
	private int playSpeed = 0;

	/**
	 * Record which prompt has already played so that each one plays once per approach. Walk: 1, 2
	 * and 3 stand for the 100, 50 and 20 windows. Bus: -1 means the section is not yet set up, 0
	 * entered, 1 next-stop prompt given, 2 get-off prompt given. Subway: 1 means entry handling is
	 * done.
	 */
	private int soundState_walk = 0, soundState_bus = 0, soundState_subway = 0;

	public NaviTTS tts = null;

	public boolean NaviDirection = false;

	private MapActivity oMainMapActivity = null;

	private MapView mapView;

	private NaviLibParam naviLibParam;

	/**
	 * Set after the arrival announcement so that a second guidance-finished report does not repeat
	 * it.
	 */
	private boolean isGoal = false;

	private float phoneAngle = 0;

	/**
	 * Limits the reroute dialog to the first reroute report after startNavi.
	 */
	private boolean bShowReroute = false;

	private NextRoadInfo roadInfo = null;

	private boolean bSimulate = false;

	/**
	 * Subway section seen on the previous call. A change resets soundState_subway so entry
	 * handling runs again.
	 */
	private int subwayTempIndex = -1;

	/**
	 * Section index seen on the previous naviProcess call. When it changes, the walk, bus, subway
	 * and metro station state is reset.
	 */
	private int routeIndex = -1;

	private boolean bShowArrive = true;

	/**
	 * Stations between boarding and alighting for the current metro section, with coordinates
	 * divided by 2.56 into library units. checkMetroStation walks through this list.
	 */
	private Vector<MetroData> metroData = new Vector<MetroData>();

	/**
	 * metroIndex is the metro station the cursor last reached, and -1 marks a freshly entered
	 * section. metro_stop_time is a countdown that reportRouteTime decrements and that resumes
	 * navigation when it reaches 0.
	 */
	private int metroIndex = 0, metro_stop_time = 0;

	/**
	 * One polling thread per bus section, each fetching real-time arrival data. They are created
	 * in getBusStopTime, and stopped and removed by stopBusGet and clear.
	 */
	private Vector<BusThread> bsThread = new Vector<BusThread>();

	/**
	 * Milliseconds: the wait before metro simulation resumes by itself, and the delay before
	 * switching to the metro view after the next-station prompt.
	 */
	public static final int METRO_AUTO_START_TIME = 180000,
			NEXT_METRO_INFO_SHOW_TIME = 5000;

	private boolean bMetroOverRoad = true;

	/**
	 * Section or shape index for which a one-time prompt last played. A prompt plays again only
	 * when the index differs. startNavi resets the first four to -1; subwayGo keeps its value
	 * across restarts.
	 */
	private int streetNode = -1, underwayNode = -1, busNode = -1,
			subwayNode = -1, subwayGo = -1;

	/**
	 * The get-off prompt plays when the remaining bus distance is strictly between 90 and 110.
	 */
	public static final int BUS_GET_OFF_FROM = 110, BUS_GET_OFF_TO = 90;

	public static final int SUBWAY_GET_OUT_DISTANCE=300;
	
	/**
	 * Each FROM/TO pair is an exclusive window on the distance to the next turn. For example, 45
	 * lies in the 50 window (40 < 45 < 60) and 30 lies in none. A crossing closer than
	 * WALK_BRIDGE_WARNING_20 triggers its own prompt. WALK_NEXT_WARNING is the distance at which
	 * the next bus or subway section is previewed.
	 */
	public static final int WALK_WARNING_100_FROM = 110, WALK_WARNING_100_TO = 90,
	WALK_BRIDGE_WARNING_20 = 20,

	WALK_WARNING_50_FROM = 60, WALK_WARNING_50_TO = 40,

	WALK_WARNING_20_FROM = 30, WALK_WARNING_20_TO = 0,

	WALK_NEXT_WARNING = 100;

	/**
	 * Builds the view and the speech engine, then sets the music stream volume from a saved
	 * percentage. For example, 50% of a maximum of 15 is 7.5, which DecimalFormat "0" rounds
	 * half-even to "8". A missing or non-positive saved value means 100%, which gives the full
	 * maximum.
	 */
	public NaviManager(Context context, MapView mapView) {
		routeIndex = -1;
		naviView = new NaviView(context, mapView, this);

		tts = new NaviTTS(context);
		AudioManager audiomanage = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The context must be a MapActivity; any other context makes this cast throw.
		oMainMapActivity = (MapActivity) context;

		float maxVolume = audiomanage
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		SharedPreferences oPre = context.getSharedPreferences("volume",
				Context.MODE_PRIVATE);
		int nowVolume = oPre.getInt(Constants.PARAMS_VOLUME_SIZE, 0);
		if (0 >= nowVolume) {
			nowVolume = 100;
		}
		DecimalFormat df = new DecimalFormat("0");
		String s = df.format(nowVolume * (maxVolume / 100));

		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
				Integer.valueOf(s), 0);
		this.mapView = mapView;


		naviLibParam = new NaviLibParam();
	}

	/**
	 * Returns the activity's start flag, not naviState. setPlay uses this value to decide whether
	 * to delay speech.
	 */
	public int getNaviState() {
		return oMainMapActivity.getIsStartNavi();
	}

	public void setRouteData(TransferData.RouteData routeData) {
		this.routeData = routeData;
	}

	// coordinates are scaled down by 2.56 into the navigation library's units
	public void setNaviParam(int start_lon, int start_lat, int goal_lon,
			int goal_lat) {
		naviLibParam.setStartPoint((int) (start_lon / 2.56),
				(int) (start_lat / 2.56));
		naviLibParam.setGoalPoint((int) (goal_lon / 2.56),
				(int) (goal_lat / 2.56));
	}

	/**
	 * Announces the start, resets the run state, points the map at the first position, starts the
	 * guide and the worker thread, then starts the bus pollers. Before this, reportRouteCalcResult
	 * must have set naviRoute. Otherwise the first route lookup throws, the exception is printed,
	 * and the remaining steps are skipped.
	 */
	public void startNavi(boolean isTrueNavi) {
		try {

			String flag = oMainMapActivity.getTellPhoneFlag();
			// The phone flag selects feedback: "2", "3" or empty vibrates, and "1", "3" or empty
			// speaks. Every prompt in this class uses the same pair of tests.
			if (flag.equals("2") || flag.equals("3") || (flag.length() == 0)) {
				oMainMapActivity.vibrator();
			}
			if (flag.equals("1") || flag.equals("3") || (flag.length() == 0)) {
				tts.play(1, "开始导航");
			}


			naviState = STATE_RUNNING_NAVI;
			bMetroOverRoad = true;
			playSpeed = 0;
			period = BASE_PERIOD;
			NaviDirection = true;

			this.isTrueNavi = isTrueNavi;
			naviType = isTrueNavi;
			if (NaviDirection) {
				// getNextNaviPoint advances passByDistance by one step, so the map opens slightly
				// ahead of the route start, rotated to the route heading.
				NAGPSLocus location = getNextNaviPoint();
				mapView.moveTo(location.longitude, location.latitude,
						-(naviGuide.routeCarAngle()));
			}
			// The start and goal must be on the guide before startGuidance. The second argument
			// asks the library to simulate when real navigation is off.
			buildData();

			naviGuide.startGuidance(naviRouteId, !isTrueNavi);
			startNaviMainThread();
			autoMoveMap = true;
			bShowReroute = false;
			bSimulate = isTrueNavi == true ? false : true;
			streetNode = -1;
			underwayNode = -1;
			busNode = -1;
			subwayNode = -1;
			roadInfo = new NextRoadInfo();
			bShowArrive = true;
			// Starts one arrival poller per bus section, so their data is ready when walking
			// sections preview the next bus.
			getBusStopTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setShowArrive(boolean bShow) {
		bShowArrive = bShow;
	}

	public boolean getRealType() {
		return naviType;
	}

	public void pauseNavi() {
		naviState = STATE_PANSE_NAVI;
	}

	public void resumeNavi() {
		try {
			naviState = STATE_RUNNING_NAVI;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the loop flag first so the worker exits at its next check, then ends guidance in the
	 * library.
	 */
	public void stopNavi() {
		stopNaviMainThread();
		naviGuide.stopGuidance();
	}

	public void exitNavi() {
	}

	/**
	 * Each call creates and starts a new thread. The only way to stop it is the
	 * naviMainThreadRunning flag cleared by stopNaviMainThread.
	 */
	void startNaviMainThread() {
		naviThread = new Thread(new Runnable() {
			public void run() {
				naviThreadRun();
			}
		});
		naviThread.start();
	}

	/**
	 * Worker loop: once per period it pushes a position into the guide, then recentres the map. It
	 * exits when naviMainThreadRunning is false and only sleeps while paused.
	 */
	private void naviThreadRun() {
		naviMainThreadRunning = true;
		long currTime = System.currentTimeMillis(), startTime;
		// Places the rotation centre two thirds of the way down the screen so more of the road
		// ahead is visible. reportGuidanceFinished restores the centre.
		mapView.setRotateCenter(oMainMapActivity.displayWidth / 2,
				(oMainMapActivity.displayHeight / 3) * 2);
		int intervalTime = 10000;
		while (true) {
			startTime = System.currentTimeMillis();
			if (!naviMainThreadRunning) {
				return;
			}
			if (isNaviPauseState()) {
				NaviUtils.sleep(100);
				continue;
			}

			if (isTrueNavi) {
				if (null != oMainMapActivity.getGPS()) {
					// In real mode only fixes of type 0 are fed to the guide. Other types leave
					// the guide's position unchanged for this tick.
					if (oMainMapActivity.getGPS().getType() == 0) {
						NAGPSLocus location = new NAGPSLocus();
						MapActivity.GPSObj gps = oMainMapActivity.getGPS();
						location.longitude = gps.getLon();
						location.latitude = gps.getLat();
						location.bGPS = gps.getGPS();
						setNextNaviPoint(location);
					}
				}
			} else {
				NAGPSLocus location = getNextNaviPoint();
				setNextNaviPoint(location);
			}

			if (!autoMoveMap) {
				// currTime holds the end time of the previous iteration. Once the user's last pan
				// is more than 10 s old, the map returns to following the route.
				if ((currTime - lastKeyTime) > intervalTime) {
					autoMoveMap = true;
					lastKeyTime = currTime;
					NAGeoLocation matchPoint = getCurrRouteMatchPoint();
					int lon = matchPoint.longitude;
					int lat = matchPoint.latitude;
					MapActivity.GPSObj obj = oMainMapActivity.getGPS();
					if (obj != null) {
						int gps_lon = obj.getLon();
						int gps_lat = obj.getLat();
						long distance = NANaviUtils.getDistance(new int[] {
								gps_lon, gps_lat }, new int[] { lon, lat });
						// When GPS and the route match point are farther apart than the current
						// mode's threshold, the map follows GPS. For example, with a 10 gap
						// allowed on foot, a gap of 15 centres on GPS.
						if (distance > getThresholdLength()) {
							lon = gps_lon;
							lat = gps_lat;
						} else {
							lon = matchPoint.longitude;
							lat = matchPoint.latitude;
						}
					}
					moveMapCenter(lon, lat);
				}
			} else {
				NAGeoLocation matchPoint = getCurrRouteMatchPoint();
				if (matchPoint != null) {
					int lon = matchPoint.longitude;
					int lat = matchPoint.latitude;
					MapActivity.GPSObj obj = oMainMapActivity.getGPS();
					if (obj != null) {
						int gps_lon = obj.getLon();
						int gps_lat = obj.getLat();
						long distance = NANaviUtils.getDistance(new int[] {
								gps_lon, gps_lat }, new int[] { lon, lat });
						if (distance > getThresholdLength()) {
							lon = gps_lon;
							lat = gps_lat;
						} else {
							lon = matchPoint.longitude;
							lat = matchPoint.latitude;
						}
					}
					moveMapCenter(lon, lat);
				}
			}

			currTime = System.currentTimeMillis();
			// Sleeps only for what remains of the period. With period 1000 and 300 ms of work it
			// sleeps 700; if the work overruns, it sleeps 1 ms so the loop still yields.
			long time = period - (currTime - startTime);
			if (time <= 0) {
				time = 1;
			}
			NaviUtils.sleep(time);
		}
	}

	/**
	 * Maps the current section type to a match threshold: 1 is bus (200), 2 is subway (10000), and
	 * 3, 4 or no route (type 0) is walking (10).
	 */
	public int getThresholdLength() {
		int length = NAVI_WALK_MATCH_LENGTH;
		switch (getRouteType()) {
		case 1:
			length = NAVI_BUS_MATCH_LENGTH;
			break;
		case 2:
			length = NAVI_SUBWAY_MATCH_LENGTH;
			break;
		case 3:
		case 4:
			length = NAVI_WALK_MATCH_LENGTH;
			break;
		}
		return length;
	}

	// cycles the simulation speed through 1x, 2x, 4x and 8x
	public void changeSpeed() {
		playSpeed = (playSpeed + 1) % 4;
		int speed = 1 << playSpeed;
		// Example: playSpeed 3 gives a speed of 8 and a period of 1000 / 8 = 125 ms. The next call
		// wraps playSpeed to 0 and the period back to 1000.
		period = BASE_PERIOD / speed;
		naviGuide.setPeriod(period);
	}

	public int getSpeed() {
		return playSpeed;
	}

	/**
	 * A null point centres on (0, 0). With NaviDirection set, the angle 360 minus the car heading
	 * turns the map so the direction of travel points up.
	 */
	private void moveMapCenter(NAGeoLocation currPoint) {
		int lon = 0, lat = 0;
		if (currPoint != null) {
			lon = currPoint.longitude;
			lat = currPoint.latitude;
		}
		if (NaviDirection) {
			moveMapCenter(lon, lat, 360 - naviGuide.routeCarAngle());
		} else {
			moveMapCenter(lon, lat, 0);
		}
	}

	private void moveMapCenter(int lon, int lat) {
		if (NaviDirection) {
			moveMapCenter(lon, lat, 360 - naviGuide.routeCarAngle()
				);
		} else {
			moveMapCenter(lon, lat, 0);
		}
	}

	private void moveMapCenter(int lon, int lat, int angle) {
		if (naviView != null) {
			naviView.moveMapCenter(lon, lat, angle);
		}
	}

	/**
	 * Copies the library's calculated pass distance into the simulated distance, so the simulation
	 * continues from where the guide actually is.
	 */
	public void modifyPassDistance() {
		passByDistance = naviRoute.routeShape().getCalcPassDistance();
	}

	/**
	 * Advances the simulated distance by one tick of the section's speed, clamps it to the route
	 * length and converts it into a position. Integer maths gives 30000/3600 = 8 per tick on foot,
	 * 13 by bus and 19 by subway. The result is null when no point can be resolved.
	 */
	private NAGPSLocus getNextNaviPoint() {
		NAGPSLocus locus = null;
		int speed = NAVI_SPEED_WALK;
		switch (getRouteType()) {
		case 1:
			speed = NAVI_SPEED_BUS;
			break;
		case 2:
			speed = NAVI_SPEED_SUBWAY;
			break;
		}
		passByDistance += speed * 1000 / 3600;
		int totalLen = getTotalLen();
		if (passByDistance > totalLen) {
			passByDistance = totalLen;
		}
		int[] passPoint = getLocation(passByDistance);
		if (passPoint != null) {
			locus = new NAGPSLocus();
			locus.longitude = passPoint[0];
			locus.latitude = passPoint[1];
		}
		return locus;
	}

	/**
	 * Turns a distance along the whole route into a point. It subtracts section lengths until the
	 * distance fits within one section. For example, with sections of 100 and 200 and a distance
	 * of 250, it skips section 0 (150 left) and asks for the point 150 into section 1.
	 */
	private int[] getLocation(int passByDist) {
		if (null == naviRoute) {
			return null;
		}
		NANaviRouteShape routeShape = naviRoute.routeShape();
		if (routeShape != null) {
			int sectionCount = routeShape.routeInfoCount();
			int secID = 0;
			for (int i = 0; i < sectionCount; i++) {
				NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex((i));
				int tempDist = routeInfo.getCalLength();
				if ((passByDist - tempDist) <= 0) {
					secID = i;
					break;
				}
				passByDist -= tempDist;
			}
			NANaviRouteInfo naviInfo = routeShape.routeInfoAtIndex(secID);
			if (null == naviInfo) {
				return null;
			}
			int[][] deLine = naviInfo.points();
			return NANaviUtils.getPoint(deLine, passByDist);
		}
		return null;
	}

	private int getTotalLen() {
		return naviRoute.routeShape().getCalcTotalDis();
	}

	/**
	 * Positions arriving before initData has created the guide are dropped.
	 */
	private void setNextNaviPoint(NAGPSLocus location) {
		if (naviGuide != null) {
			naviGuide.setGPSLocation(location);
		}
	}

	/**
	 * Only signals the loop to stop; the thread finishes at its next flag check. It also resets
	 * the simulated distance and section so a new run starts from the beginning.
	 */
	void stopNaviMainThread() {
		naviMainThreadRunning = false;
		naviThread = null;
		passByDistance = 0;
		currSectId = 0;
	}

	public boolean isTrueNavi() {
		return isTrueNavi;
	}

	public void setNaviType(boolean isTrue) {
		isTrueNavi = isTrue;
	}

	public boolean isNaviRunningState() {
		return naviState == STATE_RUNNING_NAVI;
	}

	public boolean isNaviPauseState() {
		return naviState == STATE_PANSE_NAVI;
	}

	public boolean isNaviRouteState() {
		return naviState == STATE_ROUTE_NAVI;
	}

	/**
	 * Passes the endpoints scaled by setNaviParam to the guide. startNavi calls it just before
	 * startGuidance.
	 */
	private void buildData() {
		naviGuide.setStartRoutePoint(naviLibParam.getStartPoint());
		naviGuide.setDestRoutePoint(naviLibParam.getGoalPoint());
	}

	/**
	 * In route-view state, returns the route start. While running or paused, returns the library's
	 * match point, falling back to the movement cursor. In any other state it returns a new
	 * NAGeoLocation left at its defaults.
	 */
	public NAGeoLocation getCurrRouteMatchPoint() {
		NAGeoLocation routeMatchPoint = new NAGeoLocation();
		if (isNaviRouteState()) {
			routeMatchPoint = getStartPoint();
		} else if (isNaviRunningState() || isNaviPauseState()) {
			if (naviGuide != null) {
				routeMatchPoint = naviGuide.routeMatchLocation();
			}
			if (routeMatchPoint == null) {
				routeMatchPoint = naviRoute.movementCursor().point;
			}
		}
		return routeMatchPoint;
	}

	public NANaviGuide getNaviGuide() {
		return naviGuide;
	}

	/**
	 * First shape point of the first section, or null while no route is loaded.
	 */
	public NAGeoLocation getStartPoint() {
		NAGeoLocation start = null;
		if (null != naviRoute && null != naviRoute.routeShape()) {
			NANaviRouteInfo routeInfo = naviRoute.routeShape()
					.routeInfoAtIndex(0);
			if (null != routeInfo) {
				start = routeInfo.shapePointAtIndex(0);
			}
		}
		return start;
	}

	/**
	 * Requires setRouteData first, with at least two pathData entries. Only the types of the inner
	 * entries go to the library. For example, with 5 entries, the types at indices 1, 2 and 3
	 * become the library's sections 0 to 2.
	 */
	public void initData() {
		naviGuide = new NANaviGuide();
		naviGuide.addGuideObserver(this);

		NACalcCondition condition = new NACalcCondition();
		condition.setNaviType(4);
		int[] type = new int[routeData.pathData.size() - 2];
		for (int i = 0; i < routeData.pathData.size() - 2; i++) {
			type[i] = routeData.pathData.elementAt(i + 1).type;
		}
		condition.setNaviAllType(type);

		naviGuide.setCalcCondition(condition);
	}

	public void viewNaviRoute() {
		naviState = STATE_ROUTE_NAVI;
	}

	public void reportApproachRoutePoint(NANaviRoutePoint arg0) {
	}

	public void reportArriveRoutePoint(NANaviRoutePoint arg0) {
	}

	public void reportBeginReRoute() {
	}

	/**
	 * A reroute is only possible with a type 0 GPS fix. The activity then finishes with the fix
	 * scaled back up by 2.56 (the inverse of setNaviParam) and a reroute flag, so its caller can
	 * request a new route. Without such a fix, dialog 40 is shown.
	 */
	public void reroute() {
		final MapActivity.GPSObj gps = oMainMapActivity.getGPS();
		if (gps != null && gps.getType() == 0) {
			oMainMapActivity.runOnUiThread(new Runnable() {
				public void run() {
					oMainMapActivity.resumeMapView();
				}
			});

			Intent oIntent = oMainMapActivity.getIntent();
			oIntent.putExtra("params_reroute_start_lon",
					(float) (gps.getLon() * 2.56));
			oIntent.putExtra("params_reroute_start_lat",
					(float) (gps.getLat() * 2.56));
			oIntent.putExtra("params_reroute", true);
			oMainMapActivity.setResult(Activity.RESULT_OK, oIntent);
			oMainMapActivity.finish();
		} else {
			oMainMapActivity.showExDialog(40);
		}
	}

	/**
	 * Only the first reroute report after startNavi shows dialog 39. Later reports are ignored
	 * until the next start.
	 */
	public void reportDidReRoute(String arg0, int arg1) {
		if (!bShowReroute) {
			bShowReroute = true;
			oMainMapActivity.showExDialog(39);
		}

	}

	/**
	 * Restores the rotation centre to the middle of the screen. A true argument means the goal was
	 * reached; then arrival is announced once, guarded by isGoal, and dialog 37 is shown on the UI
	 * thread.
	 */
	public void reportGuidanceFinished(boolean arg0) {
		mapView.setRotateCenter(oMainMapActivity.displayWidth / 2,
				(oMainMapActivity.displayHeight / 2));
		if (naviGuide != null && !oMainMapActivity.isFinishing()) {
			if (arg0) {
				if (bShowArrive && !isGoal) {

					String flag = oMainMapActivity.getTellPhoneFlag();
					if (flag.equals("2") || flag.equals("3")
							|| (flag.length() == 0)) {
						oMainMapActivity.vibrator();
					}
					if (flag.equals("1") || flag.equals("3")
							|| (flag.length() == 0)) {
						setPlay("已经到达终点站");
					}

					oMainMapActivity.runOnUiThread(new Runnable() {
						public void run() {
							oMainMapActivity.showDialog(37);
						}
					});

					isGoal = true;
				}
			} else {
				System.out.println(" jsmith ========= 退出导航");
			}
		}
	}

	public void reportGuidanceStarted() {
	}

	public void reportGuideAction(NAGuideAction arg0) {
	}

	/**
	 * A result of 0 means success. The route is fetched by its ID, handed to the view with its
	 * start, end and arrow markers, and the map is framed on currRouteIndex.
	 */
	public void reportRouteCalcResult(String naviRouteID, int calcResult) {
		if (calcResult == 0) {
			naviRouteId = naviRouteID;
			naviRoute = naviGuide.routeWithID(naviRouteId);
			if (null != naviRoute) {
				if (naviView != null) {
					naviView.setNaviRoute(naviRoute);
					naviView.setStartPoint();
					naviView.setEndPoint();
					naviView.setArrow(); 
				}
				moveCurrRoute(currRouteIndex);
			}
		}
	}

	/**
	 * Frames a bounding box given as {lon1, lat1, lon2, lat2}, either the whole route for -1 or
	 * one section. The centre is the average of the corners: a box of 100, 200, 300, 400 opens at
	 * (200, 300). Once navigation has started, the fitted scale is replaced by 59999.
	 */
	public void moveCurrRoute(int currRouteIndex) {
		int[] lonlat = null;
		if (currRouteIndex == -1) {
			lonlat = naviView.getRouteAreaLonLat();
		} else {
			NANaviRouteInfo routeInfo = naviRoute.routeShape().routeInfoAtIndex(
					currRouteIndex);
			if (null != routeInfo) {
				lonlat = naviView.getPerRouteAreaLonLat(currRouteIndex);
			}
		}
		if (lonlat != null && lonlat.length > 3) {
			mapView.openMap((lonlat[0] + lonlat[2]) / 2,
					(lonlat[1] + lonlat[3]) / 2, mapView.pathScale(lonlat[0],
							lonlat[1], lonlat[2], lonlat[3]));
			if (oMainMapActivity.getIsStartNavi() != 0) {
				mapView.setScale(59999);
			}
		}
	}

	public void reportRouteMatchState(boolean arg0) {
	}

	public void reportRouteProgress(int passDistance, int totalDistance,
			int elementIndex, int pointIndex) {
		naviProcess();
	}

	/**
	 * Counts down the pause that checkMetroStation sets to 30 ticks, then resumes. The -1 set
	 * before the timed resume in naviProcess moves away from 0 when decremented, so this countdown
	 * does not also resume.
	 */
	public void reportRouteTime() {
		metro_stop_time--;
		if (metro_stop_time == 0 && metroIndex > 0) {
			resumeNavi();
		}

	}

	/**
	 * Returns the turn code of the first guide point beyond curIndex, or -1 if none is left. When
	 * that guide point changes, soundState_walk is reset so the distance prompts play again for
	 * the new turn.
	 */
	private int getNextNodeDir(int pathIndex, int curIndex) {
		PathData pathData = routeData.pathData.elementAt(pathIndex + 1);
		Vector<GuideData> guideData = pathData.guideData;
		for (int i = 0; i < guideData.size(); i++) {
			if (curIndex < guideData.elementAt(i).pointno) {
				if (walkIndex != guideData.elementAt(i).pointno) {
					soundState_walk = 0;
				}
				walkIndex = guideData.elementAt(i).pointno;
				return guideData.elementAt(i).dir;
			}
		}
		return -1;
	}

	/**
	 * Returns the straight distance from start to shape point subIndex, plus the lengths of the
	 * shape segments from startIndex+1 up to subIndex. getNextNodeDistance calls it with
	 * startIndex equal to its own subIndex to measure the way to a crossing.
	 */
	private int getSubDis(int[] start, int pathIndex, int startIndex,
			int subIndex) {
		int[] p1 = new int[2], p2 = new int[2];
		NANaviRouteShape routeShape = naviRoute.routeShape();
		NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(pathIndex);
		NAGeoLocation goal = routeInfo.shapePointAtIndex(subIndex);
		p2[0] = goal.longitude;
		p2[1] = goal.latitude;
		int distance = NANaviUtils.getDistance(start, p2);
		for (int i = startIndex + 1; i < subIndex; i++) {
			NAGeoLocation startPoint = routeInfo.shapePointAtIndex(i);
			NAGeoLocation endPoint = routeInfo.shapePointAtIndex(i + 1);
			p1[0] = startPoint.longitude;
			p1[1] = startPoint.latitude;
			p2[0] = endPoint.longitude;
			p2[1] = endPoint.latitude;
			distance += NANaviUtils.getDistance(p1, p2);
		}
		return distance;
	}

	/**
	 * Length of the section's polyline from shape point startIndex to its last point. The result
	 * is 0 when startIndex is at or past the last point.
	 */
	private int getSubDis(int pathIndex, int startIndex) {
		int[] p1 = new int[2], p2 = new int[2];
		NANaviRouteShape routeShape = naviRoute.routeShape();
		NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(pathIndex);
		int distance = 0;
		for (int i = startIndex; i < (routeInfo.shapePointCount() - 1); i++) {
			NAGeoLocation startPoint = routeInfo.shapePointAtIndex(i);
			NAGeoLocation endPoint = routeInfo.shapePointAtIndex(i + 1);
			p1[0] = startPoint.longitude;
			p1[1] = startPoint.latitude;
			p2[0] = endPoint.longitude;
			p2[1] = endPoint.latitude;
			distance += NANaviUtils.getDistance(p1, p2);
		}
		return distance;
	}

	/**
	 * Distance left in the section from loc: the straight distance to shape point startIndex+1,
	 * then along the polyline to the end. The result is 0 while no route is loaded.
	 */
	private int getSubDis(int pathIndex, int startIndex, NAGeoLocation loc) {
		if (null != naviRoute) {
			int[] p1 = new int[2], p2 = new int[2];
			NANaviRouteShape routeShape = naviRoute.routeShape();
			NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(pathIndex);
			NAGeoLocation goal = routeInfo.shapePointAtIndex(startIndex + 1);
			p2[0] = goal.longitude;
			p2[1] = goal.latitude;
			p1[0] = loc.longitude;
			p1[1] = loc.latitude;
			int distance = NANaviUtils.getDistance(p1, p2);
			for (int i = startIndex + 1; i < (routeInfo.shapePointCount() - 1); i++) {
				NAGeoLocation startPoint = routeInfo.shapePointAtIndex(i);
				NAGeoLocation endPoint = routeInfo.shapePointAtIndex(i + 1);
				p1[0] = startPoint.longitude;
				p1[1] = startPoint.latitude;
				p2[0] = endPoint.longitude;
				p2[1] = endPoint.latitude;
				distance += NANaviUtils.getDistance(p1, p2);
			}
			return distance;
		} else {
			return 0;
		}
	}

	/**
	 * Refills roadInfo for the current position. It finds the first overpass or underpass from
	 * subIndex on and the distance to it, and it measures the distance to the next turn when
	 * walking (up to walkIndex) or to the section end otherwise. It also records the type of the
	 * following section and, when the next section is subway, where the in-station walking starts.
	 */
	private void getNextNodeDistance(NAGeoLocation point, int pathIndex,
			int subIndex, boolean bWalk) {
		roadInfo.dis2next = 0;
		roadInfo.distance = 0;
		roadInfo.nextType = 0;
		roadInfo.roadType = 0;
		roadInfo.nextSubway = 0;
		roadInfo.nextBridgeIndex = -1;
		int nextSubwayWalkIndex = -1;
		NANaviRouteShape routeShape = naviRoute.routeShape();
		NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(pathIndex);
		int[] start = new int[2], end = new int[2];
		start[0] = point.longitude;
		start[1] = point.latitude;
		NAGeoLocation goal = routeInfo.shapePointAtIndex(subIndex);
		end[0] = goal.longitude;
		end[1] = goal.latitude;
		int roadKind = -1;
		// Stops at the first crossing found. Walk-in-subway points before it are noted only once,
		// keeping the earliest index.
		for (int i = subIndex; i < routeInfo.shapePointCount(); i++) {
			NAGeoLocation next = routeInfo.shapePointAtIndex(i);
			roadKind = getRoadKind(next.routeAttr);
			if (naviView.isOverPass(roadKind)) {
				roadInfo.roadType = 1;
				int[] nextPos = new int[2];
				nextPos[0] = next.longitude;
				nextPos[1] = next.latitude;
				roadInfo.dis2next = getSubDis(start, pathIndex, subIndex, i);
				roadInfo.nextBridgeIndex = i;
				break;
			} else if (naviView.isUnderPass(roadKind)) {
				roadInfo.roadType = 2;
				int[] nextPos = new int[2];
				nextPos[0] = next.longitude;
				nextPos[1] = next.latitude;
				roadInfo.dis2next = getSubDis(start, pathIndex, subIndex, i);
				roadInfo.nextBridgeIndex = i;
				break;
			} else {
				if (naviView.isWalkInSubway(roadKind)) {
					if (nextSubwayWalkIndex == -1) {
						nextSubwayWalkIndex = i;
					}
				}
				roadInfo.roadType = 0;
			}
		}
		// The straight distance to shape point subIndex is always counted. When walking with
		// walkIndex at or below subIndex, the loop below adds nothing, so this is the whole
		// distance.
		roadInfo.distance += NANaviUtils.getDistance(start, end);
		int length;
		if (bWalk) {
			length = walkIndex;
		} else {
			length = routeInfo.shapePointCount() - 1;
		}
		for (int i = subIndex; i < length; i++) {
			NAGeoLocation startPoint = routeInfo.shapePointAtIndex(i);
			NAGeoLocation endPoint = routeInfo.shapePointAtIndex(i + 1);
			start[0] = startPoint.longitude;
			start[1] = startPoint.latitude;
			end[0] = endPoint.longitude;
			end[1] = endPoint.latitude;
			roadInfo.distance += NANaviUtils.getDistance(start, end);
		}
		// The pathData entry at pathIndex+2 is the section after the current one, because of the
		// +1 offset between library and pathData indexes.
		if (pathIndex < (routeData.pathData.size() - 1)) {
			PathData pathData = routeData.pathData.elementAt(pathIndex + 2);
			if (pathData.type == 1) {
				roadInfo.nextType = 1;
			} else if (pathData.type == 2) {
				roadInfo.nextType = 2;
				// The distance from the current position to where in-station walking starts: the
				// distance left in the section minus the distance from that point to the section
				// end. For example, 500 - 120 = 380.
				if (nextSubwayWalkIndex != -1) {
					roadInfo.nextSubway = routeInfo.disToRouteInfoEnd()
							- getSubDis(pathIndex, nextSubwayWalkIndex);
				}
			}
		}
	}

	// the road kind is stored in bits 12-15 of the route attribute
	private int getRoadKind(int routeAttr) {
		return (routeAttr & 0xf000) >> 12;
	}

	/**
	 * Runs on every progress report and holds the guidance logic for the current section. It
	 * updates the progress bar and bus wait time, resets per-section state on a section change,
	 * and then branches on the section type: 4 walk, 1 bus, 2 subway.
	 */
	private void naviProcess() {
		if (null == roadInfo) {
			roadInfo = new NextRoadInfo();
		}
		if (naviRoute == null) {
			return;
		}
		int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
		int currShapeNodeIndex = naviRoute.movementCursor().shapeIndex;
		NAGeoLocation point = naviRoute.movementCursor().point;

		updateNaviProcess(naviRoute.routeShape().getCalcPassDistance(),
				currNodeIndex);
		// Finds the first bus section after the next one and shows its real-time wait.
		// getStationTime returns -1 when no poller has data.
		for (int i = (currNodeIndex + 2); i < (routeData.pathData.size() - 1); i++) {
			PathData pathData = routeData.pathData.elementAt(i);
			if (pathData.type == 1 && i != 1) {
				updateNaviProcessBus(getStationTime(pathData.r_ucode), i);
				break;
			}
		}

		if (currNodeIndex != routeIndex) {
			routeIndex = currNodeIndex;
			walkIndex = 0;
			soundState_bus = -1;
			soundState_subway = 0;
			metroIndex = -1;
		}

		// Library section currNodeIndex is pathData entry currNodeIndex + 1.
		PathData pathData = routeData.pathData.elementAt(currNodeIndex + 1);

		if (pathData.type == 4) {
			int dir = 0;
			dir = getNextNodeDir(currNodeIndex, currShapeNodeIndex);
			getNextNodeDistance(point, currNodeIndex, currShapeNodeIndex + 1,
					true);

			String flag = oMainMapActivity.getTellPhoneFlag();
			changeWalkTopWithoutNext(dir, roadInfo.distance, roadInfo.roadType);

			// A crossing lies ahead. If it is more than 110 before the next turn, only the
			// crossing is announced, once, when it is within 20; streetNode and underwayNode hold
			// the crossing index already announced. Otherwise the turn prompts below mention the
			// crossing.
			if (roadInfo.roadType != 0) {
				if (roadInfo.distance - roadInfo.dis2next > WALK_WARNING_100_FROM) {
					// the bridge or underpass lies well before the next turn
					if (roadInfo.dis2next <= WALK_BRIDGE_WARNING_20) {
						if (roadInfo.roadType == 1) {
							if (roadInfo.nextBridgeIndex != -1
									&& streetNode != roadInfo.nextBridgeIndex) {
								streetNode = roadInfo.nextBridgeIndex;
								if (flag.equals("2") || flag.equals("3")
										|| (flag.length() == 0)) {
									oMainMapActivity.vibrator();
								}
								if (flag.equals("1") || flag.equals("3")
										|| (flag.length() == 0)) {
									setPlay("上过街天桥");
								}
							}
						} else if (roadInfo.roadType == 2) {
							if (roadInfo.nextBridgeIndex != -1
									&& underwayNode != roadInfo.nextBridgeIndex) {
								underwayNode = roadInfo.nextBridgeIndex;
								if (flag.equals("2") || flag.equals("3")
										|| (flag.length() == 0)) {
									oMainMapActivity.vibrator();
								}
								if (flag.equals("1") || flag.equals("3")
										|| (flag.length() == 0)) {
									setPlay("下地下通道");
								}
							}
						}
					}
				} else if (dir != 0) {
					if (roadInfo.distance > WALK_WARNING_20_TO
							&& roadInfo.distance < WALK_WARNING_20_FROM) {
						if (soundState_walk != 3) {
							soundState_walk = 3;
							if (roadInfo.distance - roadInfo.dis2next < 0) {
								guideInfo = guideInfo(dir, 20, 2, 1,
										roadInfo.roadType);
							} else {
								guideInfo = guideInfo(dir, 20, 2, 1, 0);
							}
							if (flag.equals("2") || flag.equals("3")
									|| (flag.length() == 0)) {
								oMainMapActivity.vibrator();
							}
							if (flag.equals("1") || flag.equals("3")
									|| (flag.length() == 0)) {
								setPlay(guideInfo);
							}
						}
					} else if (roadInfo.distance > WALK_WARNING_50_TO
							&& roadInfo.distance < WALK_WARNING_50_FROM) {
						if (soundState_walk != 2) {
							soundState_walk = 2;
							if (roadInfo.distance - roadInfo.dis2next < WALK_WARNING_50_FROM) {
								guideInfo = guideInfo(dir, 50, 2, 1,
										roadInfo.roadType);
							} else {
								guideInfo = guideInfo(dir, 50, 2, 1, 0);
							}
							if (flag.equals("2") || flag.equals("3")
									|| (flag.length() == 0)) {
								oMainMapActivity.vibrator();
							}
							if (flag.equals("1") || flag.equals("3")
									|| (flag.length() == 0)) {
								setPlay(guideInfo);
							}
						}
					} else if (roadInfo.distance > WALK_WARNING_100_TO
							&& roadInfo.distance < WALK_WARNING_100_FROM) {
						if (soundState_walk != 1) {
							soundState_walk = 1;
							if (roadInfo.distance - roadInfo.dis2next < WALK_WARNING_100_FROM) {
								guideInfo = guideInfo(dir, 100, 2, 1,
										roadInfo.roadType);
							} else {
								guideInfo = guideInfo(dir, 100, 2, 1, 0);
							}
							if (flag.equals("2") || flag.equals("3")
									|| (flag.length() == 0)) {
								oMainMapActivity.vibrator();
							}
							if (flag.equals("1") || flag.equals("3")
									|| (flag.length() == 0)) {
								setPlay(guideInfo);
							}
						}
					}
				}
			} else {
				// A straight-ahead code of 0 gives no prompt. The 50, 100 and 20 windows are
				// exclusive, so at most one of them fires per call.
				if (dir == 0) {

				} else if (roadInfo.distance > WALK_WARNING_50_TO
						&& roadInfo.distance < WALK_WARNING_50_FROM) {
					if (soundState_walk != 2) {
						soundState_walk = 2;
						guideInfo = guideInfo(dir, 50, 2, 1, 0);
						if (flag.equals("2") || flag.equals("3")
								|| (flag.length() == 0)) {
							oMainMapActivity.vibrator();
						}
						if (flag.equals("1") || flag.equals("3")
								|| (flag.length() == 0)) {
							setPlay(guideInfo);
						}
					}
				} else if (roadInfo.distance > WALK_WARNING_100_TO
						&& roadInfo.distance < WALK_WARNING_100_FROM) {
					if (soundState_walk != 1) {
						soundState_walk = 1;
						guideInfo = guideInfo(dir, 100, 2, 1, 0);
						if (flag.equals("2") || flag.equals("3")
								|| (flag.length() == 0)) {
							oMainMapActivity.vibrator();
						}
						if (flag.equals("1") || flag.equals("3")
								|| (flag.length() == 0)) {
							setPlay(guideInfo);
						}
					}
				} else if (roadInfo.distance > WALK_WARNING_20_TO
						&& roadInfo.distance < WALK_WARNING_20_FROM) {
					if (soundState_walk != 3) {
						soundState_walk = 3;
						guideInfo = guideInfo(dir, 20, 2, 1, 0);
						if (flag.equals("2") || flag.equals("3")
								|| (flag.length() == 0)) {
							oMainMapActivity.vibrator();
						}
						if (flag.equals("1") || flag.equals("3")
								|| (flag.length() == 0)) {
							setPlay(guideInfo);
						}
					}
				}
			}

			// Next section is a bus. The panel shows the poller's stop count and wait. Once the
			// rest of this walk is at most 100, the bus preview frame and prompt are given once
			// per section through busNode.
			if (roadInfo.nextType == 1) {
				PathData pathDataN = routeData.pathData
						.elementAt(currNodeIndex + 2);
				String[] data = getStationInfo(pathDataN.r_ucode);
				updateProcessNextTime(1, data == null ? "" : data[0],
						data == null ? "" : data[1]);
				if (getSubDis(currNodeIndex, currShapeNodeIndex, point) <= WALK_NEXT_WARNING
						&& busNode != currNodeIndex) {
					busNode = currNodeIndex;
					System.out.println(" jsmith ============ 下一站公交");
					changeFrame(4, 1);

					PathData pathDataC = routeData.pathData
							.elementAt(currNodeIndex + 2);
					String[] info = getRosennInfo(pathDataC);
					changeWalkTopWithNext(dir, roadInfo.distance,
							roadInfo.roadType, 1, info);
					if (flag.equals("2") || flag.equals("3")
							|| (flag.length() == 0)) {
						oMainMapActivity.vibrator();
					}
					if (flag.equals("1") || flag.equals("3")
							|| (flag.length() == 0)) {
						setPlay("前方即将到达公交站");
					}
				} else {
					if (busNode != currNodeIndex) {
						changeFrame(4, 0);
					}
				}
			} else if (roadInfo.nextType == 2) {
				// nextSubway is 0 when no walk-in-subway point was found, which makes the test
				// pass as soon as the next section is subway. subwayNode keeps this preview to
				// once per section.
				if (roadInfo.nextSubway <= WALK_NEXT_WARNING && (subwayNode != currNodeIndex)) {
					subwayNode = currNodeIndex;
					System.out.println(" jsmith ============ 下一站地铁");
					changeFrame(4, 2);
					PathData pathDataC = routeData.pathData
							.elementAt(currNodeIndex + 2);
					bMetroOverRoad = true;
					// In real mode, lines outside checkMetroOverRoad's set cannot be followed by
					// GPS. The metro view is therefore set up after a delay, with navigation
					// paused and guidance continuing as simulation.
					if (isTrueNavi) {
						if (!checkMetroOverRoad(Integer.valueOf(pathDataC.r_ucode))) {
							bMetroOverRoad = false;
							// switch to simulated metro guidance after the next-station info is shown
							oMainMapActivity.mHandler.postDelayed(
									new Runnable() {
										public void run() {
											if (!oMainMapActivity.isFinishing()) {
												// Loads the next line's stations, moves the guide to
												// the start of the subway section, then either opens
												// MetroMaskAct with request code 54 or resumes after
												// METRO_AUTO_START_TIME, provided the station view
												// is not playing.
												String[] info = getRosennInfo(pathDataC);
												changeOtherTop(2, info);
												setNaviType(false);
												changeFrame(2, -1);
												changeLineColor(1,
														pathDataC.r_ucode);
												pauseNavi();

												String[][] data = getMetroInfo(
														pathDataC.looped,
														pathDataC.stopreverse,
														pathDataC.r_ucode,
														pathDataC.f_ucode,
														pathDataC.t_ucode);
												if (null != metroData) {
													metroData.clear();
												}
												for (int i = 0; i < data.length; i++) {
													MetroData bd = new MetroData();
													bd.name = data[i][0];

													// Station coordinates from the database are divided
													// by 2.56 into the library's units, the same scaling
													// used for the route endpoints.
													bd.lng = (long) (Long
															.valueOf(data[i][1]) / 2.56f);
													bd.lat = (long) (Long
															.valueOf(data[i][2]) / 2.56f);
													metroData.add(bd);
												}
												changeStationName(metroData,
														pathDataC.fromname,
														pathDataC.toname);
												modifyCurrentPosition(currNodeIndex);
												if (AppInfo
														.checkPreference("save_metro_open")) {
													Intent intent = oMainMapActivity
															.getIntent();
													intent.setClass(
															oMainMapActivity,
															MetroMaskAct.class);
													oMainMapActivity
															.startActivityForResult(
																	intent,
																	54);
												} else {
													oMainMapActivity.mHandler
															.postDelayed(
																	new Runnable() {
																		public void run() {
																			if (oMainMapActivity != null
																					&& !oMainMapActivity
																							.isFinishing()
																					&& oMainMapActivity
																							.getMapNaviView()
																							.getStationView() != null
																					&& !oMainMapActivity
																							.getMapNaviView()
																							.getStationView()
																							.getMetroPlay()) {
																				resumeNavi();
																			}
																		}
																	},
																	METRO_AUTO_START_TIME);
												}
											}
										}
									}, NEXT_METRO_INFO_SHOW_TIME);
						}
					}
					// getRosennInfo fills index 0 with the line name, 7 with the entrance and 1
					// with the direction. The prompt uses each one only when it is present.
					String[] info = getRosennInfo(pathDataC);
					changeWalkTopWithNext(dir, roadInfo.distance,
							roadInfo.roadType, 2, info);
					if (flag.equals("2") || flag.equals("3")
							|| (flag.length() == 0)) {
						oMainMapActivity.vibrator();
					}
					if (flag.equals("1") || flag.equals("3")
							|| (flag.length() == 0)) {
						String strPlay;
						if (null != info) {
							if (info[0] != null && info[0].length() > 0) {
								strPlay = "即将到达" + info[0] + ",";
							} else {
								strPlay = "前方即将到达地铁站,";
							}

							if (info[7] != null && info[7].length() > 0) {
								strPlay += "从" + info[7] + "进入,";
							}

							if (info[1] != null && info[1].length() > 0) {
								strPlay += "乘往" + info[1] + "方向";
							}
						} else {
							strPlay = "前方即将到达地铁站";
						}
						setPlay(strPlay);
					}
				} else if (subwayNode != currNodeIndex) {
					changeFrame(4, 0);
				}
			} else {
				changeFrame(4, 0);
			}
			// Leaving a walking section with soundState_bus at -1 makes the next bus section run
			// its one-time setup.
			soundState_bus = -1;
		} else if (pathData.type == 1) {
			int dir = 0;
			String flag = oMainMapActivity.getTellPhoneFlag();
			guideInfo = null;
			// One-time setup on entering a bus section: frame, line colour, stop names. The
			// section's own poller is also stopped, since its wait time is no longer needed.
			if (soundState_bus == -1) {
				soundState_bus = 0;
				changeFrame(1, -1);
				changeLineColor(0, "");
				String[] info = getRosennInfo(pathData);
				changeOtherTop(1, info);
				changeStationName(pathData.busData, pathData.fromname,
						pathData.toname);
				stopBusGet(pathData.r_ucode);
			}
			checkBusStation(pathData.busData, currShapeNodeIndex,
					currNodeIndex);
			// The last stop's prestop_be and prestop_af are the shape indexes before and after it.
			// A prestop_af of -1 means reaching prestop_be counts as reaching the stop.
			if (pathData.busData.size() > 0) {
				int prestop_be = pathData.busData.lastElement().prestop_be;
				int prestop_af = pathData.busData.lastElement().prestop_af;
				if (currShapeNodeIndex >= prestop_be) {
					if (soundState_bus == 0) {
						if (prestop_af == -1) {
							if (currShapeNodeIndex >= prestop_be) {
								if (soundState_bus != 1) {
									soundState_bus = 1;
									guideInfo = guideInfo(dir,
											roadInfo.distance, 1, 1, 0);
									if (flag.equals("2") || flag.equals("3")
											|| (flag.length() == 0)) {
										oMainMapActivity.vibrator();
									}
									if (flag.equals("1") || flag.equals("3")
											|| (flag.length() == 0)) {
										setPlay(guideInfo);
									}
								}
							}
						} else {
							int[] start = new int[2], end = new int[2];
							NANaviRouteShape routeShape = naviRoute
									.routeShape();
							NANaviRouteInfo routeInfo = routeShape
									.routeInfoAtIndex(currNodeIndex);
							NAGeoLocation node_bef = routeInfo
									.shapePointAtIndex(prestop_be);
							NAGeoLocation node_af = routeInfo
									.shapePointAtIndex(prestop_af);
							start[0] = node_bef.longitude;
							start[1] = node_bef.latitude;
							end[0] = point.longitude;
							end[1] = point.latitude;
							// The stop counts as passed when the cursor's distance from prestop_be
							// exceeds the distance from prestop_be to the foot of the
							// perpendicular that NANaviUtils.perpendicular drops from point C (the
							// stop) onto that segment.
							int dis = NANaviUtils.getDistance(start, end);
							NANaviUtils.C[0] = pathData.busData.lastElement().lng;
							NANaviUtils.C[1] = pathData.busData.lastElement().lat;
							long[] s = new long[2], e = new long[2];
							s[0] = node_bef.longitude;
							s[1] = node_bef.latitude;
							e[0] = node_af.longitude;
							e[1] = node_af.latitude;
							long[] tmp = NANaviUtils.perpendicular(s, e);
							int dis_c = NANaviUtils.getDistance(s, tmp);
							if (dis > dis_c) {
								if (soundState_bus != 1) {
									soundState_bus = 1;
									guideInfo = guideInfo(dir,
											roadInfo.distance, 1, 1, 0);
									if (flag.equals("2") || flag.equals("3")
											|| (flag.length() == 0)) {
										oMainMapActivity.vibrator();
									}
									if (flag.equals("1") || flag.equals("3")
											|| (flag.length() == 0)) {
										setPlay(guideInfo);
									}
								}
							}
						}
					}
					// The get-off prompt plays once, when the remaining distance to the section
					// end is between BUS_GET_OFF_TO and BUS_GET_OFF_FROM.
					if (soundState_bus != 2) {
						getNextNodeDistance(point, currNodeIndex,
								currShapeNodeIndex + 1, false);
						if (BUS_GET_OFF_TO < roadInfo.distance
								&& roadInfo.distance < BUS_GET_OFF_FROM) {
							soundState_bus = 2;
							guideInfo = guideInfo(dir, roadInfo.distance, 2, 1,
									0);
							if (flag.equals("2") || flag.equals("3")
									|| (flag.length() == 0)) {
								oMainMapActivity.vibrator();
							}
							if (flag.equals("1") || flag.equals("3")
									|| (flag.length() == 0)) {
								setPlay(guideInfo);
							}
						}
					}
				}
			} else {
				// With no stop data, the next-stop prompt plays once on entry.
				if (soundState_bus == 0) {
					soundState_bus = 1;
					guideInfo = guideInfo(dir, roadInfo.distance, 1, 1, 0);
					if (flag.equals("2") || flag.equals("3")
							|| (flag.length() == 0)) {
						oMainMapActivity.vibrator();
					}
					if (flag.equals("1") || flag.equals("3")
							|| (flag.length() == 0)) {
						setPlay(guideInfo);
					}
				}
			}
		} else if (pathData.type == 2) {
			String flag = oMainMapActivity.getTellPhoneFlag();
			if (subwayTempIndex != currNodeIndex) {
				soundState_subway = 0;
			}
			subwayTempIndex = currNodeIndex;
			if (soundState_subway != 1) {
				soundState_subway = 1;
				// The route starts with a subway section. On lines outside the set, if the user
				// chose real navigation, guidance switches to simulation and pauses, and the mask
				// is shown when the preference is set.
				if (currNodeIndex == 0) {
					bMetroOverRoad = checkMetroOverRoad(Integer
							.valueOf(pathData.r_ucode));
					boolean bJump = false;
					if (!bMetroOverRoad) {
						if (naviType) {
							setNaviType(false);
							pauseNavi();
							bJump = true;
						}
					}

					String[] info = getRosennInfo(pathData);
					changeOtherTop(2, info);

					changeFrame(2, -1);
					changeLineColor(1, pathData.r_ucode);

					String[][] data = getMetroInfo(pathData.looped,
							pathData.stopreverse, pathData.r_ucode,
							pathData.f_ucode, pathData.t_ucode);
					if (null != metroData) {
						metroData.clear();
					}
					for (int i = 0; i < data.length; i++) {
						MetroData bd = new MetroData();
						bd.name = data[i][0];
						bd.lng = (long) (Long.valueOf(data[i][1]) / 2.56f);
						bd.lat = (long) (Long.valueOf(data[i][2]) / 2.56f);
						metroData.add(bd);
					}
					changeStationName(metroData, pathData.fromname,
							pathData.toname);

					if (bJump) {
						if (AppInfo
								.checkPreference("save_metro_open")) {
							Intent intent = oMainMapActivity.getIntent();
							intent.setClass(oMainMapActivity,
									MetroMaskAct.class);
							oMainMapActivity.startActivityForResult(intent,
									54);
						}

					}
				} else if (bMetroOverRoad) {
					String[] info = getRosennInfo(pathData);
					changeOtherTop(2, info);
					changeFrame(2, -1);
					changeLineColor(1, pathData.r_ucode);
					String[][] data = getMetroInfo(pathData.looped,
							pathData.stopreverse, pathData.r_ucode,
							pathData.f_ucode, pathData.t_ucode);

					if (null != metroData) {
						metroData.clear();
					}
					for (int i = 0; i < data.length; i++) {
						MetroData bd = new MetroData();
						bd.name = data[i][0];
						bd.lng = (long) (Long.valueOf(data[i][1]) / 2.56f);
						bd.lat = (long) (Long.valueOf(data[i][2]) / 2.56f);
						metroData.add(bd);
					}
					changeStationName(metroData, pathData.fromname,
							pathData.toname);
				}

				if (null != naviView) {
					naviView.repaint();
				}
				if (currNodeIndex != currSectId) {
					currSectId = currNodeIndex;
				}
			}
			getNextNodeDistance(point, currNodeIndex, currShapeNodeIndex + 1,
					false);

			checkMetroStation(currShapeNodeIndex, currNodeIndex);

			// The exit prompt plays once per section, through subwayGo, when less than 300
			// remains. getExit supplies the text inside the exit's parentheses.
			if (roadInfo.distance < SUBWAY_GET_OUT_DISTANCE && subwayGo != currNodeIndex) {
				subwayGo = currNodeIndex;
				if (flag.equals("2") || flag.equals("3")
						|| (flag.length() == 0)) {
					oMainMapActivity.vibrator();
				}
				if (flag.equals("1") || flag.equals("3")
						|| (flag.length() == 0)) {
					String info = getExit(pathData);
					if (info.length() > 0) {
						setPlay("即将到站请从" + info + "出");
					} else {
						setPlay("即将到站");
					}
				}
			}

			// In real mode the end-of-section handling below starts within 100 on lines in the set
			// and within 10 otherwise.
			int _distance = 10;
			if (bMetroOverRoad) {
				_distance = 100;
			}

			// In simulation, once the ride nears its end and a transfer section (type 3) follows,
			// the station list and frame switch to the line after the transfer at pathData
			// currNodeIndex + 3.
			if (roadInfo.distance < 10 && !naviType
					&& ((currNodeIndex + 2) < (naviRoute.routeShape()
							.routeInfoCount()))) {
				PathData pathDataC = routeData.pathData
						.elementAt(currNodeIndex + 2);
				if (pathDataC.type == 3) {
					PathData nextMetroData = routeData.pathData
							.elementAt(currNodeIndex + 3);
					String[] info = getRosennInfo(nextMetroData);
					changeOtherTop(2, info);

					changeFrame(2, -2);

					changeLineColor(1, nextMetroData.r_ucode);

					String[][] data = getMetroInfo(nextMetroData.looped,
							nextMetroData.stopreverse, nextMetroData.r_ucode,
							nextMetroData.f_ucode, nextMetroData.t_ucode);

					if (null != metroData) {
						metroData.clear();
					}
					for (int i = 0; i < data.length; i++) {
						MetroData bd = new MetroData();
						bd.name = data[i][0];
						bd.lng = (long) (Long.valueOf(data[i][1]) / 2.56f);
						bd.lat = (long) (Long.valueOf(data[i][2]) / 2.56f);
						metroData.add(bd);
					}
					changeStationName(metroData, nextMetroData.fromname,
							nextMetroData.toname);
				}
			}
			// Real mode at the end of a ride. If another library section follows and it is a
			// transfer, only whether the next line is in the set decides the result. A line in the
			// set keeps real mode and jumps to the next section; otherwise guidance simulates and
			// pauses, then resumes after the transfer time. For example, jikan 3 waits 180000 ms.
			if (roadInfo.distance < _distance && naviType) {
				if (currNodeIndex != ((naviRoute.routeShape().routeInfoCount()) - 1)) {
					if (((currNodeIndex + 2) < (naviRoute.routeShape()
							.routeInfoCount()))) {
						PathData pathDataC = routeData.pathData
								.elementAt(currNodeIndex + 2);
						if (pathDataC.type == 3) {
							boolean bImitate = false;
							PathData nextMetroData = routeData.pathData
									.elementAt(currNodeIndex + 3);
							boolean bNextOverRoad = checkMetroOverRoad(Integer
									.valueOf(nextMetroData.r_ucode));
							if (bMetroOverRoad) {
								if (bNextOverRoad) {
									modifyCurrentPosition(currNodeIndex + 1);
									setNaviType(true);
								} else {
									bImitate = true;
									setNaviType(false);
								}
							} else {
								if (bNextOverRoad) {
									modifyCurrentPosition(currNodeIndex + 1);
									setNaviType(true);
								} else {
									bImitate = true;
									setNaviType(false);
								}
							}

							String[] info = getRosennInfo(nextMetroData);
							changeOtherTop(2, info);
							changeFrame(2, -2);
							changeLineColor(1, nextMetroData.r_ucode);

							String[][] data = getMetroInfo(
									nextMetroData.looped,
									nextMetroData.stopreverse,
									nextMetroData.r_ucode,
									nextMetroData.f_ucode,
									nextMetroData.t_ucode);

							if (null != metroData) {
								metroData.clear();
							}
							for (int i = 0; i < data.length; i++) {
								MetroData bd = new MetroData();
								bd.name = data[i][0];
								bd.lng = (long) (Long.valueOf(data[i][1]) / 2.56f);
								bd.lat = (long) (Long.valueOf(data[i][2]) / 2.56f);
								metroData.add(bd);
							}
							changeStationName(metroData,
									nextMetroData.fromname, nextMetroData.toname);
							if (bImitate) {
								modifyCurrentPosition(currNodeIndex + 1);
								pauseNavi();
								if (oMainMapActivity.getMapNaviView() != null) {
									oMainMapActivity.getMapNaviView()
											.getStationView()
											.setMetroPlay(false);
								}
								if (AppInfo
										.checkPreference("save_metro_open")) {
									Intent intent = oMainMapActivity
											.getIntent();
									intent.setClass(oMainMapActivity,
											MetroMaskAct.class);
									oMainMapActivity.startActivityForResult(
											intent, 54);
								} else {
									metro_stop_time = -1;
									// resume once the transfer time (minutes) has passed
									oMainMapActivity.mHandler.postDelayed(
											new Runnable() {
												public void run() {
													if (!oMainMapActivity
															.isFinishing()) {
														resumeNavi();
													}
												}
											}, (pathDataC.jikan) * 60000);
								}
							}
						} else {
							// The next section is not a transfer, so guidance returns to real mode
							// and jumps to the start of the following section.
							setNaviType(true);
							modifyCurrentPosition(currNodeIndex);
						}
					} else {
						setNaviType(true);
						modifyCurrentPosition(currNodeIndex);
					}
				} else {
					// The last section: the guide is moved to its final shape point so guidance
					// can finish.
					setNaviType(true);
					moveToLastPosition(currNodeIndex);
				}
			}
		}
		// Redraws after every progress report. The repaint inside the subway branch runs only on
		// section entry.
		if (null != naviView) {
			naviView.repaint();
		}
		if (currNodeIndex != currSectId) {
			currSectId = currNodeIndex;
		}

	}

	public boolean getMetroType() {
		return bMetroOverRoad;
	}

	/**
	 * Jumps the guide to the first shape point of section index + 1, so that section must exist.
	 * The activity's GPS is reset so an old fix does not pull the cursor back.
	 */
	private void modifyCurrentPosition(int index) {
		NAGPSLocus location = new NAGPSLocus();
		location.longitude = naviRoute.routeShape().routeInfoAtIndex(index + 1)
				.shapePointAtIndex(0).longitude;
		location.latitude = naviRoute.routeShape().routeInfoAtIndex(index + 1)
				.shapePointAtIndex(0).latitude;
		location.bGPS = true;
		if (naviGuide != null) {
			naviGuide.jumpToNext(location);
		}
		oMainMapActivity.resetGPS();
	}

	/**
	 * Feeds the last shape point of section index to the guide as a GPS fix, then resets the
	 * activity's GPS.
	 */
	private void moveToLastPosition(int index) {
		NAGPSLocus location = new NAGPSLocus();
		location.longitude = naviRoute
				.routeShape()
				.routeInfoAtIndex(index)
				.shapePointAtIndex(
						naviRoute.routeShape().routeInfoAtIndex(index)
								.shapePointCount() - 1).longitude;
		location.latitude = naviRoute
				.routeShape()
				.routeInfoAtIndex(index)
				.shapePointAtIndex(
						naviRoute.routeShape().routeInfoAtIndex(index)
								.shapePointCount() - 1).latitude;
		location.bGPS = true;
		if (naviGuide != null) {
			naviGuide.setGPSLocation(location);
		}
		oMainMapActivity.resetGPS();
	}

	/**
	 * Returns true only for the twelve line IDs listed. The metro logic uses the result to choose
	 * between following GPS and simulating.
	 */
	private boolean checkMetroOverRoad(int lineID) {
		if (lineID == 1100200009 || lineID == 1100200010
				|| lineID == 1100200007 || lineID == 1100200008
				|| lineID == 1100200030 || lineID == 1100200011
				|| lineID == 1100200020 || lineID == 1100200021
				|| lineID == 1100200024 || lineID == 1100200025
				|| lineID == 1100200028 || lineID == 1100200029) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Finds which stretch between metro stations holds the cursor, treating an isInBound result of
	 * 0 as on that stretch. Index -1 tests section start to the first station, and the last index
	 * tests the last station to the section end. For example, with metroIndex 2 and the cursor
	 * between stations 2 and 3, index_temp becomes 3.
	 */
	private void checkMetroStation(int currShapeNodeIndex, int currNodeIndex) {
		int index_temp = 0;

		NAGeoLocation point = naviRoute.movementCursor().point;
		NaviMath.C[0] = point.longitude;
		NaviMath.C[1] = point.latitude;

		NANaviRouteShape routeShape = naviRoute.routeShape();
		NANaviRouteInfo routeInfo = routeShape.routeInfoAtIndex(currNodeIndex);
		NAGeoLocation start = routeInfo.shapePointAtIndex(0);
		NAGeoLocation end = routeInfo
				.shapePointAtIndex(routeInfo.shapePointCount() - 1);

		index_temp = metroIndex;
		if (metroData.size() != 0) {
			for (int i = metroIndex; i < metroData.size(); i++) {
				if (i == -1) {
					NaviMath.A[0] = start.longitude;
					NaviMath.A[1] = start.latitude;

					NaviMath.B[0] = metroData.elementAt(i + 1).lng;
					NaviMath.B[1] = metroData.elementAt(i + 1).lat;

					if (NaviMath.isInBound() == 0) {
						index_temp = 0;
						break;
					}
				} else if (i == metroData.size() - 1) {
					NaviMath.A[0] = metroData.elementAt(i).lng;
					NaviMath.A[1] = metroData.elementAt(i).lat;

					NaviMath.B[0] = end.longitude;
					NaviMath.B[1] = end.latitude;

					if (NaviMath.isInBound() == 0) {
						index_temp = i + 1;
						break;
					}
				} else {
					NaviMath.A[0] = metroData.elementAt(i).lng;
					NaviMath.A[1] = metroData.elementAt(i).lat;

					NaviMath.B[0] = metroData.elementAt(i + 1).lng;
					NaviMath.B[1] = metroData.elementAt(i + 1).lat;

					if (NaviMath.isInBound() == 0) {
						index_temp = i + 1;
						break;
					}
				}
			}
		} else {
			index_temp = 0;
		}

		// Ignores results more than one station ahead, so a matching stretch farther on cannot
		// skip stations.
		if (index_temp > (metroIndex + 1)) {
			return;
		}

		// On reaching a new station in a run started in real mode, guidance pauses for 30
		// reportRouteTime ticks.
		if (metroIndex != index_temp && index_temp <= metroData.size()
				&& index_temp != 0) {
			if (naviType) {
				pauseNavi();
				metro_stop_time = 30;
			}
		}

		metroIndex = index_temp;

		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().updateStationID(metroIndex);
		}
	}

	/**
	 * Scans stops from last to first. The first stop already passed sets the highlighted station
	 * to its index + 1, and 0 means none. The passed test is the same as for the last stop in
	 * naviProcess.
	 */
	private void checkBusStation(final Vector<BusData> busData,
			int currShapeNodeIndex, int currNodeIndex) {
		int currentStation_ID = 0;
		for (int i = (busData.size() - 1); i >= 0; i--) {
			int prestop_be = busData.elementAt(i).prestop_be;
			int prestop_af = busData.elementAt(i).prestop_af;
			if (currShapeNodeIndex >= prestop_be) {
				if (prestop_af == -1) {
					if (currShapeNodeIndex >= prestop_be) {
						currentStation_ID = i + 1;
						break;
					}
				} else {
					int[] start = new int[2], end = new int[2];
					NANaviRouteShape routeShape = naviRoute.routeShape();
					NANaviRouteInfo routeInfo = routeShape
							.routeInfoAtIndex(currNodeIndex);
					NAGeoLocation node_bef = routeInfo
							.shapePointAtIndex(prestop_be);
					NAGeoLocation node_af = routeInfo
							.shapePointAtIndex(prestop_af);
					start[0] = node_bef.longitude;
					start[1] = node_bef.latitude;
					end[0] = naviRoute.movementCursor().point.longitude;
					end[1] = naviRoute.movementCursor().point.latitude;
					int dis = NANaviUtils.getDistance(start, end);
					NANaviUtils.C[0] = busData.elementAt(i).lng;
					NANaviUtils.C[1] = busData.elementAt(i).lat;
					long[] s = new long[2], e = new long[2];
					s[0] = node_bef.longitude;
					s[1] = node_bef.latitude;
					e[0] = node_af.longitude;
					e[1] = node_af.latitude;
					long[] tmp = NANaviUtils.perpendicular(s, e);
					int dis_c = NANaviUtils.getDistance(s, tmp);
					if (dis > dis_c) {
						currentStation_ID = i + 1;
						break;
					}
				}
			}
		}
		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().updateStationID(currentStation_ID);
		}
	}

	/**
	 * Like the other change and update helpers below, does nothing while the activity has no
	 * navigation view.
	 */
	private void changeLineColor(int type, String lineNo) {
		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().setLineColor(type, lineNo);
		}
	}

	private void changeStationName(Vector data, String start, String end) {
		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().modifyStationName(data, start,
					end);
		}
	}

	/**
	 * Progress within the current section: passDis minus the lengths of earlier sections. For
	 * example, 350 with sections of 100 and 200 before index 2 gives 50.
	 */
	private void updateNaviProcess(int passDis, int index) {
		if (oMainMapActivity.getMapNaviView() != null) {
			NANaviRouteShape routeShape = naviRoute.routeShape();
			int currentDis = passDis;
			// 减去之前各区间的长度，得到当前区间内已行进的距离
			for (int i = 0; i < index; i++) {
				currentDis -= routeShape.routeInfoAtIndex(i).getCalLength();
			}
			oMainMapActivity.getMapNaviView().updateProcess(currentDis,
					routeShape.routeInfoAtIndex(index).getCalLength(), index);
		}
	}

	private void updateNaviProcessBus(int waitTime, int index) {
		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().updateBusInfo(waitTime, index);
		}
	}

	private void changeWalkTopWithoutNext(final int dir, final int distance,
			final int nextOverRoadType) {
		if (oMainMapActivity.getMapNaviView() != null) {
			int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
			int currShapeNodeIndex = naviRoute.movementCursor().shapeIndex;
			String nextRoad = getNextNodeRoad(currNodeIndex, currShapeNodeIndex);
			oMainMapActivity.getMapNaviView().updateWalkInfo(dir, distance,
					nextOverRoadType, nextRoad);
		}
	}

	private void updateProcessNextTime(int nextType, String info1, String info2) {
		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().updateNextTime(nextType, info1,
					info2);
		}
	}

	/**
	 * data must hold at least seven entries; getRosennInfo's array has eight.
	 */
	private void changeWalkTopWithNext(final int dir, final int distance,
			final int nextOverRoadType, final int nextType, final String[] data) {
		if (oMainMapActivity.getMapNaviView() != null) {
			int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
			int currShapeNodeIndex = naviRoute.movementCursor().shapeIndex;
			String nextRoad = getNextNodeRoad(currNodeIndex, currShapeNodeIndex);
			oMainMapActivity.getMapNaviView().updateWalkInfoWithNext(dir,
					distance, nextOverRoadType, nextRoad, nextType, data[0],
					data[1], data[2], data[3], data[4], data[5], data[6]);
		}
	}

	/**
	 * Uses the first six entries of data. Clearing the parameter affects only the local reference.
	 */
	private void changeOtherTop(int type, String[] data) {
		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().updateOtherInfo(type, data[0],
					data[1], data[2], data[3], data[4], data[5]);
		}

		data = null;
	}

	private void changeFrame(int type1, int type2) {
		if (oMainMapActivity.getMapNaviView() != null) {
			oMainMapActivity.getMapNaviView().setContentView(type1, type2);
		}
	}

	/**
	 * Straight-line distance to the end of the current section, only when it is a walking section;
	 * otherwise the result is 0.
	 */
	public int getDirectDistanceToGoal(int lon, int lat) {
		if (naviRoute != null) {
			int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
			int[] start = { lon, lat };
			PathData pathData = routeData.pathData
					.elementAt(currNodeIndex + 1);
			if (pathData.type == 4) {
				NANaviRouteShape routeShape = naviRoute.routeShape();
				NANaviRouteInfo routeInfo = routeShape
						.routeInfoAtIndex(currNodeIndex);
				NAGeoLocation endPoint = routeInfo
						.shapePointAtIndex(routeInfo.shapePointCount() - 1);
				int[] end = { endPoint.longitude, endPoint.latitude };
				return NANaviUtils.getDistance(start, end);
			}
		}
		return 0;
	}

	/**
	 * Cursor position as {lon, lat}, or null while no route is loaded.
	 */
	public int[] getCurrentPos() {
		int[] pos;
		if (naviRoute != null) {
			NAGeoLocation point = naviRoute.movementCursor().point;
			pos = new int[] { point.longitude, point.latitude };
		} else {
			pos = null;
		}
		return pos;
	}

	/**
	 * Returns {0, 0} unless the current section is walking and a route exists.
	 */
	public int[] getWalkEndPos() {
		int[] end = new int[2];
		if (naviRoute != null) {
			int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
			PathData pathData = routeData.pathData
					.elementAt(currNodeIndex + 1);
			if (pathData.type == 4) {
				NANaviRouteShape routeShape = naviRoute.routeShape();
				NANaviRouteInfo routeInfo = routeShape
						.routeInfoAtIndex(currNodeIndex);
				NAGeoLocation endPoint = routeInfo
						.shapePointAtIndex(routeInfo.shapePointCount() - 1);
				end[0] = endPoint.longitude;
				end[1] = endPoint.latitude;
			}
		}
		return end;
	}

	/**
	 * Type of the current section: 1 bus, 2 subway, 3 transfer, 4 walk, and 0 while no route is
	 * loaded.
	 */
	public int getRouteType() {
		int routeType = 0;
		if (naviRoute != null) {
			int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
			PathData pathData = routeData.pathData
					.elementAt(currNodeIndex + 1);
			routeType = pathData.type;
		}
		return routeType;
	}

	/**
	 * Builds a prompt. When walking under 30 with a turn, only the direction is given; otherwise
	 * the distance (type 1), any crossing, the direction and the next road name appear when
	 * present. On a bus, bustype 1 names the next stop and asks the rider to get off, and other
	 * values say the stop has been reached. Other section types give an empty string.
	 */
	private String guideInfo(int dir, int nextDistance, int bustype, int type,
			int wayType) {
		String guideInfo = "";
		int currNodeIndex = naviRoute.movementCursor().routeInfoIndex;
		int currShapeNodeIndex = naviRoute.movementCursor().shapeIndex;
		PathData pathData = routeData.pathData.elementAt(currNodeIndex + 1);
		if (pathData.type == 4) {
			String nextRoad = getNextNodeRoad(currNodeIndex, currShapeNodeIndex);
			String direction = getDirection(dir);
			if (nextDistance < 30) {
				if (dir == 0) {
					String temp = "";
					if (wayType == 1) {
						temp = "经过过街天桥";
					} else if (wayType == 2) {
						temp = "经过地下通道";
					}
					if (type == 1) {
						guideInfo = "前方" + nextDistance + "米，" + temp + direction
								+ "。";
					} else {
						guideInfo = "前方，" + temp + direction + "。";
					}
				} else {
					guideInfo = "即将" + direction;
				}
			} else {
				if (type == 1) {
					String temp = "";
					if (wayType == 1) {
						temp = "经过过街天桥";
					} else if (wayType == 2) {
						temp = "经过地下通道";
					}
					if (nextRoad == null || "".equals(nextRoad)) {
						guideInfo = "前方" + nextDistance + "米，" + temp + direction
								+ "。";
					} else {
						guideInfo = "前方" + nextDistance + "米，" + temp + direction
								+ "，进入" + nextRoad + "。";
					}
				} else {
					if (nextRoad == null || "".equals(nextRoad)) {
						guideInfo = "前方，" + direction + "。";
					} else {
						guideInfo = "前方，" + direction + "，进入" + nextRoad + "。";
					}
				}
			}
		} else if (pathData.type == 1) {
			String toName = pathData.toname;
			if (bustype == 1) {
				guideInfo = "下一站" + toName + "，" + "请下车。";
			} else {
				guideInfo = toName + "已经到了，请下车。";
			}
		}
		return guideInfo;
	}

	/**
	 * Road name of the first guide point beyond curIndex, or an empty string when none remains.
	 */
	private String getNextNodeRoad(int pathIndex, int curIndex) {
		PathData pathData = routeData.pathData.elementAt(pathIndex + 1);
		Vector<GuideData> guideData = pathData.guideData;
		for (int i = 0; i < guideData.size(); i++) {
			if (curIndex < guideData.elementAt(i).pointno) {
				return guideData.elementAt(i).roadname;
			}
		}
		return "";
	}

	// doubles single quotes so a value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns rows of {crstopid, serialnum} for the start and end stops on the line, ordered by
	 * serialnum.
	 */
	private String[][] getStartAndEnd(String lineID, String startID,
			String endID) {
		StringBuffer sql = new StringBuffer(
				"SELECT crstopid,serialnum  FROM crailwaylinep where crlineid='"
						+ escapeSql(lineID) + "' and (crstopid='" + escapeSql(startID)
						+ "' or crstopid='" + escapeSql(endID) + "')" + " order by serialnum");

		String[][] result = SaveManager.getSubwayID(sql.toString());
		return result;
	}

	/**
	 * Builds a serialnum filter for the stations strictly between boarding and alighting, then
	 * fetches {name, lon, lat} rows in travel order, descending when upOrDown is 1. For example,
	 * on a non-loop line with serials 3 and 8, it selects 4 to 7. On loop lines the filter may OR
	 * a lower and an upper range to wrap past the end. Fewer than two matching stops gives null.
	 */
	private String[][] getMetroInfo(int loop, int upOrDown, String lineID,
			String startID, String endID) {
		String index_sql = "";
		String[][] station = getStartAndEnd(lineID, startID, endID);
		boolean bNext;
		int startIndex = 0;
		// Three or more rows (a stop listed more than once) use rows 1 and 2 in both directions.
		if (station.length > 2) {
			if (upOrDown == 0) {
				index_sql = "serialnum>" + station[1][1] + " and serialnum<"
						+ station[2][1];
			} else {
				index_sql = "serialnum>" + station[1][1] + " and serialnum<"
						+ station[2][1];
			}

		} else {
			if (station.length < 2) {
				return null;
			}
			if (loop == 1) {
				if (upOrDown == 0) {
					if (station[0][0].equalsIgnoreCase(startID)) {
						if ((Integer.valueOf(station[1][1]) - Integer
								.valueOf(station[0][1])) < 0) {
							bNext = true;
						} else {
							bNext = false;
						}
						if (bNext) {
							index_sql = "(serialnum<"
									+ station[0][1]
									+ " or serialnum>"
									+ (Integer.valueOf(station[1][1]).intValue() - 1)
									+ ")";
						} else {
							index_sql = "serialnum>" + station[0][1]
									+ " and serialnum<" + station[1][1];
						}
					} else {
						if ((Integer.valueOf(station[0][1]) - Integer
								.valueOf(station[1][1])) < 0) {
							bNext = true;
						} else {
							bNext = false;
						}
						if (bNext) {
							index_sql = "(serialnum<"
									+ (Integer.valueOf(station[0][1]).intValue() - 1)
									+ " or serialnum>" + station[1][1] + ")";
						} else {
							index_sql = "serialnum>" + station[0][1]
									+ " and serialnum<" + station[1][1];
						}
					}
				} else {
					if (station[0][0].equalsIgnoreCase(startID)) {
						if ((Integer.valueOf(station[0][1]) - Integer
								.valueOf(station[1][1])) < 0) {
							bNext = true;
						} else {
							bNext = false;
						}
						if (bNext) {
							index_sql = "(serialnum<"
									+ (Integer.valueOf(station[0][1]).intValue() - 1)
									+ " or serialnum>" + station[1][1] + ")";
						} else {
							index_sql = "serialnum>" + station[0][1]
									+ " and serialnum<" + station[1][1];
						}
					} else {
						if ((Integer.valueOf((station[1][1])) - Integer
								.valueOf(station[0][1])) < 0) {
							bNext = true;
						} else {
							bNext = false;
						}
						if (bNext) {
							index_sql = "(serialnum<"
									+ (Integer.valueOf(station[0][1]).intValue() - 1)
									+ " or serialnum>" + station[1][1] + ")";
						} else {
							index_sql = "serialnum>" + station[0][1]
									+ " and serialnum<" + station[1][1];
						}
					}
				}

			} else {
				for (int i = 0; i < station.length; i++) {
					if (station[i][0] == startID) {
						startIndex = i;
						break;
					}
				}
				// Non-loop lines take the range between rows startIndex and startIndex + 1.
				index_sql = "serialnum>" + station[startIndex][1]
						+ " and serialnum<" + station[startIndex + 1][1];
			}
		}

		StringBuffer sql = new StringBuffer(
				"select a.namec,a.longitude,a.latitude from crailwaystop a ,"
						+ "( select crstopid ,serialnum FROM crailwaylinep where crlineid='"
						+ escapeSql(lineID) + "' and " + index_sql + ") c where a.crstopid =c.crstopid"
						+ " order by c.serialnum ");
		if (upOrDown == 1) {
			sql.append("desc");
		}
		String[][] result = SaveManager.getSubwayName(sql.toString());
		station = null;

		return result;
	}

	/**
	 * Turn codes 0 to 7 map to direction words. Any other code gets the same word as 4.
	 */
	private String getDirection(int dir) {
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

	private String getTimeToGoal() {
		String times = "";
		boolean isTrueNavi = false;

		if (isTrueNavi) {
			int time = naviGuide.restDistTimeToDest()[1];
		} else {
			naviRoute.routeShape().time();
		}

		return times;
	}

	/**
	 * Remaining distance to the destination from the guide, formatted for display.
	 */
	private String getDistanceToGoal() {
		int dist = naviGuide.restDistTimeToDest()[0];
		String distance = NaviUtils.formatLength(dist);
		return distance;
	}

	/**
	 * Formatted distance to the end of the given section, or an empty string when the route or
	 * section is missing.
	 */
	private String getNodeDistance(int nodeIndex) {
		String currRouteNodeDistance = "";
		if (null != naviRoute) {
			NANaviRouteShape routeShape = naviRoute.routeShape();
			if (null != routeShape) {
				NANaviRouteInfo routeInfo = routeShape
						.routeInfoAtIndex(nodeIndex);
				if (null != routeInfo) {
					int distance = routeInfo.disToRouteInfoEnd();
					currRouteNodeDistance = NaviUtils.formatLength(distance);
				}
			}
		}
		return currRouteNodeDistance;
	}

	/**
	 * Prefers the node's side name, then its name, then its incoming road name, skipping empty
	 * values. The result is null when none is set.
	 */
	public String getNodeName(int nodeIndex) {
		if (null != naviRoute && null != naviRoute.maneuverbrowser()) {
			NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(nodeIndex);
			if (null != node) {
				if (!(NaviUtils.isEmpty(node.getSideName())))
					return node.getSideName();
				if (!(NaviUtils.isEmpty(node.name())))
					return node.name();
				if (!(NaviUtils.isEmpty(node.inRoadName())))
					return node.inRoadName();
			}
		}
		return null;
	}

	/**
	 * First section from sectId on that has guide info or is a via point, or else the last
	 * section. The result is 0 when the route parts are missing.
	 */
	int getSectIdWithGuideInfo(int sectId) {
		int nodeId = 0;
		if (null != naviRoute && null != naviRoute.routeShape()
				&& null != naviRoute.maneuverbrowser()) {
			int count = naviRoute.routeShape().routeInfoCount();
			for (int i = sectId; i < count; i++) {
				NAManeuverNode node = naviRoute.maneuverbrowser().nodeAt(i);
				NANaviRouteInfo routeInfo = naviRoute.routeShape()
						.routeInfoAtIndex(i);
				if (node != null
						&& (node.hasGuideInfo()
								|| (routeInfo != null && routeInfo.isVIA()) || i == (count - 1))) {
					nodeId = i;
					break;
				}
			}
		}
		return nodeId;
	}

	public void reportShouldReRoute() {
	}

	/**
	 * The route is drawn only in route-view state.
	 */
	public void onDraw(Canvas canvas) {
		if (isRouteNavi()) {
			if (naviView != null) {
				naviView.onDraw(canvas);
			}
		}
	}

	public void onFinishDownNaviData(byte[] data) {
		if (naviGuide != null) {
			naviGuide.onFinishDownNaviData(data);
		}
	}

	public NaviView getNaviView() {
		return naviView;
	}

	public void setNaviView(NaviView naviView) {
		this.naviView = naviView;
	}

	private boolean isRouteNavi() {
		return naviState == STATE_ROUTE_NAVI;
	}

	public int getCurrRouteIndex() {
		return currRouteIndex;
	}

	public void setCurrRouteIndex(int currRouteIndex) {
		this.currRouteIndex = currRouteIndex;
	}

	public boolean isAutoMoveMap() {
		return autoMoveMap;
	}

	public void setAutoMoveMap(boolean autoMoveMap) {
		this.autoMoveMap = autoMoveMap;
	}

	/**
	 * Redraws only when the heading moves by more than 3 degrees. From 10, a value of 12 changes
	 * nothing, while 14 is stored and redrawn.
	 */
	public void setAngle(float angle) {
		if (Math.abs(phoneAngle - angle) > 3)
		{
			phoneAngle = angle;
			naviView.postInvalidate();
		}		
	}

	public int getAngle() {
		return (int) phoneAngle;
	}

	/**
	 * Returns the text between the first '(' and the first ')' of the exit, such as "B2" from
	 * "gate(B2)". Otherwise the exit is returned as it is, or an empty string for null data.
	 */
	private String getExit(PathData pathData) {
		String info = "";
		if (null != pathData) {
			info = pathData.exit;
			if ((null != info) && (!(info.equals("")))) {
				int start = info.indexOf("(");
				int end = info.indexOf(")");
				if (-1 != start && -1 != end) {
					info = info.substring(start + 1, end);
				}
			}
		}
		return info;
	}

	/**
	 * Eight display fields: 0 line name, 1 direction, 2 stops passed, 3 arrival time, 4 alighting
	 * stop, 5 first capital letter of the exit, 6 boarding stop, 7 entrance. For a name like
	 * "L1(A-B)", 0 is "L1", and 1 is "B" forward or "A" when stopreverse is set. Every field stays
	 * null when the name is empty.
	 */
	private String[] getRosennInfo(PathData pathData) {
		String[] info = new String[8];
		if (null != pathData) {
			info[0] = pathData.rosenname;
			if ((null != info[0]) && (!(info[0].equals("")))) {
				int end = info[0].indexOf("(");
				if (-1 != end) {
					info[0] = info[0].substring(0, end);
				}

				if (pathData.stopreverse == 0) {
					int f1 = pathData.rosenname.indexOf("-");
					int to1 = pathData.rosenname.length() - 1;
					if ((f1 != -1) && (to1 != -1)) {
						info[1] = pathData.rosenname.substring(f1 + 1, to1);
					}
				} else {
					int f1 = pathData.rosenname.lastIndexOf("(");
					int to1 = pathData.rosenname.indexOf("-");
					if ((f1 != -1) && (to1 != -1)) {
						info[1] = pathData.rosenname.substring(f1 + 1, to1);
					}

				}
				info[2] = String.valueOf(pathData.passstops);

				info[3] = formatTime(routeData.arrival);


				info[4] = pathData.toname;

				if (null != pathData.exit) {
					Pattern p = Pattern.compile("[A-Z]");
					Matcher m = p.matcher(pathData.exit);
					if (m.find()) {
						info[5] = m.group();
					}
				} else {
					info[5] = "";
				}

				info[6] = pathData.fromname;
				info[7] = pathData.entry;

			}
		}
		return info;
	}

	/**
	 * Formats minutes as zero-padded HH:MM; for example, 545 gives "09:05".
	 */
	private String formatTime(long time) {
		int h = (int) time / 60;
		int m = (int) time % 60;
		StringBuffer sHour = new StringBuffer(
				h < 10 ? "0" + h : h + "");
		StringBuffer sMin = new StringBuffer(
				m < 10 ? "0" + m : m + "");
		StringBuffer times = new StringBuffer(sHour + ":"
				+ sMin);
		return times.toString();
	}

	/**
	 * When the activity's state is 1, speech waits 2 s, which lets other feedback come first;
	 * otherwise it plays at once.
	 */
	private void setPlay(final String info) {
		if (getNaviState() == 1) {
			oMainMapActivity.mHandler.postDelayed(new Runnable() {
				public void run() {
					tts.play(1, info);
				}
			}, 2000);
		} else {
			tts.play(1, info);
		}
	}

	/**
	 * Stops guidance before releasing the view, guide, route and station list. It then stops every
	 * bus poller and drops the list, so initData must run again before further use.
	 */
	public void clear() {
		stopNavi();

		if (naviView != null) {
			naviView.clear();
			naviView = null;
		}

		if (naviGuide != null) {
			naviGuide.clearRoute();
			naviGuide = null;
		}

		if (naviRoute != null) {
			naviRoute = null;
		}

		if (metroData != null) {
			metroData.clear();
			naviRoute = null;
		}

		if (bsThread != null) {
			for (int i = 0; i < bsThread.size(); i++) {
				BusThread bt = bsThread.elementAt(i);
				bt.stopGetting();
			}
			bsThread.removeAllElements();
			bsThread = null;
		}
	}

	/**
	 * Result of getNextNodeDistance. distance is to the next turn or section end, dis2next to the
	 * next crossing, and roadType 0 none, 1 overpass or 2 underpass. nextType is 1 or 2 for a
	 * following bus or subway section, else 0. nextBridgeIndex is the crossing's shape index, and
	 * nextSubway is the distance to where walking inside the station starts.
	 */
	private class NextRoadInfo {
		public int distance, dis2next, roadType, nextType, nextBridgeIndex,
				nextSubway;

		public NextRoadInfo() {
			distance = 0;
			roadType = 0;
			nextType = 0;
		}
	}

	/**
	 * Starts a poller for each bus section among the inner pathData entries. Each poller gets its
	 * line, boarding stop serial and pathData index.
	 */
	private void getBusStopTime() {
		if (routeData != null && routeData.pathData != null) {
			for (int i = 1; i < routeData.pathData.size() - 1; i++) {
				PathData pathData = routeData.pathData.elementAt(i);
				if (pathData.type == 1) {
					BusThread bt = new BusThread(this, pathData.r_ucode,
							pathData.f_serialno, i);
					bt.startGetting();
					bsThread.add(bt);
				}
			}
		}
	}

	/**
	 * Stops and removes the pollers for the given line, comparing the ID without regard to case.
	 */
	private void stopBusGet(String lineID) {
		if (bsThread != null && bsThread.size() > 0) {
			for (int i = 0; i < bsThread.size(); i++) {
				BusThread bs = bsThread.elementAt(i);
				if (bs.line_id.equalsIgnoreCase(lineID)) {
					bs.stopGetting();
					bsThread.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * For a running poller of this line, scans its stops from the end and takes the first whose
	 * arrival in minutes is later than the panel's bus time. It returns {stops away, minutes
	 * left}, where stops away is serialnum minus stopcount, or null without data.
	 */
	private String[] getStationInfo(String line_id) {
		if (bsThread != null && bsThread.size() > 0) {
			for (int i = 0; i < bsThread.size(); i++) {
				BusThread bs = bsThread.elementAt(i);
				if (bs.bsInfo != null && bs.bsInfo.BusStop != null
						&& bs.bsInfo.BusStop.size() > 0
						&& bs.line_id.equalsIgnoreCase(line_id)
						&& bs.isRunning()) {
					String[] data = new String[2];
					for (int j = bs.bsInfo.BusStop.size() - 1; j >= 0; j--) {
						if ((bs.bsInfo.BusStop.elementAt(j).getTime() / 60) > (oMainMapActivity
								.getMapNaviView().getProcess().getBusTime())) {
							data[0] = String.valueOf(Integer
									.valueOf(
											bs.bsInfo.BusStop.elementAt(j)
													.getSerialnum())
									.intValue()
									- Integer
											.valueOf(
													bs.bsInfo.BusStop
															.elementAt(j)
															.getStopcount())
											.intValue());
							data[1] = String
									.valueOf((bs.bsInfo.BusStop.elementAt(j)
											.getTime() / 60)
											- oMainMapActivity
													.getMapNaviView()
													.getProcess().getBusTime());

							return data;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getStationInfo, but it returns only the minutes left, or -1 when there is no
	 * data.
	 */
	public int getStationTime(String line_id) {
		if (bsThread != null && bsThread.size() > 0) {
			for (int i = 0; i < bsThread.size(); i++) {
				BusThread bs = bsThread.elementAt(i);
				if (bs.bsInfo != null && bs.bsInfo.BusStop != null
						&& bs.bsInfo.BusStop.size() > 0
						&& bs.line_id.equalsIgnoreCase(line_id)
						&& bs.isRunning()) {
					for (int j = bs.bsInfo.BusStop.size() - 1; j >= 0; j--) {
						if ((bs.bsInfo.BusStop.elementAt(j).getTime() / 60) > (oMainMapActivity
								.getMapNaviView().getProcess().getBusTime())) {
							int time = (bs.bsInfo.BusStop.elementAt(j)
									.getTime() / 60)
									- (oMainMapActivity.getMapNaviView()
											.getProcess().getBusTime());
							return time;
						}
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Polls real-time arrivals for one bus line. road_index is the pathData index of its section,
	 * so polling stops once the cursor reaches the library section just before it.
	 */
	private class BusThread implements Runnable {
		public String line_id = "";
		private String station_id = "";
		private boolean bCalcBusTime = true;
		private int road_index = -1;
		private Thread oThread = null;
		private NaviManager naviManager = null;
		public BusStopInfo bsInfo = null;

		public BusThread(NaviManager manager, String l_id, String s_id, int index) {
			naviManager = manager;
			line_id = l_id;
			station_id = s_id;
			road_index = index;
		}

		public void startGetting() {
			bCalcBusTime = true;
			oThread = new Thread(this);
			oThread.start();
		}

		public void stopGetting() {
			bCalcBusTime = false;
			if (null != oThread) {
				oThread.interrupt();
				oThread = null;
			}
		}

		public boolean isRunning() {
			return bCalcBusTime;
		}

		// polls the real-time bus arrival info once a minute until the bus section is reached
		public void run() {
			while (true) {
				if (!bCalcBusTime) {
					return;
				}
				// Clears the flag without returning, so this iteration still makes one last
				// request. The flag check at the top of the loop then ends it.
				if (naviManager.naviRoute.movementCursor().routeInfoIndex >= (road_index - 1)) {
					stopGetting();
				}
				StringBuffer url = new StringBuffer(AppInfo.URL_BUS_TIME_INQUIRY);
				try {
					url.append("type=realbus&lineid=").append(line_id)
							.append("&stopcount=").append(station_id);
					System.out.println(" jsmith start to getBus url: " + url);
					parseData(url.toString());
					// An interrupt from stopGetting ends this sleep with an exception, which is
					// caught. The loop then sees the cleared flag and returns.
					Thread.sleep(60000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Fetches with 2 retries at 1000 ms. No data throws InquiryException(5), which run
		 * catches. A successful reply replaces bsInfo with the parsed stop list.
		 */
		private void parseData(String url) throws Exception {
			NetManager oNet = new NetManager(url);
			oNet.setRetry(2, 1000);

			byte bzBuf[] = null;
			bzBuf = oNet.getByte();
			if (bzBuf == null) {
				throw new InquiryException(5);
			}
			bsInfo = null;
			bsInfo = CommonLib.analyseBusXML(bzBuf);
		}
	}
}
