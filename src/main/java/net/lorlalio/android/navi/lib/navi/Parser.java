/*
 * Decodes a binary route-search answer into segment records, builds route, shape and maneuver
 * objects from them, and answers crossing-shape questions about a chosen maneuver. ParseData must
 * run first. It skips a 10-byte prefix, reads the header, and parses the segments one after
 * another from the header's route offset. For car guidance (m_iGuideType 1) it also parses the
 * guide block. transformRoute then combines the header and the segments into an NANaviRoute. The
 * segment array is static, so getLeftOrRightInYRoad, DeformCross and GetGuideFigure see whatever
 * the latest ParseData call on any instance stored, and GetGuideFigure's crossing model also needs
 * crossBitmaps filled beforehand.
 */
package net.lorlalio.android.navi.lib.navi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Each instance has its own header and guide block, but all instances share one segment array.
 */
public class Parser 
{
	/**
	 * Header of the last parsed answer, supplying offsets, counts, toll and time; transformRoute
	 * returns null while it is null.
	 */
	private ParseInfoHeader m_searchInfoHeader;
	/**
	 * Static, so one parse replaces the segments for every instance and for the static queries;
	 * element i is the i-th segment in data order, and maneuver index k refers to element k+1.
	 */
	private static ParseRouteInfo m_routeInfo[];
	/**
	 * Only built for car guidance (m_iGuideType 1); stays null otherwise.
	 */
	private ParseGuideInfo m_guideInfo;
	
	/**
	 * Crossing-model images read by GetGuideFigure type 5; indices 0 to 6 are used, so it needs at
	 * least seven entries before that call.
	 */
	public static Bitmap[] crossBitmaps;
	
	/**
	 * Does nothing on null input. An input shorter than 10 bytes gives a negative array size and a
	 * NegativeArraySizeException.
	 */
	void ParseData(byte[] data)
	{
		if (data != null) {
			int iOffset = 0;
			Debug.println("//////////START//////////");

			// calculate length
			int iDataSize = data.length - 10;

			// Every offset inside the answer counts from the byte after the 10-byte prefix, so
			// header offsets index naviData, not data.
			byte[] naviData = new byte[iDataSize];

			for (int i = 0; i < iDataSize; i++) {
				naviData[i] = data[10 + i];
			}

			// read data header
			m_searchInfoHeader = new ParseInfoHeader();
			m_searchInfoHeader.Parse(naviData, iOffset);
			
			// parse detail
			int iRouteDataOffset = m_searchInfoHeader.GetRouteInfoOffset();
			int iGuideDataOffset = m_searchInfoHeader.GetGuideInfoOffset();
			
			// A count of 0 gives an empty array, which later makes transformRoute return null.
			if(m_searchInfoHeader.GetRouteInfoCount() >= 0)
			{
				m_routeInfo = new ParseRouteInfo[m_searchInfoHeader.GetRouteInfoCount()];
			}
			
			// Segments are variable-length and stored back to back: each Parse returns the offset
			// just past its own record, which becomes the start of the next one.
			iOffset = iRouteDataOffset;
			for(int i = 0 ; i < m_searchInfoHeader.GetRouteInfoCount(); i++)
			{
				m_routeInfo[i] = new ParseRouteInfo();
				
				// The route header size from the main header is passed to segments only for car
				// guidance.
				if(ParseGlobal.m_iGuideType == 1)
				{	// only Car
					m_routeInfo[i].SetHeaderSize(m_searchInfoHeader.GetRouteInfoHeaderSize());
				}
				
				m_routeInfo[i].SetGuideInfoOffset(m_searchInfoHeader.GetGuideInfoOffset());
				iOffset = m_routeInfo[i].Parse(naviData, iOffset);
			}
			
			if(ParseGlobal.m_iGuideType == 1)
			{	// only Car
				m_guideInfo = new ParseGuideInfo();
				m_guideInfo.m_iPalletteSize = m_searchInfoHeader.m_iPalletteSize;
				
				// One flag per guide entry, filled segment by segment and then in manage-info
				// order, so the index runs across segments; the summed m_iGuideManageInfoCount of
				// all segments must not exceed m_iGuideInfoCount or the write goes out of bounds.
				int iChangeable[] = new int[m_searchInfoHeader.m_iGuideInfoCount];
				int iCount = 0;
				
				for(int i = 0 ; i < m_routeInfo.length; i++)
				{
					for(int j = 0 ; j < m_routeInfo[i].m_iGuideManageInfoCount ; j ++)
					{
						// The top four bits of the 16-bit attribute select the kind, and value 2
						// sets the flag. Example: attr 0x2345 gives 0x2000 >> 12 = 2, so flag 1;
						// attr 0x1345 gives 1, so flag 0.
						if(((m_routeInfo[i].m_guideManageInfo[j].m_iGuideAttr & 0xf000) >> 12) == 2)
						{
							iChangeable[iCount] = 1;
						}
						else
						{
							iChangeable[iCount] = 0;
						}
						iCount++;
					}
				}
				
				m_guideInfo.SetGuideInfoTypes(iChangeable);
				
				// The guide block is parsed last, once its entry types are known, and starts at
				// the header's guide offset rather than where the last segment ended.
				m_guideInfo.Parse(naviData, iGuideDataOffset);
			}
			
			Debug.println("//////////END//////////");
		}
	}
	
    /**
     * Returns null until ParseData has filled both the header and the route array, and when the
     * answer holds no route.
     */
    NANaviRoute transformRoute(String routeID)
	{
		if(m_searchInfoHeader != null && m_routeInfo != null && m_routeInfo.length > 0)
		{
			// Create NANaviRoute
			int distance = 0;
			NAGeoRectangle rect = new NAGeoRectangle();
			rect.locationA = new NAGeoLocation();
			rect.locationB = new NAGeoLocation();
			int minLong = 0;
			int maxLong = 0;
			int minLat = 0;
			int maxLat = 0;
			// bBoundsSeeded keeps the first mid point from being compared against the 0 start
			// values; without it, a route lying wholly at positive coordinates would get a minimum
			// of 0. If no segment has mid points, the bounds stay at 0.
			boolean bBoundsSeeded = false;
			NANaviRoute route = new NANaviRoute();
			route.setRouteID(routeID);
			
			// Create NANaviRouteShape
			// distance calculate
			
			for(int i=0;i<m_routeInfo.length;i++) 
			{
				// Total distance is the plain sum of segment distances; the bounds use only mid
				// points, so base points outside them do not widen the route rectangle.
				distance += m_routeInfo[i].m_routeInfoHeader.m_iDistance;
				
				for(int j=0;j<m_routeInfo[i].m_routeInfoHeader.m_iMidPointCount;j++) 
				{
					// The first mid point found seeds the bounds. Later points only widen
					// them.
					if(!bBoundsSeeded) {
						bBoundsSeeded = true;
						minLong = m_routeInfo[i].m_midPointInfo[j].m_iLong;
						maxLong = m_routeInfo[i].m_midPointInfo[j].m_iLong;
						minLat = m_routeInfo[i].m_midPointInfo[j].m_iLat;
						maxLat = m_routeInfo[i].m_midPointInfo[j].m_iLat;
					}
					else {
				
						if(m_routeInfo[i].m_midPointInfo[j].m_iLong <= minLong) {
							minLong = m_routeInfo[i].m_midPointInfo[j].m_iLong;
						}
						if(m_routeInfo[i].m_midPointInfo[j].m_iLong >= maxLong) {
							maxLong = m_routeInfo[i].m_midPointInfo[j].m_iLong;
						}
						if(m_routeInfo[i].m_midPointInfo[j].m_iLat <= minLat) {
							minLat = m_routeInfo[i].m_midPointInfo[j].m_iLat;
						}
						if(m_routeInfo[i].m_midPointInfo[j].m_iLat >= maxLat) {
							maxLat = m_routeInfo[i].m_midPointInfo[j].m_iLat;
						}
					}
				}
				
			}

			// Toll and time are taken from the header as totals, not summed per segment.
			route.setRouteTotalDist(distance);
			int toll = m_searchInfoHeader.getToll();
			route.setRouteTotalToll(toll);
			int Time = m_searchInfoHeader.getTime();
			route.setRouteTotalTime(Time);
			// locationA gets the minima and locationB the maxima.
			rect.locationA.longitude = minLong;
			rect.locationA.latitude = minLat;
			rect.locationB.longitude = maxLong;
			rect.locationB.latitude = maxLat;
			route.setRouteRect(rect);
			
			NANaviRouteShape routeShape = new NANaviRouteShape();
			routeShape.setRect(rect);
			
			// Create NANaviRouteInfos
			Hashtable<Integer, NANaviRouteInfo> naviRouteInfos = new Hashtable<Integer, NANaviRouteInfo>();
			// Running totals, so each segment records the distance and time from the route start
			// up to its own end.
			int progressDist = 0;
			int progressTime = 0;
			
			for(int i = 0;i<m_routeInfo.length;i++)
			{
				NANaviRouteInfo routeInfo = new NANaviRouteInfo();
				
				// basePoint
				routeInfo.setBasePoint(m_routeInfo[i].getBasePoint());
				
				//VIA infomation
				if(i<m_routeInfo.length-1)
				{
					// VIA and SAPA describe the joint into the next segment, so they are read from
					// element i+1 and left unset on the last segment.
					routeInfo.setVIA(m_routeInfo[i+1].m_routeInfoHeader.isVia());
				}
				
				// destPoint	
				routeInfo.setDest(false);
				
				// length	
				routeInfo.setLength(m_routeInfo[i].m_routeInfoHeader.m_iDistance);
				
				// progressDist	
				progressDist += +m_routeInfo[i].m_routeInfoHeader.m_iDistance;
				routeInfo.setProgressDist(progressDist);
				
				//progressTime
				progressTime += +m_routeInfo[i].m_routeInfoHeader.m_iTime;
				// Rounds the running time to the nearest multiple of 60 by adding 30 before
				// integer division: 89 gives 119/60 = 1, 90 gives 120/60 = 2.
				routeInfo.setProgressTime((progressTime+30)/60);
				
				//uniqueID
				routeInfo.setUniqueID(i);
				
				//time
				int time = m_routeInfo[i].getTime();
				routeInfo.setTime(time);
				
				// SAPA infomation
				if(i<m_routeInfo.length-1)
				{
					routeInfo.setSAPA(m_routeInfo[i+1].bIsSAPA());
				}
				
				// speed
				double sp = m_routeInfo[i].m_routeInfoHeader.m_iDistance/1000.0;
				// Distance over 1000 divided by time over 3600, cast toward zero: 1500 and 180
				// give 1.5 / 0.05 = 30. Uses getTime(), not the header m_iTime used above. A zero
				// time with nonzero distance makes the quotient infinite, which casts to
				// Long.MAX_VALUE; zero distance with zero time gives NaN, which casts to 0.
				double tm = m_routeInfo[i].getTime()/3600.0;
				double speed = sp/tm;
				routeInfo.setSpeed((long)(speed));
				
				// setRouteType
				routeInfo.setRouteType(m_routeInfo[i].m_routeInfoHeader.getRouteType());
				
				// Car and walker properties are exclusive; for any other guide type neither is
				// set.
				if(ParseGlobal.m_iGuideType == 1)
				{	// only car
					NANaviRoutePropertyCar propertycar = new NANaviRoutePropertyCar();
					
					// isVia
					propertycar.setVia(m_routeInfo[i].isVia());

					// isGuideRoad
					propertycar.setGuideRoad(m_routeInfo[i].isRouteObject());
					
					// isOnRoad
					propertycar.setOnRoad(m_routeInfo[i].isOnRoad());
					
					// getRoadKind
					propertycar.setRoadKind(m_routeInfo[i].getRoadKind());
					
					// isTollRoad
					propertycar.setTollRoad(m_routeInfo[i].isTollRoad());
					
					// isInfrug
					propertycar.setVicsRoad(m_routeInfo[i].isInfrug());
					
					// getLinkType
					propertycar.setLinkType(m_routeInfo[i].getLinkType());
					
					routeInfo.setRouteCarProperty(propertycar);
				}else if(ParseGlobal.m_iGuideType == 2)
				{	// only walker
					NANaviRoutePropertyWalk propertyWalk = new NANaviRoutePropertyWalk();
					
					propertyWalk.setRoadKind(m_routeInfo[i].getRoadKind());
					propertyWalk.setRoadDiff(m_routeInfo[i].GetRoadDiff());
					propertyWalk.setStruKind(m_routeInfo[i].GetConstructDiff());
					propertyWalk.setHouseSide(m_routeInfo[i].GetHouseSide());
					propertyWalk.setOnPass(m_routeInfo[i].GetOnRoad());
					
					propertyWalk.setVIA(m_routeInfo[i].isVia());
					
					routeInfo.setRouteWalkProperty(propertyWalk);
				}
				
				// shapePoints RoadRect
				NAGeoRectangle roadRect = new NAGeoRectangle();
				roadRect.locationA = new NAGeoLocation();
				roadRect.locationB = new NAGeoLocation();
				
				// Four shape cases, chosen by whether the segment has mid points and whether it is
				// last. A segment that is not last ends at the next segment's base point, so that
				// point is appended; the last segment has no successor and stops at its own base
				// point or last mid point.
				if(m_routeInfo[i].m_midPointInfo==null&&i<m_routeInfo.length-1) {
					NAGeoLocation[] shape = new NAGeoLocation[2];
					shape[0] = new NAGeoLocation();
			        shape[0].longitude = m_routeInfo[i].getBasePoint().longitude;
			        shape[0].latitude = m_routeInfo[i].getBasePoint().latitude;
			        shape[0].routeAttr =  m_routeInfo[i].getBasePoint().routeAttr;
			        shape[1] = new NAGeoLocation();
			        shape[1].longitude = m_routeInfo[i+1].getBasePoint().longitude;
			        shape[1].latitude = m_routeInfo[i+1].getBasePoint().latitude;
			        shape[1].routeAttr =  m_routeInfo[i+1].getBasePoint().routeAttr;
			        routeInfo.setShapePoints(shape);
			        
			        if(i<m_routeInfo.length-1) {
			        	// In this case the rectangle is this base point as A and the next base
			        	// point as B, taken as they are without sorting into minima and maxima.
			        	roadRect.locationA.longitude = shape[0].longitude;
				        roadRect.locationA.latitude = shape[0].latitude;
				        roadRect.locationB.longitude = m_routeInfo[i+1].getBasePoint().longitude;
				        roadRect.locationB.latitude = m_routeInfo[i+1].getBasePoint().latitude;
				    }
			        routeInfo.setRect(roadRect);
				} 
				else if(m_routeInfo[i].m_midPointInfo==null&&i==m_routeInfo.length-1) {
					// A one-point shape and a zero-size rectangle at the base point.
					NAGeoLocation[] shape = new NAGeoLocation[1];
					shape[0] = new NAGeoLocation();
			        shape[0].longitude = m_routeInfo[i].getBasePoint().longitude;
			        shape[0].latitude = m_routeInfo[i].getBasePoint().latitude;
			        shape[0].routeAttr =  m_routeInfo[i].getBasePoint().routeAttr;
				    
			        routeInfo.setShapePoints(shape);
			        roadRect.locationA.longitude = shape[0].longitude;
			        roadRect.locationA.latitude = shape[0].latitude;
			        roadRect.locationB.longitude = shape[0].longitude;
			        roadRect.locationB.latitude = shape[0].latitude;
			        routeInfo.setRect(roadRect);
			        
				}
				else if(m_routeInfo[i].m_midPointInfo!=null&&i<m_routeInfo.length-1) {
					// Layout: index 0 is the base point, 1 to n are the mid points, and n+1 is the
					// next base point; 3 mid points give 5 entries.
					NAGeoLocation[] shape = new NAGeoLocation[m_routeInfo[i].m_midPointInfo.length+2];
					// Reuses the route-wide bound variables; the route rectangle already holds its
					// own copies of the earlier values, so overwriting them does not change it.
					// The segment rectangle starts at the base point and widens over the mid
					// points only, not over the next base point.
					minLong = m_routeInfo[i].getBasePoint().longitude;
					maxLong = m_routeInfo[i].getBasePoint().longitude;
					maxLat = m_routeInfo[i].getBasePoint().latitude;
					minLat = m_routeInfo[i].getBasePoint().latitude;
					for(int j=0;j<=m_routeInfo[i].m_midPointInfo.length+1;j++) {
				        
				        shape[j] = new NAGeoLocation();
				        
				        if(j==0) {
				        shape[j].longitude = m_routeInfo[i].getBasePoint().longitude;
				        shape[j].latitude = m_routeInfo[i].getBasePoint().latitude;
				        shape[j].routeAttr = m_routeInfo[i].getBasePoint().routeAttr;
				        }
				        else if(j==m_routeInfo[i].m_midPointInfo.length+1){
				        	shape[j].longitude = m_routeInfo[i+1].getBasePoint().longitude;
					        shape[j].latitude = m_routeInfo[i+1].getBasePoint().latitude;
					        shape[j].routeAttr =  m_routeInfo[i+1].getBasePoint().routeAttr;
				        }
				        else {
				        	shape[j].longitude = m_routeInfo[i].m_midPointInfo[j-1].m_iLong;
					        shape[j].latitude = m_routeInfo[i].m_midPointInfo[j-1].m_iLat;
					        shape[j].routeAttr = m_routeInfo[i].m_midPointInfo[j-1].m_iRouteAttr;
				        
					        if(shape[j].longitude <= minLong) {
								minLong = shape[j].longitude;
							}
							if(shape[j].longitude >= maxLong) {
								maxLong = shape[j].longitude;
							}
							if(shape[j].latitude <= minLat) {
								minLat = shape[j].latitude;
							}
							if(shape[j].latitude >= maxLat) {
								maxLat = shape[j].latitude;
							}
				        }
				        
				    }
				   routeInfo.setShapePoints(shape);
				   
				   roadRect.locationA.longitude = minLong;
				   roadRect.locationA.latitude = minLat;
				   roadRect.locationB.longitude = maxLong;
				   roadRect.locationB.latitude = maxLat;
				   routeInfo.setRect(roadRect);
				}
				else if(m_routeInfo[i].m_midPointInfo!=null&&i==m_routeInfo.length-1) {
					// Same as above without the trailing next-base entry: n mid points give n+1
					// entries.
					NAGeoLocation[] shape = new NAGeoLocation[m_routeInfo[i].m_midPointInfo.length+1];
					minLong = m_routeInfo[i].getBasePoint().longitude;
					maxLong = m_routeInfo[i].getBasePoint().longitude;
					maxLat = m_routeInfo[i].getBasePoint().latitude;
					minLat = m_routeInfo[i].getBasePoint().latitude;
					for(int j=0;j<=m_routeInfo[i].m_midPointInfo.length;j++) {
				        
				        shape[j] = new NAGeoLocation();
				        
				        if(j==0) {
				        shape[j].longitude = m_routeInfo[i].getBasePoint().longitude;
				        shape[j].latitude = m_routeInfo[i].getBasePoint().latitude;
				        shape[j].routeAttr = m_routeInfo[i].getBasePoint().routeAttr;
				        }
				        else {
				        	shape[j].longitude = m_routeInfo[i].m_midPointInfo[j-1].m_iLong;
					        shape[j].latitude = m_routeInfo[i].m_midPointInfo[j-1].m_iLat;
					        shape[j].routeAttr = m_routeInfo[i].m_midPointInfo[j-1].m_iRouteAttr;
				        
					        if(shape[j].longitude <= minLong) {
								minLong = shape[j].longitude;
							}
							if(shape[j].longitude >= maxLong) {
								maxLong = shape[j].longitude;
							}
							if(shape[j].latitude <= minLat) {
								minLat = shape[j].latitude;
							}
							if(shape[j].latitude >= maxLat) {
								maxLat = shape[j].latitude;
							}
				        }
				        
				    }
				   routeInfo.setShapePoints(shape);
				   
				   roadRect.locationA.longitude = minLong;
				   roadRect.locationA.latitude = minLat;
				   roadRect.locationB.longitude = maxLong;
				   roadRect.locationB.latitude = maxLat;
				   routeInfo.setRect(roadRect);
				}
				
				// The segment index serves both as the hashtable key and as the unique ID.
				naviRouteInfos.put(i, routeInfo);
			}
			
			routeShape.setNaviRouteInfos(naviRouteInfos);
			route.setRouteShape(routeShape);

			// Create NAManeuverBrowser
			NAManeuverBrowser maneuverbrowser = new NAManeuverBrowser();
			// Node k is built from segment k+1, since each maneuver happens where a segment
			// starts; segment 0 is the route start and gets no node of its own.
			Vector<NAManeuverNode> nodes = new Vector<NAManeuverNode>();

			for(int i=1;i<m_routeInfo.length;i++)
			{
				NAManeuverNode node = new NAManeuverNode(i-1);
				node.setInRoadName(m_routeInfo[i].GetRoadName());
				node.setInRoadReadingName(m_routeInfo[i].GetRoadName());
				
				NAGeoLocation location = m_routeInfo[i].GetGuidePointLocation();
				node.setLocation(location);
				node.setOutRoadName(m_routeInfo[i].GetRoadName());
				node.setOutRoadReadingName(m_routeInfo[i].GetRoadReadName());
				node.setName(m_routeInfo[i].GetCrossName());
				node.setReadingName(m_routeInfo[i].GetCrossReadName());
				node.setStraightCross(m_routeInfo[i].IsStraightCross());
				node.setSideName(m_routeInfo[i].getLeaveRoadDirName());
				
				if(ParseGlobal.m_iGuideType == 1)
				{	// only car
					// Car nodes get an escape angle only when the segment has type-1 guide
					// entries; otherwise the node carries no direction info.
					if(m_routeInfo[i].m_guideInfoType1 != null && m_routeInfo[i].m_guideInfoType1.size() > 0)
					{
						NAGuideDirectionInfo directionInfo = new NAGuideDirectionInfo();
						directionInfo.setEscapeAngle((short) m_routeInfo[i].GetEscapeAngle());
						node.setGuideDirectionInfo(directionInfo);
					}
				}else if(ParseGlobal.m_iGuideType == 2)
				{	// only walker, set node information
					// Walker nodes take the angle and the enter and leave lanes from the segment's
					// left-right-turn record.
					if(m_routeInfo[i].m_guideInfoWalker != null)
					{
						NAGuideDirectionInfo directionInfo = new NAGuideDirectionInfo();
						directionInfo.setEscapeAngle((short) m_routeInfo[i].m_guideInfoWalker.m_leftRightTurn.GetTurnAngle());
						directionInfo.setInRouteLoc(m_routeInfo[i].m_guideInfoWalker.m_leftRightTurn.GetEnterLane());
						directionInfo.setOutRouteLoc(m_routeInfo[i].m_guideInfoWalker.m_leftRightTurn.GetLeaveLane());
						node.setGuideDirectionInfo(directionInfo);
					}
				}
				
				nodes.add(node);
			}
			// One extra empty node is appended with ID length-2, which repeats the ID of the last
			// loop node: 3 segments give nodes 0, 1 and then another 1. With a single segment the
			// loop adds nothing and this node's ID is -1.
			NAManeuverNode node = new NAManeuverNode(m_routeInfo.length-2);
			nodes.add(node);
			maneuverbrowser.setNodes(nodes);
			route.setManeuverbrowser(maneuverbrowser);
			return route;
		}
		return null;
	}
	
	/**------------------------------------------------------------------------------------------
	 * Y路のチェック・詳細
	---------------------------------------------------------------------------------------------*/
	public static int getLeftOrRightInYRoad(int index)
	{
		// Returns 0 for an out-of-range index or when no road shape matches, otherwise the first
		// nonzero result from getYRoadLeftOrRight.
		int iRet = 0;
		
		// Valid maneuver indices run from 0 to length-2, matching transformRoute's node IDs; the
		// +1 below turns one into a segment index.
		if (index < 0 || index >= m_routeInfo.length - 1) {
			return iRet;
		}

		index += 1;                   // 案内地点の為、+1

		// Entries without a road shape are skipped, and a 0 from one entry lets the next entry
		// try.
		for (int j = 0; j < m_routeInfo[index].m_iGuideInfoType1Count; j++) {
			GuideInfoType1 guideinfoA = m_routeInfo[index].m_guideInfoType1.get(j);

			if (guideinfoA.m_roadShape == null) {
				continue;
			}

			iRet = getYRoadLeftOrRight(guideinfoA);
			if (iRet > 0) {
				break;
			}
		}

		return iRet;
	}

	/**------------------------------------------------------------------------------------------
	 * 算出角度
	---------------------------------------------------------------------------------------------*/
	private static int getYRoadLeftOrRight(GuideInfoType1 guideinfoA)
	{
		int iRet = 0;

		double[] result = getAngles(guideinfoA);
		if (result == null) {
			return iRet;
		}

		double COD = result[0]; // ∠COD  = rad
		double angleC = result[1]; // radian
		double angleD = result[2]; // radian

		double rad = Math.abs(COD);

		// Only an angle between the leave road and the other road below π/6 (30 degrees) counts as
		// a Y fork; anything wider returns 0. A NaN angle from getAngles fails this test and goes
		// on to the side comparison.
		if (rad >= Math.PI / 6) {//判定为Y字路的夹角
			iRet = 0;
			return iRet;
		} else {
			// Compares the atan2 directions of OC and OD: OC pointing further counterclockwise
			// than OD gives 1, otherwise 2. Example: C at 0.3 rad and D at 0.1 rad gives 1.
			if (angleC > angleD) {
				//右方向 RIGHT
				iRet = 1;

			} else {
				//左方向
				iRet = 2;
			} 
		}

		return iRet;
	}

	/**------------------------------------------------------------------------------------------
	 * 算出角度
	---------------------------------------------------------------------------------------------*/
	private static double[] getAngles(GuideInfoType1 guideinfoA)
	{
		double[] result = null;
		
		if (guideinfoA.m_roadShape == null) {
			return null; }

		// 転換道路の座標を取得
		if (guideinfoA.m_roadShape.m_header.m_iEnterRoadCount == 0
				|| guideinfoA.m_roadShape.m_header.m_iLeaveRoadCount == 0
				|| guideinfoA.m_roadShape.m_header.m_iOtherRoadCount == 0) {
			// All three road lists must be nonempty, since C comes from the first leave road and D
			// from the other roads.
			return null;
		}

		result = new double[3];

		int count = 0;
		Point po = new Point();
		// O is the guide point that the triangle is measured from.
		po.x = guideinfoA.m_roadShape.m_header.m_iGuidePointX; // O座標
		po.y = guideinfoA.m_roadShape.m_header.m_iGuidePointY;

		Point pa = new Point();
		pa.x = guideinfoA.m_roadShape.m_enterRoads[guideinfoA.m_roadShape.m_header.m_iEnterRoadCount - 1].m_locations[guideinfoA.m_roadShape.m_enterRoads[guideinfoA.m_roadShape.m_header.m_iEnterRoadCount - 1].m_iShapePointCount - 1].longitude; // A座標
		pa.y = guideinfoA.m_roadShape.m_enterRoads[guideinfoA.m_roadShape.m_header.m_iEnterRoadCount - 1].m_locations[guideinfoA.m_roadShape.m_enterRoads[guideinfoA.m_roadShape.m_header.m_iEnterRoadCount - 1].m_iShapePointCount - 1].latitude;

		Point pc = new Point();
		// C is the second shape point of the first leave road, the first step away from the
		// crossing, so that road needs at least two points.
		pc.x = guideinfoA.m_roadShape.m_leaveRoads[0].m_locations[1].longitude; // C座標
		pc.y = guideinfoA.m_roadShape.m_leaveRoads[0].m_locations[1].latitude;

		Point pd = new Point();
		// Each other road is tested at both ends: an end within 50 units of O on both axes counts
		// as touching the crossing, and D becomes the point next to that end. count tallies every
		// touching end across all roads, so a road touching O at both ends counts twice.
		for (int i = 0; i < guideinfoA.m_roadShape.m_header.m_iOtherRoadCount; i++) {
			// 案内地点の近くにある対象点を探す
			int otherShapes = guideinfoA.m_roadShape.m_otherRoads[i].m_iShapePointCount;
			int x, y;

			x = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[0].longitude;
			y = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[0].latitude;
			if (Math.abs(x - po.x) <= 50
					&& Math.abs(y - po.y) <= 50) {
				
				if (++count == 1) {
					// 最初に見つかった点をD座標にセット
					pd.x = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[1].longitude;
					pd.y = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[1].latitude; 
				}
			}
			
			// From the last end, the neighboring point is at otherShapes-2, which needs at least
			// two shape points.
			x = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[otherShapes - 1].longitude;
			y = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[otherShapes - 1].latitude;
			if (Math.abs(x - po.x) <= 50
					&& Math.abs(y - po.y) <= 50) {

				if (++count == 1) {
					// 最初に見つかった点をD座標にセット
					// 逆方向座標なので、前へ持って行く
					pd.x = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[otherShapes- 2].longitude;
					pd.y = guideinfoA.m_roadShape.m_otherRoads[i].m_locations[otherShapes- 2].latitude; 
				}
			}

		}

		// Exactly one touching end is required; none or several make D ambiguous and give null.
		if (count != 1) {
			return null;
		}

		// 三角形の三辺の長さを算出 OC, OD, CD
		double a = Math.sqrt((Math.pow(pc.x - po.x, 2) + Math.pow(pc.y- po.y, 2)));
		double b = Math.sqrt((Math.pow(pd.x - po.x, 2) + Math.pow(pd.y - po.y, 2)));
		double c = Math.sqrt((Math.pow(pc.x - pd.x, 2) + Math.pow(pc.y - pd.y, 2)));
		// 余弦定理にて∠COD を算出

		double d = Math.pow(a, 2) + Math.pow(b, 2) - Math.pow(c, 2);
		double e = 2 * a * b;
		double COD = Math.acos(d / e);

		// OC の角度
		double angleC = Math.atan2(pc.y - po.y, pc.x - po.x); // radian

		// OD の角度
		double angleD = Math.atan2(pd.y - po.y, pd.x - po.x); // radian

			
		// Result order is the angle, the direction of OC and the direction of OD, all in radians;
		// callers read the values by these positions.
		result[0] = COD;
		result[1] = angleC;
		result[2] = angleD;
		return result;
	}

	/**------------------------------------------------------------------------------------------
	 * 交差点が編集判定
	 *　0：編集していない
	 * 1：右方向に延長した　　2：左方向に延長した
	 * 3：右方向に延長した　　4：左方向に延長した
	 * 5：変形Ｙ交差点右　　　　6：変形Ｙ交差点左
	 * 7：料金所
	---------------------------------------------------------------------------------------------*/
	public static int DeformCross(int index)
	{
		int iRet = 0; // 0 default

		// The index is a maneuver index, as in getLeftOrRightInYRoad; the +1 makes it the segment
		// index that the three-argument form expects.
		if (index < 0 || index >= m_routeInfo.length - 1) {
			return iRet;
		}

		index += 1;                   // 案内地点の為、+1

		// Only the first entry with a road shape is evaluated: type 1 is tried first and, if it
		// yields 0, type 2's result is returned as it is, even 0. The toll check (type 3) is not
		// tried here.
		for (int j = 0; j < m_routeInfo[index].m_iGuideInfoType1Count; j++) {
			GuideInfoType1 guideinfoA = m_routeInfo[index].m_guideInfoType1.get(j);

			if (guideinfoA.m_roadShape == null) {
				continue;
			}

			iRet = DeformCross(index, 1, guideinfoA);
			if (iRet > 0) {
				break;
			}

			iRet = DeformCross(index, 2, guideinfoA);
			break;
		}

		return iRet;
	}

	/**------------------------------------------------------------------------------------------
	 * 交差点が編集判定
	 *　0：編集していない
	 * 1：右方向に延長した　　2：左方向に延長した
	 * 3：右方向に延長した　　4：左方向に延長した
	 * 5：変形Ｙ交差点右　　　　6：変形Ｙ交差点左
	 * 7：料金所
	---------------------------------------------------------------------------------------------*/
	public static int DeformCross(int index, int type, GuideInfoType1 guideinfoA)
	{
		int iRet = 0; // 0 default

		// Here index is already a segment index; segment 0 is rejected because the checks read
		// index-1, and the last segment is rejected too.
		if (index == 0 || index >= m_routeInfo.length - 1) {
			return iRet;
		}

		if (type < 1 || type > 3) {
			return iRet;
		}


		// Link type and road kind of this segment and of the one before it decide which deform
		// rule applies; they are read before guideinfoA is checked, so index must already be in
		// range.
		int iLinkType = m_routeInfo[index].getLinkType();     // 取得link type
		int iPreLinkType = m_routeInfo[index - 1].getLinkType();
		int iRoadKind = m_routeInfo[index].getRoadKind();                  // road mode
		int iPreRoadKind = m_routeInfo[index - 1].getRoadKind();

		if (guideinfoA == null || guideinfoA.m_roadShape == null) {
			return iRet;
		}

		// Type 1 passes only when both segments have link type 3 or both have link type 5: 3 and 3
		// passes, 3 and 5 returns 0.
		if (type == 1) {
			
			if ((iLinkType != 3 || iPreLinkType != 3)
					&& (iLinkType != 5 || iPreLinkType != 5))
				return iRet; 

		} else if (type == 2) {
			
			// Type 2 needs the previous segment to have road kind 0 or 2 and link type 2.
			if ((iPreRoadKind != 0 && iPreRoadKind != 2)
					|| iPreLinkType != 2)
				return iRet;

		} else if (type == 3) {

			// 料金所の判定
			if (guideinfoA.m_crossName != null && guideinfoA.m_crossName.m_strName != null) {
				// Returns 7, the code the header comment lists for 料金所, when the trimmed crossing
				// name ends in either suffix; this check uses no geometry and returns before
				// getAngles.
				String name = guideinfoA.m_crossName.m_strName.trim();
				if (name.endsWith("收費站") || name.endsWith("收费站")) {
					return 7;
				} else {
					return iRet;
				}
			} else {
				return iRet;
			}

		}

		double[] result = getAngles(guideinfoA);
		if (result == null) {
			return iRet;
		}

		double COD = result[0]; // ∠COD  = rad
		double angleC = result[1]; // radian
		double angleD = result[2]; // radian

		double rad = Math.abs(COD);
		// Same 30-degree Y test as in getYRoadLeftOrRight: a wider angle means no deform code.
		if (rad >= Math.PI / 6) {//判定为Y字路的夹角
			return iRet;
		}

		// Same side test as in getYRoadLeftOrRight: angleC above angleD picks codes 1, 3 or 5,
		// otherwise 2, 4 or 6.
		if (angleC > angleD) {
			if (type == 1) {

				iRet = 1;
				return iRet;

			} else if (type == 2) {

				// For type 2 the current segment decides: road kind 0 or 2 with link type 2 gives
				// 3; otherwise link type 5 or a road kind other than 0 and 2 gives 5; any other
				// case falls through to 0.
				if ((iRoadKind == 0 || iRoadKind == 2)
						&& iLinkType == 2) {
					iRet = 3;
					return iRet;
				} else if (iLinkType == 5 
						|| (iRoadKind != 0 && iRoadKind != 2)) 
				{
					iRet = 5;
					return iRet;
				}
			}

		} else {

			if (type == 1) {
				iRet = 2;
				return iRet;
			} else if (type == 2) {
				// Road kind 0 or 2 with link type 2 gives 4; otherwise 6 requires road kind other
				// than 2 together with link type 5 or a road kind other than 0. Example: road kind
				// 2 with link type 5 returns 0.
				if ((iRoadKind == 0 || iRoadKind == 2)
						&& iLinkType == 2) {
					iRet = 4;
					return iRet;
				} else if ((iLinkType == 5 || iRoadKind != 0)
						&& iRoadKind != 2)
				{
					iRet = 6;
					return iRet;
				}
			}

		} 

		return iRet;
	}

	/**------------------------------------------------------------------------------------------
	 * 案内図取得
	---------------------------------------------------------------------------------------------*/
	public static Bitmap[] GetGuideFigure(int index, int type, final int mode)
	{
		Bitmap[] bmFigures = null;

		// The index is a maneuver index, shifted to a segment index as in DeformCross; an
		// out-of-range index or an unknown type returns null.
		if (index < 0 || index >= m_routeInfo.length - 1) {
			return bmFigures;
		}

		index += 1;  // 案内地点の為、+1

		// type selects the picture source: 1 crossing pictures, 2 direction pictures, 3 ETC
		// pictures, 4 spot guide pictures, 5 a crossing model. Types 1 to 4 decode every picture
		// of the first entry holding that kind of data, so the array length equals that entry's
		// picture count.
		switch(type)
		{
		case 4:
			for (int j = 0; j < m_routeInfo[index].m_iGuideInfoType1Count; ++j) 
			{
				GuideInfoType1 guideinfoA = m_routeInfo[index].m_guideInfoType1.get(j);
				if (guideinfoA.m_spotGuide != null) 
				{
					int spotCount = guideinfoA.m_spotGuide.m_spotGuidePics.length;
					bmFigures = new Bitmap[spotCount];                        // 図数

					for (int spotIndex = 0; spotIndex < spotCount; spotIndex++) 
					{

						// decodeByteArray returns null for bytes it cannot decode, so single slots
						// may be null; the break that follows leaves the entry loop after the
						// first spot guide.
						bmFigures[spotIndex] = BitmapFactory.decodeByteArray(
								guideinfoA.m_spotGuide.m_spotGuidePics[spotIndex].m_picData, 0,
								guideinfoA.m_spotGuide.m_spotGuidePics[spotIndex].m_iPicSize);
					}
					break;
				}
			}
			break;
		case 2:
			for (int j = 0; j < m_routeInfo[index].m_iGuideInfoType1Count; ++j) 
			{
				GuideInfoType1 guideinfoA = m_routeInfo[index].m_guideInfoType1.get(j);
				if (guideinfoA.m_picGuide == null || guideinfoA.m_picGuide.m_picGuideDirectionData == null) {
					continue;
				}
				
				int PicCount = guideinfoA.m_picGuide.m_picGuideDirectionData.m_spotGuidePics.length;
				bmFigures = new Bitmap[PicCount];                        // 図数
				for (int spotIndex = 0; spotIndex < PicCount; spotIndex++) 
				{
					bmFigures[spotIndex] = BitmapFactory.decodeByteArray(
							guideinfoA.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[spotIndex].m_picData, 0,
							guideinfoA.m_picGuide.m_picGuideDirectionData.m_spotGuidePics[spotIndex].m_iPicSize);
				}
				// This break ends the entry loop, and the one after it ends the switch.
				break;
			}
			break;
		case 1:
			for (int j = 0; j < m_routeInfo[index].m_iGuideInfoType1Count; ++j) 
			{
				GuideInfoType1 guideinfoA = m_routeInfo[index].m_guideInfoType1.get(j);
				if (guideinfoA.m_picGuide == null || guideinfoA.m_picGuide.m_picGuideCrossData == null) {
					continue;
				}
				
				int PicCount = guideinfoA.m_picGuide.m_picGuideCrossData.m_spotGuidePics.length;
				bmFigures = new Bitmap[PicCount];                        // 図数
				for (int spotIndex = 0; spotIndex < PicCount; spotIndex++) 
				{
					bmFigures[spotIndex] = BitmapFactory.decodeByteArray(
							guideinfoA.m_picGuide.m_picGuideCrossData.m_spotGuidePics[spotIndex].m_picData, 0,
							guideinfoA.m_picGuide.m_picGuideCrossData.m_spotGuidePics[spotIndex].m_iPicSize);
				}
				break;
			}
			break;
		case 3:
			for (int j = 0; j < m_routeInfo[index].m_iGuideInfoType1Count; ++j) 
			{
				GuideInfoType1 guideinfoA = m_routeInfo[index].m_guideInfoType1.get(j);
				if (guideinfoA.m_picGuide == null || guideinfoA.m_picGuide.m_picGuideETCData == null) {
					continue;
				}
				
				int PicCount = guideinfoA.m_picGuide.m_picGuideETCData.m_spotGuidePics.length;
				bmFigures = new Bitmap[PicCount];                        // 図数
				for (int spotIndex = 0; spotIndex < PicCount; spotIndex++) 
				{
					bmFigures[spotIndex] = BitmapFactory.decodeByteArray(
							guideinfoA.m_picGuide.m_picGuideETCData.m_spotGuidePics[spotIndex].m_picData, 0,
							guideinfoA.m_picGuide.m_picGuideETCData.m_spotGuidePics[spotIndex].m_iPicSize);
				}
				break;
			}
			break;
		case 5: // 交差点模型图
			for (int j = 0; j < m_routeInfo[index].m_iGuideInfoType1Count; ++j) 
			{
				GuideInfoType1 guideinfoA = m_routeInfo[index].m_guideInfoType1.get(j);

				if (guideinfoA.m_roadShape == null) {
					continue;
				}

				// A one-slot array; iPictCount is then reused to hold each DeformCross code.
				int iPictCount = 1;
				bmFigures = new Bitmap[iPictCount];                        // 図数

				// 料金所の判定
				iPictCount = DeformCross(index, 3, guideinfoA);
				if (iPictCount == 7) {
					bmFigures[0] = crossBitmaps[6]; 
					break;
				}

				// Type 1 codes 1 and 2 map to crossBitmaps 0 and 1, type 2 codes 3 to 6 map to
				// crossBitmaps 2 to 5, and the toll code 7 maps to 6.
				iPictCount = DeformCross(index, 1, guideinfoA);
				if (iPictCount > 0) {
					if (iPictCount == 1) { 
						bmFigures[0] = crossBitmaps[0]; 
					} else if (iPictCount == 2) { 
						bmFigures[0] = crossBitmaps[1]; 
					}
					break;
				}

				iPictCount = DeformCross(index, 2, guideinfoA);
				if (iPictCount > 0) {
					if (iPictCount == 3) { 
						bmFigures[0] = crossBitmaps[2]; 
					} else if (iPictCount == 4) { 
						bmFigures[0] = crossBitmaps[3]; 
					} else if (iPictCount == 5) { 
						bmFigures[0] = crossBitmaps[4]; 
					} else if (iPictCount == 6) { 
						bmFigures[0] = crossBitmaps[5]; 
					}
					break;
				}

				// 交差点図を生成に行う
				bmFigures[0] = guideinfoA.CreateCrossFigureold(mode, 300, 210);                 // 画像	
				break;
			}
			break;

		default:
			break;
		}

		// Null when no entry holds data of the requested kind.
		return bmFigures;
	}

}
