/*
 * Parses a list of direction names: a one-byte count, one skipped byte, then that many
 * DirectionNameData records read back to back. Each record starts at the offset the previous one
 * returned.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 방면명령 데이터
 */
class DirectionName
{
	int m_iDirectionNameCount = 0;
	
	DirectionNameData[] m_directionNameDatas;
	
	// **************************************************
	// 목적 : DirectionName를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		m_iDirectionNameCount = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		// This byte is skipped and not stored.
		iOffset += 1;
		
		int i;
		Debug.println("//////////guideinfo - direction name");
		Debug.println("direction name count" + m_iDirectionNameCount);
		
		m_directionNameDatas = new DirectionNameData[m_iDirectionNameCount];
		
		for( i=0 ; i<m_iDirectionNameCount ; i++ )
		{
			m_directionNameDatas[i] = new DirectionNameData();
			iOffset = m_directionNameDatas[i].Parse(byteData, iOffset);
			// A negative offset from a child ends the loop and is returned as is, leaving the
			// later array slots null.
			if( iOffset < 0 )
				return iOffset;
		}
		
		return iOffset;
	}
}
