package com.cn.dormeza.android.navi;

/**
 * Inputs and results are shared static fields (Pos/Seg1/Seg2, A/B/C, Cross, isOut, _t), so calls
 * must not interleave.
 */
public class NaviMath {

	/**
	 * Fixed-point scale: a ratio t is held as t * 60000, so 60000 means 1.0.
	 */
	public static final long FIX = 60000; // 纠正系数

	public static long _t; // 中间变量
	public static long[] Pos = new long[2]; // 当前点坐标x和y
	public static long[] Seg1 = new long[2]; // 线段起点坐标x和y
	public static long[] Seg2 = new long[2]; // 线段终点坐标x和y
	public static long[] A = new long[2];
	public static long[] B = new long[2];
	public static long[] C = new long[2];
	public static long[] Cross = new long[2]; // 垂足坐标x和y
	private static long[] _vec1 = new long[2];
	private static long[] _vec2 = new long[2];
	private static long[] _vec3 = new long[2];
	private static long[] _vec = new long[2]; // 垂足到当前点的向量

	// Subtract
	public static void Sub(long[] a, long[] b, long[] r) {
		for (int i = 0; i < r.length; i++)
			r[i] = a[i] - b[i];
	}

	// Addition
	public static void Add(long[] a, long[] b, long[] r) {
		for (int i = 0; i < r.length; i++)
			r[i] = a[i] + b[i];
	}

	// mutiply scale
	public static void Scale(long fscale, long[] a, long[] r) {
		for (int i = 0; i < r.length; i++)
			r[i] = a[i] * fscale / FIX; // 纠正系数
	}

	// Vector dot mutiply
	public static long Dot(long[] a, long[] b) {
		return a[0] * b[0] + a[1] * b[1];
	}

	// 平方
	public static long ScalerPow(long[] vec) {
		return vec[0] * vec[0] + vec[1] * vec[1];
	}

	// 开平方
	public static long Scaler(long[] vec) {
		return (long) Math.sqrt(ScalerPow(vec));
	}

	/**
	 * Returns the squared distance between the point Pos and the segment
	 * Seg1-Seg2, and stores the foot of the perpendicular in Cross.
	 * 
	 * 点Pos到线段Seg1Seg2距离的平方
	 * 
	 * @return long Squared distance, or -1 if the foot of the perpendicular
	 *         lies outside the segment
	 */
	public static long PointSegmentDistancePow() {
		Sub(Seg2, Seg1, _vec1);
		Sub(Pos, Seg1, _vec2);

		long l = -1;
		// Projection ratio times 60000. If Seg1 equals Seg2, MulDiv returns 0, Cross becomes Seg1,
		// and the result is the squared distance from Pos to Seg1.
		_t = MulDiv(FIX, Dot(_vec1, _vec2), _vec1[0] * _vec1[0]
				+ _vec1[1] * _vec1[1]);

		// Only a foot inside the segment (0..60000) yields a distance. Otherwise the result is -1
		// and Cross keeps its previous value.
		if (_t >= 0 && _t <= FIX) {
			Scale(_t, _vec1, _vec3);
			Add(Seg1, _vec3, Cross);
			// _vec3 - _vec2 is the vector from Pos to the foot.
			Sub(_vec3, _vec2, _vec);
			l = ScalerPow(_vec);
		}

		return l;
	}

	private static long dot(long[] A, long[] B, long[] C) {
		long[] AB = new long[2];
		long[] BC = new long[2];

		AB[0] = B[0] - A[0];
		AB[1] = B[1] - A[1];
		BC[0] = C[0] - B[0];
		BC[1] = C[1] - B[1];

		long dot = AB[0] * BC[0] + AB[1] * BC[1];

		return dot;
	}

	/**
	 * Returns 1 when C lies beyond B (AB·BC > 0), -1 when C lies beyond A, and 0 when C projects
	 * onto AB.
	 */
	public static int isInBound() {
		int flag = 0;
		long dot1 = dot(A, B, C);
		if (dot1 > 0) {
			flag = 1;
		} else {
			long dot2 = dot(B, A, C);
			if (dot2 > 0) {
				flag = -1;
			}
		}
		return flag;
	}

	/**
	 * Uses the perpendicular distance inside the segment and the distance to the nearer end
	 * outside it. Sets isOut to the same 1/-1/0 codes as isInBound.
	 */
	public static long PointToSegment() {
		long dist = 0;
		isOut = 0;
		if (A[0] == B[0] && A[1] == B[1]) {
			dist = distance(A, C);
		} else {
			// Signed, and integer division truncates. Example: A(0,0), B(10,0), C(5,3) gives 30 /
			// 10 = 3.
			dist = cross(A, B, C) / distance(A, B);
		}

		long dot1 = dot(A, B, C);
		if (dot1 > 0) {
			isOut = 1;
			dist = distance(B, C);
		} else {
			long dot2 = dot(B, A, C);
			if (dot2 > 0) {
				isOut = -1;
				dist = distance(A, C);
			}
		}
		return dist;
	}

	/**
	 * 两个向量的叉积
	 * 
	 * @param start
	 * @param end
	 * @param pos
	 * @return
	 */
	private static long cross(long[] start, long[] end, long[] pos) {
		long[] AB = new long[2];
		long[] AC = new long[2];

		AB[0] = end[0] - start[0];
		AB[1] = end[1] - start[1];
		AC[0] = pos[0] - start[0];
		AC[1] = pos[1] - start[1];

		long cross = AB[0] * AC[1] - AB[1] * AC[0];

		return cross;
	}

	/**
	 * 两个点之间的距离
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	private static long distance(long[] start, long[] end) {
		long d1 = (start[0] - end[0]);
		long d2 = (start[1] - end[1]);
		return (long) Math.sqrt(d1 * d1 + d2 * d2);
	}

	/**
	 * 向量的点积
	 * 
	 * @param p1
	 * @param p2
	 * @param p0
	 * @return
	 */
	private static double dotmultiply(long p1[], long p2[], long p0[]) {

		return ((p1[0] - p0[0]) * (p2[0] - p0[0]) + (p1[1] - p0[1])
				* (p2[1] - p0[1]));

	}

	/**
	 * @param s
	 *            矢量1起始点
	 * @param e
	 *            矢量1终止点
	 * 
	 * @return 参数
	 */
	private static double relation(long[] s, long[] e) {

		// Projection ratio of C: 0 at s, 1 at e. It is approximate because distance truncates the
		// square root.
		return dotmultiply(C, e, s) / (distance(s, e) * distance(s, e));
	}

	/**
	 * 点C在线段上的垂足
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static long[] perpendicular(long[] start, long[] end) {
		long[] tp = new long[2];
		// Returns the caller's own start array, not a new one.
		if (start[0] == end[0] && start[1] == end[1]) {
			return start;
		}

		double r = relation(start, end);

		// r is not clamped, so a ratio outside 0..1 gives a point on the extended line.
		tp[0] = (long) (start[0] + (end[0] - start[0]) * r);
		tp[1] = (long) (start[1] + (end[1] - start[1]) * r);

		return tp;

	}

	/**
	 * 点C相对线段AB的位置：1 超出B端，-1 超出A端，0 在线段范围内
	 */
	public static int isOut = 0;

	/**
	 * 乘除
	 * 
	 * @param a
	 * @param b
	 * @param div
	 * @return
	 */
	public static int MulDiv(long a, long b, long div) {
		// Returns 0 when div is 0. The long quotient is cast to int, so values outside int range
		// wrap.
		int ret = 0;
		try {
			if (div == 0) {
				return 0;
			}
			ret = (int) (a * b / div);
		} catch (Exception ex) {

		}
		return ret;
	}
}
