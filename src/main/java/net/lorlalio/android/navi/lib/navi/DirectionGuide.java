/*
 * Parses a header followed by as many guide records as the header counts, passing the offset
 * through each sub-parser. It returns the offset after the last record, -1 for a null array, or
 * the first negative value a sub-parser returns. After a failure, the data array stays partly
 * filled.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 방면안내: DirectionGuideHeader 다음에 DirectionGuideData 가 개수만큼 이어짐
 */
class DirectionGuide
{
	DirectionGuideHeader m_header;
	DirectionGuideData[] m_directionGuideData;

	// **************************************************
	// 목적 : DirectionGuide를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;

		m_header = new DirectionGuideHeader();
		iOffset = m_header.Parse(byteData, iOffset);
		if( iOffset < 0 )
			return iOffset;

		// A count of 0 yields an empty array and returns the offset just past the header.
		m_directionGuideData = new DirectionGuideData[m_header.m_iDirectionGuideDataCount];
		for( int i=0 ; i<m_header.m_iDirectionGuideDataCount ; i++ )
		{
			m_directionGuideData[i] = new DirectionGuideData();
			iOffset = m_directionGuideData[i].Parse(byteData, iOffset);
			if( iOffset < 0 )
				return iOffset;
		}

		return iOffset;
	}
}
