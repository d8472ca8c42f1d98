/*
 * Reads the type 2 guide info header. A 14-byte fixed part holds the header size, an attribute
 * byte, the distance, the spot attribute, the next guide data size and offset, and a data info
 * word. One 2-byte section size follows for each of six flag bits that is set. The attribute byte
 * also yields an area code and a distance unit, and the spot attribute yields the service area and
 * parking area flags.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 안내포인트별 안내정보 헤더타입2
 */
class GuideInfoType2Header 
{
	int m_iHeaderSize = 0;
	int m_iGuideAttr = 0;
	int m_iAreaCode = 0;
	int m_iDistanceUnit = 0;
	int m_iDistance = 0;
	int m_iSpotAttr = 0;
	int m_iNextGuideDataSize = 0;
	int m_iNextGuideDataOffset = 0;
	int m_iDataInfo = 0;
	
	int m_iCrossNameSize = 0;
	int m_iRoadNameSize = 0;
	int m_iGuideTollSize = 0;
	int m_iSAPAInfoSize = 0;
	int m_iJCTInfoSize = 0;
	int m_iSpotGuideSize = 0;
	int m_iPicGuideSize = 0;
	
	// **************************************************
	// 목적 : 해당안내가 휴게소 안내인지 여부 반환
	// -return값 : 휴게소 여부 (0이 아니면 휴게소안내)
	// **************************************************
	public int GetSAFlag() { return m_iSpotAttr & GuideInfoType2Header.SAPA_FLAG_SA; }
	
	// **************************************************
	// 목적 : 해당안내가 휴양지 안내인지 여부 반환
	// -return값 : 휴양지 여부 (0이 아니면 휴양지안내)
	// **************************************************
	public int GetPAFlag() { return m_iSpotAttr & GuideInfoType2Header.SAPA_FLAG_PA; }
	
	// **************************************************
	// 목적 : GuideInfoType2Header를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		m_iHeaderSize = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		m_iGuideAttr = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		// The area code is bits 6 and 7 and the distance unit is bits 4 and 5; for example, 0x9F
		// gives area code 2 and unit 1.
		m_iAreaCode = (m_iGuideAttr & 0xc0) >> 6;
		m_iDistanceUnit = (m_iGuideAttr & 0x30) >> 4;
		
		m_iDistance = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		m_iSpotAttr = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		// This size is stored in two-byte units, so a stored 20 becomes 40.
		m_iNextGuideDataSize = NANaviUtils.getS2(byteData, iOffset)*2;
		iOffset += 2;
		
		m_iNextGuideDataOffset = NANaviUtils.getU4(byteData, iOffset);
		iOffset += 4;

		m_iDataInfo = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		// Flags are tested from 0x8000 down to 0x0400, and each set bit adds a 2-byte size in
		// two-byte units. With data info 0xC400, the cross name, road name and spot guide sizes
		// are read, and the header ends 20 bytes past its start.
		if( (m_iDataInfo&0x8000) != 0 )
		{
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
			m_iGuideTollSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x1000) != 0 )
		{
			m_iSAPAInfoSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x0800) != 0 )
		{
			m_iJCTInfoSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		if( (m_iDataInfo&0x0400) != 0 )
		{
			m_iSpotGuideSize = NANaviUtils.getS2(byteData, iOffset)*2;
			iOffset += 2;
		}
		
		Debug.println("//////////guide info type2 header");
		Debug.println("header size = " + m_iHeaderSize);
		Debug.println("header size = " + m_iGuideAttr);
		Debug.println("header size = " + m_iAreaCode);
		Debug.println("header size = " + m_iDistanceUnit);
		Debug.println("header size = " + m_iDistance);
		Debug.println("header size = " + m_iSpotAttr);
		Debug.println("header size = " + m_iNextGuideDataSize);
		Debug.println("header size = " + m_iNextGuideDataOffset);
		Debug.println("header size = " + m_iDataInfo);
		Debug.println("header size = " + m_iCrossNameSize);
		Debug.println("header size = " + m_iRoadNameSize);
		Debug.println("header size = " + m_iGuideTollSize);
		Debug.println("header size = " + m_iSAPAInfoSize);
		Debug.println("header size = " + m_iJCTInfoSize);
		Debug.println("header size = " + m_iSpotGuideSize);
		Debug.println("header size = " + m_iPicGuideSize);
		
		return iOffset;
	}	
	
	/**
	 * These are the bit masks tested against the spot attribute by GetSAFlag and GetPAFlag.
	 */
	static final int SAPA_FLAG_SA       = 0x0800;
	static final int SAPA_FLAG_PA       = 0x0400; 
	
};
