/*
 * Decodes the header of one picture-guide data block: six fixed bytes, then one 4-byte size for
 * each picture, logging every field through Debug.
 */
package net.lorlalio.android.navi.lib.navi;

class PicGuideDataHeader 
{
    PicGuideDataHeader()
    {
        m_iHeaderSize = 0;
        m_iPicAttr = 0;
        m_iPicType = 0;
        m_iPicCount = 0;
        m_iColorTableIndex = 0;
        m_iHoriDotCount = 0;
        m_iVertDotCount = 0;
    }

    int m_iHeaderSize;
    int m_iPicAttr;

    int m_iPicType;
    int m_iPicCount;
    int m_iColorTableIndex;
    int m_iHoriDotCount;
    int m_iVertDotCount;

    // optional 
    int[]	m_iPicSizes;

    /**
     * Returns the offset after the last picture size, or -1 for a null buffer; with a picture
     * count of 2 the header spans 6 + 8 = 14 bytes.
     */
    int Parse(byte[] pData, int iOffset)
    {
        if(pData == null )
            return -1;

        int iTmpOffset = iOffset;

        m_iHeaderSize = NANaviUtils.getU1(pData, iTmpOffset);
        iTmpOffset += 1;
        m_iPicAttr = NANaviUtils.getU1(pData, iTmpOffset);
        iTmpOffset += 1;
        // The attribute byte packs the picture type in bits 4–7, the count in bits 2–3 and the
        // colour table index in bits 0–1. So 0x26 gives type 2, count 1 and index 2, and the count
        // is at most 3.
        m_iPicType = (m_iPicAttr & 0x000000F0) >> 4;
        m_iPicCount = (m_iPicAttr & 0x0000000C) >> 2;
        m_iColorTableIndex = (m_iPicAttr & 0x00000003);

        m_iHoriDotCount = NANaviUtils.getU2(pData, iTmpOffset);
        iTmpOffset += 2;
        m_iVertDotCount = NANaviUtils.getU2(pData, iTmpOffset);
        iTmpOffset += 2;

        Debug.println("//////////spot guide header");
        Debug.println("pic attr = " + m_iPicAttr);
        Debug.println("pic type = " + m_iPicType);
        Debug.println("pic count = " + m_iPicCount);
        Debug.println("colortable index = " + m_iColorTableIndex);
        Debug.println("horizental dot count = " + m_iHoriDotCount);
        Debug.println("vertical dot count = " + m_iVertDotCount);

        // One size per picture; a count of 0 leaves an empty array and reads no further bytes.
        m_iPicSizes = new int[m_iPicCount];
        for(int i = 0; i < m_iPicCount; i++)
        {
            m_iPicSizes[i] = NANaviUtils.getU4(pData, iTmpOffset);
            iTmpOffset += 4;

            Debug.println("pic size[" + i + "] = " + m_iPicSizes[i]);
        }

        return iTmpOffset;
    }

}
