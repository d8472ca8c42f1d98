/*
 * Parses one direction name record. An 8-byte fixed part holds an attribute word, two one-byte
 * lengths in two-byte units and a 4-byte link ID, and the name and read name text follow it. Bit
 * fields of the attribute give a name attribute code and a distance code.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

/***
 * 방면 명칭 데이터
 */
class DirectionNameData
{
	int m_iDirectionNameAttr = 0;
	int m_iNameSize = 0;
	int m_iReadNameSize = 0;
	int m_iLinkID = 0;
	
	String m_strName;
	String m_strReadName;
	
	/**
	 * Bits 11 to 13 of the attribute, range 0 to 7; for example, 0x5800 gives 3.
	 */
	int getNameAttrCode() { return ((m_iDirectionNameAttr & 0x3800) >> 11); }
	/**
	 * Bits 14 and 15 of the attribute, range 0 to 3; 0x5800 gives 1.
	 */
	int getDistanceCode() { return ((m_iDirectionNameAttr & 0xC000) >> 14); } // 방면명칭 근접 코드
	
	// **************************************************
	// 목적 : DirectionNameData를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;

		m_iDirectionNameAttr = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		m_iNameSize = NANaviUtils.getS1(byteData, iOffset)*2;
		iOffset += 1;
		
		m_iReadNameSize = NANaviUtils.getS1(byteData, iOffset)*2;
		iOffset += 1;
		
		// The link ID sits after both lengths and before the text, so the text starts 8 bytes past
		// the record start.
		m_iLinkID = NANaviUtils.getU4(byteData, iOffset);
		iOffset += 4;
		
		// A zero or negative length leaves the string unset and does not move the offset; a failed
		// decode still advances it.
		if( m_iNameSize > 0 )
		{
			try{m_strName = new String(byteData, iOffset, m_iNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iNameSize;
		}
		
		if( m_iReadNameSize > 0 )
		{
			try{m_strReadName = new String(byteData, iOffset, m_iReadNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iReadNameSize;
		}
		
		Debug.println("//////////guideinfo - direction name data");
		Debug.println("name size = " + m_iNameSize);
		Debug.println("read name size = " + m_iReadNameSize);
		Debug.println("name = " + m_strName);
		Debug.println("read name = " + m_strReadName);
		Debug.println("linkID = " + m_iLinkID);
		
		return iOffset;
	}
}
