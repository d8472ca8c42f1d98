/*
 * Parses a header followed by as many category records as the header counts, passing the offset
 * through each sub-parser in turn. It returns the offset after the last record, -1 for a null
 * array, or the first negative value a sub-parser returns. After a failure, the data array stays
 * partly filled.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 건물 카테고리: BuildingCategoryHeader 다음에 BuildingCategoryData 가 개수만큼 이어짐
 */
class BuildingCategory
{
	BuildingCategoryHeader m_header;
	BuildingCategoryData[] m_buildingCategoryData;

	// **************************************************
	// 목적 : BuildingCategory를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;

		m_header = new BuildingCategoryHeader();
		iOffset = m_header.Parse(byteData, iOffset);
		if( iOffset < 0 )
			return iOffset;

		// A count of 0 gives an empty array, and the method returns the offset just past the
		// header.
		m_buildingCategoryData = new BuildingCategoryData[m_header.m_iBuildingCategoryCount];
		for( int i=0 ; i<m_header.m_iBuildingCategoryCount ; i++ )
		{
			m_buildingCategoryData[i] = new BuildingCategoryData();
			iOffset = m_buildingCategoryData[i].Parse(byteData, iOffset);
			if( iOffset < 0 )
				return iOffset;
		}

		return iOffset;
	}
}
