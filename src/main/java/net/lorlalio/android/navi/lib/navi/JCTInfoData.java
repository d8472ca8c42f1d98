/*
 * Parses one junction info record: a 2-byte data size in two-byte units, a 2-byte attribute, four
 * one-byte lengths, then up to four strings in a fixed order. The strings are the road name, road
 * read name, direction name and direction read name, and each is decoded with
 * NaviParams.ENCODING() only when its length is positive. Returns the offset after the last string
 * read.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

/***
 * JCT안내 데이터
 */
class JCTInfoData
{
	int m_iDataSize = 0;
	int m_iDataAttr = 0;
	int m_iRoadNameSize = 0;
	int m_iRoadReadNameSize = 0;
	int m_iDirectionNameSize = 0;
	int m_iDirectionReadNameSize = 0;
	
	String m_strRoadName;
	String m_strRoadReadName;
	String m_strDirectionName;
	String m_strDirectionReadName;
	
	// **************************************************
	// 목적 : JCTInfoData를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		// This size is doubled like the name lengths, but the offset below moves by the name
		// lengths, not by this value.
		m_iDataSize = NANaviUtils.getS2(byteData, iOffset)*2;
		iOffset += 2;
		
		m_iDataAttr = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		// Each name size is one byte in two-byte units, followed by its read name size. For example, a
		// stored 3 means 6 bytes of text. The fixed part totals 8 bytes.
		m_iRoadNameSize = NANaviUtils.getS1(byteData, iOffset) * 2;
		iOffset += 1;
		m_iRoadReadNameSize = NANaviUtils.getS1(byteData, iOffset) * 2;
		iOffset += 1;
		
		m_iDirectionNameSize = NANaviUtils.getS1(byteData, iOffset) * 2;
		iOffset += 1;
		
		m_iDirectionReadNameSize = NANaviUtils.getS1(byteData, iOffset) * 2;
		iOffset += 1;
		
		// A string is read only when its length is positive; a zero or negative length leaves that
		// field unset and does not move the offset. Example: lengths of 4, 0, 6 and 2 bytes move
		// the offset 8 + 4 + 6 + 2 = 20 bytes past the record start.
		if( m_iRoadNameSize > 0 )
		{
			// On an unsupported encoding the trace is printed and the string stays unset. The
			// offset still advances, which keeps the following strings aligned.
			try{m_strRoadName = new String(byteData, iOffset, m_iRoadNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iRoadNameSize;
		}
		
		if( m_iRoadReadNameSize > 0 )
		{
			try{m_strRoadReadName = new String(byteData, iOffset, m_iRoadReadNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iRoadReadNameSize;
		}
		
		if( m_iDirectionNameSize > 0 )
		{
			try{m_strDirectionName = new String(byteData, iOffset, m_iDirectionNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iDirectionNameSize;
		}
		
		if( m_iDirectionReadNameSize > 0 )
		{
			try{m_strDirectionReadName = new String(byteData, iOffset, m_iDirectionReadNameSize, NaviParams.ENCODING());}catch(UnsupportedEncodingException e){e.printStackTrace();};
			iOffset += m_iDirectionReadNameSize;
		}
		
		Debug.println("//////////JCT info data");
		Debug.println("data size = " + m_iDataSize);
		Debug.println("data attr = " + m_iDataAttr);
		Debug.println("road name size = " + m_iRoadNameSize);
		Debug.println("road read name size = " + m_iRoadReadNameSize);
		Debug.println("direction name size = " + m_iDirectionNameSize);
		Debug.println("direction read name size = " + m_iDirectionReadNameSize);
		Debug.println("road name = " + m_strRoadName);
		Debug.println("road read name = " + m_strRoadReadName);
		Debug.println("direction name = " + m_strDirectionName);
		Debug.println("direction read name = " + m_strDirectionReadName);
		
		return iOffset;
	}
}
