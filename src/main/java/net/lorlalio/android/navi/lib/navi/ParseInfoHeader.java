/*
 * Reads the header of a binary route-guide buffer. The 4-byte tag picks the route layout (type 1)
 * or the walker layout (type 2) and stores that choice in ParseGlobal.m_iGuideType. The fields are
 * then read with NANaviUtils helpers at an advancing offset, kept in fields for the getters, and
 * logged. Parse returns the offset just past the header, or 0 when the data is rejected.
 */
package net.lorlalio.android.navi.lib.navi;

public class ParseInfoHeader {
    /**
     * Both case variants of a tag are treated the same; the code does no byte-order switching of
     * its own.
     */
    final String m_strIDLE = "rgdt";  // little-endian
    final String m_strIDBE = "RGDT";   // big-endian
    final String m_strIDLEWalker = "hrgd";  // walker little-endian
    final String m_strIDBEWalker = "HRGD";   // walker big-endian
    /**
     * First byte after the tag; it chooses which optional fields follow.
     */
    int m_iHeaderSize = 0;
    int m_iRouteInfoCount = 0;
    int m_iRouteInfoOffset = 0;
    int m_iRouteInfoSize = 0;
    short m_iToll = 0;
    int m_iGuideInfoCount = 0;
    int m_iGuideInfoOffset = 0;
    int m_iGuideInfoSize = 0;
    int m_iPalletteSize = 0;
    int m_iTime = 0;
    int m_iDistance = 0;
    int m_iRouteEXData = 0;
    int m_iRouteInfoHeaderSize = 0;

    public ParseInfoHeader() {
    }

    public short getToll() {
        return m_iToll;
    }

    public int getTime() {
        return m_iTime;
    }

    public int GetRouteInfoOffset() {
        return m_iRouteInfoOffset;
    }

    public int GetRouteInfoCount() {
        return m_iRouteInfoCount;
    }

    public int GetRouteInfoHeaderSize() {
        return m_iRouteInfoHeaderSize;
    }

    public int GetGuideInfoOffset() {
        return m_iGuideInfoOffset;
    }

    public int Parse(byte[] data, int iOffset) {
    	
    	System.out.println("data--->>>>>> :"+(data != null ? String.valueOf(data.length) : "null"));
    	
        // Only the total length is checked, not the offset; a buffer under 30 bytes returns 0.
        if (data == null || data.length < 30)
            return 0;

        // Decoded with the platform default charset. A tag matching neither pair returns 0.
        String strTemp = new String(data, iOffset, 4);
        System.out.println("strTemp ->>>>>>>"+strTemp);
        if (strTemp.compareTo(m_strIDLE) == 0 || strTemp.compareTo(m_strIDBE) == 0) {
            ParseGlobal.m_iGuideType = 1;
        } else if (strTemp.compareTo(m_strIDLEWalker) == 0 || strTemp.compareTo(m_strIDBEWalker) == 0) {
            ParseGlobal.m_iGuideType = 2;
        } else {
            return 0;
        }
        System.out.println("ParseGlobal.m_iGuideType--->>>>>> :"+ParseGlobal.m_iGuideType);

        if (ParseGlobal.m_iGuideType != 1 && ParseGlobal.m_iGuideType != 2) {
            return 0;
        }

        iOffset += 4;

        m_iHeaderSize = NANaviUtils.getU1(data, iOffset);
        // One reserved byte follows the size byte.
        ++iOffset; // resv
        ++iOffset;

        if (ParseGlobal.m_iGuideType == 1) {
            // Route layout traced from iOffset 0: count at 6, route offset at 8, route size at 12,
            // toll at 16, guide count at 18, guide offset at 20, guide size at 24 and pallette at
            // 28 end the fixed part at 30.
            m_iRouteInfoCount = NANaviUtils.getU2(data, iOffset);
            iOffset += 2;
            m_iRouteInfoOffset = NANaviUtils.getU4(data, iOffset);
            iOffset += 4;
            // Sizes are stored in 2-byte blocks, so a stored 10 becomes 20 bytes.
            m_iRouteInfoSize = NANaviUtils.getS4(data, iOffset) * 2;
            iOffset += 4;  // 2 is block size
            m_iToll = (short)NANaviUtils.getU2(data, iOffset);
            iOffset += 2;
            m_iGuideInfoCount = NANaviUtils.getU2(data, iOffset);
            iOffset += 2;
            m_iGuideInfoOffset = NANaviUtils.getU4(data, iOffset);
            iOffset += 4;
            m_iGuideInfoSize = NANaviUtils.getS4(data, iOffset) * 2;
            iOffset += 4; // 2 is block size
            m_iPalletteSize = NANaviUtils.getS2(data, iOffset) * 2;
            iOffset += 2;
            // Size 32 adds a 2-byte time, and size 34 adds the time plus a 1-byte route-info
            // header size; any other size reads neither.
            if (m_iHeaderSize != 30) {
                if (m_iHeaderSize == 32) {
                    m_iTime = NANaviUtils.getU2(data, iOffset);
                    iOffset += 2;
                }else if (m_iHeaderSize==34) {
                    m_iTime = NANaviUtils.getU2(data, iOffset);
                    iOffset += 2;
                    m_iRouteInfoHeaderSize=NANaviUtils.getU1(data, iOffset);
                    iOffset += 1;
                }
            }
            // One byte is always skipped, so size 30 from iOffset 0 returns 31 and size 34 returns
            // 34.
            iOffset += 1;
        } else if (ParseGlobal.m_iGuideType == 2) {
            // Walker layout from iOffset 0: count at 6, route offset at 8, route size at 12,
            // distance at 16 and EX data at 20.
            m_iRouteInfoCount = NANaviUtils.getU2(data, iOffset);
            iOffset += 2;
            m_iRouteInfoOffset = NANaviUtils.getU4(data, iOffset);
            iOffset += 4;
            m_iRouteInfoSize = NANaviUtils.getS4(data, iOffset) * 2;
            iOffset += 4;  // 2 is block size
            m_iDistance = NANaviUtils.getU4(data, iOffset);
            iOffset += 4;
            m_iRouteEXData = NANaviUtils.getU2(data, iOffset);
            // Only the top bit is kept, giving 0 or 0x8000.
            ParseGlobal.m_iWalkerDataExist = m_iRouteEXData&0x8000;
            System.out.println("ParseGlobal.m_iWalkerDataExist______>>>>>>>>>>> "+ParseGlobal.m_iWalkerDataExist+" iOffset:"+iOffset);
            iOffset += 2;
            // Size 20 returns 22 from iOffset 0, skipping the guide fields and the log.
            if (m_iHeaderSize == 20) {
                return iOffset;
            }
            // Other sizes read guide count, offset and size, ending at 32 from iOffset 0.
            m_iGuideInfoCount = NANaviUtils.getU2(data, iOffset);
            iOffset += 2;
            m_iGuideInfoOffset = NANaviUtils.getU4(data, iOffset);
            iOffset += 4;
            m_iGuideInfoSize = NANaviUtils.getS4(data, iOffset) * 2;
            iOffset += 4;
        }
        // The log shows pallette size, time and toll as 0 in the walker layout, since that layout
        // does not read them.
        NANaviUtils.writeLog("///////////header info//////////");
        NANaviUtils.writeLog("header size = " + m_iHeaderSize);
        NANaviUtils.writeLog("route info count = " + m_iRouteInfoCount);
        NANaviUtils.writeLog("route info offset = " + m_iRouteInfoOffset);
        NANaviUtils.writeLog("route info size = " + m_iRouteInfoSize);
        NANaviUtils.writeLog("toll = " + m_iToll);
        NANaviUtils.writeLog("guide info count = " + m_iGuideInfoCount);
        NANaviUtils.writeLog("guide info offset = " + m_iGuideInfoOffset);
        NANaviUtils.writeLog("guide info size = " + m_iGuideInfoSize);
        NANaviUtils.writeLog("pallette info size = " + m_iPalletteSize);
        NANaviUtils.writeLog("time = " + m_iTime);
        NANaviUtils.writeLog("route ingo header size = "+m_iRouteInfoHeaderSize);
        
        return iOffset;
    }
}
