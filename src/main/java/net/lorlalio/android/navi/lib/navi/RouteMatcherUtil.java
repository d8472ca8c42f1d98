/*
 * Computes the distance from a point to a line segment with integer fixed-point math. Callers set
 * the static arrays Pos, Seg1 and Seg2, call PointSegmentDistancePow, then read Cross and _t;
 * these arrays and the scratch vectors are shared by every caller and are overwritten on each
 * call.
 */
package net.lorlalio.android.navi.lib.navi;

class RouteMatcherUtil {

    // 固定小数点のスケール
    private static final long FIX = 60000L;

    static long[] Pos = new long[2];
    static long[] Seg1 = new long[2];
    static long[] Seg2 = new long[2];
    static long[] Cross = new long[2];
    static long _t;

    private static long[] _vec1 = new long[2];
    private static long[] _vec2 = new long[2];
    private static long[] _vec3 = new long[2];
    private static long[] _vec = new long[2];

    private static void Sub(long[] a, long[] b, long[] r) {
        for (int i = 0; i < r.length; i++) {
            r[i] = a[i] - b[i];
        }
    }

    private static void Add(long[] a, long[] b, long[] r) {
        for (int i = 0; i < r.length; i++) {
            r[i] = a[i] + b[i];
        }
    }

    /**
     * Multiplies before dividing by FIX, so an fscale of 30000 halves each component.
     */
    private static void Scale(long fscale, long[] a, long[] r) {
        for (int i = 0; i < r.length; i++) {
            r[i] = a[i] * fscale / FIX;
        }
    }

    private static long Dot(long[] a, long[] b) {
        return a[0] * b[0] + a[1] * b[1];
    }

    /**
     * Each component is scaled by 0.0238 before squaring and the sum is truncated to long, so
     * Scaler of (0,-1000) is the square root of 566, truncated to 23.
     */
    private static long ScalerPow(long[] vec) {
        return (long) ((vec[0] * 0.0238) * (vec[0] * 0.0238) + (vec[1] * 0.0238) * (vec[1] * 0.0238));
    }

    static long Scaler(long[] vec) {
        return (long) Math.sqrt(ScalerPow(vec));
    }

    // Posから線分Seg1-Seg2への垂線の長さ。垂線の足が線分外なら-1
    public static long PointSegmentDistancePow() {
        Sub(Seg2, Seg1, _vec1);
        Sub(Pos, Seg1, _vec2);
        long td = (_vec1[0] * _vec1[0] + _vec1[1] * _vec1[1]);
        _t = NANaviUtils.MulDiv(FIX, Dot(_vec1, _vec2), td);
        long mdistance;
        // _t serves as the position of the projection along Seg1 to Seg2 scaled by FIX, where 0 is
        // Seg1 and FIX is Seg2; when the foot lies on the segment, Cross receives it and the
        // return value is the scaled length of the offset from Pos to the foot, not its square.
        if ((_t < 0L) || (_t > FIX)) {
            mdistance = -1;
        } else {
            Scale(_t, _vec1, _vec3);
            Add(Seg1, _vec3, Cross);
            Sub(_vec3, _vec2, _vec);
            mdistance = Scaler(_vec);
        }

        return mdistance;
    }

}
