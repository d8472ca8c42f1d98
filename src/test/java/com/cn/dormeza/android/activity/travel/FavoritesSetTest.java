/*
 * Drives the app from its start through the Robolectric host: a favourite written straight into
 * table_favorites is listed, opened, deleted in edit mode and picked as the route goal, and the
 * screen behind menu item 9 clears the search history and saves the navigation volume. Each test
 * calls launch() first. The helpers act on whatever activity the host has on top, then run it for
 * a fixed time so screens and dialogs settle. The state between steps lives in the app's saved
 * data, which the assertions read back, and tearDown closes the host so each test starts fresh.
 */
package com.cn.dormeza.android.activity.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.MainStartActivity;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.around.PoiDetailActivity;
import com.cn.dormeza.android.base.CommonLib;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.data.MapPoiData;
import com.cn.dormeza.android.manager.SaveManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 收藏夹和系统设置：从程序启动开始 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSetTest {
	private static final String POI = "王府井书店";

	/**
	 * Set by launch(); every helper reads its top activity, so launch must run before any of them.
	 */
	private Host host;

	/** 启动程序，停在主画面 */
	private void launch() {
		host = Host.launch();
		assertTrue(host.top() instanceof MainStartActivity);
	}

	/** 打开菜单并选一项 */
	private void menu(int id) {
		host.menu();
		// Clicks by item id through the shadow, so the choice does not depend on the menu's text.
		shadowOf(host.top()).clickMenuItem(id);
		// Gives the started screen time to be created before the caller inspects host.top().
		host.run(1000);
	}

	private void click(int id) {
		host.top().findViewById(id).performClick();
		host.run(1000);
	}

	/** 收藏夹列表的第 i 行 */
	private View favRow(int i) {
		ListView list = (ListView) host.top().findViewById(R.id.fav_lists);
		// Builds row i straight from the adapter instead of taking a laid-out child, so it works
		// without a layout pass.
		return list.getAdapter().getView(i, null, list);
	}

	/** POI详细画面点星时保存的收藏（与PoiDetailActivity相同的数据） */
	private static void starPoi() {
		FavoritesData oData = new FavoritesData(FavoritesData.FLAG_NAME_SEARCH);
		oData.m_Name = POI;
		oData.m_Address = "王府井大街218号";
		oData.m_Long = 419073000;
		oData.m_Lat = 143496000;
		oData.m_Tel = "010-65132842";
		oData.m_Group1 = "2";
		oData.m_Group2 = "0";
		// Saved before the favourites screen opens, so the list shows exactly this one entry when
		// it reads the table.
		SaveManager.saveData("table_favorites", oData, 50);
	}

	@After
	public void tearDown() throws Exception {
		// Closes the launched host so no activity or dialog from this test is on top in the next
		// one.
		Host.closeCurrent();
	}

	@Test
	public void starredPoiIsListedOpensAndIsDeleted() {
		launch();
		starPoi();
		menu(5);
		assertTrue(host.texts().contains(POI));

		favRow(0).performClick();
		Activity fav = host.top();
		Intent open = shadowOf(fav).getNextStartedActivity();
		shadowOf(fav).getNextStartedActivityForResult();
		assertEquals(PoiDetailActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen receives the favourite as a MapPoiData extra, so its name must equal
		// the one saved by starPoi.
		assertEquals(POI, ((MapPoiData) open.getSerializableExtra("map_poi_search_data")).name);

		menu(35); // 编辑
		View row = favRow(0);
		// The delete button on a row must be visible once the screen is in edit mode, before the
		// test clicks it.
		View delete = row.findViewById(R.id.fav_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		host.run(1000);
		// Deleting the only favourite empties the table, and the list then shows the no-data
		// string instead.
		assertEquals(0, SaveManager.getCount("table_favorites"));
		assertTrue(host.texts().contains(fav.getString(R.string.favorites_no_data)));
	}

	@Test
	public void favouritePickedAsGoalFillsTheGoal() {
		launch();
		starPoi();
		// Kept so the test can check that the same instance is on top after the favourites screen
		// returns.
		MainStartActivity main = (MainStartActivity) host.top();
		click(R.id.Button_end_option);
		ListView options = (ListView) Host.dialog().findViewById(R.id.trafficdata);
		// Position 1 of the goal options dialog is the favourites pick. No view is passed, so only
		// the list's item listener runs.
		options.performItemClick(null, 1, 0); // 收藏夹选取
		host.run(1000);
		assertTrue(host.top() instanceof FavoritesActivity);

		favRow(0).performClick();
		host.run(1000);
		// Picking a row ends the favourites screen and returns to this main instance, whose goal
		// field then holds the name.
		assertTrue(host.top() == main);
		assertEquals(POI, main.getBottomView().getEndTxt().getText().toString());
	}

	@Test
	public void clearingTheHistoryEmptiesTheStartSuggestions() {
		launch();
		MainStartActivity main = (MainStartActivity) host.top();
		// Saves one history entry, which is the count of 1 checked on the settings screen below.
		CommonLib.saveSearch(main, 1.0728E9F, 3.6735E8F, "天安门");
		AutoCompleteTextView start = main.getBottomView().getStartTxt();
		start.setText("");
		start.requestFocus();
		host.run(500);
		// An empty, focused start field shows the history as suggestions.
		assertTrue(start.isPopupShowing());
		// Dropping focus lets the later requestFocus be a real focus change again.
		start.clearFocus();

		menu(9);
		// The message prints all the screen's texts if the count line is missing.
		assertTrue(host.texts().toString(), host.texts().contains("已有1条历史记录"));
		click(R.id.layout_history);
		assertTrue(host.texts().contains(main.getString(R.string.set_history_value)));
		// Finishing the settings screen returns to main, where the start field is tried again.
		host.top().finish();
		host.run(1000);

		start.requestFocus();
		host.run(500);
		// With the history cleared, the same empty, focused field no longer shows a popup.
		assertFalse(start.isPopupShowing());
	}

	/** NaviManager开始导航时读的就是这个"volume"设置（NaviManager:173） */
	@Test
	public void volumeSetInNaviSettingsIsSaved() {
		launch();
		menu(9);
		click(R.id.layout_navi_about);
		assertTrue(host.texts().contains(host.top().getString(R.string.navi_about_set)));
		click(R.id.layout_volume_size);
		Dialog volume = Host.dialog();
		((SeekBar) volume.findViewById(R.id.seekBar)).setProgress(40);
		volume.findViewById(R.id.button_agree).performClick();
		host.run(500);
		// The default of 0 makes a value that was never saved fail the check.
		assertEquals(40, host.top().getSharedPreferences("volume", Context.MODE_PRIVATE)
				.getInt(Constants.PARAMS_VOLUME_SIZE, 0));
	}
}
