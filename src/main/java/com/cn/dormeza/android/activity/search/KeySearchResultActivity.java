/*
 * Lists points that match the search word passed in the intent extra "map_poi_search_name".
 * onStartInquiry fetches rows for that word, and onFinishInquiry turns them into MapPoiData for
 * the list or shows a no-data dialog. Tapping a row saves it to search history and opens
 * PoiDetailActivity with request code 8. An OK result from that screen is passed back and this
 * activity closes.
 */
package com.cn.dormeza.android.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.around.PoiDetailActivity;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.MapPoiData;
import com.cn.dormeza.android.view.ItemView;

import java.net.URLEncoder;
import java.util.Vector;

public class KeySearchResultActivity extends BaseActivity {

	private ListView oListView;
	private String poi_word;

	private Vector<MapPoiData> oData = null;

	public static final int NO_DATA_DIALOG = 256;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MENU_INDEX = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_list_title);
		TextView oTitle = (TextView) findViewById(R.id.main_title);
		oListView = (ListView) findViewById(R.id.ListView_List);
		poi_word = getIntent().getStringExtra("map_poi_search_name");
		oTitle.setText(getResources().getString(R.string.search_key_about));
		startInquiry();
	}
	@Override
	protected String[][] onStartInquiry() throws Exception {
		StringBuffer url = new StringBuffer(AppInfo.getPOIURL(this,
				0));
		// The one-argument URLEncoder.encode uses the platform default charset.
		url.append(URLEncoder.encode(poi_word));
		InquiryData ozData = new InquiryData(url.toString(), null);
		return ozData.getData();
	}

	@Override
	protected void onFinishInquiry(final String szData[][]) throws Exception {
		// A null result shows the no-data dialog on the UI thread.
		if (szData != null)
		{
			// The vector is filled before the adapter is attached on the UI thread, so getCount
			// sees all rows.
			parseData(szData);
			runOnUiThread(new Runnable() {
				public void run() {
					oListView.setAdapter(ListAdapter);
					// The list background takes the shade opposite to the last row: 3 rows go
					// dark, light, dark and sit on the light background.
					if (oData.size() % 2 == 0) {
						oListView
								.setBackgroundResource(R.drawable.list_background_dark);
					} else {
						oListView
								.setBackgroundResource(R.drawable.list_background_light);
					}
				}
			});
		}
		else
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					showDialog(NO_DATA_DIALOG);
				}
			});
		}
	}

	/**
	 * 解析数据
	 * @param szData
	 */
	private void parseData(String szData[][]) {
		// Each row needs at least ten columns; a non-numeric value in column 8 or 9 throws out of
		// onFinishInquiry. Example: "256" becomes 100.0.
		oData = new Vector<MapPoiData>();
		for (int i = 0; i < szData.length; i++) {
			MapPoiData oPoi = new MapPoiData();
			oPoi.facilityID = szData[i][0];
			oPoi.classID = szData[i][1];
			oPoi.subID = szData[i][2];
			oPoi.name = szData[i][3];
			oPoi.address = szData[i][4];
			oPoi.postcode = szData[i][5];
			oPoi.tel = szData[i][6];
			oPoi.type = szData[i][7];
			oPoi.lon = Float.valueOf(szData[i][8]) / 2.56F;
			oPoi.lat = Float.valueOf(szData[i][9]) / 2.56F;
			oData.addElement(oPoi);
		}
	}

	/**
	 * getItem and getItemId return placeholders; rows are read straight from oData by position.
	 */
	private BaseAdapter ListAdapter = new BaseAdapter() {

		public int getCount() {
			return oData.size();
		}
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int iPos, View oView, ViewGroup parent) {
			// A recycled row is reused; a new ItemView is built only when none is given.
			if (oView == null) {
				ItemView oItemView = new ItemView(
						KeySearchResultActivity.this, 0,
						R.layout.layout_msub_item);
				oView = oItemView.getView();
			}
			if (iPos % 2 == 0) {
				oView.setBackgroundResource(R.drawable.list_background_dark);
			} else {
				oView.setBackgroundResource(R.drawable.list_background_light);
			}
			TextView tv = (TextView) oView.findViewById(R.id.btitle);
			tv.setVisibility(View.GONE);
			TextView oTextTitle = (TextView) oView.findViewById(R.id.title);
			oTextTitle.setText(oData.elementAt(iPos).name);


			TextView oTextSummary = (TextView) oView
					.findViewById(R.id.summary);
			oTextSummary.setVisibility(View.GONE);

			oView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View oV) {
					// This activity's own intent is reused, so its extras, the search word
					// included, travel to PoiDetailActivity.
					Intent oIntent = getIntent();
					Bundle bundle = new Bundle();
					// Multiplying by 2.56 undoes the division in parseData, so 100.0 is saved as
					// 256.0, give or take float rounding.
					CommonLib.saveSearch(KeySearchResultActivity.this, oData.elementAt(iPos).lon * 2.56F ,
							oData.elementAt(iPos).lat * 2.56F, oData.elementAt(iPos).name);
					bundle.putSerializable("map_poi_search_data", oData
							.elementAt(iPos));
					oIntent.putExtras(bundle);
					oIntent.setClass(KeySearchResultActivity.this,
							PoiDetailActivity.class);
					KeySearchResultActivity.this.startActivityForResult(oIntent,
					8);
				}
			});
			return oView;
		}
	};

	protected void onActivityResult(int iRequestCode, int iResultCode,
			Intent oIntent) {
		// Only an OK result for request 8 is forwarded, and this screen then closes.
		if (iResultCode == RESULT_OK && iRequestCode == 8) {
			setResult(RESULT_OK, oIntent);
			finish();
		}
		super.onActivityResult(iRequestCode, iResultCode, oIntent);
	}

	@Override
	protected Dialog onCreateDialog(int wId) {
		AlertDialog oDialog = new AlertDialog.Builder(this).create();
		oDialog.setIcon(android.R.drawable.ic_dialog_alert);
		oDialog.setTitle(R.string.info);
		switch (wId) {
		case NO_DATA_DIALOG:
			oDialog.setMessage(getResources().getString(
					R.string.identify_start_info));
			oDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
					.getString(R.string.btn_OK),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Dismissing the no-data dialog also returns RESULT_OK with the original
					// intent.
					setResult(RESULT_OK,getIntent());
					finish();
				}
			});
			return oDialog;
		}

		return super.onCreateDialog(wId);
	}
}
