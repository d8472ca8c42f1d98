/*
 * Opens a screen that shows the R.layout.logo_dialog layout with the about menu index selected; it
 * performs no inquiry, so both inquiry callbacks do nothing.
 */
package com.cn.dormeza.android.activity.travel;

import android.os.Bundle;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.menu.OptionMenu;

public class SateActivity extends BaseActivity
{

	@Override
	protected String[][] onStartInquiry() throws Exception
	{
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MENU_INDEX = OptionMenu.MENU_ITEM_ABOUT;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_dialog);
	}

}
