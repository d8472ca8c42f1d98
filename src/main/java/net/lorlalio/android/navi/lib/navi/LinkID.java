/*
 * Reads a 6-byte link ID record, a 4-byte start link ID followed by a 2-byte differing link ID
 * count; null data or a negative offset returns 0.
 */
package net.lorlalio.android.navi.lib.navi;

class LinkID
{
	int m_iStartLinkID = 0;
	short m_iDiffLinkIDCount = 0;
	
	public int parse(byte[] byteData, int iOffset)
	{
		if( byteData == null || iOffset < 0 )
			return 0;

		m_iStartLinkID = NANaviUtils.getU4(byteData, iOffset);
		iOffset += 4;
		
		// The cast to short keeps only the low 16 bits of the value read.
		m_iDiffLinkIDCount = (short)NANaviUtils.getI2(byteData, iOffset);
		iOffset += 2;

		Debug.println("//////////LinkID");
		Debug.println("start linkID = " + m_iStartLinkID);
		Debug.println("differ linkID = " + m_iDiffLinkIDCount);
		
		return iOffset;
	}
}
