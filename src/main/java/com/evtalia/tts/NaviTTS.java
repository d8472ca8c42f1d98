/*
 * Wraps a TTSPlayer speech engine. The constructor creates the player and a LongInt handle and
 * initialises the engine with two library paths and a third string. Every later call passes
 * handle.nValue back to the player. play registers this object as the progress callback before
 * each play. closePlayer resumes a paused synthesizer, then stops it and ends the engine.
 */
package com.evtalia.tts;

import android.content.Context;

import com.sinovoice.ejtts.ITTSProgressProc;
import com.sinovoice.ejtts.LongInt;
import com.sinovoice.ejttsplayer.TTSPlayer;

public class NaviTTS implements ITTSProgressProc{
	
	private TTSPlayer ttsplayer = null;
	
	private LongInt handle = null;
	
	private Context context;
	
	public NaviTTS(Context activity){
		context=activity;
		initPlayer();
	}
	
	private void initPlayer(){
		// The null check makes initialisation run at most once per instance. handle is given to
		// init, and its nValue is what every other method hands back to the player.
		if(null == ttsplayer && null == handle){
			
			ttsplayer = new TTSPlayer(context);
			
			handle = new LongInt();
			
			String cnlib = new String("/data/data/com.cn.dormeza.android/lib/libCNPackage.so");
			String enlib = new String("/data/data/com.cn.dormeza.android/lib/libENPackage.so");
			String dmlib = new String("EMLIB");
			
	        ttsplayer.init(cnlib,enlib,dmlib,handle);
		}
	}
	
	public int resume(){
		
		System.out.println("resume "+handle.nValue);
		return ttsplayer.resume(handle.nValue);
	}
	
	public int pause(){
		
		System.out.println("pause "+handle.nValue);
		return ttsplayer.pause(handle.nValue);
	}
	
	public int stop(){
		
		return ttsplayer.stop(1, handle.nValue);
	}

	public void closePlayer(){
		
		int status = ttsplayer.getSynthesizer().getStatus();
		// 4: paused
		if(status == 4)
			ttsplayer.resume(handle.nValue);
		
        ttsplayer.stop(1, handle.nValue);
        
		ttsplayer.end(handle.nValue);
	}
	
	private int setProgressCB(){
		
		return ttsplayer.setProgressCB(this, handle.nValue);
	}
	
	public int play(int MODE,String strtext){
		
		// Registers this object for progress reports again before every play call.
		setProgressCB();
		
		return ttsplayer.play(MODE, strtext, null,  handle.nValue);
	}
	
	@Override
	public int callBackProc(long procBegin,long procLen) {
		System.out.print(": procBegin = " + procBegin);
		System.out.println(": iProcLen = " + procLen);
		
		// Returns 0 after logging the begin offset and length of each progress report.
		return 0;
	}

}
