/*
 * Decodes the fixed part of a road shape block, which always spans 32 bytes: header size, one
 * skipped byte, a local origin, unit and Y direction, a guide point with its attribute, four
 * one-byte road counts and four two-byte offsets. Parse fills the fields in that order and returns
 * the start offset plus 32, or -1 only for a null buffer. RoadShape uses the counts to know how
 * many road records follow and reads those records back to back.
 */
package net.lorlalio.android.navi.lib.navi;

class RoadShapeHeader {
    /**
     * Read from the first byte but not used to advance; the index moves by the fixed 32 bytes
     * whatever this value says.
     */
    int m_iHeaderSize = 0;    // 1Byte
     
    int m_iLocalOriginLong = 0;  // 4Byte
    int m_iLocalOriginLat = 0;   // 4Byte
    int m_iLocalUnit = 0;        // 2Byte
    int m_iLocalYDirection = 0;  // 2Byte   
    int m_iGuidePointX = 0;      // 2Byte
    int m_iGuidePointY = 0;      // 2Byte
    int m_iGuidePointAttr = 0;   // 2Byte
    /**
     * These four counts decide how many RoadShapeData records RoadShape parses into each of its
     * arrays, in this order.
     */
    int m_iEnterRoadCount = 0;   // 1Byte
    int m_iMiddleRoadCount = 0;  // 1Byte
    int m_iLeaveRoadCount = 0;   // 1Byte
    int m_iOtherRoadCount = 0;   // 1Byte
    /**
     * Section offsets are stored for callers; RoadShape does not use them when it reads the
     * records.
     */
    int m_iEnterRoadOffset = 0;  // 2Byte
    int m_iMiddleRoadOffset = 0; // 2Byte
    int m_iLeaveRoadOffset = 0;  // 2Byte
    int m_iOtherRoadOffset = 0;  // 2Byte
    

    // パーサー
    int Parse(byte [] data, int iBufOffset) {

        int iParceIndex = iBufOffset;
        
        if(data == null) {
            return -1;
        }
        // 固定長部
        m_iHeaderSize  = NANaviUtils.getU1(data, iParceIndex); 
        iParceIndex++;
        // 1Byte読み飛ばし
        iParceIndex++;
        // The byte after the header size is skipped, so the origin starts 2 bytes into the header.
        m_iLocalOriginLong = NANaviUtils.getI4(data, iParceIndex);
        iParceIndex += 4;
        m_iLocalOriginLat = NANaviUtils.getI4(data, iParceIndex);
        iParceIndex += 4;
        m_iLocalUnit =  NANaviUtils.getU2(data, iParceIndex); 
        iParceIndex += 2;
        m_iLocalYDirection = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        m_iGuidePointX = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        m_iGuidePointY  = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        m_iGuidePointAttr    = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        m_iEnterRoadCount    = NANaviUtils.getU1(data, iParceIndex);
        iParceIndex ++;
        m_iMiddleRoadCount   = NANaviUtils.getU1(data, iParceIndex);
        iParceIndex ++;
        m_iLeaveRoadCount    = NANaviUtils.getU1(data, iParceIndex);
        iParceIndex ++;
        m_iOtherRoadCount    = NANaviUtils.getU1(data, iParceIndex);
        iParceIndex ++;
        m_iEnterRoadOffset   = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        m_iMiddleRoadOffset  = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        m_iLeaveRoadOffset   = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        m_iOtherRoadOffset   = NANaviUtils.getU2(data, iParceIndex);
        iParceIndex += 2;
        Debug.println("//////////road shape header");
        Debug.println("road shape header size = "+m_iHeaderSize);
        Debug.println("origin long = "+m_iLocalOriginLong);
        Debug.println("origin lat = "+m_iLocalOriginLat);
        Debug.println("local unit = "+m_iLocalUnit);
        Debug.println("y direction = "+m_iLocalYDirection);
        Debug.println("guide point x = "+m_iGuidePointX);
        Debug.println("guide point y = "+m_iGuidePointY);
        Debug.println("guide point attr = "+m_iGuidePointAttr);
        Debug.println("enter road count = "+m_iEnterRoadCount);
        Debug.println("enter road count = "+m_iMiddleRoadCount);
        Debug.println("leave road count = "+m_iLeaveRoadCount);
        Debug.println("leave road count = "+m_iOtherRoadCount);
        Debug.println("leave road count = "+m_iEnterRoadOffset);
        Debug.println("leave road count = "+m_iMiddleRoadOffset);
        Debug.println("leave road count = "+m_iLeaveRoadOffset);
        Debug.println("leave road count = "+m_iOtherRoadOffset);
        return iParceIndex;
    }
}
