/*
 * Applies a grid of per-point coordinate offsets to a position, both forward and in reverse. When
 * the class loads, a binary table resource is read whole and parsed from little-endian bytes into
 * a header (origin, grid spacing, grid counts) and three float grids. The results are stored in
 * the shared stp_areapar table. N77_sec043_areapar_get interpolates the first two grids bilinearly
 * at a point. N77_sec043_areapar_tf adds those offsets, and N77_sec043_areapar_rf removes them by
 * iterating until the offsets settle. Both public methods read stp_areapar, so they depend on the
 * load having filled it.
 */
package net.lorlalio.android.maps.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

class PosTrans {

    // ======================================================
    //. PO97 經緯度座標區域差異參數庫相關 常數
    static final int SEC043_RLEN = 2048;
    /**
     * Threshold used by N77_sec043_ZeroCheck on the squared change between passes in
     * N77_sec043_areapar_rf.
     */
    static final double SEC043_ZERO = 1.0E-13;

    static final int SEC043_YES = 1;
    static final int SEC043_NO = 0;
    static final int SEC043_NORMAL = 0;
    static final int SEC043_WARING = 4;
    static final int SEC043_ERROR = 8;

    static final int INT_LEN = 4;
    static final int FLOAT_LEN = 4;
    static final int DOUBLE_LEN = 8;


    // ======================================================
    //. PO97 經緯度座標區域差異參數庫 (經緯度區域偏差值參數庫處理)
    static Hashtable<String, Object> stp_areapar = new Hashtable<String, Object>();

    /**
     * Runs once when the class loads; when the resource is absent nothing is parsed and
     * stp_areapar stays empty.
     */
    static
    {
        InputStream di = PosTrans.class.getResourceAsStream("/assets/map/twd97to67z2.bin");

        if (di != null)
        {
            N77_sec043_areapar_init(di);
        }
    }

    // =====================================================
    // = N77_sec043_areapar_init: 將經緯度區域偏差值參數檔載入記憶體
    //   參數：
    //     di... 經緯度區域偏差值參數檔輸入串流
    //   回傳值:
    //          處理情況
    private static int N77_sec043_areapar_init(InputStream di)
    {
        byte[] dat = null;
        int pos, pos1, i, j;
        int[] it_mn = new int[2];
        double[] dt_geo = new double[4];
        double[] dt_skip = new double[4];
        int i_parnum = 0;
        float f_dp[][], f_dl[][], f_dh[][];

        // Returns SEC043_ERROR for a null stream or null data, and in that case stores nothing in
        // stp_areapar.
        if (di == null)
        {
            return SEC043_ERROR;
        }

        //.. 讀取經緯度區域偏差值參數檔檔頭
        //      檔頭格式:  經度, 緯度, 經度間距, 緯度間距, 經度個數, 緯度個數
        //                 d      d     d         d          i         i
        //   讀取經緯度區域偏差值參數檔參數表中的正式參數資料
        //      資料格式:  經度緯度區域偏差值,  緯度緯度區域偏差值,  高度區域偏差值
        //                 f                    f                     f
        dat = readBtyeStream(di);
        if (dat == null)
        {
            return SEC043_ERROR;
        }

        // The header takes 40 bytes (four 8-byte doubles, then two 4-byte ints), so the grid
        // records start at offset 40.
        pos = 0;
        dt_geo[0] = arr2double(dat, pos);
        pos = pos + DOUBLE_LEN;
        dt_geo[1] = arr2double(dat, pos);
        pos = pos + DOUBLE_LEN;
        dt_skip[0] = arr2double(dat, pos);
        pos = pos + DOUBLE_LEN;
        dt_skip[1] = arr2double(dat, pos);
        pos = pos + DOUBLE_LEN;

        it_mn[0] = arr2Int(dat, pos);
        pos = pos + INT_LEN;
        it_mn[1] = arr2Int(dat, pos);
        pos = pos + INT_LEN;

        // Far corner of the grid; for example, an origin of 120 with spacing 0.5 and 3 points
        // gives 120 + 0.5 × 2 = 121.
        dt_geo[2] = dt_geo[0] + dt_skip[0] * (it_mn[0] - 1);                  // 東北角經度
        dt_geo[3] = dt_geo[1] + dt_skip[1] * (it_mn[1] - 1);                  // 東北角緯度

        pos1 = pos;
        // Grids are indexed [first-axis index][second-axis index], which is how
        // N77_sec043_areapar_get reads them.
        f_dp = new float[it_mn[0]][];
        f_dl = new float[it_mn[0]][];
        f_dh = new float[it_mn[0]][];

        for (i = 0; i < it_mn[0]; i++)
        {
            f_dp[i] = new float[it_mn[1]];
            f_dl[i] = new float[it_mn[1]];
            f_dh[i] = new float[it_mn[1]];
        }

        // Records are 12 bytes each, with the second index varying fastest; with it_mn of {3, 2}
        // the six records span bytes 40 to 111.
        for (i = 0; i < it_mn[0]; i++)
        {
            for (j = 0; j < it_mn[1]; j++)
            {
                f_dp[i][j] = arr2Float(dat, pos1);            // 經度緯度區域偏差值
                pos1 = pos1 + FLOAT_LEN;
                f_dl[i][j] = arr2Float(dat, pos1);            // 緯度緯度區域偏差值
                pos1 = pos1 + FLOAT_LEN;
                f_dh[i][j] = arr2Float(dat, pos1);            // 高度區域偏差值
                pos1 = pos1 + FLOAT_LEN;
                i_parnum++;
            }
        }

        // 結束經緯度區域偏差值參數檔讀取
        if (di != null)
        {
            try
            {
                // Closed only after readBtyeStream has copied the whole stream into dat.
                di.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // 將已讀入之經緯度區域偏差值參數檔資料存入記憶體
        stp_areapar.put("it_mn", it_mn);
        stp_areapar.put("dt_geo", dt_geo);
        stp_areapar.put("dt_skip", dt_skip);
        // Counts the records parsed, it_mn[0] × it_mn[1]; N77_sec043_areapar_get treats zero as no
        // table.
        stp_areapar.put("i_parnum", new Integer(i_parnum));
        stp_areapar.put("f_dp", f_dp);
        stp_areapar.put("f_dl", f_dl);
        stp_areapar.put("f_dh", f_dh);

        return SEC043_NORMAL;
    }


    // ===========================================
    // subroutine: N77_sec043_areapar_get()
    //(purpose)
    //  計算指定經緯度位置之經緯度區域偏差值
    //(parameter)
    //  d_B, d_L: 指定之經緯度位置
    //(return)
    //  [0], [1]: 經緯度區域偏差值，參數未匯入時為 null
    private static double[] N77_sec043_areapar_get(double d_B, double d_L)
    {
        double[][] dt_dB = new double[2][2];
        double[][] dt_dL = new double[2][2];
        // -------------------------------------------------------------------
        // 將參數庫中資料取出
        // -------------------------------------------------------------------
        int i_parnum = (int) stp_areapar.get("i_parnum");

        // 參數未匯入
        if (i_parnum == 0)
        {
            return null;
        }

        double[] dt_geo = (double[]) stp_areapar.get("dt_geo");
        double[] dt_skip = (double[]) stp_areapar.get("dt_skip");
        int[] it_mn = (int[]) stp_areapar.get("it_mn");

        float[][] f_dp = (float[][]) stp_areapar.get("f_dp");
        float[][] f_dl = (float[][]) stp_areapar.get("f_dl");

        // ============= 內插計算所在網格點處之經緯度偏差值================
        // ==============================================================
        double d_b = d_B - dt_geo[0];
        double d_l = d_L - dt_geo[1];
        d_b = d_b / dt_skip[0];
        d_l = d_l / dt_skip[1];
        // The int cast truncates toward zero, so a point below the origin would get index 0 with a
        // negative fraction; the checks below replace that with the origin cell and a zero
        // fraction.
        int m1 = (int) d_b;
        int n1 = (int) d_l;
        double d_t = d_b - m1, d_u = d_l - n1;
        int m2, n2;

        // ---- 指定之經緯度位置超過參數庫之經緯度上、下限時：指定之經緯度位置=參數庫上、下限
        if (d_B < dt_geo[0])
        {
            m1 = 0;
            m2 = 0;
            d_t = 0;
        }
        else
        {
            m2 = m1 + 1;
            // At or past the last grid index, both indices are pinned to the last row and the
            // fraction is set to zero, so that edge row's value is used unblended.
            if (m2 >= it_mn[0])
            {
                m2 = 0;
                m1 = it_mn[m2] - 1;
                m2 = it_mn[0] - 1;
                d_t = 0;
                if (d_B > dt_geo[0])
                    d_B = dt_geo[0] + dt_skip[0] * it_mn[0];
            }
        }

        // Same clamping as above for the second axis, against dt_geo[1] and it_mn[1].
        if (d_L < dt_geo[1])
        {
            n1 = 0;
            n2 = 0;
            d_u = 0;
        }
        else
        {
            n2 = n1 + 1;
            if (n2 >= it_mn[1])
            {
                n2 = 1;
                n1 = it_mn[n2] - 1;
                n2 = it_mn[1] - 1;
                d_u = 0;
                if (d_L > dt_geo[1])
                    d_L = dt_geo[1] + dt_skip[1] * it_mn[1];
            }
        }

        dt_dB[0][0] = f_dp[m1][n1];
        dt_dL[0][0] = f_dl[m1][n1];

        dt_dB[0][1] = f_dp[m1][n2];
        dt_dL[0][1] = f_dl[m1][n2];

        dt_dB[1][0] = f_dp[m2][n1];
        dt_dL[1][0] = f_dl[m2][n1];

        dt_dB[1][1] = f_dp[m2][n2];
        dt_dL[1][1] = f_dl[m2][n2];

        // The bilinear weights sum to one; with d_t 0.25 and d_u 0.5 the four corners get 0.375,
        // 0.375, 0.125 and 0.125.
        double dp_dB = (1 - d_t) * (1 - d_u) * dt_dB[0][0];
        dp_dB = dp_dB + (1 - d_t) * d_u * dt_dB[0][1];
        dp_dB = dp_dB + (1 - d_u) * d_t * dt_dB[1][0];
        dp_dB = dp_dB + d_t * d_u * dt_dB[1][1];

        // The same weights are applied to the f_dl grid to get the second offset.
        double dp_dL = (1 - d_t) * (1 - d_u) * dt_dL[0][0];
        dp_dL = dp_dL + (1 - d_t) * d_u * dt_dL[0][1];
        dp_dL = dp_dL + (1 - d_u) * d_t * dt_dL[1][0];
        dp_dL = dp_dL + d_t * d_u * dt_dL[1][1];

        // --------------------------------------------------------------------
        //[1] 傳回指定經緯度位置之經緯度偏差值
        // --------------------------------------------------------------------
        return new double[]{
                dp_dB,
                dp_dL
        };
    }

    // ===========================================
    // subroutine: N77_sec043_areapar_tf()
    //(purpose)
    //  經緯度區域偏移補正量計算
    //(parameter)
    //  d_B1, d_L1: 指定之經緯度位置
    //(return)
    //  [0], [1]: 補正後之經緯度
    public static double[] N77_sec043_areapar_tf(double d_B1, double d_L1)
    {
        // -------------------------------------------------------------------
        // 計算做經緯度偏移/修正量
        // -------------------------------------------------------------------
        double[] arry = N77_sec043_areapar_get(d_B1, d_L1);
        // With a zero record count the input is returned unchanged.
        if (arry == null)
        {
            return new double[]{ d_B1, d_L1 };
        }
        double dp_B2 = d_B1 + arry[0];
        double dp_L2 = d_L1 + arry[1];

        return new double[]{
                dp_B2,
                dp_L2
        };
    }

    // ===========================================
    // subroutine: N77_sec043_areapar_rf()
    //(purpose)
    //  經緯度區域偏移逆補正量計算
    //(parameter)
    //  d_B2, d_L2: 指定之經緯度位置
    //(return)
    //  [0], [1]: 逆補正後之經緯度
    public static double[] N77_sec043_areapar_rf(double d_B2, double d_L2)
    {
        int i = 0;
        // The first guess uses the offset at the corrected point itself, so the starting estimate
        // is d_B2 minus that offset.
        double[] dt_g_diff = N77_sec043_areapar_get(d_B2, d_L2);
        if (dt_g_diff == null)
        {
            return new double[]{ d_B2, d_L2 };
        }
        double d_dB = dt_g_diff[0];
        double d_dL = dt_g_diff[1];
        // ---- 需要將差值補正回來 (反覆逼近，最多 12 次)
        double d_B, d_L;
        double d_dB1, d_dBb, d_dLb, d_dLb1;

        // Searches for the point whose forward offset lands on (d_B2, d_L2); each pass subtracts
        // the latest offsets, evaluates them again there and compares them with the previous pass.
        while (true)
        {
            d_B = d_B2 - d_dB;
            d_L = d_L2 - d_dL;

            d_dLb = d_dL;
            // No null check is needed here, because the record count was already found nonzero
            // above.
            dt_g_diff = N77_sec043_areapar_get(d_B, d_L);

            d_dB1 = dt_g_diff[0];
            d_dL = dt_g_diff[1];

            d_dBb = d_dB - d_dB1;
            d_dLb1 = d_dLb - d_dL;

            i += 1;

            // Caps the search at 12 evaluations; the last evaluated offsets are used even if they
            // have not settled.
            if (i == 12)
            {
                break;
            }

            // Stops once the summed squared change of both offsets falls below SEC043_ZERO
            // (1.0E-13).
            d_dBb = d_dBb * d_dBb;
            d_dLb1 = d_dLb1 * d_dLb1;
            int iz = N77_sec043_ZeroCheck(d_dBb + d_dLb1);
            if (iz == SEC043_YES)
            {
                break;
            }
            // Only the first offset is carried over here; the second was already replaced when it
            // was evaluated above.
            d_dB = d_dB1;
        }

        // Both results subtract the most recent offsets from the corrected input.
        double dp_B1 = d_B2 - d_dB1;
        double dp_L1 = d_L2 - d_dL;
        // ----------------------------------------------------------------
        // 輸出:
        //   逆補正後之經緯度
        // ----------------------------------------------------------------
        return new double[]{
                dp_B1,
                dp_L1
        };
    }

    /* -------------------------------------------------------------------------
     return_name: 零值判斷
     parameter:   d... 判斷值
     return:      0...NO, 1...YES
    ---------------------------------------------------------------------------- */
    private static int N77_sec043_ZeroCheck(double d_value)
    {
        int iz = SEC043_NO;
        double d_val = d_value;
        // Compares the absolute value, so a negative input is judged the same as a positive one.
        if (d_val < 0.0)
        {
            d_val = -1.0 * d_val;
        }
        if (d_val >= SEC043_ZERO)
        {
            iz = SEC043_NO;
        }
        else
        {
            iz = SEC043_YES;
        }
        return iz;
    }


    // =============================
    // = 常用公式 (little-endian 位元組轉換)
    //
    // =============================
    private static int arr2Int(byte[] arr, int start)
    {
        // Reads 4 bytes little-endian; bytes 01 02 00 00 give 0x0201, which is 513.
        int cnt = 0;
        byte[] tmp = new byte[INT_LEN];

        // 取出目標指標
        for (int i = start; i < start + INT_LEN; i++)
        {
            tmp[cnt] = arr[i];
            cnt++;
        }
        long accum = 0;
        int i = 0;
        for (int shiftBy = 0; shiftBy < INT_LEN * 8; shiftBy += 8)
        {
            // Masking with 0xff stops negative bytes from sign-extending before the shift.
            accum |= ((long) (tmp[i] & 0xff)) << shiftBy;
            i++;
        }
        return (int) accum;
    }

    private static float arr2Float(byte[] arr, int start)
    {
        int cnt = 0;
        byte[] tmp = new byte[FLOAT_LEN];

        // 取出目標指標
        for (int i = start; i < start + FLOAT_LEN; i++)
        {
            tmp[cnt] = arr[i];
            cnt++;
        }
        int accum = 0;
        for (int i = 0; i < tmp.length; i++)
        {
            accum = accum | (tmp[i] & 0x000000FF) << 8 * (i);
        }
        // The assembled little-endian bits are read as an IEEE 754 single-precision float.
        return Float.intBitsToFloat(accum);
    }

    private static double arr2double(byte[] arr, int start)
    {
        int cnt = 0;
        byte[] tmp = new byte[DOUBLE_LEN];

        // 取出目標指標
        for (int i = start; i < start + DOUBLE_LEN; i++)
        {
            tmp[cnt] = arr[i];
            cnt++;
        }
        long accum = 0;
        int i = 0;
        for (int shiftBy = 0; shiftBy < DOUBLE_LEN * 8; shiftBy += 8)
        {
            accum |= ((long) (tmp[i] & 0xff)) << shiftBy;
            i++;
        }
        // The assembled little-endian bits are read as an IEEE 754 double.
        return Double.longBitsToDouble(accum);
    }


    /**
     * Reads the whole stream in 1024-byte chunks and returns null only when the stream is null.
     */
    private static byte[] readBtyeStream(InputStream oInputStream)
    {
        byte[] bs = null;
        if (oInputStream != null)
        {
            int bufferSize = 1024;
            int wMid; // 中繼使用
            // --------------------------------------------------------
            ByteArrayOutputStream oBos = new ByteArrayOutputStream();
            byte[] bzBuf = new byte[bufferSize];

            try
            {
                while (true)
                {
                    // read may return fewer than 1024 bytes, so only wMid bytes are copied each
                    // pass.
                    wMid = oInputStream.read(bzBuf, 0, bufferSize);
                    // -- 已經到檔尾
                    if (wMid == -1)
                    {
                        oBos.flush();
                        break;
                    }
                    oBos.write(bzBuf, 0, wMid);
                }
            }
            catch (IOException e)
            {
                // After a read error the bytes gathered so far are still returned below.
                e.printStackTrace();
            }

            // = 取出已讀入的全部內容
            bs = oBos.toByteArray();
        }
        return bs;
    }
}
