/*
 * Parses an expressway guide record: a header whose size fields decide which optional parts
 * follow, then each part that is present, in fixed order, each starting where the previous one
 * ended. A part whose size is 0 is not read and its field stays null, so readers must check for
 * null. The first negative offset from any sub-parser is returned at once, leaving the earlier
 * parts filled.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 안내포인트별 안내정보 타입2 (고속도로): 헤더 다음에 플래그가 선 순서대로
 * 교차점명, 도로명, 요금안내, SA/PA, JCT, 스폿안내가 이어짐
 */
class GuideInfoType2
{
	GuideInfoType2Header	m_header;
	CrossName				m_crossName;
	RoadName				m_roadName;
	GuideToll				m_guideToll;
	SAPAInfo				m_sapaInfo;
	JCTInfo					m_jctInfo;
	SpotGuide				m_spotGuide;
	/**
	 * Parse never touches this field; it is set only through SetRouteInfoNumber and stays 0 until
	 * then.
	 */
	int						m_iRouteInfoNumber = 0;

	void SetRouteInfoNumber(int iNumber)
	{
		m_iRouteInfoNumber = iNumber;
	}

	// **************************************************
	// 목적 : GuideInfoType2를 파싱
	// -return값 : 다음파싱할 offset (오류시 음수)
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] data, int iOffset)
	{
		if(data == null)
			return -1;

		m_header = new GuideInfoType2Header();
		int iOffset1 = m_header.Parse(data, iOffset);
		if(iOffset1 < 0)
			return iOffset1;

		// The order of these blocks must match the order of the parts in the data, because each
		// one reads from the offset the previous one returned.
		if(m_header.m_iCrossNameSize > 0)
		{
			m_crossName = new CrossName();
			iOffset1 = m_crossName.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
		}
		if(m_header.m_iRoadNameSize > 0)
		{
			m_roadName = new RoadName();
			iOffset1 = m_roadName.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
		}
		if(m_header.m_iGuideTollSize > 0)
		{
			m_guideToll = new GuideToll();
			// Only GuideToll receives its size from the header before parsing; the other parts
			// read from the current offset without it.
			m_guideToll.m_iTollSize = m_header.m_iGuideTollSize;
			iOffset1 = m_guideToll.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
		}
		if(m_header.m_iSAPAInfoSize > 0)
		{
			m_sapaInfo = new SAPAInfo();
			iOffset1 = m_sapaInfo.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
		}
		if(m_header.m_iJCTInfoSize > 0)
		{
			m_jctInfo = new JCTInfo();
			iOffset1 = m_jctInfo.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
		}
		if(m_header.m_iSpotGuideSize > 0)
		{
			m_spotGuide = new SpotGuide();
			iOffset1 = m_spotGuide.Parse(data, iOffset1);
			if(iOffset1 < 0)
				return iOffset1;
		}
		return iOffset1;
	}
}
