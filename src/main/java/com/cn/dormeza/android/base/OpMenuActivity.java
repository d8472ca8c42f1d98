/*
 * Base activity that routes options-menu building, item clicks and the exit dialog to an
 * OptionMenu. It also tracks each live instance in a static list so that exitClient can finish
 * them all. The menu page comes from the static MENU_INDEX, shared by all instances, so
 * reSetOptionMenu also changes the menu that other screens build later. Instances join the list in
 * onCreate or onResume and leave it in onDestroy.
 */
package com.cn.dormeza.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.cn.dormeza.android.menu.OptionMenu;

import java.util.ArrayList;
import java.util.List;

public class OpMenuActivity extends Activity {

	/** 弹出退出提示框 */
	public static final int DIALOG_ASK_EXIT = 1 << 8;
	protected OptionMenu optionMenu;
	protected static int MENU_INDEX = 0;
	
	private static List<Activity> activityList = new ArrayList<Activity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optionMenu = new OptionMenu(this,MENU_INDEX);
		activityList.add(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	public void exitClient() {
		// Finishes activities from the front of the list, oldest first, removing each one after
		// calling finish, so the loop ends when the list is empty.
		while (activityList.size() > 0) {
			if (null != activityList.get(0)) {
				activityList.get(0).finish();
				activityList.remove(0);
				if (activityList.size() == 0) {
					break;
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		optionMenu.onOptionsItemSelected(item);

		
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// OptionMenu builds only the exit prompt, id 256; any other id goes to the platform.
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

		// The back flag is tested before the exit flag, so a result that carries both returns to
		// the main menu.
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
	
	
	@Override
	protected void onResume() {
		// The menu is rebuilt on resume so that it picks up any MENU_INDEX change. This
		// activity is added only if the list does not already hold it.
		optionMenu = new OptionMenu(this,MENU_INDEX);
		if (!activityList.contains(this)) {
			activityList.add(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs before every display of the menu, so the items are filled from the current
		// optionMenu each time the menu opens.
		optionMenu.onCreateOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}
	
	protected void reSetOptionMenu(int index){
		MENU_INDEX = index;
		optionMenu = new OptionMenu(this,MENU_INDEX);
	}
	
	
	

}
