/*
 * Stand-in for the SinoVoice engine API (not available): only what com.evtalia.tts.NaviTTS uses.
 * It hands the text on to Android's TextToSpeech in Chinese (Locale.CHINA); the voice library
 * paths given to init are not used.
 */
package com.sinovoice.ejttsplayer;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.sinovoice.ejtts.ITTSProgressProc;
import com.sinovoice.ejtts.LongInt;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class TTSPlayer {
	public static final int OK = 0;
	public static final int ERROR = -1;

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_PLAYING = 1;
	public static final int STATUS_PAUSED = 4;

	private final Context context;
	private final Synthesizer synthesizer = new Synthesizer();
	private TextToSpeech tts;
	private boolean ready = false;
	private int status = STATUS_IDLE;
	private ITTSProgressProc progress;
	private long nextId = 0;
	/** texts handed in and not yet spoken to the end, in order (utterance id to text) */
	private final Map<String, String> pending = new LinkedHashMap<String, String>();

	/** the engine state NaviTTS asks for (4: paused) */
	public class Synthesizer {
		public int getStatus() {
			synchronized (TTSPlayer.this) {
				return status;
			}
		}
	}

	public TTSPlayer(Context context) {
		this.context = context;
	}

	public synchronized int init(String cnLib, String enLib, String dmLib, LongInt handle) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			public void onInit(int result) {
				if (result == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.CHINA);
					onReady();
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			public void onStart(String id) {
			}

			public void onDone(String id) {
				done(id);
			}

			public void onError(String id) {
				done(id);
			}

			public void onRangeStart(String id, int start, int end, int frame) {
				ITTSProgressProc cb;
				synchronized (TTSPlayer.this) {
					cb = progress;
				}
				if (cb != null) {
					cb.callBackProc(start, end - start);
				}
			}
		});
		handle.nValue = System.identityHashCode(this);
		return OK;
	}

	private synchronized void onReady() {
		ready = true;
		if (status == STATUS_PLAYING) {
			speakPending();
		}
	}

	private synchronized void done(String id) {
		pending.remove(id);
		if (pending.isEmpty() && status == STATUS_PLAYING) {
			status = STATUS_IDLE;
		}
	}

	private void speakPending() {
		for (Map.Entry<String, String> e : pending.entrySet()) {
			tts.speak(e.getValue(), TextToSpeech.QUEUE_ADD, null, e.getKey());
		}
	}

	public synchronized int setProgressCB(ITTSProgressProc proc, long handle) {
		progress = proc;
		return OK;
	}

	/** queues the text; it is spoken once the engine is ready and not paused */
	public synchronized int play(int mode, String text, Object param, long handle) {
		if (tts == null || text == null) {
			return ERROR;
		}
		String id = String.valueOf(++nextId);
		pending.put(id, text);
		if (status == STATUS_PAUSED) {
			return OK;
		}
		status = STATUS_PLAYING;
		if (ready) {
			tts.speak(text, TextToSpeech.QUEUE_ADD, null, id);
		}
		return OK;
	}

	/** stops the voice but keeps the texts not yet finished for resume */
	public synchronized int pause(long handle) {
		if (tts == null || status != STATUS_PLAYING) {
			return ERROR;
		}
		status = STATUS_PAUSED;
		tts.stop();
		return OK;
	}

	/** speaks again, from its start, the text that was cut and the ones after it */
	public synchronized int resume(long handle) {
		if (tts == null || status != STATUS_PAUSED) {
			return ERROR;
		}
		status = pending.isEmpty() ? STATUS_IDLE : STATUS_PLAYING;
		if (ready) {
			speakPending();
		}
		return OK;
	}

	public synchronized int stop(int mode, long handle) {
		if (tts == null) {
			return ERROR;
		}
		pending.clear();
		status = STATUS_IDLE;
		tts.stop();
		return OK;
	}

	public synchronized int end(long handle) {
		if (tts == null) {
			return ERROR;
		}
		pending.clear();
		status = STATUS_IDLE;
		tts.shutdown();
		tts = null;
		ready = false;
		return OK;
	}

	public Synthesizer getSynthesizer() {
		return synthesizer;
	}
}
