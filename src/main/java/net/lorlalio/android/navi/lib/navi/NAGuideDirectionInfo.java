/*
 * Holds the turn data for one guidance point: an escape angle in degrees, a lane-valid flag, and
 * in and out route locations. It converts the angle into a GUIDE_CODE_* direction code. The angle
 * starts at 0, so an unset instance reports GUIDE_CODE_STRAIGHT.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGuideDirectionInfo {
    /**
     * The codes cover straight, front, side and back turns on both sides, but there is only a
     * right U-turn. guideDirCode returns it for every angle from 165 up to 195.
     */
    public static final int GUIDE_CODE_STRAIGHT = 0;
    public static final int GUIDE_CODE_TURN_LEFT = 3;
    public static final int GUIDE_CODE_TURN_LEFT_BACK = 5;
    public static final int GUIDE_CODE_TURN_LEFT_FRONT = 1;
    public static final int GUIDE_CODE_TURN_RIGHT = 4;
    public static final int GUIDE_CODE_TURN_RIGHT_BACK = 6;
    public static final int GUIDE_CODE_TURN_RIGHT_FRONT = 2;
    public static final int GUIDE_CODE_UTURN_RIGHT = 7;
    private short escapeAngle = 0;
    private boolean isLaneValid = false;
    /**
     * Both route locations stay -1 until their setters run.
     */
    private int inRouteLoc = -1;
    private int outRouteLoc = -1;

    public int getInRouteLoc() {
        return this.inRouteLoc;
    }

    public void setInRouteLoc(int inRouteLoc) {
        this.inRouteLoc = inRouteLoc;
    }

    public int getOutRouteLoc() {
        return this.outRouteLoc;
    }

    public void setOutRouteLoc(int outRouteLoc) {
        this.outRouteLoc = outRouteLoc;
    }

    public void setEscapeAngle(short dir) {
        this.escapeAngle = dir;
    }

    public void setLaneValid(boolean b) {
        this.isLaneValid = b;
    }

    public short escapeAngle() {
        return this.escapeAngle;
    }

    /**
     * Returns -100 for -1. Otherwise the ranges run: below 15 or from 345 is straight, then right
     * front to 67.5, right to 112.5, right back to 165, U-turn to 195, left back to 247.5, left to
     * 292.5, and left front to 345. Lower bounds are inclusive and the short is widened to double,
     * so 67 gives 2 and 68 gives 4. Negative angles other than -1, and angles of 360 or more,
     * count as straight.
     */
    public int guideDirCode() {
        if (this.escapeAngle == -1) {
            return -100;
        }
        if (this.escapeAngle >= 345.0d || this.escapeAngle < 15.0d) {
            return GUIDE_CODE_STRAIGHT;
        }
        if (this.escapeAngle >= 15.0d && this.escapeAngle < 67.5d) {
            return GUIDE_CODE_TURN_RIGHT_FRONT;
        }
        if (this.escapeAngle >= 67.5d && this.escapeAngle < 112.5d) {
            return GUIDE_CODE_TURN_RIGHT;
        }
        if (this.escapeAngle >= 112.5d && this.escapeAngle < 165.0d) {
            return GUIDE_CODE_TURN_RIGHT_BACK;
        }
        if (this.escapeAngle >= 165.0d && this.escapeAngle < 180.0d) {
            return GUIDE_CODE_UTURN_RIGHT;
        }
        if (this.escapeAngle >= 180.0d && this.escapeAngle < 195.0d) {
            return GUIDE_CODE_UTURN_RIGHT;
        }
        if (this.escapeAngle >= 195.0d && this.escapeAngle < 247.5d) {
            return GUIDE_CODE_TURN_LEFT_BACK;
        }
        if (this.escapeAngle >= 247.5d && this.escapeAngle < 292.5d) {
            return GUIDE_CODE_TURN_LEFT;
        }
        if (this.escapeAngle < 292.5d || this.escapeAngle >= 345.0d) {
            return 0;
        }
        return GUIDE_CODE_TURN_LEFT_FRONT;
    }

    public boolean isLaneValid() {
        return this.isLaneValid;
    }

    public short leftIncrease() {
        return 0;
    }

    public short rightIncrease() {
        return 0;
    }

    public short leftDecrease() {
        return 0;
    }

    public short rightDecrease() {
        return 0;
    }

    public short inLaneCount() {
        return 0;
    }

    public NAGuideLane[] guideLanes() {
        return null;
    }
}
