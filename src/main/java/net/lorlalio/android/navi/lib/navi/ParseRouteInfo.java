/*
 * Decodes one route-information record from a byte buffer and answers guidance queries from the
 * result. Parse reads a RouteInfoHeader at the given offset. In car mode (ParseGlobal.m_iGuideType
 * 1) it then reads an optional LinkID and a run of guide-management entries, each pointing to a
 * guide-info block that becomes a GuideInfoType1 or GuideInfoType2; it then reads delta-coded mid
 * points, and in walker mode (type 2) a GuideInfoWalker. Block positions are resolved from the
 * base given to SetGuideInfoOffset and the header size comes from SetHeaderSize, so both setters
 * must be called before Parse. The name, angle and location getters search the parsed lists, while
 * the attribute getters decode bits of the header's route attributes.
 */
package net.lorlalio.android.navi.lib.navi;

import java.util.Vector;

public class ParseRouteInfo
{
	/**
	 * Created only when Parse runs in car mode and route attribute bit 0x40 is set; otherwise
	 * Parse does not touch it.
	 */
	LinkID							m_linkID;
	
	RouteInfoHeader					m_routeInfoHeader;
	/**
	 * One entry per guide block, sized by the low four bits of the route attributes, so at most
	 * 15; bits 12–15 of each entry's guide attribute decide which list its block joins.
	 */
	GuideManageInfo[]				m_guideManageInfo;
	int								m_iGuideManageInfoCount = 0;
	
	Vector<GuideInfoType1> 			m_guideInfoType1;
	/**
	 * Incremented once for each block Parse appends to m_guideInfoType1; m_iGuideInfoType2Count
	 * does the same for the type-2 vector.
	 */
	int								m_iGuideInfoType1Count = 0;
	
	Vector<GuideInfoType2>			m_guideInfoType2;
	int								m_iGuideInfoType2Count = 0;
	
	/**
	 * Absolute coordinates rebuilt in Parse from the header's base point plus cumulative scaled
	 * offsets; null when the header has no mid points.
	 */
	public MidPointInfo[]			m_midPointInfo;
	
	GuideInfoWalker					m_guideInfoWalker;
	TollData m_tollData;
	
	/**
	 * Copied into the header before it parses; SetHeaderSize keeps it non-negative.
	 */
	int m_iHeaderSize;
	/**
	 * True as soon as any type-2 block's header has a positive SA or PA flag; false when there are
	 * no type-2 blocks.
	 */
	public boolean bIsSAPA()
	{
		if( m_guideInfoType2 == null )	return false;
		int iCount = m_guideInfoType2.size();
		if( iCount == 0) return false;
		int i;
		for( i = 0; i< iCount; ++i ){
			GuideInfoType2 gd = m_guideInfoType2.get(i);
			if( gd.m_header.GetSAFlag() > 0 || gd.m_header.GetPAFlag() > 0 ) return true;
		}
		return false;
	}
	/**
	 * Scans type-1 blocks in order and takes the first one whose road shape has leave roads; 0
	 * means none was found, which getLeaveRoadDirName treats as absent.
	 */
	public int getLeaveRoadLinkID()
	{
		if( m_guideInfoType1 == null ) return 0;
		for( int i=0; i<m_guideInfoType1.size(); i++ ) 
		{
			GuideInfoType1 gd1 = m_guideInfoType1.get(i); 
			if(gd1.m_roadShape== null || gd1.m_roadShape.m_leaveRoads== null  ) continue;
			return  gd1.m_roadShape.m_leaveRoads[0].m_iLinkID;//先着脱出路リンクＩＤを返します
		}
		return  0;
	}
	/**
	 * Scans every type-1 block's direction names in order and returns the first entry for the
	 * leave-road link whose name attribute code is 0–7 or whose distance code is 0–3; null when
	 * there is no leave-road link or no such entry.
	 */
	public String getLeaveRoadDirName(){
		String   lineRoadName = null;
		int iLinkID = 0;
		DirectionNameData directionNameData;
		GuideInfoType1 gd1;
		iLinkID = getLeaveRoadLinkID();
		if( iLinkID == 0 ) return null;
		directionNameData = null;
		for( int i=0;i<m_guideInfoType1.size(); i++ ){
			gd1 = m_guideInfoType1.get(i);
			if( gd1.m_directionName == null ) continue;
			for(int j=0; j< gd1.m_directionName.m_iDirectionNameCount; j++ ){ 
				directionNameData = gd1.m_directionName.m_directionNameDatas[j];
				if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 0) 
					return directionNameData.m_strName; 
				if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 1) 
					return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 2) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 3) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 4) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 5) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 6) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getNameAttrCode() == 7) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getDistanceCode() == 1) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getDistanceCode() == 2) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getDistanceCode() == 3) 
                    return directionNameData.m_strName; 
                if( directionNameData.m_iLinkID ==  iLinkID && directionNameData.getDistanceCode() == 0) 
                    return directionNameData.m_strName; 
			}			
		}
		return   lineRoadName ;
	  
	}
	/**
	 * Takes the first type-1 block with a cross name, then falls back to the first such type-2
	 * block; the empty string means neither list has one. GetCrossReadName, GetRoadName and
	 * GetRoadReadName search in the same type-1-then-type-2 order.
	 */
	public String GetCrossName()
	 {
		  String strName = "";
		  GuideInfoType1 gd1;
		  GuideInfoType2 gd2;
		  if(m_guideInfoType1 != null && m_guideInfoType1.size() > 0 ) 
		  {
		    for(int i=0; i < m_guideInfoType1.size();  i++ ){
		  	  gd1 = m_guideInfoType1.get(i);
		      if(gd1.m_crossName != null )
		      {
		        strName = gd1.m_crossName.m_strName;
		        return strName;
		      }
		    }
		  }
		  if(m_guideInfoType2 == null || m_guideInfoType2.size() <= 0 ) 
		    return strName;
		  for(int i=0; i < m_guideInfoType2.size();  i++ ){
		  	gd2 = m_guideInfoType2.get(i);
		    if(gd2.m_crossName != null )
		    {
		      strName = gd2.m_crossName.m_strName;
		      return strName;
		    }
		  }
		  return strName;
	  }

	  /**
	   * Reads the reading string from the same cross-name record that GetCrossName picks.
	   */
	  public String GetCrossReadName()
	  {
		  String strReadName = "";
		  GuideInfoType1 gd1;
		  GuideInfoType2 gd2;
		  if(m_guideInfoType1 != null && m_guideInfoType1.size() > 0 ) 
		  {
		    for(int i=0; i < m_guideInfoType1.size();  i++ ){
		  	  gd1 = m_guideInfoType1.get(i);
		      if(gd1.m_crossName != null )
		      {
		        strReadName = gd1.m_crossName.m_strReadName;
		        return strReadName;
		      }
		    }
		  }
		  if(m_guideInfoType2 == null || m_guideInfoType2.size() <= 0 ) 
		    return strReadName;
		  for(int i=0; i < m_guideInfoType2.size();  i++ ){
		  	gd2 = m_guideInfoType2.get(i);
		    if(gd2.m_crossName != null )
		    {
		      strReadName = gd2.m_crossName.m_strReadName;
		      return strReadName;
		    }
		  }
		  return strReadName;
	  }
	   /**
	    * Gives the last mid point's absolute coordinates, or null when Parse found no mid points.
	    */
	   public NAGeoLocation GetGuidePointLocation()
	  { 
		  if(m_midPointInfo ==null ) return null;
		  NAGeoLocation loc = new NAGeoLocation();
		  if(m_midPointInfo.length > 0 )
		  {
		    loc.longitude = m_midPointInfo[ m_midPointInfo.length - 1].m_iLong;
	      	loc.latitude = m_midPointInfo[ m_midPointInfo.length - 1].m_iLat;
		  } 
		  return loc;
	  }
	   public  String GetRoadName()
	  {
		  String strRoadName = "";
		  GuideInfoType1 gd1;
		  GuideInfoType2 gd2;
		  if(m_guideInfoType1 != null && m_guideInfoType1.size() > 0 ) 
		  {
		    for(int i=0; i < m_guideInfoType1.size();  i++ ){
		  	  gd1 = m_guideInfoType1.get(i);
		      if(gd1.m_roadName != null )
		      {
		        strRoadName = gd1.m_roadName.m_strName;
		        return strRoadName;
		      }
		    }
		  }
		  if(m_guideInfoType2 == null || m_guideInfoType2.size() <= 0 ) 
		    return strRoadName;
		  for(int i=0; i < m_guideInfoType2.size();  i++ ){
		  	gd2 = m_guideInfoType2.get(i);
		    if(gd2.m_roadName != null )
		    {
		      strRoadName = gd2.m_roadName.m_strName;
		      return strRoadName;
		    }
		  }
		  return strRoadName;
	  }
	   public  String GetRoadReadName()
	  {
		  String strRoadReadName = "";
		  GuideInfoType1 gd1;
		  GuideInfoType2 gd2;
		  if(m_guideInfoType1 != null && m_guideInfoType1.size() > 0 ) 
		  {
		    for( int i=0; i < m_guideInfoType1.size();  ++i ){
		  	  gd1 = m_guideInfoType1.get(i);
		      if(gd1.m_roadName != null )
		      {
		        strRoadReadName = gd1.m_roadName.m_strReadName;
		        return strRoadReadName;
		      }
		    }
		  }
		  if(m_guideInfoType2 == null || m_guideInfoType2.size() <= 0 ) 
		    return strRoadReadName;
		  for( int i=0; i < m_guideInfoType2.size();  ++i ){
		  	gd2 = m_guideInfoType2.get(i); 
		    if(gd2.m_roadName != null )
		    {
		      strRoadReadName = gd2.m_roadName.m_strReadName;
		      return strRoadReadName;
		    }
		  }
		  return strRoadReadName;
	  }
	   /**
	    * Returns the escape angle of the first direction-guide entry marked as a route object,
	    * searching type-1 blocks in order; -1 means there is no such entry or no type-1 list.
	    */
	   public  int GetEscapeAngle()
	   {
		   int iEscapeAngle = -1;
		   GuideInfoType1 gd1;
		   int i;
		   if(m_guideInfoType1 == null ) 
			   return iEscapeAngle;
		   for( i=0; i < m_guideInfoType1.size();  ++i ){
		  		gd1 = m_guideInfoType1.get(i);
	  			if(gd1.m_directionGuide == null ) continue; 
				for( int j=0; j < gd1.m_directionGuide.m_header. m_iDirectionGuideDataCount; ++j ) {
					if(gd1.m_directionGuide.m_directionGuideData[j].IsRouteObject() == true )
					{
					  iEscapeAngle = gd1.m_directionGuide.m_directionGuideData[j].GetEscapeAngle();
					  return iEscapeAngle;
					}
				}
		   } 
	      return iEscapeAngle;
	   }
	   public ParseRouteInfo()
	   {
		   
	   }
	/**
	 * Negative values are ignored and leave the previous size in place.
	 */
	public void SetHeaderSize(int val)
	{
		if( val >= 0 )
			m_iHeaderSize = ( val > 0 )?val:0;
	}
	public void SetHeaderSizeExist(int val)
	{
	}
	/**
	 * Base added to every guide-info offset from the management entries and the walker header;
	 * negative values are ignored.
	 */
	public void SetGuideInfoOffset(int iOffset)
	{
		if(iOffset>=0)
		m_iGuideInfoOffset = iOffset;
	}

	int m_iGuideInfoOffset;

	
	/**
	 * Returns the offset just past the header, link ID, management entries and mid points. It
	 * returns 0 when the buffer is null, when any of those parses fails, or when a guide block
	 * lies outside the buffer. Guide-info blocks are read from their own absolute positions and do
	 * not advance the returned offset.
	 */
	public int Parse(byte[] pData, int iOffset)
	{
		int iRtn;
		int i;
	  int iRtn1 = 0;
	  if(pData == null )
	    return iRtn1;

	  if(m_routeInfoHeader == null )
	  {
	    m_routeInfoHeader = new RouteInfoHeader(); 
	  }
		  // The header reads its size from this field, so SetHeaderSize must run first.
		  m_routeInfoHeader.m_iHeaderSize = m_iHeaderSize;

	  iRtn = m_routeInfoHeader.Parse(pData, iOffset);
	  if(iRtn == 0 )
	    return iRtn1;

	  iOffset = iRtn;
	  if(ParseGlobal.m_iGuideType == 1 )// car
	  {
		// Car mode: an optional link ID, then the guide blocks.
		if( (m_routeInfoHeader.m_iRouteAttr & 0x40) != 0 )
	    {
	      m_linkID = new LinkID();

	      iRtn = m_linkID.parse(pData, iOffset);
	      if(iRtn == 0 )
	        return iRtn;
	      else
	        iOffset = iRtn;
	    }

	    if((m_routeInfoHeader.m_iRouteAttr & 0xf) != 0)
	    {
	      m_guideInfoType1 = new  Vector<GuideInfoType1>();
	      m_guideInfoType2 = new  Vector<GuideInfoType2>();

	      // For example, route attributes 0x43 give a link ID (bit 0x40) and three management
	      // entries.
	      m_iGuideManageInfoCount = (m_routeInfoHeader.m_iRouteAttr & 0x0000000F);
	      m_guideManageInfo = new GuideManageInfo[m_iGuideManageInfoCount];

	      for(i = 0; i < m_iGuideManageInfoCount; i++)
	      {
	        m_guideManageInfo[i] = new GuideManageInfo();
	        iRtn  = m_guideManageInfo[i].Parse(pData, iOffset);
	        if(iRtn == 0 )
		        return 0;
	        else
		        iOffset = iRtn;

	        // The start is summed as a long so that a large offset cannot wrap to a negative int
	        // and pass the bounds check. With base 100, entry offset 20 and size 50, the block
	        // covers bytes 120 to 169 and needs a buffer of at least 170 bytes.
	        long lGuideInfoStart = (long)m_iGuideInfoOffset + m_guideManageInfo[i].m_iGuideInfoOffset;
	        if( m_guideManageInfo[i].m_iGuideInfoSize < 0 || lGuideInfoStart < 0
	        		|| lGuideInfoStart + m_guideManageInfo[i].m_iGuideInfoSize > pData.length )
	        	return 0;

	        // The block is copied out so that each guide-info type parses it from offset 0.
	        byte[] pGuideInfoData = new byte[m_guideManageInfo[i].m_iGuideInfoSize];
		    System.arraycopy(pData, m_iGuideInfoOffset + m_guideManageInfo[i].m_iGuideInfoOffset , pGuideInfoData, 0, m_guideManageInfo[i].m_iGuideInfoSize);

	        // Guide kind 2 in bits 12–15 makes a type-2 block; every other kind, including the
	        // kind 3 that IsStraightCross looks for, is parsed as type 1.
	        if( ((m_guideManageInfo[i].m_iGuideAttr & 0x0000F000) >>12) == 2 )// type2
	        {
	          GuideInfoType2 guideInfoType2;
	          guideInfoType2 = new GuideInfoType2();
	          // Each block records its index among the management entries.
	          guideInfoType2.SetRouteInfoNumber(i);
	          guideInfoType2.Parse(pGuideInfoData, 0);
            ++m_iGuideInfoType2Count;
            m_guideInfoType2.add(guideInfoType2);
            
	        }
	        else// type1
	        {
	          GuideInfoType1 guideInfoType1;
	          guideInfoType1 = new GuideInfoType1();
	          guideInfoType1.SetRouteInfoNumber(i);
	          guideInfoType1.Parse(pGuideInfoData, 0);
            ++m_iGuideInfoType1Count;
            m_guideInfoType1.add(guideInfoType1);
	        }

	      }
	    }
	  }

	  // Cleared on every call so that a route without mid points never keeps points from an
	  // earlier parse.
	  m_midPointInfo = null;
	  if(m_routeInfoHeader.m_iMidPointCount > 0 )
	  {
	    int iLong = m_routeInfoHeader.m_iBasePointLong;
	    int iLat = m_routeInfoHeader.m_iBasePointLat;

	    m_midPointInfo = new MidPointInfo[m_routeInfoHeader.m_iMidPointCount];
	    for(i = 0; i < m_routeInfoHeader.m_iMidPointCount; i++)
	    {
	      m_midPointInfo[i] = new MidPointInfo();
	      iRtn = m_midPointInfo[i].Parse(pData, iOffset);
	      if(iRtn == 0 )
	        return iRtn;

	      iOffset = iRtn;

	      // Each mid point stores its offset from the previous one in units of 10; base longitude
	      // 1000 with X offsets 3 and -2 yields 1030 and then 1010.
	      iLong += m_midPointInfo[i].m_iXOffset * 10;
	      iLat += m_midPointInfo[i].m_iYOffset * 10;

	      m_midPointInfo[i].m_iLong =iLong;
	      m_midPointInfo[i].m_iLat = iLat;
	    }
	  }

	  //walker
	  if(ParseGlobal.m_iGuideType == 2 )
	  {
		  // Walker mode: the walker block is parsed at the base offset plus the header's
		  // guide-info offset, only when the header gives a positive size, and it does not advance
		  // the returned offset.
		  if(m_routeInfoHeader.m_iGuideInfoSize > 0)
		 {
	       m_guideInfoWalker =  new GuideInfoWalker();
		   m_guideInfoWalker.Parse(pData, m_iGuideInfoOffset + m_routeInfoHeader.m_iGuideInfoOffset);
		 }
	  }

	  return iOffset;
	}
	/**
	 * Like the attribute getters below, this reads the header that only Parse creates, so it needs
	 * a prior Parse.
	 */
	public NAGeoLocation getBasePoint()
	{
		NAGeoLocation loc = new NAGeoLocation();
		loc.longitude = m_routeInfoHeader.m_iBasePointLong;
		loc.latitude = m_routeInfoHeader.m_iBasePointLat;
		return loc;
	}
	public boolean isVia()
	{
		return ( ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000010) >> 4 ) == 1 );
	}
	/**
	 * Bits 0x100, 0x200, 0x400 and 0x800 of the route attributes give the on-road, route-object,
	 * toll and isInfrug flags.
	 */
	public boolean isRouteObject()
	{
		return ( ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000200 ) > 0 ) );
	}
	public boolean isOnRoad()
	{
		return ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000100 ) > 0 );
	}
	/**
	 * Bits 12–15 of the route attributes, so 0x3000 gives 3.
	 */
	public int getRoadKind()
	{
		return ( ( ( m_routeInfoHeader.m_iRouteAttr & 0x0000F000 ) ) >> 12 );
	}
	public boolean isTollRoad()
	{
		return ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000400) > 0 ) ;
	}
	public boolean isInfrug()
	{
		return ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000800 ) > 0 );
		 
	}
	public int getTime()
	{
		return m_routeInfoHeader.m_iTime;
	}
	public int getDistance()
	{
		return m_routeInfoHeader.m_iDistance;
	}
	/**
	 * Bits 11 and up of the second attribute word; the signed shift keeps a negative word
	 * negative.
	 */
	public int getLinkType()
	{
		return  ( ( m_routeInfoHeader.m_iRouteAttr2 >> 11) );
	}
	/**
	 * Walker-only fields reuse bits that car mode reads differently: bits 10–11 here, bits 7–9 in
	 * GetConstructDiff, bit 6 (the car-mode link ID flag) in GetHouseSide and bit 5 in GetOnRoad.
	 * Outside walker mode these return -1 or false.
	 */
	public int GetRoadDiff()
	{
		if( ParseGlobal.m_iGuideType != 2 ) return -1;
		return ( ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000C00) >> 10 ) );
 
	}
	public int GetConstructDiff()
	{
		if( ParseGlobal.m_iGuideType != 2 ) return -1;
		return  ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000380) >> 7 );
	 
	}
	public  boolean GetHouseSide()
	{
		if( ParseGlobal.m_iGuideType != 2 ) return false;
		
		return ( ( ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000040) >> 6 ) == 1 ) );
	}
  public  boolean GetOnRoad()
  {
	  	 if( ParseGlobal.m_iGuideType != 2 ) return false;
	  
	  	 return  ( ( ( m_routeInfoHeader.m_iRouteAttr & 0x00000020) >> 5 ) == 1 );
  }
  /**
   * True when any management entry has guide kind 3 in bits 12–15; false when Parse built no
   * entries.
   */
  public boolean IsStraightCross()
  {
      boolean  isSquareCross = false;
      if( m_guideManageInfo != null )
      {
          for( int i=0; i<m_guideManageInfo.length; i++ )
              if( ( ( m_guideManageInfo[i].m_iGuideAttr & 0x0000F000) >> 12 ) == 3  )
              { 
                  isSquareCross = true;
                  break;
              }
      }
      return isSquareCross;
   }
}
