/*
 * Opens the weather screen through the main menu's 天气 entry and waits until the first date is
 * filled. It then fetches the same weather and plate-restriction answers itself from
 * AppInfo.URL_SERVER for today and compares them with the screen. The three dates must be today
 * and the next two days, and each day's weather must equal the quoted attribute in the answer.
 * Today's temperature shows one child view per character. Plates are the single digits inside num
 * tags, joined with commas.
 */
package com.cn.dormeza.android.activity.weather;

import static com.cn.dormeza.android.activity.traffic.TrafficEventTripTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.Host;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.traffic.TrafficEventTripTest;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the program's start: the menu's 天气 shows three days from today and today's plate
 * restriction, as the server answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class weatherActivityTest {
	private Host host;

	@After
	public void tearDown() throws Exception {
		Host.closeCurrent();
	}

	/**
	 * Reads the whole response as UTF-8; try-with-resources closes the stream even when reading
	 * fails.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(AppInfo.URL_SERVER + url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void showsThreeDaysAndTodaysPlates() throws Exception {
		host = Host.launch();
		assertTrue(host.menu("天气"));
		host.run(100);
		assertTrue(host.top() instanceof weatherActivity);
		// The date stays empty until the answer arrives, so a non-empty date marks the screen as
		// loaded.
		TrafficEventTripTest.until(host, () -> text(host, R.id.TextView_date).length() > 0);

		// LocalDate.toString gives the ISO yyyy-MM-dd form, used both in the query and as the
		// expected date text.
		LocalDate today = LocalDate.now();
		String weather = get("Weather.fcgi?date=" + today);
		assertEquals(today.toString(), text(host, R.id.TextView_date));
		assertEquals(today.plusDays(1).toString(), text(host, R.id.TextView_date_second));
		assertEquals(today.plusDays(2).toString(), text(host, R.id.TextView_date_third));
		int[] ids = { R.id.TextView_first_weather, R.id.TextView_second_weather, R.id.TextView_third_weather };
		String[] days = { "first", "second", "third" };
		for (int i = 0; i < 3; i++) {
			// For example, second_weather="…" captures the text between the quotes; find() failing
			// means the answer lacks that day.
			Matcher m = Pattern.compile(days[i] + "_weather=\"([^\"]*)\"").matcher(weather);
			assertTrue(m.find());
			assertEquals(m.group(1), text(host, ids[i]));
		}
		// 今天的温度：每个字符一个图
		Matcher temperature = Pattern.compile("first_temperature=\"([^\"]*)\"").matcher(weather);
		assertTrue(temperature.find());
		// For example, a value of three characters expects three child views in the layout.
		assertEquals(temperature.group(1).length(), ((LinearLayout) host.top().findViewById(R.id.TextView_first_temperature)).getChildCount());

		StringBuilder plates = new StringBuilder();
		Matcher num = Pattern.compile("<num>(\\d)</num>").matcher(get("CarnoLimit.fcgi?date=" + today));
		while (num.find()) {
			// For example, digits 3 and 8 yield "3,8"; a comma is added only once a digit is
			// already in the list.
			plates.append(plates.length() > 0 ? "," : "").append(num.group(1));
		}
		// With no digits in the answer, the screen must show 不限行.
		assertEquals("今日限行尾号：" + (plates.length() > 0 ? plates : "不限行"), text(host, R.id.TextView_NumInfo));
	}
}
