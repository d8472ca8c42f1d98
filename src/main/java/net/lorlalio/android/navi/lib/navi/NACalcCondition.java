/*
 * Collects the options for one route calculation: car type and road choice, toll and guidance
 * switches, walk parameters, guidance speeds and the navigation mode. Every field starts at the
 * default shown, so a new instance already asks for a normal car and navi type 1. The mode is kept
 * twice: a single naviType read by getNaviType(), and an optional per-index array read by
 * getNaviType(int).
 */
package net.lorlalio.android.navi.lib.navi;

public class NACalcCondition {
    /**
     * Car type codes run from 0 to 3, and carType defaults to CAR_TYPE_NORMAL (1).
     */
    public static final short CAR_TYPE_BIG = 3;
    public static final short CAR_TYPE_LITTLE = 0;
    public static final short CAR_TYPE_MIDDLE = 2;
    public static final short CAR_TYPE_NORMAL = 1;
    public static final short ROUTE_CALC_PROJECT_ROAD_AUTO = 2;
    public static final short ROUTE_CALC_PROJECT_ROAD_HIGHWAY = 1;
    public static final short ROUTE_CALC_PROJECT_ROAD_NORMAL = 0;
    /**
     * Walk modes use 0, 1, 3 and 5, so they cannot serve as array indexes.
     */
    public static final short WALK_DIS = 0;
    public static final short WALK_EASE = 3;
    public static final short WALK_ROOM = 5;
    public static final short WALK_TIME = 1;
    public short carProjectLink;
    public boolean carStraightPriority;
    public String enc;
    public String goOff;
    public int index;
    private int[] navi_type;
    public String routeNo;
    public String srchId;
    public String type;
    /**
     * The three guidance speeds are package-private, so code outside the package changes them only
     * through their setters.
     */
    int guideSpeedCarNormalway = 25;
    int guideSpeedCarHighway = 100;
    int guideSpeedWalkNormal = 70;
    public short carType = 1;
    public int carUseTollRoad = 0;
    public boolean carTimeOrDist = true;
    public int carCLT = 0;
    public boolean carUseVics = true;
    public boolean carNeedSpotGuide = true;
    public boolean carNeedToll = true;
    public boolean carNeedStraightGuide = true;
    public boolean carFollowDirection = true;
    public int walkPsc = 1;
    public int walkOtf = 60;
    public int walkGcf = 8000;
    /**
     * Defaults to 1, the same value as NANaviEnum.NAVI_CAR.
     */
    private int naviType = 1;
    public boolean highway_first = false;
    public boolean recommand_first = false;
    public boolean stright_first = false;
    public String routeresultid = "";
    public String fileid = "";
    public String key = "123456";
    public String pd = "0";

    public int getNaviType() {
        return this.naviType;
    }

    /**
     * Stores a clone, so later edits to the caller's array do not reach this object. A null
     * argument throws NullPointerException at type.length.
     */
    public void setNaviAllType(int[] type) {
        this.navi_type = new int[type.length];
        this.navi_type = type.clone();
    }

    /**
     * Throws NullPointerException until setNaviAllType has run, and ArrayIndexOutOfBoundsException
     * for an index outside the stored array.
     */
    public int getNaviType(int index) {
        return this.navi_type[index];
    }

    public void setNaviType(int naviType) {
        this.naviType = naviType;
    }

    public void setGuideSpeedCarNormalway(int guideSpeedCarNormalway) {
        this.guideSpeedCarNormalway = guideSpeedCarNormalway;
    }

    public void setGuideSpeedCarHighway(int guideSpeedCarHighway) {
        this.guideSpeedCarHighway = guideSpeedCarHighway;
    }

    public void setGuideSpeedWalkNormal(int guideSpeedWalkNormal) {
        this.guideSpeedWalkNormal = guideSpeedWalkNormal;
    }
}
