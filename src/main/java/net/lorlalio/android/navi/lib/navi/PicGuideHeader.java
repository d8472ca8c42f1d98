/*
 * Decodes a picture-guide header whose flag word says which of three optional 4-byte data sizes
 * follow, logging the result through Debug.
 */
package net.lorlalio.android.navi.lib.navi;

class PicGuideHeader 
{
    PicGuideHeader()
    {
        m_iHeaderSize = 0;
        m_iDataTypeInfo = 0;
        m_iCrossFigureDataSize = 0;
        m_iDirectionBoardDataSize = 0;
        m_iETCLaneDataSize = 0;
    }

    int m_iHeaderSize;
    int m_iDataTypeInfo;

    int m_iCrossFigureDataSize;
    int m_iDirectionBoardDataSize;
    int m_iETCLaneDataSize;


    /**
     * Returns the offset after the last size read, or -1 for a null buffer; sizes that are not
     * flagged keep their previous values, which are 0 after construction.
     */
    int Parse(byte[] pData, int iOffset)
    {
        if(pData == null )
            return -1;

        int iTmpOffset = iOffset;

        m_iHeaderSize = NANaviUtils.getU1(pData, iTmpOffset);
        iTmpOffset += 1;

        // skip one byte
        iTmpOffset += 1;
        // The flag word sits after the size byte and one ignored byte, at offset 2 from the start.
        m_iDataTypeInfo = NANaviUtils.getU2(pData, iTmpOffset);
        iTmpOffset += 2;

        // Sizes appear in flag order 0x8000, 0x4000, 0x2000, and lower flag bits are not examined.
        // Flags 0xC000 read the cross-figure and direction-board sizes, and the header ends 12
        // bytes after the start.
        if((m_iDataTypeInfo & 0x8000) != 0 )
        {
            m_iCrossFigureDataSize = NANaviUtils.getU4(pData, iTmpOffset);
            iTmpOffset += 4;
        }

        if((m_iDataTypeInfo & 0x4000) != 0 )
        {
            m_iDirectionBoardDataSize = NANaviUtils.getU4(pData, iTmpOffset);
            iTmpOffset += 4;
        }

        if((m_iDataTypeInfo & 0x2000) != 0 )
        {
            m_iETCLaneDataSize = NANaviUtils.getU4(pData, iTmpOffset);
            iTmpOffset += 4;
        }
        Debug.println("//////////pic guide header");
        Debug.println("header size = " + m_iHeaderSize);
        Debug.println("data type info = " + m_iDataTypeInfo);
        Debug.println("cross figure size = " + m_iCrossFigureDataSize);
        Debug.println("direction board size = " + m_iDirectionBoardDataSize);
        Debug.println("ETC lane size = " + m_iETCLaneDataSize);

        return iTmpOffset;
    }

}
