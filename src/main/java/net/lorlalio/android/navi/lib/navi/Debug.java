/*
 * Logs at debug level under the tag "navi" only when ParseGlobal.DG_DEBUG is set; a null message
 * is logged as "null".
 */
package net.lorlalio.android.navi.lib.navi;

import android.util.Log;

/**
 * 路线库的调试日志，ParseGlobal.DG_DEBUG 为 true 时写到 logcat。
 */
class Debug {
	static final String TAG = "navi";

	static void println(String message) {
		if (ParseGlobal.DG_DEBUG) {
			Log.d(TAG, String.valueOf(message));
		}
	}
}
