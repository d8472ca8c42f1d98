/*
 * Stand-in for the SinoVoice engine API (not available): only what com.evtalia.tts.NaviTTS uses.
 */
package com.sinovoice.ejtts;

/** A handle filled in by TTSPlayer.init. */
public class LongInt {
	public long nValue;
}
