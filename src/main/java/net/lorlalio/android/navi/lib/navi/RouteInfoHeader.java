/*
 * Reads the route information header, whose layout depends on the static ParseGlobal.m_iGuideType,
 * which must be set before Parse is called. Type 1 reads 14 bytes, plus 4 for the time when
 * m_iHeaderSize is at least 18 and 2 more for a second attribute when it is at least 20. Type 2
 * may first read its own size and extra byte, then 16 bytes, then 8 more when bit 0x80 of the
 * extra byte is set. Any other type reads nothing and returns the offset unchanged.
 */
package net.lorlalio.android.navi.lib.navi;

class RouteInfoHeader {
    int m_iHeaderSize = 0;       // 1Byte
    int m_iEXData = 0;           // 1Byte
    int m_iGuideInfoSize = 0;    // 4Byte
    int m_iGuideInfoOffset = 0;  // 4Byte
    int m_iBasePointLong = 0;    // 4Byte
    int m_iBasePointLat = 0;     // 4Byte
    int m_iRouteAttr = 0;        // 2Byte
    public int m_iDistance = 0;          // 2Byte (歩行者は4Byte)
    int m_iMidPointCount = 0;    // 2Byte
    int m_iTime = 0;
    int m_iRouteAttr2 = 0;
    
    public int getM_iDistance() {
        return m_iDistance;
    }
    
    /**
     * Bit 0x10 of the route attribute is the via flag; getRouteType keeps the low 7 bits of the
     * extra byte, whose top bit instead signals the guide info fields in the type 2 layout.
     */
    public boolean isVia(){
        return ((m_iRouteAttr & 0x10) > 0);
    }
    
    public int getRouteType(){
        return ((m_iEXData & 0x7F));
    }

    public int Parse( byte [] data, int iBufOffset) {
        int iParceIndex = iBufOffset;

        // A null buffer returns 0, not -1 as the other parsers here do, so callers cannot tell it
        // apart from a start offset of 0.
        if (data == null) {
            iParceIndex = 0;
            return iParceIndex;
        }
        //
        // ルート情報ヘッダー部
        //
        if (ParseGlobal.m_iGuideType == 1) { // 車のみ
            m_iBasePointLong = NANaviUtils.getI4(data, iParceIndex);
            iParceIndex += 4;
            m_iBasePointLat = NANaviUtils.getI4(data, iParceIndex);
            iParceIndex += 4;
            m_iRouteAttr = NANaviUtils.getI2(data, iParceIndex);
            iParceIndex += 2;
            m_iDistance = NANaviUtils.getI2(data, iParceIndex);
            iParceIndex += 2;
            m_iMidPointCount = NANaviUtils.getI2(data, iParceIndex);
            iParceIndex += 2;
            // m_iHeaderSize is not read in this branch, so it must be set beforehand; left at 0,
            // both optional fields are skipped, while a size of 18 gives 14 + 4 = 18 bytes read.
            if (m_iHeaderSize >= 18) {
                m_iTime = NANaviUtils.getI4(data, iParceIndex);
                iParceIndex += 4;
            }
            if (m_iHeaderSize >= 20) {
                m_iRouteAttr2 = NANaviUtils.getU2(data, iParceIndex);
                iParceIndex += 2;
            }
        } else if (ParseGlobal.m_iGuideType == 2) { // 歩行者の場合
            // The size and extra byte are present only when m_iWalkerDataExist is positive;
            // otherwise m_iEXData keeps its earlier value, and that value still decides whether
            // the guide info fields are read.
            if (ParseGlobal.m_iWalkerDataExist > 0) {
                m_iHeaderSize = NANaviUtils.getS1(data, iParceIndex) * 2;
                iParceIndex++;
                m_iEXData = NANaviUtils.getU1(data, iParceIndex);
                iParceIndex++;
            }
            m_iBasePointLong = NANaviUtils.getI4(data, iParceIndex);
            iParceIndex += 4;
            m_iBasePointLat = NANaviUtils.getI4(data, iParceIndex);
            iParceIndex += 4;
            m_iRouteAttr = NANaviUtils.getI2(data, iParceIndex);
            iParceIndex += 2;
            m_iDistance = NANaviUtils.getU4(data, iParceIndex);
            iParceIndex += 4;
            m_iMidPointCount = NANaviUtils.getU2(data, iParceIndex);
            iParceIndex += 2;
            if ((m_iEXData & 0x80) > 0) {
                // Stored in two-byte units, so a stored 100 gives 200.
                m_iGuideInfoSize = NANaviUtils.getS4(data, iParceIndex) * 2;
                iParceIndex += 4;
                m_iGuideInfoOffset = NANaviUtils.getU4(data, iParceIndex);
                iParceIndex += 4;
            }
        }
        Debug.println("//////////Routeinfo Header");
        Debug.println("header size = "+m_iHeaderSize);
        Debug.println("base point long = "+m_iBasePointLong);
        Debug.println("base point lat = "+m_iBasePointLat);
        Debug.println("route attr = "+m_iRouteAttr);
        Debug.println("distance = "+m_iDistance+"m");
        Debug.println("mid point count = "+m_iMidPointCount);
        return iParceIndex;
    }
}
