/*
 * Describes one maneuver point of a route, identified by its index: road names, side,
 * straight-cross flag, location, direction info and guide figures. The four figure getters do not
 * read the stored figure fields. Each call asks Parser.GetGuideFigure for bitmaps under this
 * node's index and wraps them in a new NAGuideFigure, or returns null when none come back. Only
 * hasGuideInfo reads the figures and direction info stored by the package-private setters, so it
 * can disagree with what the getters return.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;

public class NAManeuverNode {
    /**
     * Holds 0 until setLeftOrRight runs; sideName likewise starts null.
     */
    private int leftOrRight;
    private String sideName;
    /**
     * Set once by the constructor and passed to every Parser.GetGuideFigure call, so it must be
     * the index Parser uses for this node.
     */
    private int index = 0;
    private String name = null;
    private String readingName = null;
    private String inRoadName = null;
    private String inRoadReadingName = null;
    private String outRoadName = null;
    private String outRoadReadingName = null;
    private NAGuideFigure guideFigureCrossFigure = null;
    private NAGuideFigure guideFigureCrossVectorMap = null;
    private NAGuideFigure guideFigureDirBoradFigure = null;
    private NAGuideFigure guideFigureETCFigure = null;
    private NAGuideDirectionInfo guideDirectionInfo = null;
    private NAGeoLocation location = null;
    private boolean straightCross = false;

    public NAManeuverNode(int index) {
        this.index = index;
    }

    /**
     * True as soon as any one of the four stored figures or the stored direction info is non-null.
     * Figures reachable only through Parser do not count.
     */
    public boolean hasGuideInfo() {
        if (this.guideFigureCrossFigure == null && this.guideFigureDirBoradFigure == null && this.guideFigureCrossVectorMap == null && this.guideFigureETCFigure == null && this.guideDirectionInfo == null) {
            return false;
        }
        return true;
    }

    /**
     * Asks for figure type 4 first and falls back to type 1, labelling either result
     * FIGURE_KIND_CROSS_FIGURE. A new figure object is built on every call, so two calls never
     * return the same instance.
     */
    public NAGuideFigure crossFigure() {
        NAGuideFigure curFigure;
        Bitmap[] bm = Parser.GetGuideFigure(this.index, 4, 0);
        if (bm == null) {
            bm = Parser.GetGuideFigure(this.index, 1, 0);
        }
        if (bm == null) {
            curFigure = null;
        } else {
            curFigure = new NAGuideFigure();
            curFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_CROSS_FIGURE);
            curFigure.setFigureData(bm);
        }
        return curFigure;
    }

    /**
     * This stored figure is read only by hasGuideInfo; crossFigure ignores it.
     */
    void setGuideFigureCrossFigure(NAGuideFigure guidefig) {
        this.guideFigureCrossFigure = guidefig;
    }

    /**
     * Uses type 5 with a third argument of 1, while the other lookups pass 0.
     */
    public NAGuideFigure crossVectorMap() {
        NAGuideFigure curFigure;
        Bitmap[] bm = Parser.GetGuideFigure(this.index, 5, 1);
        if (bm == null) {
            curFigure = null;
        } else {
            curFigure = new NAGuideFigure();
            curFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_CROSS_VECTOR_MAP);
            curFigure.setFigureData(bm);
        }
        return curFigure;
    }

    void setGuideFigureCrossVectorMap(NAGuideFigure guidefig) {
        this.guideFigureCrossVectorMap = guidefig;
    }

    /**
     * Uses type 2 here and type 3 in etcFigure; both return null when Parser yields no bitmaps.
     */
    public NAGuideFigure dirBoradFigure() {
        NAGuideFigure curFigure;
        Bitmap[] bm = Parser.GetGuideFigure(this.index, 2, 0);
        if (bm == null) {
            curFigure = null;
        } else {
            curFigure = new NAGuideFigure();
            curFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_DIR_BOARD_FIGURE);
            curFigure.setFigureData(bm);
        }
        return curFigure;
    }

    void setGuideFigureDirBoradFigure(NAGuideFigure guidefig) {
        this.guideFigureDirBoradFigure = guidefig;
    }

    public NAGuideFigure etcFigure() {
        NAGuideFigure curFigure;
        Bitmap[] bm = Parser.GetGuideFigure(this.index, 3, 0);
        if (bm == null) {
            curFigure = null;
        } else {
            curFigure = new NAGuideFigure();
            curFigure.setFigureKind(NAGuideFigure.FIGURE_KIND_ETC_FIGURE);
            curFigure.setFigureData(bm);
        }
        return curFigure;
    }

    void setGuideFigureETCFigure(NAGuideFigure guidefig) {
        this.guideFigureETCFigure = guidefig;
    }

    public boolean isStraightCross() {
        return this.straightCross;
    }

    public void setStraightCross(boolean straightCross) {
        this.straightCross = straightCross;
    }

    void setName(String name) {
        this.name = name;
    }

    void setReadingName(String readingName) {
        this.readingName = readingName;
    }

    void setInRoadName(String inRoadName) {
        this.inRoadName = inRoadName;
    }

    void setInRoadReadingName(String inRoadReadingName) {
        this.inRoadReadingName = inRoadReadingName;
    }

    void setOutRoadName(String outRoadName) {
        this.outRoadName = outRoadName;
    }

    void setOutRoadReadingName(String outRoadReadingName) {
        this.outRoadReadingName = outRoadReadingName;
    }

    void setGuideDirectionInfo(NAGuideDirectionInfo info) {
        this.guideDirectionInfo = info;
    }

    void setLocation(NAGeoLocation loc) {
        this.location = loc;
    }

    public String name() {
        return this.name;
    }

    public String readingName() {
        return this.readingName;
    }

    public String inRoadName() {
        return this.inRoadName;
    }

    public String inRoadReadingName() {
        return this.inRoadReadingName;
    }

    public String outRoadName() {
        return this.outRoadName;
    }

    public String outRoadReadingName() {
        return this.outRoadReadingName;
    }

    /**
     * Returns the stored direction info directly, unlike the figure getters, which go through
     * Parser.
     */
    public NAGuideDirectionInfo guideDirection() {
        return this.guideDirectionInfo;
    }

    public NAGeoLocation location() {
        return this.location;
    }

    public String getSideName() {
        return this.sideName;
    }

    public void setSideName(String sideName) {
        this.sideName = sideName;
    }

    public int getLeftOrRight() {
        return this.leftOrRight;
    }

    public void setLeftOrRight(int leftOrRight) {
        this.leftOrRight = leftOrRight;
    }
}
