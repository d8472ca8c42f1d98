/*
 * Entry screen for bus queries with two tabs: one searches lines by name and lists five fixed line
 * categories, the other searches stops by name. The activity is its own TabContentFactory, so
 * createTabContent builds each tab's views by tag and wires the search boxes, buttons and category
 * list. Searches launch BusLineSelectActivity or BusStopSelectActivity, and a category tap
 * launches BusOnlyLineSelectActivity; the "getBustop" extras this screen was started with are
 * copied onto each of them. Results that come back with RESULT_OK or code 49 are handed to this
 * screen's caller, and the screen then closes.
 */
package com.cn.dormeza.android.activity.bus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.data.BusInfoData;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.view.ItemView;

public class BusMainActivity extends BaseActivity implements TabHost.TabContentFactory {

	private TabHost busMainTabHost;
	// 公交选择类别
	private int[] arr_lists = { R.string.bus_onlyline_brt,
			R.string.bus_onlyline_yt, R.string.bus_onlyline_t,
			R.string.bus_onlyline_plane, R.string.bus_onlyline_travel };

	private ImageButton searchBuslinebtn = null;
	private ImageButton searchBustopbtn = null;
	private EditText et_busline = null;
	private EditText et_busStop = null;

	/**
	 * Block a second launch of the same search while one is under way; they are set on entering a
	 * search, cleared when validation fails and again in onResume.
	 */
	private boolean bstopSearch = false;
	private boolean blineSearch = false;

	/**
	 * Position-to-label lookup for ListAdapter; iPos must lie in 0..4.
	 */
	private int getArrlists(int iPos) {
		return arr_lists[iPos];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		startInquiry();
	}

	@Override
	protected void onDestroy() {
		// The null check covers a screen destroyed before initDialog has built the tabs.
		if (busMainTabHost != null) {
			busMainTabHost.clearAllTabs();
			busMainTabHost = null;
		}
		super.onDestroy();
	}

	private void initDialog(String[][] szData) {
		setContentView(R.layout.layout_tab_two);
		// 创建组件对象
		busMainTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// 初化始TabHost,装载子控件
		busMainTabHost.setup();

		LayoutInflater inflater_tab1 = LayoutInflater.from(this);
		inflater_tab1.inflate(R.layout.layout_tab_two,
				busMainTabHost.getTabContentView());
		// 子页1 公交线路查询
		busMainTabHost.addTab(busMainTabHost
				.newTabSpec("t1")
				.setIndicator(createTabView(getString(R.string.busline_search)))
				.setContent(this));
		// 子页2 公交站点查询
		busMainTabHost.addTab(busMainTabHost
				.newTabSpec("t2")
				.setIndicator(createTabView(getString(R.string.bustop_search)))
				.setContent(this));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String[][] onStartInquiry() throws Exception {
		// No data is fetched for this screen; null is returned as the inquiry result.
		return null;
	}

	@Override
	protected void onFinishInquiry(final String[][] szData) throws Exception {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initDialog(szData);
			}
		});
	}

	/**
	 * 数据过滤，检查是否含有标点符号
	 */
	private boolean getSymbol(String str) {
		// Matching is by substring, so any occurrence rejects the text, e.g. "5-A" matches "-";
		// the full-width entries cover the same marks typed with Chinese input, and "——" is a
		// two-character entry.
		String[] symbol = { "?", "!", "+", "-", ",", ".", "？", "！", "＋", "——",
				"，", "。" };
		for (int i = 0; i < symbol.length; i++) {
			if (str.indexOf(symbol[i]) != -1) {
				return true;
			}
		}
		return false;
	}

	// 创建子页页面
	@Override
	public View createTabContent(String tag) {
		View v = null;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 如果在子页一中
		if ("t1".equals(tag)) {
			LinearLayout buslineLayout = new LinearLayout(this);
			buslineLayout.setOrientation(LinearLayout.VERTICAL);
			buslineLayout.setLayoutParams(params);
			buslineLayout.setBackgroundResource(R.color.light_gray_1);
			// 1、查询条件
			// 加载子页1中的查询条件的布局
			LinearLayout searchLlayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.layout_search, null);
			// The search box goes in at index 0 and the category list at index 1, so the list sits
			// under the box.
			buslineLayout.addView(searchLlayout, 0, params);
			// 查询按钮监听
			searchBuslinebtn = (ImageButton) searchLlayout
					.findViewById(R.id.btn_busLineSearch);
			et_busline = (EditText) searchLlayout
					.findViewById(R.id.editText_busLineSearch);
			et_busline.setHint(R.string.search_line_content);
			
			// 键盘事件
			et_busline.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			// 调起焦点
			et_busline.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean flag) {
					// The hint is cleared while the box has focus and restored when it loses it.
					if (flag) {
						et_busline.setHint("");
					} else {
						et_busline.setHint(R.string.search_line_content);
					}
				}
			});
			et_busline.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
					boolean flag = false;
					// onKey is called for both the press and the release of Enter, so
					// buslineSearch runs twice per key and the blineSearch flag keeps that to one
					// launch; returning true consumes the Enter events so the box does not handle
					// them itself.
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						flag = true;
						buslineSearch();
					}
					return flag;
				}

			});
			if (searchBuslinebtn != null) {
				searchBuslinebtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						buslineSearch();
					}
				});
			}
			// 2、子页1中的公交路线查询页线的布局
			LinearLayout onlylinelayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.layout_linelists, null);
			((TextView) onlylinelayout.findViewById(R.id.lists_title_main))
					.setText(R.string.list_title_main);
			buslineLayout.addView(onlylinelayout, 1, params);
			ListView oListView = (ListView) onlylinelayout
					.findViewById(R.id.lists_main);
			// The category list always shows the five entries of arr_lists.
			oListView.setAdapter(ListAdapter);
			v = buslineLayout;
		} else if ("t2".equals(tag)) {	// 如果在子页二中
			LinearLayout bustopLayout = new LinearLayout(this);
			bustopLayout.setOrientation(LinearLayout.VERTICAL);
			bustopLayout.setLayoutParams(params);
			bustopLayout.setBackgroundResource(R.color.light_gray);
			// 1、加载子页2中的查询条件的布局
			LinearLayout searchLlayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.layout_search, null);
			bustopLayout.addView(searchLlayout, params);
			// 查询框
			et_busStop = (EditText) searchLlayout
					.findViewById(R.id.editText_busLineSearch);

			// 键盘事件
			et_busStop.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			et_busStop.setHint(R.string.bustop_hint);
			// 调起焦点
			et_busStop.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean flag) {
					if (flag) {
						et_busStop.setHint("");
					} else {
						et_busStop.setHint(R.string.bustop_hint);
					}
				}
			});
			et_busStop.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						flag = true;
						bustopSearch();
					}
					return flag;
				}
			});
			// 查询按钮监听
			searchBustopbtn = (ImageButton) searchLlayout
					.findViewById(R.id.btn_busLineSearch);
			if (searchBustopbtn != null) {
				searchBustopbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bustopSearch();
					}
				});
			}
			v = bustopLayout;
		}
		return v;
	}

	/**
	 * 查询公交路线
	 */
	private void buslineSearch(){
		if (!blineSearch) {
			blineSearch = true;
			Intent intent1 = getIntent();
			String bustip = intent1.getStringExtra("params_bus_stop_name");
			int type = intent1.getIntExtra("params_station_bus_type", -1);
			Intent intent = new Intent();
			// Checks run in order: blank text after trimming shows busline_not_empty, then text
			// containing a mark from getSymbol shows not_input_info; both reset the flag so the
			// user can try again.
			if ("".equals(et_busline.getText().toString().trim())) {
				Toast.makeText(this, getString(R.string.busline_not_empty),
						Toast.LENGTH_SHORT).show();
				blineSearch = false;
			} else if (getSymbol(et_busline.getText().toString().trim())) {
				Toast.makeText(this, getString(R.string.not_input_info),
						Toast.LENGTH_SHORT).show();
				blineSearch = false;
			} else {
				// In "getBustop" mode the mode string and "params_station_bus_type" (-1 when
				// absent) are passed on so the select screen runs in the same mode.
				if ("getBustop".equals(bustip)) {
					intent.putExtra("params_bus_stop_name", bustip);
					intent.putExtra("params_station_bus_type", type);
				}
				intent.putExtra("params_busline_search", et_busline.getText()
						.toString().trim());
				intent.setClass(this, BusLineSelectActivity.class);
				// blineSearch stays true until onResume, so further Enter or button presses are
				// ignored while the select screen opens.
				startActivityForResult(intent, 35);
			}
		}
	}

	/**
	 * 查询公交站点
	 */
	private void bustopSearch(){
		// Same guard, checks and mode hand-off as buslineSearch, but for the stop box, sending
		// "params_bustop_search" to BusStopSelectActivity with request 36.
		if (!bstopSearch) {
			bstopSearch = true;
			Intent intent1 = getIntent();
			String bustip = intent1.getStringExtra("params_bus_stop_name");
			int type = intent1.getIntExtra("params_station_bus_type", -1);
			Intent intent = new Intent();
			if ("".equals(et_busStop.getText().toString().trim())) {
				Toast.makeText(this, getString(R.string.bustop_not_empty),
						Toast.LENGTH_SHORT).show();
				bstopSearch = false;
			} else if (getSymbol(et_busStop.getText().toString().trim())) {
				Toast.makeText(this, getString(R.string.not_input_info),
						Toast.LENGTH_SHORT).show();
				bstopSearch = false;
			} else {
				if ("getBustop".equals(bustip)) {
					intent.putExtra("params_bus_stop_name", bustip);
					intent.putExtra("params_station_bus_type", type);
				}
				intent.putExtra("params_bustop_search", et_busStop.getText()
						.toString().trim());
				intent.setClass(this, BusStopSelectActivity.class);
				startActivityForResult(intent, 36);
			}

		}
	}

	@Override
	public void onActivityResult(int wRequestCode, int wResultCode,
			Intent oIntent) {

		// A RESULT_OK from the stop search (request 36) is passed up even without data, and from
		// other requests only when data is present; code 49, the stop chosen through
		// BusLineStopActivity, is always passed up. Each of these paths finishes this screen.
		if (wResultCode == Activity.RESULT_OK) {// -1
			if (wRequestCode == 36) {
				setResult(Activity.RESULT_OK, oIntent);
				finish();
			} else {
				if (oIntent != null) {
					setResult(Activity.RESULT_OK, oIntent);
					finish();
				}
			}
		}else if(wResultCode == 49){
			setResult(49,oIntent);
			finish();
		}
		super.onActivityResult(wRequestCode, wResultCode, oIntent);
	}

	/**
	 * 给Tab按钮设置文字
	 */
	private View createTabView(final String text) {
		// Each tab's indicator is a freshly inflated tab_indicator view with the text placed in
		// tv_tab.
		View view = LayoutInflater.from(this).inflate(R.layout.tab_indicator,
				null);
		TextView tv = (TextView) view.findViewById(R.id.tv_tab);
		tv.setText(text);
		return view;
	}

	private BaseAdapter ListAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return arr_lists.length;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int iPos, View oView, ViewGroup viewgroup) {

			if (null == oView) {
				ItemView oItemView = new ItemView(BusMainActivity.this,
						0, R.layout.textview_lineitem);
				oView = oItemView.getView();
			}

			final TextView oTextContent = (TextView) oView
					.findViewById(R.id.item_content_main);
			// setText here receives a string resource id from arr_lists, not literal text.
			oTextContent.setText(getArrlists(iPos));

			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Reuses this screen's own Intent, so its existing extras go on to
					// BusOnlyLineSelectActivity too, with the category label as the stop name and
					// a type code chosen by position: 0 gives "4", 1 "2", 2 "3", 3 "5", 4 "6".
					Intent oIntent = getIntent();
					String bustip = oIntent
							.getStringExtra("params_bus_stop_name");
					int type = oIntent.getIntExtra("params_station_bus_type",
							-1);
					Bundle b = new Bundle();
					BusInfoData businfo = new BusInfoData();
					String bustopname = oTextContent.getText().toString();
					businfo.setBustoname(bustopname);
					if (iPos == 0) {
						businfo.setType("4");
					} else if (iPos == 1) {
						businfo.setType("2");
					} else if (iPos == 2) {
						businfo.setType("3");
					} else if (iPos == 3) {
						businfo.setType("5");
					} else if (iPos == 4) {
						businfo.setType("6");
					}
					b.putSerializable("params_bus_info", businfo);
					if ("getBustop".equals(bustip)) {
						oIntent.putExtra("params_bus_stop_name", bustip);
						oIntent.putExtra("params_station_bus_type", type);
					}
					oIntent.putExtras(b);
					oIntent.setClass(BusMainActivity.this,
							BusOnlyLineSelectActivity.class);
					startActivityForResult(oIntent, 37);
				}
			});
			return oView;
		}
	};

	@SuppressWarnings("static-access")
	@Override
	public void onResume() {
		// Clearing both flags here allows searching again once a launched screen has been left and
		// this one is visible again.
		bstopSearch = false;
		blineSearch = false;
		MENU_INDEX = OptionMenu.MENU_NO;
		super.onResume();
	}
}
