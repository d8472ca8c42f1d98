/*
 * Holds one 8-byte direction guide record (leave lane info, cross info and leave link ID) read
 * from a buffer, and exposes two bit fields of the cross info.
 */
package net.lorlalio.android.navi.lib.navi;

/***
 * 방면안내 데이터
 */
class DirectionGuideData
{
	int m_iLeaveLaneInfo = 0;
	int m_iCrossInfo = 0;
	int m_iLeaveLinkID = 0;
	
	public boolean IsRouteObject()
	{
		// The top bit of the 16-bit cross info marks a route object; for example, 0x805A gives
		// true.
		return (m_iCrossInfo&0x8000)>0;
	}
	
	public int GetEscapeAngle()
	{
		// The low nine bits give the angle, from 0 to 511; 0x805A gives 90.
		return m_iCrossInfo&0x1FF;
	}
	
	// **************************************************
	// 목적 : DirectionGuideData를 파싱
	// -return값 : 다음파싱할 offset
	// -iOffset : 파싱할 데이터의 시작오프셋
	// **************************************************
	int Parse(byte[] byteData, int iOffset)
	{
		if( byteData == null )
			return -1;
	
		m_iLeaveLaneInfo = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		m_iCrossInfo = NANaviUtils.getU2(byteData, iOffset);
		iOffset += 2;
		
		m_iLeaveLinkID = NANaviUtils.getU4(byteData, iOffset);
		iOffset += 4;
		
		Debug.println("//////////Direction guide data");
		Debug.println("leave lane info = " + m_iLeaveLaneInfo);
		Debug.println("cross info = " + m_iCrossInfo);
		Debug.println("leave link ID = " + m_iLeaveLinkID);
		
		return iOffset;
	}
}
