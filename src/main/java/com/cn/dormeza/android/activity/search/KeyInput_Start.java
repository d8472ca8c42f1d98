/*
 * Runs an autocomplete text field for choosing a start point, filling its dropdown either from
 * saved input history or from a background point lookup. Focus, click and text-change events all
 * lead to searchDropDownList. Input of at most one character shows the history entries matching
 * it. Longer input starts a thread whose results reach the UI thread only if the field still holds
 * the same text. All state is static, so initKeyLayout must run before setChange, hideDropDown or
 * any listener. Picking an item sends that entry's coordinates to the bottom view, taken from
 * whichever source last filled the dropdown.
 */
package com.cn.dormeza.android.activity.search;

import android.os.Handler;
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

public class KeyInput_Start {
	/**
	 * Length limit between the two sources: "a" (length 1) shows history, while "ab" (length 2)
	 * goes to the online lookup.
	 */
	private static int EDITTEXT_LEN_HIS_FLAG = 1;

	private static AutoCompleteTextView oEdit = null;

	/**
	 * History entries behind the current dropdown, indexed by list position.
	 */
	private static SearchData[] resetData = null;

	/**
	 * Latest lookup thread; set back to null once its results are shown or dropped.
	 */
	private static Thread oThread = null;

	/**
	 * Rows from the last online lookup that was shown; column 3 is the displayed name, and columns
	 * 8 and 9 go to setStart.
	 */
	private static String dataAll[][] = null;
	private static String _oldName = "";
	/**
	 * Set through setChange so one text change skips the start reset and the search; cleared after
	 * every afterTextChanged.
	 */
	private static boolean bChanged = false;
	private static MainStartActivity m_oMainActivity = null;

	private static TextWatcher myWatcher = null;
	private static Handler handler;
    /**
     * True after an item is picked, so late online results do not reopen the dropdown; cleared
     * when each new search starts.
     */
    private static boolean bChooseFromList = false;
	/**
	 * Tells the item listener whether dataAll or resetData backs the current list.
	 */
	private static boolean bFromInternet = false;
	public static void initKeyLayout(
			final AutoCompleteTextView okey,
			MainStartActivity act) {
		m_oMainActivity = act;
		oEdit = okey;
		oEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

		oEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean bFocus) {
				if (m_oMainActivity.isRunning)
				{
					if (bFocus)
					{
						// When the field holds this fixed literal text, select it all so typing
						// replaces it; otherwise refresh the suggestions.
						if ("\u6211\u7684\u4f4d\u7f6e"
								.equals(oEdit.getText().toString().trim())) {
							oEdit.selectAll();
						} else {
							if (oEdit.getText().toString().trim().length() == 0)
							{
								oEdit.setHint("");
							}
							searchDropDownList();
						}
					}
					else
					{
						if (oEdit.getText().toString().trim().length() == 0)
						{
							oEdit.setHint(R.string.guide_start_hint);
						}
					}
					m_oMainActivity.getBottomView()
					.hideTime();
				}
			}

		});
		myWatcher = null;
		myWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				_oldName = arg0.toString();
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (m_oMainActivity.isRunning)
				{
					// The comparison ignores case, so a change of case alone is skipped. A real
					// edit sets the start to 0,0 and renames it to the typed text, because the
					// text no longer matches a picked point.
					if ((!(arg0.toString().equalsIgnoreCase(_oldName)))
							&& !bChanged) {
						m_oMainActivity.getBottomView()
								.setStart(
										(float) 0.0,
										(float) 0.0);
						m_oMainActivity.getBottomView()
								.modifyStartName(
										arg0.toString());
						searchDropDownList();
					}
					oEdit.setThreshold(2);
					// The skip flag covers only this one change.
					bChanged = false;
					if (oEdit.getText().toString().trim().length() == 0)
					{
						oEdit.setHint("");
					}
				}
			}
		};
		oEdit.addTextChangedListener(myWatcher);
		oEdit.setSaveEnabled(false);
		oEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (m_oMainActivity.isRunning)
				{
					if ("\u6211\u7684\u4f4d\u7f6e"
							.equals(oEdit.getText().toString().trim())) {
						oEdit.selectAll();
					} else {
						searchDropDownList();
					}
				}
			}

		});

		oEdit.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bResult = false;
				if (m_oMainActivity.isRunning)
				{
					// Enter triggers goTransfer on key down only, but both down and up return true
					// so the key is consumed; other keys return false.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							m_oMainActivity.getBottomView().goTransfer();
						}
						bResult = true;
					}
					else if (keyCode == KeyEvent.KEYCODE_DEL )
					{
						// Delete on the fixed literal text clears the whole field instead of one
						// character.
						if ("\u6211\u7684\u4f4d\u7f6e"
								.equals(oEdit.getText().toString().trim())) {
							oEdit.setText("");
						}
					}
				}
				return bResult;
			}
		});

		oEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				if (m_oMainActivity.isRunning)
				{
					bChooseFromList = true;
					// The index is bounds-checked against whichever array filled the adapter last.
					if( bFromInternet){
						if (dataAll != null && dataAll.length > index) {
							m_oMainActivity.getBottomView()
							.setStart(
									Float.valueOf(dataAll[index][8]),
									Float.valueOf(dataAll[index][9]));
						}
					}else{
						if (resetData != null && resetData.length > index) {
							m_oMainActivity.getBottomView()
							.setStart(
									Float.valueOf(resetData[index].m_lon),
									Float.valueOf(resetData[index].m_lat));
						}
					}
					
				}

			}
		});
	}
	public static void setChange(boolean bChange)
	{
		bChanged = bChange;
	}
	public static void hideDropDown()
	{
		oEdit.dismissDropDown();
	}
	/**
	 * Exceptions are printed and swallowed, leaving the dropdown as it was.
	 */
	private static void searchDropDownList() {
		try {
			bChooseFromList = false;
			int strLen = oEdit.getText().toString().length();
			if (strLen > EDITTEXT_LEN_HIS_FLAG) {
				getDataFromInternet(m_oMainActivity);
			} else {
				oEdit.dismissDropDown();
				// History is reloaded on every call and filtered by the current text; an empty
				// result leaves the dropdown closed.
				BottomView.inputHisList = CommonLib.getInputHis();
				resetData = BottomView.reSetInputHisList(oEdit.getText()
						.toString());
				if (resetData == null || resetData.length == 0) {
					return;
				}
				String names[] = new String [resetData.length];
				for (int i = 0; i < resetData.length; i++) {
					names[i] = resetData[i].m_sTitle;
				}
				oEdit.setAdapter(new ArrayAdapter<String>(m_oMainActivity,
						android.R.layout.simple_dropdown_item_1line, names));
				// More than two names cap the height at 300 pixels; otherwise the list wraps its
				// content.
				if (names.length > 2) {
					oEdit.setDropDownHeight(300);
				} else {
					oEdit.setDropDownHeight(LayoutParams.WRAP_CONTENT);
				}
				KeyInput_Goal.hideDropDown();
				oEdit.showDropDown();
				bFromInternet = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void getDataFromInternet(final MainStartActivity oAct) {
		// Interrupts any earlier lookup before starting one with the text as it is now.
		if (oThread != null) {
			oThread.interrupt();
		}
		try {
			final String text = oEdit.getText().toString();
			oThread = new Thread(new Runnable() {
				public void run() {
					String data[][] = AppInfo.getCurrentPoi(
							text, oAct);
					if (data == null) {
						return;
					}
					// Results are dropped if the field changed meanwhile (compared ignoring case).
					if (text.equalsIgnoreCase(oEdit.getText().toString())) {
						showDropDownList(data);
					}
				}
			});
			oThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the dropdown on the UI thread. A single result equal to the typed text is not
	 * offered; for example, text "park" with the only result "Park" shows nothing.
	 */
	private static void showDropDownList(final String data[][]) {
		if (data != null && m_oMainActivity.isRunning) {
			m_oMainActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						String names[] = new String[data.length];
						for (int i = 0; i < data.length; i++) {
							names[i] = data[i][3];
						}
						if (names.length > 1
								|| (names.length == 1 && !(names[0]
										.equalsIgnoreCase(oEdit.getText()
												.toString())))) {
							oEdit.setAdapter(new ArrayAdapter<String>(
									m_oMainActivity,
									android.R.layout.simple_dropdown_item_1line,
									names));
							if (names.length > 2) {
								oEdit.setDropDownHeight(300);
							} else {
								oEdit.setDropDownHeight(LayoutParams.WRAP_CONTENT);
							}
							KeyInput_Goal.hideDropDown();
							if (!bChooseFromList)
							{
								oEdit.showDropDown();
							}
							bFromInternet = true;
							// dataAll is replaced only when the list is shown, so indices keep
							// matching the adapter.
							dataAll = data;
						}
					} catch (Exception e) {

					}
					oThread = null;
				}
			});
		} else {
			// When the activity is not running, results are discarded and the thread slot is
			// freed.
			oThread = null;
		}
	}
}
