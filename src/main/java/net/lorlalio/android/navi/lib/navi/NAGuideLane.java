/*
 * Read-only lane guidance: whether the lane lies on the route, its route direction code and its
 * other exit codes, starting as false, -1 and null.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGuideLane {
    private boolean isOnRoute = false;
    private int routeGuideDirCode = -1;
    private int[] escapeGuideDirCodes = null;

    public boolean isOnRoute() {
        return this.isOnRoute;
    }

    public int routeGuideDirCode() {
        return this.routeGuideDirCode;
    }

    public int[] escapeGuideDirCodes() {
        return this.escapeGuideDirCodes;
    }
}
