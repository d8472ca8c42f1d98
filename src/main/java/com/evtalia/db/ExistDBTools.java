/*
 * Reads bus line and stop data from the bundled database through one ExistDBHelper per instance. A
 * typical chain is: list the line names, turn a chosen name into its line id, get that line's stop
 * ids ordered by serial number, then turn those ids into stop names. Every query opens a database
 * from the helper and closes its cursor and the database before returning, so nothing stays open
 * between calls.
 */
package com.evtalia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;

public class ExistDBTools {

	private ExistDBHelper dbHelper;

	/**
	 * An IOException from createDataBase is only printed, so the object is still built and later
	 * queries run against whatever the helper opens.
	 */
	public ExistDBTools(Context context) {
		dbHelper = new ExistDBHelper(context);
		try {
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有的线路名
	 * 
	 * @return
	 */
	public ArrayList<String> queryBusLineNAMECs() {
		ArrayList<String> nameList = new ArrayList<String>();
		String str = "NAMEC";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("BusLine", new String[] { str }, null, null,
				null, null, null);
		while (cursor.moveToNext()) {
			// Rows whose value is the literal text NAMEC, the column's own name, are left out of
			// the result.
			if (!cursor.getString(cursor.getColumnIndex(str)).equals("NAMEC"))
				nameList.add(cursor.getString(cursor.getColumnIndex(str)));
		}
		cursor.close();
		db.close();
		return nameList;
	}

	/**
	 * 根据线路名搜索到线路
	 * 
	 * @param lineName
	 *            搜索的线路名
	 * @return 线路的id
	 */
	public String queryBusLineID(String lineName) {
		String lineId = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(DBAppConfigs.BUSLINE_TABLE, new String[] {
				DBAppConfigs.BUSLINE_BLINEID, DBAppConfigs.BUSLINE_NAMEC },
				"NAMEC=?", new String[] { lineName }, null, null, null);
		// If several lines share the name, the loop keeps the last row's id; with no match the
		// empty string is returned.
		while (cursor.moveToNext()) {
			lineId = cursor.getString(cursor
					.getColumnIndex(DBAppConfigs.BUSLINE_BLINEID));
		}
		cursor.close();
		db.close();
		return lineId;
	}

	/**
	 * 获取指定线路下的所有站点id
	 * 
	 * @param lineId
	 * @return
	 */
	public ArrayList<String> queryBusLineP(String lineId) {
		ArrayList<String> stopidlist = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("BusLineP", new String[] { "BSTOPID",
				"SERIALNUM" }, "BLINEID=?", new String[] { lineId }, null,
				null, "SERIALNUM,BSTOPID");
		while (cursor.moveToNext()) {
			stopidlist.add(cursor.getString(cursor.getColumnIndex("BSTOPID")));
		}
		cursor.close();
		db.close();
		return stopidlist;
	}

	/**
	 * 根据站点id获取站点名称
	 * 
	 * @param busStopIds
	 * @return
	 */
	public ArrayList<String> queryBusStop(ArrayList<String> busStopIds) {
		Cursor cursor = null;
		ArrayList<String> busStopNameList = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Runs one query per id: an id with no stop row adds nothing and an id with several rows
		// adds each of them, so the result need not line up with the input by position.
		for (int i = 0; i < busStopIds.size(); i++) {
			cursor = db.query("BusStop", new String[] { "NAMEC" }, "BSTOPID=?",
					new String[] { busStopIds.get(i) }, null, null, null);

			while (cursor.moveToNext()) {
				busStopNameList.add(cursor.getString(cursor
						.getColumnIndex("NAMEC")));
			}
			cursor.close();
		}

		db.close();
		return busStopNameList;
	}

}
