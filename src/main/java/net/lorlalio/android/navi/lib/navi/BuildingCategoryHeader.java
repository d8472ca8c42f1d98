/*
 * Reads the 2-byte header of a building category list, one byte for the header size and one for
 * the entry count, and returns the offset where the entries begin.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 해당지점 리스트 정보 헤더
 */
class BuildingCategoryHeader
{
	int m_iHeaderSize = 0;
	int m_iBuildingCategoryCount = 0;
	
	// **************************************************
	// 목적 : BuildingCategoryHeader를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		m_iHeaderSize = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		m_iBuildingCategoryCount = NANaviUtils.getU1(byteData, iOffset);
		iOffset += 1;
		
		Debug.println("//////////building category header");
		Debug.println("header size = " + m_iHeaderSize);
		Debug.println("building category count = " + m_iBuildingCategoryCount);
		
		// For non-null data the result is always iOffset plus 2, whatever header size was read.
		return iOffset;
	}
}
