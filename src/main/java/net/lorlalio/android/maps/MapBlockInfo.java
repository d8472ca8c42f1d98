/*
 * Maps integer longitude/latitude to block indices and block-unit coordinates for one map level,
 * and back again. Positions are measured from the MESH_BASE origin in cells of zu_sz_lon by
 * zu_sz_lat. Each cell is split 4 by 4 for indices and into 4080 units for coordinates, then
 * shifted by block_tran_x/y. getAbsLenX/Y turn dot counts into map lengths for the inverse screen
 * transform.
 */
package net.lorlalio.android.maps;

public class MapBlockInfo {
	int zu_sz_lon; //每個map block經度length
	int zu_sz_lat; //每個map block緯度length
	int block_tran_x; //x方向移動
	int block_tran_y; //y方向移動

	static final int FIX =  3600000;
	static final	int ZU_ASPECT_X =255;
	static final int ZU_ASPECT_Y =255;
	static final int ZU_ASPECT_FIX = (1<<10);
	static final int ZU_ASPECT_RATIO_REV = (1<<10);
	static final int ZU_ASPECT_RATIO = 1024;
	static final int ZU_DOT_SIZE_X = 1020;
	static final int ZU_DOT_SIZE_Y = 1020;
	static final int MESH_BASE_COORX = 100800000;		//基準坐標(經度)
	static final int MESH_BASE_COORY = 4800000;		//基準坐標(緯度)
	char map_level; //地圖格式
	
	
    MapBlockInfo(int zu_sz_lat, int zu_sz_lon, int block_tran_x, int block_tran_y, String zu_prefix)
	{
		// The latitude size comes first in the parameter list. map_level is the first character of
		// zu_prefix, which must not be empty.
		this.zu_sz_lon = zu_sz_lon;
		this.zu_sz_lat = zu_sz_lat;
		this.block_tran_x= block_tran_x;
		this.block_tran_y = block_tran_y;
		map_level = zu_prefix.charAt(0);
	}
	
	int getZuX(int lon)	//MS coordinate to AP coordinate
	{
		int i = AppCoord.MStoABS_X(lon);
		// Example: with zu_sz_lon 1000 and lon = base + 2750, the cell is 2 and the quarter is 11
		// % 4 = 3, so the index is 2*4 + 3 = 11.
		return getOldZuX(i)* 4 + getOldBlockX(i);
	}
	
	int getZuY(int lat)		//MS coordinate to AP coordinate
	{
		int i = AppCoord.MStoABS_Y(lat);
		return getOldZuY(i)* 4 + getOldBlockY(i);
	}
	
	//MS coordinate to file coordinate
	private int getOldZuX(long lon)
	{		
		// Integer division truncates toward zero, so an offset of -500 with size 1000 gives cell
		// 0, not -1.
		return (int)((lon - MESH_BASE_COORX) / zu_sz_lon);
	}
	
	private int getOldZuY(long lat)
	{
		return (int)((lat - MESH_BASE_COORY) / zu_sz_lat);
	}
	
	//每格再分為4塊, 求所在塊的索引
	private int getOldBlockX(long lon)
	{
		int ilon = (int)((lon - MESH_BASE_COORX) * 4 / zu_sz_lon) % 4;
		return ilon;
	}
	
	private int getOldBlockY(long lat)
	{
		int ilat = (int)((lat - MESH_BASE_COORY) * 4 / zu_sz_lat) % 4;
		return ilat;
	}
	
	int getZuCoordX(int lon)
	{
		// Example: with zu_sz_lon 1000, an offset of 250 gives 4080*250/1000 = 1020 plus
		// block_tran_x. The 4080L literal makes the product a long, so it cannot overflow an int.
		return (int)(4080L * (AppCoord.MStoABS_X(lon) - MESH_BASE_COORX) / zu_sz_lon) + block_tran_x;
	}
	
	int getZuCoordY(int lat)
	{
		return (int)(4080L * (AppCoord.MStoABS_Y(lat) - MESH_BASE_COORY) / zu_sz_lat) + block_tran_y;
 	}
 	
	int revGetZuCoordX (long x)
	{
		// Inverse of getZuCoordX up to truncation: 1020 with block_tran_x 0 and zu_sz_lon 1000
		// gives base + 250.
		return (int) (((x - block_tran_x) * zu_sz_lon) / 4080) + MESH_BASE_COORX;
	}
	
	int revGetZuCoordX_Ex (double x)
	{
		// This double form keeps the fraction until the final cast.
		return (int) (((x - block_tran_x) * zu_sz_lon) / 4080.0) + MESH_BASE_COORX;
	}
	
	int revGetZuCoordY (long y)
	{
		return (int) (((y - block_tran_y) * zu_sz_lat) / 4080) + MESH_BASE_COORY;
	}
	
	private double getAbsCoordX(long lon)
	{
		// The multiply and divide are done in long arithmetic before the double conversion, so any
		// fraction is already lost.
		return (double)(zu_sz_lon * lon / ZU_DOT_SIZE_X);
	}
	
	private double getAbsCoordY(long lat)
	{
		return (double)(zu_sz_lat * lat / ZU_DOT_SIZE_Y);
	}

    /*
     * 取得地圖長度
     */	
	double getAbsLenX(int lon_dot) 
	{
		// getAbsCoordX(0) is 0, so the result equals getAbsCoordX(lon_dot).
		return getAbsCoordX(lon_dot) - getAbsCoordX(0); 
	}
	
	double getAbsLenY(int lat_dot) 
	{
		return getAbsCoordY(lat_dot) - getAbsCoordY(0); 
	}

}
