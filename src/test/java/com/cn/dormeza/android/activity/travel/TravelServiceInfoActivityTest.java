package com.cn.dormeza.android.activity.travel;

import static com.cn.dormeza.android.activity.traffic.TrafficEventTripTest.answered;
import static com.cn.dormeza.android.activity.traffic.TrafficEventTripTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.traffic.LegacyGpsStatus;
import com.cn.dormeza.android.activity.traffic.NullTextToast;
import com.cn.dormeza.android.activity.traffic.TrafficEventTripTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * From the program's start: help (menu 8) lists the server's questions and opens an answer, travel
 * information (menu 7) its categories and their phone numbers; with the server down, about (menu
 * 16) and help show the texts saved on the first start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { NullTextToast.class, LegacyGpsStatus.class })
public class TravelServiceInfoActivityTest {
	private Host host;

	@After
	public void tearDown() {
		TrafficEventTripTest.close(host);
	}

	/** opens a menu item of the main screen and waits for its list */
	private static void openList(Host host, int item) {
		shadowOf(host.top()).clickMenuItem(item);
		host.run(100);
		assertTrue(host.top() instanceof TravelServiceInfoActivity);
		answered(host, () -> ((ListView) host.top().findViewById(R.id.ListView01)).getChildCount() > 0);
	}

	private static void openRow(Host host, int row) {
		((ListView) host.top().findViewById(R.id.ListView01)).getChildAt(row).performClick();
		host.run(100);
		assertTrue(host.top() instanceof TelActivity);
		answered(host, () -> true);
	}

	@Test
	public void helpListsTheQuestionsAndOpensAnAnswer() {
		host = TrafficEventTripTest.launch();
		openList(host, 8);
		assertEquals("帮助", text(host, R.id.main_title));
		assertEquals("[帮助, 如何查看我的位置？, 如何规划换乘路线？, 如何查询公交线路？, 如何查看实时路况？, 如何查看交通事件？]", host.texts().toString());
		openRow(host, 4);
		assertEquals("[如何查看交通事件？, 点击底部的“路况”，列出当前的交通事件，点击一条查看详情。]", host.texts().toString());
	}

	@Test
	public void guideListsTheNumbersOfACategory() {
		host = TrafficEventTripTest.launch();
		openList(host, 7);
		assertEquals("[出行信息, 公共交通, 紧急求助, 出行服务]", host.texts().toString());
		openRow(host, 2);
		assertEquals("[出行服务, 交通服务热线 12328, 道路救援 12122]", host.texts().toString());
	}

	@Test
	public void withTheServerDownAboutAndHelpShowTheSavedTexts() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(AppInfo.SERVER_URL, "http://127.0.0.1:1/").commit();
		host = TrafficEventTripTest.launch();
		shadowOf(host.top()).clickMenuItem(16);
		host.run(100);
		assertTrue(host.top() instanceof AboutActivity);
		answered(host, () -> text(host, R.id.company_tel_value).length() > 0);
		assertEquals("010-12345678", text(host, R.id.company_tel_value));
		assertEquals("北京交通导航软件服务", text(host, R.id.company_name_about_value));

		host.top().onBackPressed();
		host.run(500);
		openList(host, 8);
		assertEquals("[帮助, 如何查看我的位置？, 如何规划换乘路线？, 如何查询公交线路？, 如何查看实时路况？]", host.texts().toString());
	}
}
