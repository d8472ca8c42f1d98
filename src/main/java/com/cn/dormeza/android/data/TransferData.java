/*
 * Models one transfer search result as a tree of public, directly assigned fields: the outer
 * object keeps a Vector of RouteData, each route a Vector of PathData, and each path two Vectors
 * of BusData and GuideData items. All four are inner classes, so an instance exists only through
 * an enclosing TransferData. Nothing is populated here; callers fill the vectors, and clear()
 * takes the tree down from the leaves up.
 */
package com.cn.dormeza.android.data;

import java.io.Serializable;
import java.util.Vector;

public class TransferData implements Serializable
{
    private static final long serialVersionUID = 8021529219666334914L;
    
    /**
     * Non-static inner class: creating one needs an enclosing TransferData, as in data.new
     * RouteData(), and serializing it also writes that enclosing object.
     */
    public class RouteData implements Serializable 
	{
    	private static final long serialVersionUID = -8773607967197051348L;
    	
    	public int routeNo;
        public int distance;
        public int spendtime;
        public int icon;
        public int pedcount;
        public int peddist;
        public int pedtime;
        public int arrival;
        public int toll;
        public int go_off;
        public int rosencount;
        public Vector<PathData> pathData = new Vector<PathData>();
    }

    public class PathData implements Serializable {
    	private static final long serialVersionUID = 2843182348013911625L;
    	public String t_ucode;
        public String f_ucode;
        public String f_serialno;
        public String r_ucode;
        public int looped;
        public String entry;
        public String exit;
        public String exitinfo;
        public String fromname;
        public String toname;
        public String mati;
        public int kyori;
        public int type;
        public int pathindex;
        public int jikan;
        public int stopreverse;
        public String rosenname;
        public String rosenendstop;
        public int startlat;
        public int startlng;
        public int passstops;
        
        public Vector<BusData> busData = new Vector<BusData>();
        public Vector<GuideData> guideData = new Vector<GuideData>();
        
    }

    public class BusData implements Serializable 
	{
        public String name;
        public int lng;
        public int lat;
        public int prestop_be;
        public int prestop_af;
    }

    public class GuideData implements Serializable 
	{
    	private static final long serialVersionUID = 8609109175936663921L;
    	
        public int    pointno;
        public int    lon;
        public int    lat;
        public int    pointtype;
        public int    dir;
        public String roadname;
        public String dist;
    }

    public Vector<RouteData> routeData;
    
    public String errorCode;
    
    public String srchID;
    
    public int count;
	
	/**
	 * srchID stays null and count stays 0 until a caller sets them.
	 */
	public TransferData()
	{
		routeData = new Vector<RouteData>();
		errorCode = "";
	}
	
	/**
	 * Empties the bus and guide vectors of each non-null path, then each route's path list, then
	 * the route list. It then sets routeData to null, so callers must reassign it before reading
	 * it again; a second call does nothing.
	 */
	public void clear()
	{
		if(routeData != null)
		{
			for(int i = 0; i < routeData.size(); i++)
			{
				// Routes with no path list are skipped instead of failing.
				if(routeData.elementAt(i).pathData == null)
					continue;
		
				for(int j = 0; j < routeData.elementAt(i).pathData.size(); j++)
				{
					if(routeData.elementAt(i).pathData.elementAt(j) == null)
						continue;
							
					clearVector(routeData.elementAt(i).pathData.elementAt(j).busData);
					
					clearVector(routeData.elementAt(i).pathData.elementAt(j).guideData);
				}
				
				routeData.elementAt(i).pathData.clear();
			}
			
			routeData.clear();
			
			routeData = null;
		}
	}
	
	/**
	 * Takes a raw Vector so one null-tolerant helper serves both the BusData and GuideData lists.
	 */
	private void clearVector(@SuppressWarnings("rawtypes") Vector vec)
	{
		if(vec != null)
		{
			vec.clear();
		}
	}
}
