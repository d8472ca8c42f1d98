/*
 * Runs the route library against the stub server's GetPedRoute.fcgi answer for one search id and
 * route number. Routes.get supplies the legs that the parsed route must match. newGuide builds the
 * guide with navi type 4 and one type per leg. load downloads the answer through Net with the
 * guide as listener and waits for the calculation result. The tests then check the parsed shapes,
 * a GPS fix matched on the second leg, demo-mode arrival, and the error codes for truncated, empty
 * or zero-route answers passed straight to onFinishDownNaviData.
 */
package net.lorlalio.android.navi.lib.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cn.dormeza.android.AppInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Routes;

/** Route answers of the stub server's GetPedRoute.fcgi through the route library. */
@RunWith(RobolectricTestRunner.class)
public class NANaviGuideTest {
	static final String SRCH_ID = "10001";
	static final String ROUTE_NO = "1";

	/** records what the guide reports */
	static class Observer implements NANaviGuideObserver {
		/**
		 * Released on the first calculation result only. Later results still overwrite routeId and
		 * calcResult, which the error tests read right after onFinishDownNaviData returns, so they
		 * rely on the result being reported within that call.
		 */
		final CountDownLatch calculated = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		volatile String routeId;
		volatile int calcResult = 1;
		volatile int progressSection = -1;
		/**
		 * Released when a progress report finds the guide matched on wantedSection, which the test
		 * sets before guidance starts.
		 */
		volatile CountDownLatch progressOnSection = new CountDownLatch(1);
		volatile int wantedSection = -1;
		volatile NANaviGuide guide;
		/** metres each guide pass moves the simulated position, 0 = no simulation */
		volatile int step = 0;

		public void reportRouteCalcResult(String id, int status) {
			routeId = id;
			calcResult = status;
			calculated.countDown();
		}

		public void reportRouteProgress(int a, int b, int c, int d) {
			// Reads guide, which newGuide sets right after adding this observer and before any
			// route is requested.
			progressSection = guide.routeMatchSecID();
			if (progressSection == wantedSection) {
				progressOnSection.countDown();
			}
		}

		public void reportRouteTime() {
			if (step > 0) {
				// With step 50, each time report moves the position 50 metres along the route and
				// feeds it back as the next GPS fix.
				guide.setGPSLocation(guide.getNextLocation(step));
			}
		}

		public void reportGuidanceFinished(boolean arrived) {
			if (arrived) {
				finished.countDown();
			}
		}

		public void reportApproachRoutePoint(NANaviRoutePoint p) {
		}

		public void reportArriveRoutePoint(NANaviRoutePoint p) {
		}

		public void reportBeginReRoute() {
		}

		public void reportDidReRoute(String id, int status) {
		}

		public void reportGuidanceStarted() {
		}

		public void reportGuideAction(NAGuideAction action) {
		}

		public void reportRouteMatchState(boolean matched) {
		}

		public void reportShouldReRoute() {
		}
	}

	private NANaviGuide guide;
	private final Observer observer = new Observer();
	private List<Routes.Leg> legs;

	@After
	public void tearDown() {
		if (guide != null) {
			// Also runs when guidance was never started, as in the error tests.
			guide.stopGuidance();
		}
	}

	private static String url(String srchId) {
		return AppInfo.URL_SERVER + "GetPedRoute.fcgi?srchId=" + srchId + "&routeNo=" + ROUTE_NO;
	}

	/** a transfer guide (NaviManager.initData's condition) for the stub's route */
	private NANaviGuide newGuide() throws Exception {
		legs = Routes.get(SRCH_ID, ROUTE_NO);
		guide = new NANaviGuide();
		guide.addGuideObserver(observer);
		observer.guide = guide;
		NACalcCondition condition = new NACalcCondition();
		condition.setNaviType(4);
		int[] types = new int[legs.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = legs.get(i).type;
		}
		// One type per leg, in leg order, taken from the same data the stub server answers from.
		condition.setNaviAllType(types);
		guide.setCalcCondition(condition);
		return guide;
	}

	/** fetches the route with the lib's Net, as the app's NetManager, and waits for the result */
	private NANaviRoute load() throws Exception {
		newGuide();
		Net net = new Net(url(SRCH_ID));
		net.setListener(guide);
		net.requestData();
		// Fails if no result arrives within 20 seconds; the route is then looked up by the id the
		// guide reported.
		assertTrue(observer.calculated.await(20, TimeUnit.SECONDS));
		assertEquals(NANaviGuide.ROUTE_REQUEST_SUCCESS, observer.calcResult);
		return guide.routeWithID(observer.routeId);
	}

	private static NANaviRoutePoint point(short kind, int[] lonLat) {
		NANaviRoutePoint p = new NANaviRoutePoint();
		p.setPointKind(kind);
		NAGeoLocation location = new NAGeoLocation();
		location.longitude = lonLat[0];
		location.latitude = lonLat[1];
		p.setLocation(location);
		return p;
	}

	private void setStartAndGoal() {
		int[][] lastLeg = legs.get(legs.size() - 1).points;
		// The start is the first point of the first leg and the goal the last point of the last
		// leg.
		guide.setStartRoutePoint(point(NANaviRoutePoint.NAVI_ROUTE_POINT_START, legs.get(0).points[0]));
		guide.setDestRoutePoint(point(NANaviRoutePoint.NAVI_ROUTE_POINT_DEST, lastLeg[lastLeg.length - 1]));
		guide.setPeriod(5);
	}

	@Test
	public void routeAnswerGivesOneSectionPerLegWithItsLengthAndShape() throws Exception {
		NANaviRoute route = load();
		NANaviRouteShape shape = route.routeShape();
		assertEquals(legs.size(), shape.routeInfoCount());
		int total = 0;
		for (int i = 0; i < legs.size(); i++) {
			NANaviRouteInfo section = shape.routeInfoAtIndex(i);
			int[][] points = legs.get(i).points;
			assertEquals(legs.get(i).type, section.getRouteType());
			assertEquals(points.length, section.shapePointCount());
			for (int p = 0; p < points.length; p++) {
				assertEquals(points[p][0], section.shapePointAtIndex(p).longitude);
				assertEquals(points[p][1], section.shapePointAtIndex(p).latitude);
			}
			assertTrue(section.length() > 0);
			// Each section's length must equal NANaviUtils.getTotalLen of its own points, and the
			// sum over all sections must equal the shape's dist.
			assertEquals(NANaviUtils.getTotalLen(section.points()), section.length());
			total += section.length();
		}
		assertEquals(total, shape.dist());
		// before any match the cursor stands on the first shape point
		assertEquals(legs.get(0).points[0][0], route.movementCursor().point.longitude);
	}

	@Test
	public void positionOnSecondLegIsMatchedAndReportedAsProgress() throws Exception {
		NANaviRoute route = load();
		setStartAndGoal();
		int[][] leg = legs.get(1).points;
		NAGPSLocus fix = new NAGPSLocus();
		fix.longitude = leg[0][0];
		// The fix keeps the leg's first longitude and sits halfway between its first two
		// latitudes. It lies on that segment only if the segment keeps one longitude, and the
		// cursor check below expects the matched point to keep the fix's latitude.
		fix.latitude = (leg[0][1] + leg[1][1]) / 2;
		observer.wantedSection = 1;
		guide.startGuidance(observer.routeId, true);
		// Waits without a time limit until the guide holds a first location before setting the
		// fix.
		while (guide.lastGPSLocation() == null) {
			Thread.sleep(5);
		}
		guide.setGPSLocation(fix);
		assertTrue(observer.progressOnSection.await(10, TimeUnit.SECONDS));

		assertEquals(1, route.movementCursor().routeInfoIndex);
		assertEquals(fix.latitude, route.movementCursor().point.latitude);
		int intoLeg = NANaviUtils.getDistance(leg[0], new int[] { fix.longitude, fix.latitude });
		NANaviRouteShape shape = route.routeShape();
		assertEquals(shape.routeInfoAtIndex(0).getCalLength() + intoLeg, shape.getCalcPassDistance());
		// Passed distance is section 0's whole length plus the metres into leg 1. For example,
		// 1200 m and 85 m give 1285, both for the calculated and the plain lengths.
		assertEquals(shape.routeInfoAtIndex(0).length() + intoLeg, shape.getPassDistance());
	}

	@Test
	public void simulatedMovementReachesTheGoalAndFinishesGuidance() throws Exception {
		load();
		setStartAndGoal();
		guide.setSimulate(true);
		observer.step = 50;
		guide.enterDemoMode(observer.routeId);
		assertTrue(observer.finished.await(30, TimeUnit.SECONDS));
		// Arrival must leave the guide matched on the last leg.
		assertEquals(legs.size() - 1, guide.routeMatchSecID());
	}

	@Test
	public void shortMalformedOrMissingAnswerGivesTheErrorCode() throws Exception {
		newGuide();
		byte[] answer = new NetManager(url(SRCH_ID)).getByte();
		// Eighteen bytes end right after the route count (bytes 16 and 17, as the next test
		// shows), so no route records follow.
		guide.onFinishDownNaviData(Arrays.copyOf(answer, 18));
		assertEquals(NANaviGuide.ROUTE_REQUEST_ERROR_NET, observer.calcResult);
		assertNull(observer.routeId);

		// cut inside the leg records (before the mend: result 0, route id null)
		guide.onFinishDownNaviData(Arrays.copyOf(answer, 60));
		assertEquals(NANaviGuide.ROUTE_REQUEST_ERROR_DATA, observer.calcResult);
		assertNull(observer.routeId);

		// a route the server doesn't hold: 404, no bytes
		byte[] none = new NetManager(url("404")).getByte();
		guide.onFinishDownNaviData(none);
		assertEquals(NANaviGuide.ROUTE_REQUEST_ERROR_DATA, observer.calcResult);
	}

	@Test
	public void answerWithNoRouteAfterARouteGivesTheDataError() throws Exception {
		newGuide();
		byte[] answer = new NetManager(url(SRCH_ID)).getByte();
		guide.onFinishDownNaviData(answer);
		assertEquals(NANaviGuide.ROUTE_REQUEST_SUCCESS, observer.calcResult);

		// the same answer with a route count of 0 (6 bytes after the tag): not the earlier route
		answer[16] = 0;
		// Zeroing both bytes makes the two-byte count 0 whatever its byte order.
		answer[17] = 0;
		guide.onFinishDownNaviData(answer);
		assertEquals(NANaviGuide.ROUTE_REQUEST_ERROR_DATA, observer.calcResult);
	}
}
