/*
 * A position plus the route attribute word recorded for it.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGeoLocation {
    public int latitude;
    public int longitude;
    public int routeAttr;
}
