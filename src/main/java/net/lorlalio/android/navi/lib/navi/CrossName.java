/*
 * Decodes a crossing-name record: two one-byte lengths, then the name text and the read name text.
 * Each text is present only when its length is positive, and the method returns the offset after
 * whatever text was read.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

/***
 * 교차점명 정보
 */
class CrossName
{
	int m_iNameSize = 0;
	int m_iReadNameSize = 0;
	
	String m_strName;
	String m_strReadName;
	
	// **************************************************
	// 목적 : CrossName를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		// Lengths are stored in two-byte units, so a stored 6 becomes 12 bytes of text.
		m_iNameSize = NANaviUtils.getS1(byteData, iOffset)*2;
		iOffset += 1;
		
		m_iReadNameSize = NANaviUtils.getS1(byteData, iOffset)*2;
		iOffset += 1;

		// A zero or negative length skips the text, leaving the field as it was and the offset
		// unchanged.
		if( m_iNameSize > 0 )
		{
			// If the encoding is unsupported, the trace is printed and the name stays unset. The
			// offset still advances, so the read name that follows stays aligned.
			try{m_strName = new String(byteData, iOffset, m_iNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iNameSize;
		}
		
		if( m_iReadNameSize > 0 )
		{
			try{m_strReadName = new String(byteData, iOffset, m_iReadNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iReadNameSize;
		}
		
		Debug.println("//////////guideinfo - crossname");
		Debug.println("name size = " + m_iNameSize);
		Debug.println("read name size = " + m_iReadNameSize);
		Debug.println("name = " + m_strName);
		Debug.println("read name = " + m_strReadName);

		return iOffset;
	}
	
	public String getName() { return m_strName; }
	public String getReadName() { return m_strReadName; }
}
