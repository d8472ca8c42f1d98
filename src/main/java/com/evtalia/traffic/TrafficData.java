/*
 * Polls the server for traffic states on one background thread and keeps them in a static map from
 * mesh id to six per-class byte arrays, one state byte per location. build starts the single
 * instance, run fetches and parses every two minutes until trafficStop, and trafficIndex turns a
 * stored byte into a drawing colour.
 */
package com.evtalia.traffic;

import android.graphics.Color;

import com.cn.dormeza.android.AppInfo;
import com.evtalia.map.util.ByteBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TrafficData extends Thread {
	public static boolean isRun = true;
	static Map<Integer, List<byte[]>> traffic;
	public static TrafficData td = new TrafficData();
	private TrafficData() {
		
	}
	
	@Override
	public void run() {
		while(isRun) {
			HttpWebAction http = new HttpWebAction(AppInfo.URL_SERVER + "service/NaviSv?type=traffic");
			http.webStart();
			byte[] data = getBytesByInputStream(http.getTrafficdataStream());
			parse(data);
			try {
				// trafficStop's interrupt ends this sleep early; the loop then sees isRun false
				// and exits.
				Thread.sleep(2*60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void trafficStop() {
		if(this.isAlive()) {
			isRun = false;
			this.interrupt();
		}
	}
	
	
    /**
     * locid counts from 1; a missing map, mesh or class, or a locid beyond the array, gives black,
     * states 1 to 3 give the three rgb colours and anything else grey.
     */
    public static int trafficIndex(int meshid,int classid,int locid) {
    	int i = 0;
    	if(traffic==null||traffic.get(meshid)==null||traffic.get(meshid).get(classid)==null) {
    		i = Color.BLACK;
    	} else if(traffic.get(meshid).get(classid).length<locid) {
    		i = Color.BLACK;
    	} else {
		    byte s = traffic.get(meshid).get(classid)[locid - 1];
		    if(s==0x01) {
		    	i = Color.rgb(90, 187, 76);
		    } else {
		    	if(s==0x02) {
		    		i = Color.rgb(234, 185, 19);
		    	} else {
		    		if(s==0x03) {
		    			i = Color.rgb(225, 32, 38);
		    		} else {
		    			i = Color.GRAY;
		    		}
		    	}
		    }
    	}
	    return i;
    }
	
    public static byte[] getBytesByInputStream(InputStream in){ 
        byte[] rebytes = null; 
        if(in==null) {
            return null;
        }
		try {
			ByteArrayOutputStream bStrm=new ByteArrayOutputStream();
			bStrm.reset();
		        int nLen;
		        byte[] pBs = new byte[1024];
		        // Reads in 1 KB chunks until end of stream; an IOException leaves the result null.
		        while ((nLen = in.read(pBs, 0, pBs.length)) != -1) {
		                bStrm.write(pBs, 0, nLen);
		        }  
		            
		        bStrm.flush();
		        rebytes = bStrm.toByteArray();
		        bStrm.close();
		        bStrm=null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		  return rebytes;
    }
	
	public static void build() {
		td.start();
	}
	
	/**
	 * Appending at j works because parse fills slots 0 to 5 in order, starting from an empty list.
	 */
	private static void setClass(List<byte[]> list, int j, byte[] d) {
		if(list.size() > j) {
			list.set(j, d);
		} else {
			list.add(j, d);
		}
	}
	
	public static void parse(byte[] datas) {
		if(datas==null) {
    		return ;
		}
		if(traffic == null) {
			traffic = new Hashtable<Integer, List<byte[]>>();    	
		}
		ByteBuffer buffer = ByteBuffer.wrap(datas);
		
		// the last byte holds the mesh count; before it lies an index of (meshid, data offset) pairs
		int len = datas.length;
		buffer.skip(len-1);
		int meshcount = buffer.get();
		System.out.println(meshcount);
		buffer.reset();

		len -= 1;
		// Example: 100 bytes holding 3 meshes put the index at 75, with entries at 75, 83 and 91.
		len -= meshcount*8;
		buffer.skip(len);


		for(int i=0;i<meshcount;i++) {
			int meshid = buffer.getInt();
			if(traffic.containsKey(meshid) == false) {
				traffic.put(meshid,new ArrayList<byte[]>());
			}
			int cdoffset = buffer.getInt();
			buffer.reset();
			buffer.skip(cdoffset);
			
			// Each class is a signed 16-bit length and that many state bytes; a length of 0 or
			// less stores null, clearing earlier data.
			for(int j=0;j<6;j++) {
				int clen = buffer.getShort();
				if(clen>0) {
					byte[] d = new byte[clen];
					for(int k=0;k<clen;k++) {
						d[k] = (byte)buffer.get();
					}
					setClass(traffic.get(meshid), j, d);
				} else {
					setClass(traffic.get(meshid), j, null);
				}
			}

			buffer.reset();
			// Reading class data moved the cursor away, so this returns it to the next index
			// entry.
			buffer.skip((i+1)*8+len);
		}
		
    }

}
