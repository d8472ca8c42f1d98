/*
 * Checks that createDataBase copies the shipped database into the app's database path when no copy
 * exists yet. The ExistDBTools queries then chain from a line's name to its id, its ordered stop
 * ids and the stop names, giving 1路's 25 stops.
 */
package com.evtalia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExistDBHelperTest {

	@Test
	public void shippedDatabaseIsCopiedAndGivesALinesStopsInOrder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A fresh Robolectric app starts without the file, so its presence afterwards is due to
		// the copy.
		assertFalse(context.getDatabasePath(DBAppConfigs.EXITE_DB_NAME).exists());
		new ExistDBHelper(context).createDataBase();
		assertTrue(context.getDatabasePath(DBAppConfigs.EXITE_DB_NAME).exists());

		ExistDBTools tools = new ExistDBTools(context);
		assertTrue(tools.queryBusLineNAMECs().contains("1路"));
		String lineId = tools.queryBusLineID("1路");
		ArrayList<String> stops = tools.queryBusStop(tools.queryBusLineP(lineId));
		assertEquals(25, stops.size());
		// The first and last stop fix the direction of the ordering.
		assertEquals("老山公交场站", stops.get(0));
		// 第10站：站序按数值排列，不按文字
		assertEquals("工会大楼", stops.get(9));
		assertEquals("四惠枢纽站", stops.get(24));
	}
}
