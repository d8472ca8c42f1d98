/*
 * Reads the 4-byte direction guide header: one byte of header size, one byte of record count and
 * two bytes of entering lane info. The top four bits of the lane info give the lane count.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 방면안내 헤더
 */
class DirectionGuideHeader
{
	int m_iHeaderSize = 0;
	int m_iDirectionGuideDataCount = 0;
	
	int m_iEnterLaneInfo = 0;

	/**
	 * Bits 12 to 15 hold the lane count, from 0 to 15; for example, 0x3A00 gives 3.
	 */
	int getLaneCount() { return (m_iEnterLaneInfo&0xf000)>>12; }
	
	// **************************************************
	// 목적 : DirectionGuideHeader를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		m_iHeaderSize = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		m_iDirectionGuideDataCount = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;

		m_iEnterLaneInfo = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		Debug.println("//////////direction guide header");
		Debug.println("header size = " + m_iHeaderSize);
		Debug.println("direction guide data count = " + m_iDirectionGuideDataCount);
		Debug.println("enter lane info = " + m_iEnterLaneInfo);
		
		return iOffset;
	}
}
