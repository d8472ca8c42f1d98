package com.cn.dormeza.android.activity.travel;

import static com.cn.dormeza.android.activity.traffic.TrafficEventTripTest.until;
import static com.cn.dormeza.android.activity.traffic.TrafficEventTripTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.manager.NetManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the program's start: help (menu 8) lists the server's questions and opens an answer, travel
 * information (menu 7) its categories and their phone numbers; with the server down, about (menu
 * 16) shows what it saved from the server, help the text saved on the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelServiceInfoActivityTest {
	private Host host;

	@After
	public void tearDown() throws Exception {
		Host.closeCurrent();
	}

	/**
	 * Opens the menu of the main screen and taps an item. By id: the host does not resume the main
	 * screen when a screen it started ends, which would rebuild its menu.
	 */
	private static void menu(Host host, int id) {
		host.menu();
		shadowOf(host.top()).clickMenuItem(id);
		host.run(100);
	}

	/** opens a menu item of the main screen and waits for its list */
	private static void openList(Host host, int item) {
		menu(host, item);
		assertTrue(host.top() instanceof TravelServiceInfoActivity);
		until(host, () -> Host.dialog() == null);
	}

	private static void openRow(Host host, int row) {
		((ListView) host.top().findViewById(R.id.ListView01)).getChildAt(row).performClick();
		host.run(100);
		assertTrue(host.top() instanceof TelActivity);
		until(host, () -> Host.dialog() == null);
	}

	@Test
	public void helpListsTheQuestionsAndOpensAnAnswer() {
		host = Host.launch();
		openList(host, 8);
		assertEquals("帮助", text(host, R.id.main_title));
		assertEquals("[帮助, 如何查看我的位置？, 如何规划换乘路线？, 如何查询公交线路？, 如何查看实时路况？, 如何查看交通事件？]", host.texts().toString());
		openRow(host, 4);
		assertEquals("[如何查看交通事件？, 点击底部的“路况”，列出当前的交通事件，点击一条查看详情。]", host.texts().toString());
	}

	@Test
	public void guideListsTheNumbersOfACategory() {
		host = Host.launch();
		openList(host, 7);
		assertEquals("[出行信息, 公共交通, 紧急求助, 出行服务]", host.texts().toString());
		openRow(host, 2);
		assertEquals("[出行服务, 交通服务热线 12328, 道路救援 12122]", host.texts().toString());
	}

	/** the screen's about texts: software name, company and phone */
	private static String about(Host host) {
		menu(host, 16);
		assertTrue(host.top() instanceof AboutActivity);
		until(host, () -> Host.dialog() == null);
		String texts = text(host, R.id.company_name_about_value) + " " + text(host, R.id.company_tel_value);
		host.top().onBackPressed();
		host.run(500);
		return texts;
	}

	@Test
	public void withTheServerDownAboutAndHelpShowTheSavedTexts() {
		host = Host.launch();
		assertEquals("北京交通导航软件服务中心 010-66668888", about(host));
		// 服务器停了：设置指向关着的端口，程序像启动时那样读取设置
		PreferenceManager.getDefaultSharedPreferences(host.top()).edit().putString(AppInfo.SERVER_URL, "http://127.0.0.1:1/").commit();
		AppInfo.iniURL(host.top());
		assertEquals("北京交通导航软件服务中心 010-66668888", about(host));
		openList(host, 8);
		assertEquals("[帮助, 如何查看我的位置？, 如何规划换乘路线？, 如何查询公交线路？, 如何查看实时路况？]", host.texts().toString());
	}

	@Test
	public void aRequestKeepsItsAddressWhenAnotherIsMadeMeanwhile() throws Exception {
		AppInfo.iniURL(RuntimeEnvironment.getApplication());
		NetManager about = new NetManager(AppInfo.URL_ABOUT);
		new NetManager(AppInfo.URL_HELPURL);
		assertTrue(new String(about.getByte(), "UTF-8").contains("<about>"));
	}
}
