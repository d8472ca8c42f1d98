/*
 * Builds route-search request URLs from a start point, a destination, optional via points and a
 * calculation condition. The condition's navi type selects a walk, car or transfer request. Only
 * the Taiwan identifiers are used in the URLs. BASE_TW_WALK and BASE_TW_TRANSFER have no
 * initializer here and must be assigned before url builds those requests.
 */
package net.lorlalio.android.navi.lib.navi;

public class NaviStrategy {
	public static final int COUNTRY_JP = 0;
	public static final int COUNTRY_TW = 1;
	/**
	 * Fixed at compile time to the Taiwan constant.
	 */
	public static final int country = COUNTRY_TW; // JP or TW

	// japan constants
	private static final String CID_JP = "YOUR_CID_JP"; // Japan
	private static final String SID_JP = "YOUR_SID_JP"; // Japan
	private static final String AID_JP = "YOUR_AID_JP"; // Japan

	// Taiwan constants
	private static final String CID_TW = "123456"; // Taiwan
	private static final String SID_TW = "123456"; // Taiwan
	private static final String AID_TW = "123456"; // Taiwan

	private static final String FD_TW = "100";
	private static final String GCF_TW = "80";

	public static String BASE_JP;
	public static String BASE_TW_WALK;

	private NANaviRoutePoint startPoint;
	private NANaviRoutePoint destPoint;
	private NANaviRoutePoint[] viaPoints;
	private NACalcCondition calcCon;
	
 	public static String BASE_TW_CAR = "http://203.0.113.33/fcgi-bin/";	
	
	public static String BASE_TW_TRANSFER;

	/**
	 * Leaves the points and condition null; url reads them, so requests need the four-argument
	 * constructor.
	 */
	public NaviStrategy() {
	}

	public NaviStrategy(NANaviRoutePoint startPoiInfo,
						NANaviRoutePoint destPoiInfo, NANaviRoutePoint[] viaList,
						NACalcCondition calCondition) {

		startPoint = startPoiInfo;
		destPoint = destPoiInfo;
		viaPoints = viaList;
		calcCon = calCondition;
	}

	/**
	 * Converts WGS longitude and latitude through YYPos_TW.wgs2tky and returns the integer x and y
	 * as a two-element array.
	 */
	int[] wgs2country(double lon, double lat){
		YYPos_TW pos = YYPos_TW.wgs2tky(lon, lat);
		int[] res = new int[2];
		res[0] = pos.x;
		res[1] = pos.y;
		return res;
	}

	/**
	 * Type 0 gives walk and type 1 gives car. Type 4 gives transfer, or walk when rerouting. Types
	 * 3 and any other value give null.
	 */
	String url(boolean reRoute){
		if(calcCon.getNaviType()==0)
			return packWalkURL(calcCon);
		else if(calcCon.getNaviType()==1)
			return packCarkURL(calcCon, reRoute);
		else if(calcCon.getNaviType()==3)
			return null;
		else if(calcCon.getNaviType()==4)
			return reRoute? packWalkURL(calcCon) : packTransferURL(calcCon);
		else
			return null;
	}

	/**
	 * Fetches a stored transfer result by its result id, file id and key rather than by
	 * coordinates.
	 */
	private String packTransferURL(NACalcCondition calcCon){
		String url;

		String routeresultid = calcCon.routeresultid;
		String fileid = calcCon.fileid;
		String key = calcCon.key;

		url = BASE_TW_TRANSFER+"ped_getroutebyid.php?"
				+ "routeresultid=" + routeresultid + "&fileid=" + fileid
				+ "&key=" + key;

		return url;
	}

	/**
	 * Appends identifiers, key, start and destination coordinates, via points, preference flags
	 * and, on reroute, pd plus fixed gcf and fd for type 1.
	 */
	private String packCarkURL(NACalcCondition calcCon, boolean reRoute){
		StringBuilder url = new StringBuilder(BASE_TW_CAR);
		
		url.append("searchroute.fcgi?");
		url.append("cid=" + CID_TW);
		url.append("&sid=" + SID_TW);
		url.append("&aid=" + AID_TW);
		url.append("&key=" + calcCon.key);
		url.append("&stx=" + startPoint.location().longitude);
		url.append("&sty=" + startPoint.location().latitude);
		url.append("&edx=" + destPoint.location().longitude);
		url.append("&edy=" + destPoint.location().latitude);
		String clt = "0";	//路线中间点是否有停车点，0.否 1.是
		if(viaPoints != null){
			for(int i =0; i<viaPoints.length; i++){
				// Via points that are null or have a -1 coordinate are skipped, but the loop index
				// is kept, so the mx/my numbering can have gaps.
				if(viaPoints[i] != null && viaPoints[i].location().longitude != -1 && viaPoints[i].location().latitude != -1){
					url.append("&mx" + i + "=" + viaPoints[i].location().longitude);
					url.append("&my" + i + "=" + viaPoints[i].location().latitude);
					clt += "0";
				}
			}
		}

		url.append("&chg=").append(calcCon.highway_first);
		url.append("&dtf=").append(calcCon.recommand_first);
		url.append("&str=").append(calcCon.stright_first);
		if(reRoute){
			if(calcCon.pd != null){
				url.append("&pd=" + calcCon.pd);		//加入PD
			}
			if(calcCon.getNaviType() == 1){//汽车
				url.append("&gcf=80");
				url.append("&fd=100");
			}
		}
		
		// 日志中不输出key
		Debug.println("test>>>>>>>>> url:" + url.toString().replace("&key=" + calcCon.key, "&key=***"));

		return url.toString();
	}

	/**
	 * Via points are appended without a null check, and pd is sent only when it is non-null and
	 * not "0".
	 */
	private String packWalkURL(NACalcCondition calcCon){
		StringBuilder url = new StringBuilder(BASE_TW_WALK);

		url.append("searchproute.cgi?");
		url.append("cid=" + CID_TW);
		url.append("&sid=" + SID_TW);
		url.append("&aid=" + AID_TW);
		url.append("&key=" + calcCon.key);
		url.append("&stx=" + startPoint.location().longitude);
		url.append("&sty=" + startPoint.location().latitude);
		url.append("&edx=" + destPoint.location().longitude);
		url.append("&edy=" + destPoint.location().latitude);

		if(viaPoints != null){
			for(int i =0; i<viaPoints.length; i++){
				url.append("&mx" + i + "=" + viaPoints[i].location().longitude);
				url.append("&my" + i + "=" + viaPoints[i].location().latitude);
			}
		}

		url.append("&psc=" + calcCon.walkPsc);
		url.append("&otf=" + calcCon.walkOtf);
		url.append("&gcf=" + calcCon.walkGcf);

		if(calcCon.pd != null && !calcCon.pd.equals("0")){
			url.append("&pd=" + calcCon.pd);		//加入PD
		}

		return url.toString();
	}
}
