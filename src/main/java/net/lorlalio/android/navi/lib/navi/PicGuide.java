/*
 * Groups the crossing, direction-sign and ETC picture data, and each PicGuideData holds an array
 * of SpotGuide pictures.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 그림 안내: 교차점 그림, 방면 간판, ETC 차선. 데이터는 아직 파싱하지 않음 (GuideInfoType1 참조)
 */
class PicGuide
{
	PicGuideData m_picGuideCrossData;
	PicGuideData m_picGuideDirectionData;
	PicGuideData m_picGuideETCData;

	/** 그림 데이터 한 종류 */
	static class PicGuideData
	{
		SpotGuide.SpotGuidePic[] m_spotGuidePics;
	}
}
