/*
 * Shows short toast messages from a string or a string resource id. The show overloads build a new
 * Toast on every call, while showToastMessage reuses one static Toast, created on first use with
 * the first activity passed, and only swaps its text.
 */
package com.cn.dormeza.android.tools;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class AlarmCreater {
	private static Toast toast = null;

	private AlarmCreater() {
	}

	public static void show(Context oContext, String sText) {
		Toast.makeText(oContext, sText, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context oContext, int wResId) {
		Toast.makeText(oContext, wResId, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMessage(Activity activity, String sText) {
		if (toast == null)
			toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT);
		toast.setText(sText);
		toast.show();
	}

	public static void showToastMessage(Activity activity, int wResId) {
		if (toast == null)
			toast = Toast.makeText(activity, null, Toast.LENGTH_SHORT);
		toast.setText(wResId);
		toast.show();
	}

	public static Toast getToast() {
		return toast;
	}
}
