/*
 * Converts between mesh ids and degree coordinates. An id packs row y0 = id/10000, column x0 =
 * id/100%100, sub-row y1 (tens digit) and sub-column x1 (units digit), with each cell split 8 by
 * 8.
 */
package com.evtalia.map.util;

public class Tools {
	/**
	 * Builds a square grid of ids from min, with side spad taken only from the row distance to
	 * max. Sub-cells carry over, e.g. min 533946 and max 543901 give spad 5, and row 0 runs
	 * 533946, 533947, 534040.
	 */
	public static int[] getMesh(int min,int max){
		
		int miny0=min/10000;
		int miny1=min/10%10;
		int minx0=min/100%100;
		int minx1=min%10;
		
		int maxy0=max/10000;
		int maxy1=max/10%10;
		maxy0=maxy0*8+maxy1;
		
		maxy1=miny0*8+miny1;
		
		int spad=maxy0-maxy1+1;
		
		int[] meshids=new int[spad*spad]; 
		
		for (int i = 0; i < spad; i++) {
			
			int ty0 =((miny0*8+miny1+i)/8);
			int ty1 =((miny0*8+miny1+i)%8);
			
			for (int j = 0; j < spad; j++) {
				
				int tx0 =((minx0*8+minx1+j)/8);
				int tx1 =((minx0*8+minx1+j)%8);
				
				
				tx0=tx0*100+ty0*10000;
				tx0=tx0 + ty1*10 + tx1 ;
				
				meshids[i*spad+j]=tx0;
			}
		}
		
		return meshids;
	}
	
	/**
	 * Rows are 2/3 degree tall with sub-rows of 1/12, so the top adds 1/12 to getMapIDMinY and the
	 * centre (getMapIDY) adds 1/24.
	 */
	public static double getMapIDMaxY(int mapid){
		double y0=mapid/10000;
		double y1=mapid/10%10;
		
		return y0*2/3+y1/12+0.08333333333333333;
	}
	
	/**
	 * Columns start at 60 degrees, 1 degree wide in 1/8 sub-columns; 533946 spans 99.75 to 99.875.
	 */
	public static double getMapIDMaxX(int mapid){
		double x0=mapid/100%100;
		double x1=mapid%10;
		
		return (60+x0+x1/8+0.125);
	}
	
	public static double getMapIDMinY(int mapid){
		double y0=mapid/10000;
		double y1=mapid/10%10;
		
		return y0*2/3+y1/12;
	}
	
	public static double getMapIDMinX(int mapid){
		double x0=mapid/100%100;
		double x1=mapid%10;
		
		return (60+x0+x1/8);
	}
	
	public static double getMapIDY(int mapid){
		double y0=mapid/10000;
		double y1=mapid/10%10;
		
		return y0*2/3+y1/12+0.041666666666666664;			
	}
	
	public static double getMapIDX(int mapid){
		double x0=mapid/100%100;
		double x1=mapid%10;
		
		return (60+x0+x1/8+0.0625);
	}
	
	/**
	 * Takes x and y in units of 1/3600000 degree and joins the fields as decimal text; x =
	 * 503100000 gives 139.75, so column field 79 and units digit 6.
	 */
	public static int mapid(int x,int y) {
		double lon=((double)x/3600000.0f);
		double lat=((double)y/3600000.0f);
		int lon1=(int)lon;
		int lon2=(int) ((lon-lon1)*8);
		
		int lat1=(int) (lat*3/2);
		int lat2=(int) ((lat-(double)lat1*2/3)*8);
		
		StringBuilder sb=new StringBuilder();
		sb.append(lat1);
		sb.append(lon1-60);
		sb.append(lat2);
		sb.append(lon2);
		
		
		int id=Integer.parseInt(sb.toString());
		
		
		return id;
	}
}
