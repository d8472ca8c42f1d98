/*
 * Builds the settings screen, which shows the stored search-history count and the map cache size,
 * and wires rows to clear each of them, to open SateActivity and NaviAboutSetActivity, and to keep
 * the screen awake. The wake checkbox state is kept as a boolean under Constants.Wake_STATE in the
 * default shared preferences. onResume reapplies that state to the box, and the box's change
 * listener switches the screen timeout through OptionMenu.getoAct(), keeping the previous timeout
 * in AppInfo.Wake_TIME so it can be restored.
 */
package com.cn.dormeza.android.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.manager.SaveManager;
import com.cn.dormeza.android.menu.OptionMenu;

import java.text.DecimalFormat;

import net.lorlalio.android.maps.MapView;

/**
 * 系统设置
 */
public class SetActivity extends BaseActivity
{
	/**
	 * Public and static, and assigned in setInit; onResume reads it, so setInit must have run in
	 * onCreate first.
	 */
	public static CheckBox boxOnClick = null;
	/**
	 * Evaluated once, when the class is first loaded, so it holds whatever
	 * MainStartActivity.getMapView() returned at that moment; the cache-clearing handler instead
	 * fetches the map view again on each click.
	 */
	public static MapView m_oMapView = MainStartActivity.getMapView();

	Context context = this;
	private TextView oTVNaviSet = null;

	@Override
	protected String[][] onStartInquiry() throws Exception
	{
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception
	{}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		setInit();
		startInquiry();
	}

	private void setInit()
	{
		LinearLayout historylay = (LinearLayout) findViewById(R.id.layout_history);
		LinearLayout maplay = (LinearLayout) findViewById(R.id.layout_map);
		LinearLayout ornamentlay = (LinearLayout) findViewById(R.id.layout_ornament);
		LinearLayout oNaviAboutLayout = (LinearLayout) findViewById(R.id.layout_navi_about);
		final TextView tv = (TextView) findViewById(R.id.history_value); // 历史记录
		// SaveManager keeps the history under "record_input_history"; a positive count shows a
		// count message, while zero or less shows the default text.
		int wcount = SaveManager.getCount("record_input_history");
		if (wcount > 0)
		{
			tv.setText("已有" + wcount + "条历史记录");
		} else
		{
			tv.setText(getResources().getString(R.string.set_history_value));
		}
		// 清空历史记录
		historylay.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// After deleting, the count is queried again instead of being assumed to be
					// zero; any exception in this handler is silently ignored.
					SaveManager.deleteAllData("record_input_history");
					Toast.makeText(
							SetActivity.this,
							getResources().getString(
									R.string.set_history_clear), Toast.LENGTH_SHORT)
							.show();
					tv.setText(getResources().getString(R.string.set_history_value));
					int wcount = SaveManager.getCount("record_input_history");
					if (wcount > 0)
					{
						tv.setText("已有" + wcount + "条历史记录");
					} else
					{
						tv.setText(getResources().getString(R.string.set_history_value));
					}
				} catch (Exception e)
				{}
			}
		});

		final TextView	map = (TextView) findViewById(R.id.map_value);// 地图缓存
		String strValue = m_oMapView.getMapCacheSize();
		try
		{
			// A null, zero or unparsable size shows the default text; otherwise the size is shown
			// in megabytes to two decimals, so "12.3456" becomes "12.35".
			if (null == strValue || Double.parseDouble(strValue) == 0)
			{
				strValue = getResources().getString(R.string.set_map_value);
			} else
			{
				 double dbValue = Double.parseDouble(strValue);	
				 strValue= new DecimalFormat("#0.00").format(dbValue);
				 strValue = "已存储" + strValue + "M地图";
			}
		} catch (Exception e)
		{
			strValue = getResources().getString(R.string.set_map_value);
		}
		map.setText(strValue);
		// 清除地图缓存
		maplay.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainStartActivity.getMapView().clearMapCache();
				Toast.makeText(SetActivity.this, "地图缓存已清除", Toast.LENGTH_SHORT)
						.show();
				map.setText(getResources().getString(R.string.set_map_value));
			}
		});
		// About
		ornamentlay
				.setOnClickListener(new android.view.View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent oIntent = new Intent();
						oIntent.setClass(context, SateActivity.class);
						// Opens the about screen with request code 20.
						startActivityForResult(oIntent, 20);
					}
				});
		boxOnClick = (CheckBox) findViewById(R.id.CheckBox01);
		boxOnClick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundbutton,
					boolean flag)
			{
				// Checking the box stores the current timeout in AppInfo.Wake_TIME, sets the
				// timeout to -1 and saves true; unchecking it restores the stored timeout only
				// when the current one is -1, and saves false. The -1 checks make repeated events
				// harmless: a second check cannot overwrite Wake_TIME with -1. Exceptions are
				// swallowed.
				if (boxOnClick.isChecked())
				{
					try
					{
						if (OptionMenu.getoAct().getScreenTimeOut() != -1)
						{
							AppInfo.Wake_TIME = OptionMenu.getoAct().getScreenTimeOut();
							OptionMenu.getoAct().setScreenTimeOut(-1);
							saveWakeState();
						}
					} catch (Exception e)
					{}
				} else
				{
					try
					{
						if (OptionMenu.getoAct().getScreenTimeOut() == -1)
						{
							OptionMenu.getoAct().setScreenTimeOut(AppInfo.Wake_TIME);
							saveCancelWakeState();
						}
					} catch (Exception e)
					{}
				}
			}
		});

		oTVNaviSet = (TextView) findViewById(R.id.navi_set);
		oNaviAboutLayout.setOnClickListener(new android.view.View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent oIntent = new Intent();
				// The row's label text becomes the title of NaviAboutSetActivity through
				// params_navi_set_title.
				oIntent.putExtra("params_navi_set_title",
						oTVNaviSet.getText().toString());
				oIntent.setClass(SetActivity.this, NaviAboutSetActivity.class);
				startActivityForResult(oIntent, 0);
			}
		});
	}

	@Override
	public void onResume()
	{
		// setChecked fires the change listener when the state actually changes, so restoring a
		// saved true here also reapplies the -1 timeout through that listener.
		boxOnClick.setChecked(isSaveWakeState());
		super.onResume();
	}

	private void saveWakeState()
	{
		// Wake state uses the default shared preferences, not the named files used by the other
		// settings screens.
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor oEdit = oPre.edit();
		oEdit.putBoolean(Constants.Wake_STATE, true);
		oEdit.commit();
	}

	private boolean isSaveWakeState()
	{
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(this);
		return oPre.getBoolean(Constants.Wake_STATE, false);
	}

	private void saveCancelWakeState()
	{
		SharedPreferences oPre = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor oEdit = oPre.edit();
		oEdit.putBoolean(Constants.Wake_STATE, false);
		oEdit.commit();
	}

}
