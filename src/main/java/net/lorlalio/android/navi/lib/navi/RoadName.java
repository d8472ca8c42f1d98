/*
 * Reads a road name record from a byte buffer at a given offset: one length byte for the name and
 * one for its reading, then the two text bodies decoded with NaviParams.ENCODING(). Parse returns
 * the offset just past the record, or -1 on a null buffer or on a body that runs past the end of
 * the buffer.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

class RoadName {
    int m_iNameSize = 0; // 1Byte
    int m_iReadNameSize = 0; // 1Byte
    String m_strName;
    String m_strReadName;

    int Parse(byte[] bzBuf, int iBufOffset) {
        int iParceIndex = iBufOffset;

        if (bzBuf == null) {
            return -1;
        }
        // ヘッダ
        m_iNameSize = NANaviUtils.getS1(bzBuf, iParceIndex++) * 2;
        // Both lengths count two-byte units and are doubled here, so a stored 4 means an 8-byte
        // body; a zero skips that body and leaves its string unset.
        m_iReadNameSize = NANaviUtils.getS1(bzBuf, iParceIndex++) * 2;
        if (m_iNameSize > 0) {
            if (m_iNameSize > bzBuf.length - iParceIndex) {
                return -1;
            }
            // If the encoding is unsupported, the string keeps its prior value (null on a fresh
            // object), but the index still moves past the bytes, so later fields stay aligned.
            try {
                m_strName = new String(bzBuf, iParceIndex, m_iNameSize,
                        NaviParams.ENCODING());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            iParceIndex += m_iNameSize;
        }
        if (m_iReadNameSize > 0) {
            if (m_iReadNameSize > bzBuf.length - iParceIndex) {
                return -1;
            }
            try {
                m_strReadName = new String(bzBuf, iParceIndex,
                        m_iReadNameSize, NaviParams.ENCODING());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            iParceIndex += m_iReadNameSize;
        }
        Debug.println("//////////guideinfo - roadname");
        Debug.println("name size = " + m_iNameSize);
        Debug.println("read name size = " + m_iReadNameSize);
        Debug.println("name = " + m_strName);
        Debug.println("read name = " + m_strReadName);

        return iParceIndex;
    }

    public String getName() {
        return m_strName;
    }

    public String getReadName() {
        return m_strReadName;
    }
}
