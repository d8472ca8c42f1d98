/*
 * Loads an icon table from a GBK-encoded CSV resource into the static icon array, one row per line
 * split on commas. findICon returns the integer in the second column of the first row whose first
 * column matches an id. The constructor reads the bundled resource through load, which collects
 * the lines and hands them to init. Because icon is static, each new instance or load call
 * replaces the table that every findICon caller sees.
 */
package net.lorlalio.android.maps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class IConManager {
	public static String[][] icon = null;
	public IConManager()
	{
    		//读取ICON信息
			try
			{
				InputStream  inIcon = this.getClass().getResourceAsStream("/assets/map/ap/EMG_IconDesignList_NEU.csv");
				if(inIcon!=null)
				{
					// Reads only when the resource exists; otherwise icon keeps its previous
					// value, which is null until a load succeeds, and findICon would then throw.
					load(inIcon);
					if(inIcon!=null) inIcon.close();
				}
			}
			catch (Exception e)
            {
                e.printStackTrace();
            }
	}
	
    public void load(InputStream inputStream) 
	{
		InputStream fileInputStream = inputStream;
		BufferedReader dis = null;
		List<String> list = new ArrayList<String>();
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, "GBK");
			dis = new BufferedReader(inputStreamReader);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        String stemp;
        try 
        {
			while((stemp = dis.readLine())!=null)
			{
				list.add(stemp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		init(list);
	}
    
    public void init(List<String> list)
	{
		icon=new String[list.size()][];
		String str;
		for(int i=0;i<list.size();i++)
		{
			str=list.get(i);
			// For example, the line "12,34" becomes the row {"12","34"}.
			icon[i]=str.split(",");
		}
	}	
    
    public static int findICon(String sid)
    {		
        for (int i=0;i<icon.length;i++)
        {
        	if(sid.equals(icon[i][0]))
        	{                		
        		// Returns on the first match; a second field that is not an integer throws
        		// NumberFormatException.
        		return Integer.parseInt(icon[i][1]);
        	}
        }
        // -1 means no row's first field equals sid.
        return -1;
    }
    
    public static int findICon(int sid)
    {		
        for (int i=0;i<icon.length;i++)
        {
        	// The int id is compared as its decimal string, so 7 matches a row beginning "7,".
        	if(new String(sid+"").equals(icon[i][0]))
        	{                		
        		return Integer.parseInt(icon[i][1]);
        	}
        }
        return -1;
    }
}
