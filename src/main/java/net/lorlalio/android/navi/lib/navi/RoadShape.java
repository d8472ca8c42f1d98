/*
 * Parses a road shape block: a fixed RoadShapeHeader followed by the enter, middle, leave and
 * other road records, whose counts come from that header. Each RoadShapeData is read in that
 * order, straight after the previous one, so the header's offset fields are not used to find them.
 * Parse returns the offset past the last record, or -1 for a null buffer, or the first negative
 * value that a sub-parser returns.
 */
package net.lorlalio.android.navi.lib.navi;

class RoadShape {

    /**
     * Filled first by Parse; its four counts size the arrays below, and an array stays null when
     * its count is zero.
     */
    RoadShapeHeader    m_header;
    RoadShapeData[]    m_enterRoads;  // 可変長　進入路
    RoadShapeData[]    m_middleRoads; // 可変長 中間路
    RoadShapeData[]    m_leaveRoads;  // 可変長 退出路
    RoadShapeData[]    m_otherRoads;  // 可変長 その他

    // パーサー
    int Parse(byte[] data, int iBufIndex) {
        int iParceIndex = iBufIndex;
        int i;

        if (data == null) {
            return -1;
        }
        // 固定長部
        m_header = new RoadShapeHeader();
        // The header parser returns where the variable part starts; a negative value aborts before
        // any road array is allocated.
        iParceIndex = m_header.Parse(data, iParceIndex);
        if (iParceIndex < 0) {
            return iParceIndex;
        }

        // 進入路
        if (m_header.m_iEnterRoadCount > 0) {
            m_enterRoads = new RoadShapeData[m_header.m_iEnterRoadCount];
            for (i = 0; i < m_header.m_iEnterRoadCount; i++) {
                m_enterRoads[i] = new RoadShapeData();
                iParceIndex = m_enterRoads[i].Parse(data, iParceIndex);
                // On failure the arrays filled so far stay in place, possibly partly populated, so
                // callers must check the return value before reading them.
                if (iParceIndex < 0) {
                    return iParceIndex;
                }
            }
        }
        // 中間路
        if (m_header.m_iMiddleRoadCount > 0) {
            m_middleRoads = new RoadShapeData[m_header.m_iMiddleRoadCount];
            for (i = 0; i < m_header.m_iMiddleRoadCount; i++) {
                m_middleRoads[i] = new RoadShapeData();
                iParceIndex = m_middleRoads[i].Parse(data, iParceIndex);
                if (iParceIndex < 0) {
                    return iParceIndex;
                }
            }
        }

        // 退出路
        if (m_header.m_iLeaveRoadCount > 0) {
            m_leaveRoads = new RoadShapeData[m_header.m_iLeaveRoadCount];
            for (i = 0; i < m_header.m_iLeaveRoadCount; i++) {
                m_leaveRoads[i] = new RoadShapeData();
                iParceIndex = m_leaveRoads[i].Parse(data, iParceIndex);
                if (iParceIndex < 0) {
                    return iParceIndex;
                }
            }
        }

        // その他
        if (m_header.m_iOtherRoadCount > 0) {
            m_otherRoads = new RoadShapeData[m_header.m_iOtherRoadCount];
            for (i = 0; i < m_header.m_iOtherRoadCount; i++) {
                m_otherRoads[i] = new RoadShapeData();
                iParceIndex = m_otherRoads[i].Parse(data, iParceIndex);
                if (iParceIndex < 0) {
                    return iParceIndex;
                }
            }
        }

        return iParceIndex;
    }
}
