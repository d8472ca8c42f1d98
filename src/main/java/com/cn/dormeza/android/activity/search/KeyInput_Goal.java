/*
 * Drives the destination box of route planning: typing renames the goal and clears its
 * coordinates, and the dropdown offers places to pick. `initKeyLayout` stores the view and
 * activity in static fields and attaches listeners; the focus, after-text, click, key and item
 * handlers return at once while the activity's `isRunning` is false. `searchDropDownList` takes
 * suggestions from local input history for texts of at most one character, and otherwise calls
 * `getDataFromInternet`. That method runs `AppInfo.getCurrentPoi` on a new thread, and
 * `showDropDownList` posts the rows to the UI thread as the adapter. Picking an item sets goal
 * coordinates from either `dataAll` or `resetData`, depending on `bFromInternet`. Each shown list
 * first closes `KeyInput_Start`'s dropdown so that only one is open.
 */
package com.cn.dormeza.android.activity.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.data.SearchData;
import com.cn.dormeza.android.view.BottomView;

/**
 * <p>Title: KeyInput_Goal.java</p>
 * <p>Description: 关键字输入终点</p>
 */

public class KeyInput_Goal
{
	/**
	 * Untrimmed lengths 0 and 1 use history, and 2 or more query the network. For example, "a"
	 * uses history and "ab" starts a lookup.
	 */
	private static int EDITTEXT_LEN_HIS_FLAG = 1;
	private static AutoCompleteTextView oEdit = null;
	private static SearchData[] resetData = null;
	/**
	 * The most recent lookup thread. It is interrupted when a newer lookup starts and set to null
	 * once its result is handled.
	 */
	private static Thread oThread = null;
	/**
	 * Rows of the network result currently shown. Column 3 is the displayed name, and columns 8
	 * and 9 are passed to `setGoal`.
	 */
	private static String[][] dataAll = null;
	
	/**
	 * Text before the latest edit, captured in `beforeTextChanged`. The comparison ignores case,
	 * so an edit that changes only letter case keeps the goal.
	 */
	private static String oldName = "";
	/**
	 * Set through `setChange` before the program replaces the text. `afterTextChanged` then skips
	 * the goal reset and lookup, and clears the flag, so it covers a single change.
	 */
	private static boolean bChanged = false;
	/**
	 * Set when the user picks an item, so a lookup finishing afterwards does not reopen the list.
	 * Cleared whenever a new suggestion search starts.
	 */
	private static boolean bChooseFromList = false;
	
	private static MainStartActivity m_oMainActivity = null;
	/**
	 * Tells the item handler which array the list positions index: `dataAll` when true,
	 * `resetData` when false.
	 */
	private static boolean bFromInternet = false;
	
	private static TextWatcher myWatcher = null;


	/**
	 * 方法描述：初始化布局
	 * @param editText
	 * @param activity
	 * void
	 */
	public static void initKeyLayout(AutoCompleteTextView editText, final MainStartActivity activity)
	{
        m_oMainActivity = activity;
        oEdit = editText;
        oEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        oEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean b)
            {
                if (!m_oMainActivity.isRunning)
                {
                    return;
                }
                
                if (b)
                {
                    if (oEdit.getText().toString().trim().length() == 0)
                    {
                        oEdit.setHint("");
                    }
                    
                    searchDropDownList();
                }
                else if (oEdit.getText().toString().trim().length() == 0)
                {
                    oEdit.setHint(R.string.guide_end_hint);
                }
                
                activity.getBottomView().hideTime();// 隐藏时间
            }

        });
        
        myWatcher = null;
        myWatcher = new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable edit)// 成功输入后
            {
                if (!m_oMainActivity.isRunning)
                {
                    return;
                }
                
                // Typing clears the coordinates to 0,0 and renames the goal, so a previously
                // picked location is not kept under a new name.
                if (!edit.toString().equalsIgnoreCase(oldName) && bChanged == false)
                {
                    m_oMainActivity.getBottomView().setGoal(0.0F, 0.0F);
                    m_oMainActivity.getBottomView().modifyGoalName(edit.toString());
                    searchDropDownList();
                }

                // Minimum number of characters before the view's own filtering shows the list.
                oEdit.setThreshold(2);

                bChanged = false;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                oldName = s.toString();
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
        };
        
        oEdit.addTextChangedListener(myWatcher);
        oEdit.setSaveEnabled(false);
        oEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!m_oMainActivity.isRunning)
                {
                    return;
                }
                
                searchDropDownList();
            }

        });
        
        oEdit.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View keyView, int keyCode, KeyEvent event)
            {
                if (!m_oMainActivity.isRunning)
                {
                    return false;
                }
                
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    // Enter is consumed on both down and up but acts only on up, so one press
                    // calls `goTransfer` once.
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                        m_oMainActivity.getBottomView().goTransfer();
                    }
                    return true;
                }
                return false;
            }

        });
        
        oEdit.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (!m_oMainActivity.isRunning)
                {
                    return;
                }
                
                bChooseFromList = true;
                
                if (bFromInternet) // 是从网上查找
                {
                    // The length check keeps the position inside the array the list was built
                    // from.
                    if (dataAll != null && dataAll.length > position)
                    {
                        // Columns 8 and 9 go into the same argument positions that the history
                        // branch fills with `m_lon` and `m_lat`.
                        m_oMainActivity.getBottomView().setGoal(Float.valueOf(dataAll[position][8]),
                                                                Float.valueOf(dataAll[position][9]));
                    }
                }
                else
                {
                    if (resetData != null && resetData.length > position)
                    {
                        m_oMainActivity.getBottomView().setGoal(Float.valueOf(resetData[position].m_lon),
                                                                Float.valueOf(resetData[position].m_lat));
                    }
                }

            }
        });
	}
	
	
	/**
	 * 方法描述：设置文本是否由程序修改
	 * @param bChange
	 * void
	 */
	public static void setChange(boolean bChange)
	{
		// Pass true just before setting the text from code, so the next text change is not treated
		// as user input.
		bChanged = bChange;
	}
	
	
	/**
	 * 方法描述：隐藏下拉框
	 */
	public static void hideDropDown()
	{
		oEdit.dismissDropDown();
	}
	
	
	/**
	 * 方法描述：显示下拉框
	 */
	private static void searchDropDownList()
	{
		try
		{
			bChooseFromList = false;
			
			// The length is not trimmed, so a single space counts as one character and selects
			// history.
			int strLen = oEdit.getText().toString().length();
			if (strLen <= EDITTEXT_LEN_HIS_FLAG)// 从本地取
			{
				oEdit.dismissDropDown();
				
				// 获取历史记录
				BottomView.inputHisList = CommonLib.getInputHis();
				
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
				oEdit.setAdapter(new ArrayAdapter<String>(m_oMainActivity, android.R.layout.simple_dropdown_item_1line,
						resetList));
				if (resetList.length > 2)
				{
					oEdit.setDropDownHeight(300); // 超过2条时使用固定高度
				}
				else
				{
					oEdit.setDropDownHeight(LayoutParams.WRAP_CONTENT);
				}
				
				// Closes the start box's list so only one dropdown is visible.
				KeyInput_Start.hideDropDown();
				oEdit.showDropDown();
				// List positions now refer to `resetData`.
				bFromInternet = false;
				
			}
			else // 从网络取
			{
				getDataFromInternet(m_oMainActivity);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 方法描述：从网络取数据
	 * @param oAct
	 * void
	 */
	private static void getDataFromInternet(final MainStartActivity oAct)
	{
		// A newer lookup replaces the previous one; if that one still finishes, the text check in
		// `run` drops its result once the text differs.
		if (oThread != null)
		{
			oThread.interrupt();
		}
		
		try
		{
			// The text is captured before the thread starts so the result can be matched against
			// the box's text when it arrives.
			final String text = oEdit.getText().toString();
			
			oThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					String[][] data = AppInfo.getCurrentPoi(text, oAct);
					// For example, typing "ab" then "abc" before the "ab" lookup returns makes
					// "ab" differ from "abc", so that result is discarded.
					if (data != null && text.equalsIgnoreCase(oEdit.getText().toString()))// 输入未变化时才显示
					{
						showDropDownList(data);
					}
				}
			});
			oThread.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 方法描述：显示下拉列表
	 * @param data
	 * void
	 */
	private static void showDropDownList(final String[][] data)
	{
		// If there are no rows or the activity is not running, the thread reference is cleared
		// without touching the view.
		if (data != null && m_oMainActivity.isRunning)
		{
            // Adapter and dropdown changes are posted to the UI thread because this is called from
            // the lookup thread.
            m_oMainActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        String[] name = new String[data.length];
                        for (int i = 0; i < data.length; i++)
                        {
                            name[i] = data[i][3];
                        }

                        // Zero rows show nothing. A single row whose name equals the typed text
                        // ignoring case is also skipped, since it would only repeat the input.
                        if (name.length > 1 // 没有搜索出结果时，提示框不显示
                                || (name.length == 1 && !name[0].equalsIgnoreCase(oEdit.getText().toString())))
                        {
                            oEdit.setAdapter(new ArrayAdapter<String>(m_oMainActivity, android.R.layout.simple_dropdown_item_1line,
                                    name));
                            if (name.length > 2)
                            {
                                oEdit.setDropDownHeight(300);
                            }
                            else
                            {
                                oEdit.setDropDownHeight(LayoutParams.WRAP_CONTENT);
                            }

                            KeyInput_Start.hideDropDown();

                            if (!bChooseFromList)
                            {
                                oEdit.showDropDown();
                            }
                            
                            bFromInternet = true;
                            // `bFromInternet` and `dataAll` change only when this adapter is
                            // installed, so item positions always index the rows the list shows.
                            dataAll = data;
                        }
                    }
                    catch (Exception e)
                    {
                        
                    }
                    
                    // Cleared once the result is handled, so the next lookup does not interrupt a
                    // finished thread.
                    oThread = null;
                }
            });
		}
		else
		{
			oThread = null;
		}
	}
	
}
