/*
 * Decodes a spot guide picture header: a 6-byte fixed part followed by one two-byte size per
 * picture, each doubled to a byte count. Parse returns the offset after the sizes, or -1 on a null
 * buffer or when too few bytes remain for them.
 */
package net.lorlalio.android.navi.lib.navi;

class SpotGuideHeader {
    int m_iHeaderSize = 0;   // 1Byte
    int m_iPicAttr = 0;      // 1Byte
    int m_iPicType = 0;      // PicAttrから計算
    int m_iPicCount = 0;     // PicAttrから計算
    int m_iColorTableIndex = 0;// 未使用
    int [] m_iPicSizes;         // 可変長 2バイト*画像数
    int m_iHoriDotCount = 0; // 2Byte
    int m_iVertDotCount = 0; // 2Byte


    int Parse( byte[] bzBuf, int iBufOffset) {
        int iParceIndex = iBufOffset;

        if (bzBuf == null) {
            return -1;
        }
        // 固定長部
        m_iHeaderSize = NANaviUtils.getU1(bzBuf, iParceIndex);
        iParceIndex += 1;
        m_iPicAttr = NANaviUtils.getU1(bzBuf, iParceIndex);
        iParceIndex += 1;
        // The picture type is the high nibble and the count is bits 2 and 3 of the attribute, so
        // the count is 0 to 3; an attribute of 0x38 gives type 3 and count 2, followed by 4 bytes
        // of sizes.
        m_iPicType = (m_iPicAttr & 0xF0) >> 4;
        m_iPicCount = (m_iPicAttr & 0x0C) >> 2;
        m_iHoriDotCount = NANaviUtils.getU2(bzBuf, iParceIndex);
        iParceIndex += 2;
        m_iVertDotCount = NANaviUtils.getU2(bzBuf, iParceIndex);
        iParceIndex += 2;
        Debug.println("//////////spot guide header");
        Debug.println("pic attr = "+m_iPicAttr);
        Debug.println("pic type = "+m_iPicType);
        Debug.println("pic count = "+m_iPicCount);
        Debug.println("colortable index = "+m_iColorTableIndex);
        Debug.println("horizental dot count = "+m_iHoriDotCount);
        Debug.println("vertical dot count = "+m_iVertDotCount);
        if (m_iPicCount * 2 > bzBuf.length - iParceIndex) {
            return -1;
        }
        m_iPicSizes = new int[m_iPicCount];
        for(int i = 0; i < m_iPicCount; i++) {
            m_iPicSizes[i] = NANaviUtils.getS2(bzBuf,iParceIndex) * 2;
            iParceIndex += 2;
            Debug.println("pic size[" + i + "] = " + m_iPicSizes[i]);
        }

        return iParceIndex;
    }
}
