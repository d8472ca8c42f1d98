/*
 * Parses a spot-guide block. The header gives the picture count and sizes, then each picture's
 * bytes are copied in order into their own array. The result is the offset past the last picture,
 * or a negative value on failure.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 스폿 안내: SpotGuideHeader 다음에 그림 데이터가 m_iPicSizes 순서로 이어짐
 */
class SpotGuide
{
	SpotGuideHeader m_header;
	SpotGuidePic[] m_spotGuidePics;

	/** 그림 한 장 */
	static class SpotGuidePic
	{
		byte[] m_picData;
		int m_iPicSize = 0;
	}

	// **************************************************
	// 목적 : SpotGuide를 파싱
	// -return값 : 다음파싱할 offset (오류시 -1)
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;

		m_header = new SpotGuideHeader();
		iOffset = m_header.Parse(byteData, iOffset);
		if( iOffset < 0 )
			return iOffset;

		m_spotGuidePics = new SpotGuidePic[m_header.m_iPicCount];
		for( int i=0 ; i<m_header.m_iPicCount ; i++ )
		{
			int iSize = m_header.m_iPicSizes[i];
			// Compares against the bytes left rather than computing iOffset + iSize, which could
			// overflow. On failure, the pictures copied so far stay in place and the later slots
			// are left null.
			if( iSize < 0 || iSize > byteData.length - iOffset )
				return -1;

			m_spotGuidePics[i] = new SpotGuidePic();
			m_spotGuidePics[i].m_iPicSize = iSize;
			m_spotGuidePics[i].m_picData = new byte[iSize];
			System.arraycopy(byteData, iOffset, m_spotGuidePics[i].m_picData, 0, iSize);
			iOffset += iSize;
		}

		return iOffset;
	}
}
