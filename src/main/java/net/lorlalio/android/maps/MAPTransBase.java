/*
 * Converts between map coordinates and screen pixels with fixed-point arithmetic. A point is
 * offset, rotated by a 2x2 matrix of TrigonometricFunctions values, and scaled by a magnification.
 * It is then divided by mtdiv and placed relative to the screen centre, with y flipped so that
 * larger map y moves up the screen. The transform methods write into the shared buffers _trx/_try
 * or _t_x/_t_y, so results must be read before the next call. The abs methods read mapParam,
 * mapView.map.cur_level and matrix, so these must be set before the methods are called.
 */
package net.lorlalio.android.maps;

import net.lorlalio.android.maps.utils.ScreenAdapter;

public class MAPTransBase {

	protected int width; //視圖宽度
	protected int height;        //視圖高度
	protected int scr_center_x; //屏幕中心點x
	protected int scr_center_y;   //屏幕中心點y
	/**
	 * The point buffers hold MAX_POINTS+1 entries; an input with more points throws
	 * ArrayIndexOutOfBoundsException in the transform loops.
	 */
	private static final int MAX_POINTS = 8192;  //最大點數量
	public static final int FIX = 1024;		//固定放大系數
	//坐標處理向量
	int[] _trx = new int[MAX_POINTS+1];	//x坐標
	int[] _try = new int[MAX_POINTS+1];   //y坐標
	int _t_x, _t_y; //單點轉換結果
	//變換矩陣
	protected int mag_x = 256; 		//x方向放大系數
	protected int mag_y = 256;     //y方向放大系數
	protected int trans_x = 0;		//x方向平移
	protected int trans_y = 0;     //y方向平移
	protected long[] matrix = new long[4];  //變換矩陣
	/**
	 * These defaults are replaced by the two-argument setTransformLocal.
	 */
	protected long mtdiv_x = (long)TrigonometricFunctions.FIX*FIX; //x方向除數
	protected long mtdiv_y = (long)TrigonometricFunctions.FIX*FIX; //y方向除數
	protected MapRVMGlobal.MapParam mapParam;
	protected MapSubView mapView;
	
	/*
	 * 設定視圖寬高與屏幕中心點
	 */
	protected void setScreen(int w, int h, int scrtx, int scrty)
	{
		// scrtx and scrty are ignored. The centre is the integer half of each side, so 1080x1920
		// gives (540, 960).
		width = w;
		height = h;
		scr_center_x = w / 2;
		scr_center_y = h / 2;
	}
	
	/*
	 * 設定平移、放大系數與旋轉矩陣
	 */
	protected void setTransformLocal(int transx, int transy, int mag, int angle)
	{
		trans_x = transx + 510;
		trans_y = transy + 510;
		mag_x = mag;
		mag_y = mag;
		// matrix holds [cos, sin, -sin, cos], so mx = x*cos + y*sin and my = -x*sin + y*cos, a
		// rotation by angle.
		matrix[0] = TrigonometricFunctions.cos(angle);
		matrix[1] = TrigonometricFunctions.sin(angle);
		matrix[2] = -TrigonometricFunctions.sin(angle);
		matrix[3] = TrigonometricFunctions.cos(angle);
	}
	
	protected void setTransformLocal(int mag, int angle)
	{
		// This overload sets the scale, resets both divisors to FIX*1024 and takes the
		// screen size from ScreenAdapter.
		mag_x = mag;
		mag_y = mag;
		matrix[0] = TrigonometricFunctions.cos(angle);
		matrix[1] = TrigonometricFunctions.sin(angle);
		matrix[2] = -TrigonometricFunctions.sin(angle);
		matrix[3] = TrigonometricFunctions.cos(angle);
		mtdiv_x = (long)FIX*1024;	
		mtdiv_y = (long)FIX*1024;	
		// The screen centre is taken from ScreenAdapter's current size each time this overload
		// runs.
		setScreen(ScreenAdapter.getWidth(),ScreenAdapter.getHeight(),0,0);
	}
	
	/**
	 * 初始化變數
	 * @param curMapParam
	 */
	public void ininTransform(MapRVMGlobal.MapParam curMapParam){
		mapParam = curMapParam;
	}
	
	/*
	 * 利用繪圖變數轉換屏幕點的座標
	 */
	protected void transformCoord(int[] xx, int[] yy)
	{
		int tx, ty;
		int i, count = xx.length;
	   
		//transform items's position 
		for (i=0; i<count; i++) 
		{
			tx = xx[i] + trans_x;
			// Multiplying by 255 and then dividing by 255 leaves ty unchanged as long as the
			// product fits in an int.
			ty = (yy[i] + trans_y) * 255 / 255;
			
			long mx, my;
			mx = tx*matrix[0] + ty*matrix[1];
			my = tx*matrix[2] + ty*matrix[3];
			// Example: if cos gives 1024 and sin gives 0, with mag_x 256 and mtdiv_x 1024*1024,
			// then tx 4096 gives mx 4194304. The screen x is then centre + 256*4194304/1048576 =
			// centre + 1024.
			_trx[i] = scr_center_x + (int)((mag_x * mx) / mtdiv_x);
			_try[i] = scr_center_y - (int)((mag_y * my) / mtdiv_y);		
		}
	}
	
	public int[][] locationTransformCoord(int[] xx, int[] yy){
		
		// Both checks throw NullPointerException, including for empty arrays. Only xx.length
		// points are converted, so yy must be at least as long as xx.
		if (xx == null || yy == null) {
			throw new NullPointerException("Input array can not be null");
		}
		
		if (xx.length == 0 || yy.length == 0) {
			throw new NullPointerException("Input array's length can not be 0");
		}
		
		absTransformCoord(xx, yy);
		
		int[] x = new int[xx.length];
		int[] y = new int[yy.length];
		// Copies out of the shared buffers so that the returned arrays survive later transform
		// calls; both copies use x.length, the number of points converted.
		System.arraycopy(_trx, 0, x, 0, x.length);
		System.arraycopy(_try, 0, y, 0, x.length);
		int[][] result = { x	, y };
		
		return result;
	}
	
	public int[] locationTransformCoord(int x,int y){
		
		absTransformCoord(x,y);
		
		// Returns a new array built from _t_x/_t_y.
		int[] result = {_t_x,_t_y};
		
		return result;
	}
	
	/*
	 * 將地圖座標轉換為屏幕座標, 結果存於_trx/_try
	 */
	public void absTransformCoord(int[] xx, int[] yy)
	{
		int tx, ty;
		int i, count = xx.length;
		// These locals hide the fields. The scale comes from mapParam.app_local_scale, and the
		// origin moves to (dp_pixx, dp_pixy) in block units. matrix and mtdiv are still read from
		// the fields.
		int mag_x = mapParam.app_local_scale;
		int mag_y = mapParam.app_local_scale;
		int trans_x = -mapParam.dp_pixx;
		int trans_y = -mapParam.dp_pixy;
	   
		int tempx,tempy;
		
		//transform items's position 
		for (i=0; i<count; i++) 
		{
			tempx = xx[i];
			tempy = yy[i];
			// Each map coordinate is first converted to block units by cur_level before the offset
			// is applied.
			tx =  mapView.map.cur_level.getZuCoordX(tempx) + trans_x; 
			ty = (mapView.map.cur_level.getZuCoordY(tempy)+ trans_y) * 255 / 255;
			long mx, my;
			mx = tx*matrix[0] + ty*matrix[1];
			my = tx*matrix[2] + ty*matrix[3];
			_trx[i] = scr_center_x + (int)(mag_x * mx / mtdiv_x);
			_try[i] = scr_center_y - (int)(mag_y * my / mtdiv_y);		
		}
	}
	
	/*
	 * 將單個地圖座標轉換為屏幕座標, 結果存於_t_x/_t_y
	 */
	public void absTransformCoord(int x, int y)
	{
		// Single-point form of the array transform; it writes only _t_x/_t_y and leaves _trx/_try
		// untouched.
		int mag_x = mapParam.app_local_scale;
		int mag_y = mapParam.app_local_scale;
		int trans_x = -mapParam.dp_pixx;
		int trans_y = -mapParam.dp_pixy;
	   
		int tempx,tempy;
		
		tempx = x;
		tempy = y;
			tempx = mapView.map.cur_level.getZuCoordX(tempx) + trans_x; 
			tempy = (mapView.map.cur_level.getZuCoordY(tempy)+ trans_y) * 255 / 255;
			long mx, my;
			mx = tempx*matrix[0] + tempy*matrix[1];
			my = tempx*matrix[2] + tempy*matrix[3];
			_t_x = scr_center_x + (int)(mag_x * mx / mtdiv_x);
			_t_y = scr_center_y - (int)(mag_y * my / mtdiv_y);	
	}
	
	/*
	 * 將屏幕座標逆轉換為地圖座標
	 * param x/y 屏幕座標
	 * return msPos[0] = 經度, msPos[1] = 緯度
	 */
	int[] coordTransformAbs(int x, int y)
	{
		int mag_x = mapParam.app_local_scale;
		int mag_y = mapParam.app_local_scale;

		int[] msPos = new int[2];

		// Inverse path: take the offset from the screen centre, scale it by 64, and rotate it by
		// app_angle. Then convert dots to map length, undo the magnification and add the result to
		// app_cx/app_cy. y is subtracted because screen y grows downward.
		int xoff = x - scr_center_x;
		int yoff = y - scr_center_y;
		xoff *= 64;
		yoff *= 64;
		// rotate returns its result through the static TrigonometricFunctions.tx/ty, so these
		// reads must follow the call directly.
		TrigonometricFunctions.rotate(xoff, yoff, mapParam.app_angle);
		int tx = TrigonometricFunctions.tx;
		int ty = TrigonometricFunctions.ty;
		long abs_spd_x, abs_spd_y;
			
			abs_spd_x = (long)mapView.map.cur_level.getAbsLenX(tx);
			// Multiplying before dividing by mag keeps precision. With mag 256, the factors
			// 64*1024/256/256 multiply to 1, so the length from getAbsLen passes through unscaled.
			abs_spd_x *= 1024;
			abs_spd_x /=  mag_x;
			abs_spd_y = (long)mapView.map.cur_level.getAbsLenY(ty);
			abs_spd_y *= 1024;
			abs_spd_y /=  mag_y;

			abs_spd_x /= 256;
			abs_spd_y /= 256;
			abs_spd_y *= 255;
			abs_spd_y /= 255;
			
			msPos[0] = AppCoord.ABStoMS_X((int)(mapParam.app_cx + abs_spd_x));
			msPos[1] = AppCoord.ABStoMS_Y((int)(mapParam.app_cy - abs_spd_y));
			return msPos;	
	}
	
	protected boolean isInScreen(int x , int y, int w, int h){
	
		// True only when a box of half-size w by h around (x, y) lies fully inside the
		// ScreenAdapter screen, with the edges included.
		return ((x - w >= 0) && (x + w <= ScreenAdapter.getWidth()) && (y - h >= 0) && (y + h <= ScreenAdapter.getHeight()));
		
	}
}
