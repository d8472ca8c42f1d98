/*
 * Reads one 8-byte guide management entry: a 2-byte guide attribute, a 2-byte guide info size in
 * two-byte units and a 4-byte guide info offset.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 안내고드별 안내정보 헤더
 */
class GuideManageInfo
{
	int m_iGuideAttr = 0;
	int m_iGuideInfoSize = 0;
	int m_iGuideInfoOffset = 0;
	
	public int Parse(byte[] byteData, int iOffset)
	{
		// Null data or a negative offset returns 0, not -1, and no field is changed.
		if( byteData == null || iOffset < 0 )
			return 0;
	
		m_iGuideAttr = NANaviUtils.getI2(byteData, iOffset);
		iOffset += 2;

		m_iGuideInfoSize = NANaviUtils.getS2(byteData, iOffset)*2;
		iOffset += 2;
		
		m_iGuideInfoOffset = NANaviUtils.getU4(byteData, iOffset);
		iOffset += 4;
		
		Debug.println("//////////guide management info");
		Debug.println("guide attr = " + m_iGuideAttr);
		Debug.println("guide info size = " + m_iGuideInfoSize);
		Debug.println("guide info offset = " + m_iGuideInfoOffset);
		
		return iOffset;
	}

}
