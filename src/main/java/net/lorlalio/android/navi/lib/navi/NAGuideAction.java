/*
 * Carries one guidance event for observers. It holds display and reading names for the point and
 * for its in and out roads, kind and timing codes, distance, time, location, direction info, four
 * figure slots and a phrase list. The setters are package-private, so only code in this package
 * fills an action, and readers use the public getters. Every reference field starts null, so
 * callers must check figures, location and direction before use.
 */
package net.lorlalio.android.navi.lib.navi;

public class NAGuideAction {
    /**
     * Kind and timing codes share numbers: GUIDE_ACTION_ETC_FIGURE and GUIDE_ACTION_TIMING_DID are
     * both 4. A value therefore only has meaning next to the field it came from.
     */
    public static final short GUIDE_ACTION_CROSS_FIGURE = 2;
    public static final short GUIDE_ACTION_DIRECTION_GUIDE = 1;
    public static final short GUIDE_ACTION_DIRECTION_NAME = 6;
    public static final short GUIDE_ACTION_DIR_BOARD_FIGURE = 3;
    public static final short GUIDE_ACTION_ETC_FIGURE = 4;
    public static final short GUIDE_ACTION_INVALID = 0;
    public static final short GUIDE_ACTION_TIMING_DID = 4;
    public static final short GUIDE_ACTION_TIMING_DO = 2;
    public static final short GUIDE_ACTION_TIMING_DO_UPDATE = 3;
    public static final short GUIDE_ACTION_TIMING_SHOULD = 1;
    public static final short GUIDE_ACTION_VOICE = 5;
    private String name = null;
    private String readingName = null;
    private String inRoadName = null;
    private String inRoadReadingName = null;
    private String outRoadName = null;
    private String outRoadReadingName = null;
    /**
     * kind starts at 0, which equals GUIDE_ACTION_INVALID. timing also starts at 0, which matches
     * none of the timing codes 1 to 4.
     */
    private int kind = 0;
    private int timing = 0;
    private int dist = 0;
    private int time = 0;
    private NAGeoLocation location = null;
    private NAGuideDirectionInfo guideDirection = null;
    /**
     * The slots are independent, and nothing checks that a stored figure's figureKind matches its
     * slot.
     */
    private NAGuideFigure guideFigureCrossFigure = null;
    private NAGuideFigure guideFigureCrossVectorMap = null;
    private NAGuideFigure guideFigureDirBoradFigure = null;
    private NAGuideFigure guideFigureETCFigure = null;
    /**
     * voidPhraseList returns this array by reference, so changes a caller makes to it show in this
     * action.
     */
    private String[] voidPhraseList = null;
    private int dirCode = 0;

    public NAGuideFigure crossFigure() {
        return this.guideFigureCrossFigure;
    }

    void setGuideFigureCrossFigure(NAGuideFigure guidefig) {
        this.guideFigureCrossFigure = guidefig;
    }

    public NAGuideFigure crossVectorMap() {
        return this.guideFigureCrossVectorMap;
    }

    void setGuideFigureCrossVectorMap(NAGuideFigure guidefig) {
        this.guideFigureCrossVectorMap = guidefig;
    }

    public NAGuideFigure dirBoradFigure() {
        return this.guideFigureDirBoradFigure;
    }

    void setGuideFigureDirBoradFigure(NAGuideFigure guidefig) {
        this.guideFigureDirBoradFigure = guidefig;
    }

    public NAGuideFigure etcFigure() {
        return this.guideFigureETCFigure;
    }

    void setGuideFigureETCFigure(NAGuideFigure guidefig) {
        this.guideFigureETCFigure = guidefig;
    }

    public boolean isSameAction(NAGuideAction action) {
        return false;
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

    public int kind() {
        return this.kind;
    }

    public int timing() {
        return this.timing;
    }

    public int dist() {
        return this.dist;
    }

    public int time() {
        return this.time;
    }

    public NAGeoLocation location() {
        return this.location;
    }

    public NAGuideDirectionInfo guideDirection() {
        return this.guideDirection;
    }

    public String[] voidPhraseList() {
        return this.voidPhraseList;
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

    void setKind(int kind) {
        this.kind = kind;
    }

    void setTiming(int timing) {
        this.timing = timing;
    }

    void setDist(int dist) {
        this.dist = dist;
    }

    void setTime(int time) {
        this.time = time;
    }

    /**
     * Keeps the reference given, so later changes to loc show through location().
     */
    void setLocation(NAGeoLocation loc) {
        this.location = loc;
    }

    void setGuideDirection(NAGuideDirectionInfo info) {
        this.guideDirection = info;
    }

    void setVoidPhraseList(String[] list) {
        this.voidPhraseList = list;
    }

    public int getDirCode() {
        return this.dirCode;
    }

    /**
     * Unlike the other setters this one is public, so code outside the package can change the
     * direction code.
     */
    public void setDirCode(int dirCode) {
        this.dirCode = dirCode;
    }
}
