/*
 * A thread that runs TrafficMapData.parse off the caller's thread.
 */
package com.evtalia.map.data;

public class TraffMapDataLoader extends Thread{
	public TraffMapDataLoader(){
		
	}
	public void run(){
		TrafficMapData.parse();
	}
}
