/*
 * Decodes a mid-point record from a byte buffer into x and y offsets and a route attribute word,
 * and exposes the road kind packed into that word's top bits.
 */
package net.lorlalio.android.navi.lib.navi;

class MidPointInfo {
    int m_iLat;
    int m_iLong;
    int m_iRouteAttr;
    short m_iXOffset = 0;
    short m_iYOffset = 0;

    /**
     * Returns Pos + 6, the position just after the record, or 0 when Target is null or Pos is
     * negative.
     */
    public int Parse(byte[] Target, int Pos) {
        int iPos = 0;
        if (Target != null && Pos >= 0) {
            int Pos2 = Pos + 2;
            this.m_iXOffset = (short) NANaviUtils.getI2(Target, Pos);
            int Pos3 = Pos2 + 2;
            this.m_iYOffset = (short) NANaviUtils.getI2(Target, Pos2);
            int i = Pos3 + 1;
            this.m_iRouteAttr = NANaviUtils.getI2(Target, Pos3);
            iPos = i + 1;
            Debug.println("//////////middle point info");
            Debug.println("xoffset = " + this.m_iXOffset);
            Debug.println("yoffset = " + this.m_iYOffset);
        }
        return iPos;
    }

    /**
     * Mask 0xF000 keeps bits 12 to 15, so 0x3005 gives 3 and the result always lies in 0 to 15.
     */
    public int getRoadKind() {
        return (this.m_iRouteAttr & 61440) >> 12;
    }
}
