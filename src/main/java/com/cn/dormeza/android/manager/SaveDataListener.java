/*
 * Declares callbacks that return a filter string, read a Cursor, supply ContentValues to save and
 * give table-creation entries.
 */
package com.cn.dormeza.android.manager;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Hashtable;

public interface SaveDataListener {
	String onFilterData();

	void onReadData(Cursor oCursor) throws Exception;

	ContentValues onSaveData() throws Exception;

	Hashtable<String, String> onCreateTable();
}
