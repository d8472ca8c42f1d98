/*
 * Reads the toll guide section as 4-byte entries, each a 2-byte attribute followed by a 2-byte
 * toll, and places each entry in a new GuideTollData.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 요금안내
 */
class GuideToll
{
	int m_iTollSize = 0;
	GuideTollData[] m_guideTollDatas;
	
	// **************************************************
	// 목적 : GuideToll를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		int i;
		// m_iTollSize must be set in bytes before Parse. A size of 12 gives 3 entries, and for a
		// size of 14 the leftover 2 bytes are not read. If the size is left at 0, no entries are
		// read.
		int iTollCount = m_iTollSize/4;
		
		Debug.println("//////////guide toll");
		Debug.println("guide toll count = " + iTollCount);
		
		m_guideTollDatas = new GuideTollData[iTollCount];
		
		for( i=0 ; i<iTollCount ; i++ )
		{
			m_guideTollDatas[i] = new GuideTollData();
			m_guideTollDatas[i].m_iGuideTollAttr = NANaviUtils.getU2(byteData, iOffset);
			iOffset += 2;
			
			m_guideTollDatas[i].m_iGuideToll = NANaviUtils.getU2(byteData, iOffset);
			iOffset += 2;
			
			Debug.println("guide toll[" + i + "].attr=" + m_guideTollDatas[i].m_iGuideTollAttr);
			Debug.println("guide toll[" + i + "].toll=" + m_guideTollDatas[i].m_iGuideToll);
		}

		return iOffset;
	}
}
