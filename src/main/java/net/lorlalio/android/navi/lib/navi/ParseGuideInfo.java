/*
 * Keeps a copy of the guide-info type array and counts how many entries are 0 (type 1) and how
 * many are 1 (type 2). Parse only checks for null data and hands the offset back unchanged.
 */
package net.lorlalio.android.navi.lib.navi;

public class ParseGuideInfo {
	GuideInfoType1 m_guideInfoType1[];
	GuideInfoType2 m_guideInfoType2[];

	PalletteInfo m_palletteInfo;

	int m_guideInfoTypes[];
	int m_iPalletteSize = 0;

	int m_iGuideInfoType1Count = 0;
	int m_iGuideInfoType2Count = 0;

	int m_iGuideInfoType1Pos = 0;
	int m_iGuideInfoType2Pos = 0;

	/**
	 * Counts add up across calls because they are never reset, and values other than 0 or 1 are
	 * counted in neither; e.g. {0,1,0,2} adds 2 to the type-1 count and 1 to the type-2 count.
	 */
	public void SetGuideInfoTypes(int[] bGuideInfoTypes) {
		m_guideInfoTypes = new int[bGuideInfoTypes.length];

		System.arraycopy(bGuideInfoTypes, 0, m_guideInfoTypes, 0,
				bGuideInfoTypes.length);

		for (int i = 0; i < bGuideInfoTypes.length; i++) {
			if (bGuideInfoTypes[i] == 0) {
				m_iGuideInfoType1Count++;
			} else if (bGuideInfoTypes[i] == 1) {
				m_iGuideInfoType2Count++;
			}
		}
		Debug.println("//////////guide info count");
		Debug.println("guide info type1 count = " + m_iGuideInfoType1Count);
		Debug.println("guide info type2 count = " + m_iGuideInfoType2Count);
	}

	/**
	 * Null data gives -1; otherwise no bytes are read and the offset is returned as given.
	 */
	public int Parse(byte[] data, int iOffset) {
		if (data == null)
			return -1;

		return iOffset;
	}

}
