/*
 * Decodes one road shape record: a 10-byte fixed part, an optional 6-byte pair of mark and road
 * numbers, and a list of shape points of 4 bytes each. For example, an attribute without bit 0x8
 * and 3 points consume 10 + 12 = 22 bytes. Parse returns the offset after the last point, or -1 on
 * a null buffer or when too few bytes remain for the points.
 */
package net.lorlalio.android.navi.lib.navi;

class RoadShapeData {

    /**
     * Stored in two-byte units and doubled; Parse reads it but does not use it to skip ahead.
     */
    int                m_iSize = 0;             // 2Byte
    int                m_iRoadAttr = 0;         // 2Byte
    int                m_iLinkID = 0;           // 4Byte
    int                m_iShapePointCount = 0;  // 1Byte
    int                m_iSubLinkType = 0;      // 1Byte
    int                m_iMarkNumber = 0;       // 2Byte
    int                m_iRoadNumber = 0;       // 4Byte
    /**
     * Each point's longitude and latitude are the two-byte values as stored, with no origin or
     * unit applied here.
     */
    NAGeoLocation [] m_locations;             // 可変長 2バイト*2*折れ線数


    // パーサー
    int Parse(byte[] bzBuf, int iBufOffset) {
        int iParceIndex = iBufOffset;

        if (bzBuf == null) {
            return -1;
        }
        // ヘッダ
        m_iSize            = NANaviUtils.getS2(bzBuf, iParceIndex) * 2;
        iParceIndex += 2;
        m_iRoadAttr        = NANaviUtils.getU2(bzBuf, iParceIndex);
        iParceIndex += 2;
        m_iLinkID          = NANaviUtils.getU4(bzBuf, iParceIndex);
        iParceIndex += 4;
        m_iShapePointCount = NANaviUtils.getU1(bzBuf, iParceIndex);
        iParceIndex++;
        m_iSubLinkType     = NANaviUtils.getU1(bzBuf, iParceIndex);
        iParceIndex++;
        Debug.println("//////////road shape data");
        Debug.println("road shape data size = "+m_iSize);
        Debug.println("road attr = "+m_iRoadAttr);
        Debug.println("road linkID = "+m_iLinkID);
        Debug.println("shape point count = "+m_iShapePointCount);

        // Bit 0x8 of the attribute marks the optional pair; when it is clear, both fields stay 0
        // and no bytes are consumed.
        if ((m_iRoadAttr & 0x8) != 0) {
            m_iMarkNumber = NANaviUtils.getU2(bzBuf, iParceIndex);
            iParceIndex += 2;
            m_iRoadNumber = NANaviUtils.getU4(bzBuf, iParceIndex);
            iParceIndex += 4;
            Debug.println("mark number = "+m_iMarkNumber);
            Debug.println("road number = "+m_iRoadNumber);
        }

        // 折れ線情報
        if (m_iShapePointCount * 4 > bzBuf.length - iParceIndex) {
            return -1;
        }
        m_locations = new NAGeoLocation[m_iShapePointCount];
        for (int i = 0; i < m_iShapePointCount; i++) {
            m_locations[i] = new NAGeoLocation();
            m_locations[i].longitude = NANaviUtils.getU2(bzBuf, iParceIndex);
            iParceIndex += 2;
            m_locations[i].latitude  = NANaviUtils.getU2(bzBuf, iParceIndex);
            iParceIndex += 2;
            Debug.println("location[ "+i+"].long="+m_locations[i].longitude);
            Debug.println("location[ "+i+"].lat="+m_locations[i].latitude);
        }

        return iParceIndex;
    }

    /**
     * Tests bit 0x10 of the attribute, so an attribute of 0x18 returns true and also carried the
     * optional pair.
     */
    boolean GetMedianStripFlag() {
        if((m_iRoadAttr & 0x10) > 0){
            Debug.println("Median flag=1");
        }
        return ((m_iRoadAttr & 0x10) > 0);
    }
}
