/*
 * Reads a 4-byte toll record, a two-byte toll and then a two-byte route info count, and returns
 * the offset past them.
 */
package net.lorlalio.android.navi.lib.navi;

class TollData {
    int m_iToll = 0;     // 2Byte
    int m_iRouteInfoCount = 0;

    public int Parse( byte[] bzBuf, int iBufOffset)
    {
        int iParceIndex = iBufOffset;

        // A null buffer or a negative offset returns 0 rather than -1, so a failed earlier parse
        // passed in here yields 0.
        if (bzBuf == null || iParceIndex < 0) {
            return 0;
        }
        //  固定長部
        m_iToll = NANaviUtils.getU2(bzBuf,iParceIndex);
        iParceIndex += 2;
        m_iRouteInfoCount = NANaviUtils.getI2(bzBuf,iParceIndex);
        iParceIndex += 2;
        Debug.println("//////////LinkID");
        Debug.println("toll = "+m_iToll);
        Debug.println("route info count = "+m_iRouteInfoCount);

        return iParceIndex;
    }
}
