/*
 * Lets the user adjust two navigation prompt settings on a screen whose title comes from the
 * launching intent. Tapping the volume row opens dialog 1 and tapping the prompt-mode row opens
 * dialog 2; both are built in onCreateDialog through the activity's managed showDialog mechanism.
 * Dialog 1 loads the stored volume into AppInfo.volume_size before it is shown, and on confirm
 * writes AppInfo.volume_size back to the "volume" preferences. Dialog 2 reads and writes a single
 * "flag" string in the "cellphone" preferences that records whether sound, vibration, both or
 * neither are enabled.
 */
package com.cn.dormeza.android.activity.travel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.CheckDialog;
import com.cn.dormeza.android.view.VolumeDialog;

/**
 * 关于系统的基本信息设置
 */
public class NaviAboutSetActivity extends BaseActivity
{
	private LinearLayout volumeSizeLayout = null; /* 音量提示布局设置 */
	private LinearLayout speechPatternLayout = null; /* 提示方式布局设置 */
	private TextView tvTitle = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MENU_INDEX = OptionMenu.MENU_NO;
		initDialog();
	}

	@Override
	protected String[][] onStartInquiry() throws Exception
	{
		return null;
	}

	private void initDialog()
	{
		setContentView(R.layout.naviset);
		tvTitle = (TextView) findViewById(R.id.main_title);
		Intent oIntent = this.getIntent();
		// The title is the text SetActivity passes in params_navi_set_title, which is the label of
		// the row that opened this screen.
		tvTitle.setText(oIntent.getStringExtra("params_navi_set_title"));

		/* 音量设置 */
		volumeSizeLayout = (LinearLayout) findViewById(R.id.layout_volume_size);
		volumeSizeLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Ids 1 and 2 must match the branches in onCreateDialog; any other id falls
				// through to the base implementation.
				showDialog(1);
			}
		});

		/* 提示方式设置 */
		speechPatternLayout = (LinearLayout) findViewById(R.id.layout_Speech_pattern);
		speechPatternLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showDialog(2);
			}
		});
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception
	{}

	@Override
	protected Dialog onCreateDialog(final int wId)
	{
		Dialog d = null;
		// showDialog caches the dialog it creates for each id, so the listeners call removeDialog
		// to force onCreateDialog to run again next time, which reloads the stored volume and the
		// flag checkboxes.
		if (wId == 1)
		{
			// Seeds the shared volume value from preferences before the dialog is built, giving 0
			// when nothing has been saved yet.
			AppInfo.volume_size = getVolumeSize();
			final VolumeDialog gdialog = new VolumeDialog(this);
			// Passing true attaches this listener to the confirm action; it saves whatever
			// AppInfo.volume_size holds at click time, not a value read from the dialog object
			// itself.
			gdialog.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 处理确定事件时，保存相关数据
					removeDialog(1); // 关闭con提示框
					// 更新当前的音量
					updateVolume(AppInfo.volume_size);
					gdialog.dismiss();
				}
			}, true);

			// Passing false attaches the cancel action, which closes the dialog without saving
			// anything.
			gdialog.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					removeDialog(1); // 关闭con提示框
					gdialog.dismiss();
				}
			}, false);

			// Dismissing with the back key takes the same path as cancel, so nothing is saved.
			gdialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					removeDialog(1); // 关闭con提示框
					gdialog.dismiss();
				}
			});

			d = gdialog;
		} else if (wId == 2)
		{
			final CheckDialog cdialog = new CheckDialog(this);
			// Flag encoding: "1" means sound only, "2" vibration only, "3" both and "0" neither;
			// an empty string means nothing is stored yet, and both boxes then start checked. For
			// example, a stored "2" checks only the vibration box.
			String flag = getSharedPreferences("cellphone", MODE_PRIVATE).getString("flag", "");
			if (flag.equals("2") || flag.equals("3"))
				cdialog.checkBoxVibrate.setChecked(true);
			if (flag.equals("1") || flag.equals("3"))
				cdialog.checkBoxVolume.setChecked(true);
			if (flag.length() == 0)
			{
				cdialog.checkBoxVibrate.setChecked(true);
				cdialog.checkBoxVolume.setChecked(true);
			}

			cdialog.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					boolean boolVolume = cdialog.checkBoxVolume.isChecked();
					boolean boolVibrate = cdialog.checkBoxVibrate.isChecked();
					SharedPreferences preference = getSharedPreferences("cellphone",
							MODE_PRIVATE);
					SharedPreferences.Editor edit = preference.edit();

					// Maps the two box states back to the same encoding, e.g. sound on and
					// vibration off saves "1"; commit writes synchronously before the dialog
					// closes.
					if (boolVolume == true && boolVibrate == false)
					{
						edit.putString("flag", "1");
					} else if (boolVolume == false && boolVibrate == true){
						edit.putString("flag", "2");
					} else if (boolVolume == true && boolVibrate == true){
						edit.putString("flag", "3");
					} else {
						edit.putString("flag", "0");
					}
					edit.commit();
					cdialog.dismiss();
				}
			}, true);

			cdialog.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					removeDialog(2); // 关闭con提示框
					cdialog.dismiss();
				}
			}, false);

			cdialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					removeDialog(2); // 关闭con提示框
					cdialog.dismiss();
				}
			});

			d = cdialog;
		} else
		{
			d = super.onCreateDialog(wId);
		}
		return d;
	}

	/* 保存当前的音量信息到软件配置文件中 */
	public void updateVolume(int size)
	{
		// The volume lives in its own "volume" preferences file under
		// Constants.PARAMS_VOLUME_SIZE, which getVolumeSize reads back with a default of 0.
		SharedPreferences oPre = getSharedPreferences("volume", MODE_PRIVATE);
		SharedPreferences.Editor oEdit = oPre.edit();
		oEdit.putInt(Constants.PARAMS_VOLUME_SIZE, size);
		oEdit.commit();
	}

	/* 从配置文件中获取所保存的音量信息 */
	public int getVolumeSize()
	{
		// 从音量配置文件中获取之前所保存的音量信息
		SharedPreferences oPre = getSharedPreferences("volume", MODE_PRIVATE);
		return oPre.getInt(Constants.PARAMS_VOLUME_SIZE, 0);
	}

}
