/*
 * Decodes a service area record: a text length in two-byte units, a code count, the text decoded
 * with NaviParams.ENCODING(), then one two-byte service code per count. Parse returns the offset
 * after the last code, or -1 on a null buffer or when a body is longer than the bytes left.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.UnsupportedEncodingException;

// SAPA
class SAPAInfo {
    int m_iTextSize = 0;        // 2Byte
    int m_iServiceCodeCount = 0;// 2Byte
    String m_strText;           // 可変長
    int [] m_serviceCodes;      // 可変長 2バイト*コード数


    int Parse( byte[] bzBuf, int iBufOffset) {
        int iParceIndex = iBufOffset;

        if (bzBuf == null) {
            return -1;
        }
        m_iTextSize = NANaviUtils.getS2(bzBuf, iParceIndex) * 2;
        iParceIndex += 2;
        m_iServiceCodeCount = NANaviUtils.getU2(bzBuf, iParceIndex);
        iParceIndex += 2;
        // For example, a stored length of 3 and a count of 2 consume 4 + 6 + 4 = 14 bytes; a zero
        // length leaves m_strText unset.
        if (m_iTextSize > 0) {
            if (m_iTextSize > bzBuf.length - iParceIndex) {
                return -1;
            }
            // An unsupported encoding leaves the text unset but still skips its bytes.
            try {
                m_strText = new String(bzBuf, iParceIndex, m_iTextSize,
                        NaviParams.ENCODING());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            iParceIndex += m_iTextSize;
        }

        Debug.println("//////////SAPA info");
        Debug.println("text size = "+m_iTextSize);
        Debug.println("service code count = "+m_iServiceCodeCount);
        Debug.println("text = "+m_strText);
        
        //
        // 施設サービスコード
        //
        if (m_iServiceCodeCount * 2 > bzBuf.length - iParceIndex) {
            return -1;
        }
        m_serviceCodes = new int[m_iServiceCodeCount];
        for (int i = 0; i < m_iServiceCodeCount; i++) {
            m_serviceCodes[i] = NANaviUtils.getU2(bzBuf, iParceIndex);
            iParceIndex += 2;
            Debug.println("service code["+i+"]="+m_serviceCodes[i]);
        }

        return iParceIndex;
    }
}
