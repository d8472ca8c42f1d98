/*
 * Reads the type 1 guide info header: a one-byte header size, a skipped byte, a 16-bit data info
 * word, then one 2-byte section size for each of nine flag bits that is set. The flags are tested
 * in a fixed order from 0x8000 down to 0x0080, so where each size field sits depends on which
 * earlier flags are set.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 안내고드별 안내정보 헤더 타입1
 */
class GuideInfoType1Header
{
	int m_iHeaderSize = 0;
	int m_iDataInfo = 0;
	
	int m_iCrossNameSize = 0;
	int m_iRoadNameSize = 0;
	int m_iDirectionNameSize = 0;
	int m_iSpotGuideSize = 0;
	int m_iDirectionGuideSize = 0;
	int m_iRoadBuildingSize = 0;
	int m_iBuildingCategorySize = 0;
	int m_iAttentionSpotSize = 0;
	int m_iRoadShapeSize = 0;
	int m_iPicGuideSize = 0;	
	
	// **************************************************
	// 목적 : GuideInfoType1Header를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		m_iHeaderSize = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		// The second byte is skipped and not stored.
		iOffset += 1;
		
		m_iDataInfo = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		// Example: data info 0xA000 sets 0x8000 and 0x2000, so the cross name size and then the
		// direction name size are read. These take 4 bytes, and the header ends 8 bytes past its
		// start.
		if( (m_iDataInfo&0x8000) != 0 )
		{
			// Sizes are stored in two-byte units, so a stored 10 means 20 bytes. A section whose
			// flag is clear keeps its earlier value, which is 0 on a new object.
			m_iCrossNameSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x4000) != 0 )
		{
			m_iRoadNameSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x2000) != 0 )
		{
			m_iDirectionNameSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x1000) != 0 )
		{
			m_iSpotGuideSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x0800) != 0 )
		{
			m_iDirectionGuideSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x0400) != 0 )
		{
			m_iRoadBuildingSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x0200) != 0 )
		{
			m_iBuildingCategorySize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x0100) != 0 )
		{
			m_iAttentionSpotSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x0080) != 0 )
		{
			m_iRoadShapeSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		Debug.println("guide info type1 header");
		Debug.println("header size = " + m_iHeaderSize);
		Debug.println("cross name size = " + m_iCrossNameSize);
		Debug.println("road name size = " + m_iRoadNameSize);
		Debug.println("direction name size = " + m_iDirectionNameSize);
		Debug.println("road building size = " + m_iRoadBuildingSize);
		Debug.println("building category size = " + m_iBuildingCategorySize);
		Debug.println("attention spot size = " + m_iAttentionSpotSize);
		Debug.println("road shape size = " + m_iRoadShapeSize);
		Debug.println("pic guide size = " + m_iPicGuideSize);
		
		return iOffset;
	}
	
	
}
