/*
 * Connects a layout's keyword box and search button to a dropdown of stored input history and to
 * the search-result screen. `initKeyLayout` stores the activity and text view in static fields
 * that every other method reads, so it must run first. Gaining focus, clicking the box and each
 * text change rebuild the dropdown from history filtered by the current text. Enter and the button
 * both call `doSearch`, which starts `KeySearchResultActivity` for a result. The public `bSearch`
 * flag blocks repeated launches; within this class it is cleared only when the text is empty.
 */
package com.cn.dormeza.android.activity.search;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsoluteLayout;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.SearchData;
import com.cn.dormeza.android.view.BottomView;

/**
 * <p>Title:KeyInput.java</p>
 * <p>Description: 关键字输入</p>
 */
public class KeyInput
{
	/**
	 * The static fields make one shared box; calling `initKeyLayout` again replaces them.
	 */
	private static AutoCompleteTextView oEdit = null;

	private static MainStartActivity m_oMainActivity = null;
	private static SearchData[] resetData = null;
	
	/**
	 * Set while a search screen launch is pending, so further Enter presses or button taps do
	 * nothing until it is reset to false.
	 */
	public static boolean bSearch = false;
	
	
	/**
	 * 方法描述：初始化布局
	 * @param layout
	 * @param activity
	 * void
	 */
	public static void initKeyLayout(AbsoluteLayout layout, MainStartActivity activity)
	{
		m_oMainActivity = activity;
		
		oEdit = (AutoCompleteTextView) layout.findViewById(R.id.input_text);
		oEdit.setText("");
		oEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		
		oEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean b)
			{
				// On focus the hint is cleared and the history list shown. On losing focus the
				// hint from `R.string.maphint` is restored.
				if (b)
				{
					oEdit.setHint("");
					searchDropDownList();
				}
				else
				{
					oEdit.setHint(R.string.maphint);
				}
			}
		});
		
		oEdit.addTextChangedListener(myWatcher);
		// The box's text is not saved into or restored from instance state.
		oEdit.setSaveEnabled(false);
		
		oEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				searchDropDownList();
			}
		});
		
		oEdit.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View keyView, int keyCode, KeyEvent event)
			{
				// Both the down and the up event of Enter reach here; `bSearch` makes the second
				// call a no-op.
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					doSearch();
					return true;
				}
				return false;
			}
		});
		
		// 设置事件
		ImageButton oSearch = (ImageButton) layout.findViewById(R.id.inquiry);
		oSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doSearch();
			}
		});
	}
	
	
	/**
	 * 方法描述：进行搜索
	 */
	private static void doSearch()
	{
		if (!bSearch)
		{
			bSearch = true;
			// The text is trimmed, so whitespace-only input counts as empty: the flag is reset and
			// dialog 33 is shown instead.
			if (oEdit.getText().toString().trim().length() > 0)
			{
				Intent oIntent = new Intent();
				oIntent.putExtra("map_poi_search_name", oEdit.getText().toString().trim());
				oIntent.setClass(m_oMainActivity, KeySearchResultActivity.class);
				
				// The result is delivered back to the activity under request code 8.
				m_oMainActivity.startActivityForResult(oIntent, 8);
			}
			else
			{
				bSearch = false;
				m_oMainActivity.showExDialog(33);
			}
		}
	}
	
	
	/**
	 * 方法描述：输入变化时显示历史数据
	 */
	private static TextWatcher myWatcher = new TextWatcher()
	{
		@Override
		public void afterTextChanged(Editable edit)// 成功输入后
		{
			
			searchDropDownList();
		}
		
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		
		}
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		
		}
	};
	
	
	/**
	 * 方法描述：显示下拉列表
	 */
	private static void searchDropDownList()
	{
		int strLen = oEdit.getText().toString().trim().length();
		
		if (strLen >= 0)
		{
			// The old list is closed first so it does not stay open when no history matches and
			// the method returns early.
			oEdit.dismissDropDown(); // 隐藏下拉框
			
			// 从本地取，获取历史记录
			BottomView.inputHisList = CommonLib.getInputHis();
			
			// History is reloaded on every call and filtered by the untrimmed current text.
			resetData = BottomView.reSetInputHisList(oEdit.getText().toString());
			if (resetData == null || resetData.length == 0)
			{
				return;
			}
			
			String[] resetList = new String[resetData.length];
			for (int i = 0; i < resetData.length; i++)
			{
				resetList[i] = resetData[i].m_sTitle;
			}
			oEdit.setAdapter(new ArrayAdapter<String>(m_oMainActivity, android.R.layout.simple_dropdown_item_1line, resetList));
			// More than two entries get a fixed 300 px scrolling list. For example, 5 entries give
			// 300 px, while 1 or 2 entries size to their content.
			if (resetList.length > 2)
			{
				oEdit.setDropDownHeight(300); // 超过2条时使用固定高度
			}
			else
			{
				oEdit.setDropDownHeight(LayoutParams.WRAP_CONTENT);
			}
			oEdit.showDropDown();
		}
	}
	
	
	/**
	 * 取得保存的历史数据
	 * @return
	 */
	protected static String[] getHis()
	{
		String sUrl = "";
		
		InquiryData oData = null;
		
		try
		{
			oData = new InquiryData(sUrl, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		String[] result = null;
		// Returns the first row of the data from the `InquiryData` built here, or null when its
		// constructor throws.
		if (oData != null)
		{
			String[][] dataResult = oData.getData();
			result = dataResult[0];
		}
		
		return result;
	}
}
