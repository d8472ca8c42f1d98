/*
 * Callback interface through which navigation reports events: route calculation and re-route
 * results with a status code, progress as remaining and total distance and time, route matching,
 * approach to and arrival at route points, guide actions, and the start and end of guidance.
 */
package net.lorlalio.android.navi.lib.navi;

public interface NANaviGuideObserver {
    void reportApproachRoutePoint(NANaviRoutePoint routePoint);

    void reportArriveRoutePoint(NANaviRoutePoint routePoint);

    void reportBeginReRoute();

    void reportDidReRoute(String result, int status);

    void reportGuidanceFinished(boolean finished);

    void reportGuidanceStarted();

    void reportGuideAction(NAGuideAction action);

    void reportRouteCalcResult(String result, int status);

    void reportRouteMatchState(boolean matched);

    void reportRouteProgress(int remainDistance, int remainTime, int totalDistance, int totalTime);

    void reportRouteTime();

    void reportShouldReRoute();
}
