/*
 * One position sample; direction, speed and date hold -1 until filled.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGPSLocus {
    public boolean bGPS;
    public int latitude;
    public int longitude;
    public int direction = -1;
    public int speed = -1;
    public long date = -1;
}
