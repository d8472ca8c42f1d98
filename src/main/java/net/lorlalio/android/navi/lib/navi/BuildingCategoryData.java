/*
 * Reads one fixed 8-byte building category record from a byte buffer at a given offset. It stores
 * the mark number and the x and y figure positions, and returns the offset just past the record.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 건물 카테고리 데이터
 */
class BuildingCategoryData
{
	int m_iMarkNumber = 0;
	int m_iXinFigure = 0;
	int m_iYinFigure = 0;
	
	// **************************************************
	// 목적 : BuildingCategoryData를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		// A null buffer yields -1, and no field is changed.
		if( byteData == null )
			return -1;
	
		m_iMarkNumber = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		// 2바이트 건너뜀
		iOffset += 2;
		
		m_iXinFigure = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		m_iYinFigure = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		Debug.println("//////////building category data");
		Debug.println("mark number = " + m_iMarkNumber);
		Debug.println("x in figure = " + m_iXinFigure);
		Debug.println("y in figure = " + m_iYinFigure);
		
		return iOffset;
	}	
}
