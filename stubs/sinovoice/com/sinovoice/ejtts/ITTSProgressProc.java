/*
 * Stand-in for the SinoVoice engine API (not available): only what com.evtalia.tts.NaviTTS uses.
 */
package com.sinovoice.ejtts;

/** Progress of the text being spoken: the character range now read. */
public interface ITTSProgressProc {
	int callBackProc(long procBegin, long procLen);
}
