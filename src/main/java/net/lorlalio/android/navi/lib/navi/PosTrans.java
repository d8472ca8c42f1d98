/*
 * Corrects a coordinate pair (d_B, d_L) by bilinear interpolation in a grid of correction values
 * held in the static table stp_areapar. N77_sec043_areapar_get finds the grid cell around the
 * point, clamping at the grid edges, and blends the four corner values. N77_sec043_areapar_tf then
 * adds the blended pair to the input. The table must be filled under the keys i_parnum, dt_geo,
 * dt_skip, it_mn, f_dp and f_dl before use, and i_parnum equal to SEC043_NO turns the correction
 * off.
 */
package net.lorlalio.android.navi.lib.navi;

import java.lang.reflect.Array;
import java.util.Hashtable;

class PosTrans { 

 static final int FLOAT_LEN = 4;
 static final int DOUBLE_LEN = 8;
 static final int INT_LEN = 4; 
 static final int SEC043_RLEN = 2048;
 static final int SEC043_YES = 1;
 static final int SEC043_NO = 0;
 static final int SEC043_WARING = 4;
 static final int SEC043_ERROR = 8;
 static final int SEC043_NORMAL = 0;
 static final double SEC043_ZERO = 1e-13; 

	/**
	 * Keyed by name: grid origin in dt_geo, cell size per axis in dt_skip, cell count per axis in
	 * it_mn, and the correction grids for the two axes in f_dp and f_dl, indexed [m][n].
	 */
	static Hashtable stp_areapar = new Hashtable();

	/**
	 * Returns the interpolated correction {dB, dL} for the point, or null when the table marks
	 * correction as off.
	 */
	static private double[] N77_sec043_areapar_get(double d_B, double d_L)	
	{
		double dt_dB[][] = (double[][]) Array.newInstance(double.class, new int[]{ 2, 2 });
		double dt_dL[][] = (double[][]) Array.newInstance(double.class, new int[]{ 2, 2 });
		int i_parnum;
		int m1, n1, m2, n2;  // 鄰接格子值 //
		double d_b, d_l; // 起始值起算之格子位置 //
		double d_t, d_u; // BAR LONG 差分值 //
		double[] dt_geo;//經緯度起始值//
		double[] dt_skip; //寬度跳躍值//
		int[] it_mn; // 地區數//
		float[][] f_dp; //寬度校正值//
		float[][] f_dl;

		i_parnum = (Integer)stp_areapar.get("i_parnum");

		if(i_parnum == SEC043_NO)
		{
			return null;
		}

		// RAM讀取 //
		dt_geo = (double[])stp_areapar.get("dt_geo");
		dt_skip = (double[])stp_areapar.get("dt_skip");
		it_mn = (int[])stp_areapar.get("it_mn");
		f_dp = (float[][])stp_areapar.get("f_dp");
		f_dl = (float[][])stp_areapar.get("f_dl");

		//經緯度未達最小值 //
		d_b = d_B - dt_geo[0];
		d_l = d_L - dt_geo[1];

		// 校正值間可使用格子值//
		d_b = d_b / dt_skip[0];
		d_l = d_l / dt_skip[1];
		// The integer part of the scaled distance picks the lower cell and the fraction weights
		// the next one: origin 20.0, step 0.5 and d_B 21.3 give 2.6, so m1 = 2, m2 = 3 and d_t =
		// 0.6.
		m1 = (int)d_b;
		n1 = (int)d_l;
		d_t = d_b - (double)m1;
		d_u = d_l - (double)n1;
		//--------------------------------------------------------------------------------
		//使用格子處理 主要為 m1 n1 m2 n2 d_t d_u //
		//--------------------------------------------------------------------------------

		//準備使用之鄰接格子 //
		if(d_B < dt_geo[0])
		{
			// 使用第一格之 BAR 校正值//
			m1 = 0;
			// Below the origin both rows become row 0 with zero weight, so the first row's values
			// are used unchanged.
			m2 = 0;
			d_t = 0.0;
		}
		else
		{
			m2 = m1 + 1;
			// Whenever the upper neighbour would be past the end, both indices become it_mn[0] - 1
			// and the weight drops to 0; with it_mn[0] = 4, a d_b of 3.5 already clamps m1 and m2
			// to 3.
			if(m2 >= it_mn[0])
			{
				// 使用最後一格之 BAR 校正值//
				m2 = 0;
				m1 = it_mn[m2] - 1;
				m2 = it_mn[0] - 1;
				d_t = 0.0;
				d_B = dt_geo[0] +
						((double)it_mn[0] ) * (dt_skip[0]);
			}
		}

		if(d_L < dt_geo[1])
		{
			// 使用第一格之 LONG 校正值//
			n1 = 0;
			n2 = 0;
			d_u = 0.0;
		}
		else
		{
			n2 = n1 + 1;
			// The second axis is clamped the same way against it_mn[1].
			if(n2 >= it_mn[1])
			{
				// 使用最後一格之 LONG 校正值//
				n2 = 1;
				n1 = it_mn[n2] - 1;
				n2 = it_mn[1] - 1;
				d_u = 0.0;
				d_L = dt_geo[1] +
						((double)it_mn[1]) * (dt_skip[1]);
			}
		}

		//==================================================//
		//                内插運算之 x 起始 y 起始          //
		//--------------------------------------------------//
		//   (m1 n2)                                (m2 n2) //
		//      *                                       *   //
		//                  (d_B d_L)                       //
		//                      *                           //
		//                                                  //
		//      *                                       *   //
		//   (m1 n1)                                (m2 n1) //
		//==================================================//

		dt_dB[0][0] = f_dp[m1][n1];
		// Corner values for the cell: index 0 is the lower and 1 the upper neighbour along each
		// axis.
		dt_dL[0][0] = f_dl[m1][n1];
		dt_dB[0][1] = f_dp[m1][n2];
		dt_dL[0][1] = f_dl[m1][n2];
		dt_dB[1][0] = f_dp[m2][n1];
		dt_dL[1][0] = f_dl[m2][n1];
		dt_dB[1][1] = f_dp[m2][n2];
		dt_dL[1][1] = f_dl[m2][n2];

		//=====================================//
		// (朝X方向進行) 利用面積比校正各值     //
		//-------------------------------------//
		//  (m1 n1)    *       第一區內值      //
		// (m2 n1)    *        第二區內值      //
		// (m1 n2)    *        第三區內值      //
		// (m2 n2)    *        第四區內值      //
		//                                     //
		//    X                                //
		//(m1 N1)(新值) 第一 - 第二 值         //
		//(m1 N2)(新值) 第三 - 第四 值         //
		//=====================================//

		double dp_dB = (( 1.0 - d_t ) * ( 1.0 - d_u ) * dt_dB[0][0])
				+ (( 1.0 - d_t ) * d_u * dt_dB[0][1])
				+ (( 1.0 - d_u ) * d_t * dt_dB[1][0])
				+ ( d_t * d_u * dt_dB[1][1]);
		// Each corner is weighted by the area of the opposite sub-rectangle, and the four weights
		// sum to 1. With d_t = 0.6 and d_u = 0.25 they are 0.3, 0.1, 0.45 and 0.15 for corners
		// [0][0], [0][1], [1][0] and [1][1], in both dp_dB and dp_dL.
		double dp_dL = (( 1.0 - d_t ) * ( 1.0 - d_u ) * dt_dL[0][0] )
				+ (( 1.0 - d_t ) * d_u * dt_dL[0][1])
				+ (( 1.0 - d_u ) * d_t * dt_dL[1][0])
				+ ( d_t * d_u * dt_dL[1][1]);

		return new double[]{dp_dB, dp_dL} ;
	}

	// Applies the interpolated correction to the given coordinates.
	static public double[] N77_sec043_areapar_tf(double d_B1, double d_L1 )
	{
		// The correction is additive; when the table marks it off, the input pair comes back
		// unchanged in a new array.
		double[] arry = N77_sec043_areapar_get(d_B1, d_L1);
		if(arry == null)
		{
			return new double[]{ d_B1, d_L1 };
		}
		double dp_B2  = d_B1 + arry[0];
		double dp_L2  = d_L1 + arry[1];

		return new double[]{ dp_B2, dp_L2 };
	}
}
