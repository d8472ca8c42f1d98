/*
 * Brings the shared options menu, exit dialog and back-or-exit result handling to preference
 * screens, handing each one to an OptionMenu created in onCreate. The menu is filled once when it
 * is first created. onCreateOptionsMenu depends on onCreate having run first, because it uses that
 * instance.
 */
package com.cn.dormeza.android.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.cn.dormeza.android.menu.OptionMenu;

public class OpMenuPreferenceActivity extends PreferenceActivity {

	/** 弹出退出提示框 */
	public static final int DIALOG_ASK_EXIT = 1 << 8;
	private OptionMenu optionMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optionMenu = new OptionMenu(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		optionMenu.onCreateOptionsMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		optionMenu.onOptionsItemSelected(item);

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// OptionMenu builds only id 256, the exit prompt.
		if (id == DIALOG_ASK_EXIT) {
			return optionMenu.onCreateDialog(id);
		} else {
			return super.onCreateDialog(id);
		}
	}

	/**
	 * combine menu
	 * 返回前一个画面或者全部返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent oIntent) {

		// A result that is not OK, or that carries no intent, falls through to the default
		// handling.
		if (resultCode == RESULT_OK && oIntent != null) {
			boolean isBack = oIntent.getBooleanExtra("back_to_map", false);
			if (isBack) {
				OptionMenu.backToMainMenu(this);
				return;
			}

			boolean isExit = oIntent.getBooleanExtra("exit_app", false);
			if (isExit) {
				OptionMenu.exitApp(this);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, oIntent);
	}

}
