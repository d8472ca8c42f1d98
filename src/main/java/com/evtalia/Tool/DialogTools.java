/*
 * Manages at most one progress dialog and one alert dialog for an Activity. Each show call first
 * cancels the dialog of that kind it is replacing, and the cancel calls clear the field, so the
 * getters return null when nothing is showing.
 */
package com.evtalia.Tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.Timer;

/**
 * 实时公交界面的等待框和提示框。
 */
public class DialogTools {
	private Activity activity;
	private Dialog dialog;
	private ProgressDialog progressDialog;

	public DialogTools(Activity activity) {
		this.activity = activity;
	}

	/** 显示等待框 */
	public void showProgressDialog(String msg) {
		// Cancels any earlier progress dialog first, so repeated calls never stack dialogs.
		cancelProgressDialog();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/**
	 * 显示提示框；按“确定”关闭它，并停止timer的定时刷新（timer可为null）。
	 */
	public void AlertDialog(String msg, String title, final Timer timer) {
		cancelDialog();
		dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// Timer.cancel stops all future runs of that timer, so the timer cannot be
						// reused after OK is pressed.
						if (timer != null) {
							timer.cancel();
						}
						cancelDialog();
					}
				}).create();
		dialog.show();
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void cancelDialog() {
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}
}
