/*
 * Parses a junction info block: a 2-byte header of size and count, stored in a new JCTHeader, then
 * that many JCTInfoData records read back to back. Each record starts at the offset the previous
 * one returned.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * JCT안내 정보
 */
class JCTInfo
{
	JCTHeader m_header;
	JCTInfoData[] m_jctInfoDatas;

	// **************************************************
	// 목적 : JCTInfo를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		int i;
		
		m_header = new JCTHeader();
		// Each call replaces m_header and the data array, so the results of an earlier parse are
		// dropped.
		m_header.m_iHeaderSize = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		m_header.m_iJCTInfoDataCount = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		Debug.println("//////////JCT info header");
		Debug.println("header size = " + m_header.m_iHeaderSize);
		Debug.println("jct info data count = " + m_header.m_iJCTInfoDataCount);
		
		m_jctInfoDatas = new JCTInfoData[m_header.m_iJCTInfoDataCount];
		
		for( i=0 ; i<m_header.m_iJCTInfoDataCount ; i++ )
		{
			m_jctInfoDatas[i] = new JCTInfoData();
			iOffset = m_jctInfoDatas[i].Parse(byteData, iOffset);
			// A negative child result stops parsing and is passed up unchanged.
			if( iOffset < 0 )
				return iOffset;
		}
		
		return iOffset;
	}
	
	
}
