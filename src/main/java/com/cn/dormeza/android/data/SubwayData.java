/*
 * Common base for the read-only subway records loaded by SaveManager. Subclasses only implement
 * onReadData through read, and the save hooks here return an empty filter and null, so these
 * records are never written back.
 */
package com.cn.dormeza.android.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.cn.dormeza.android.manager.SaveDataListener;

import java.util.Hashtable;

/**
 * 地铁数据（只读）：查询可能只选部分列，读取时跳过结果中没有的列
 */
public abstract class SubwayData implements SaveDataListener {
	/** 列 sName 的值，结果中没有该列时为 sOld */
	protected static String read(Cursor oCursor, String sName, String sOld) {
		// getColumnIndex gives -1 for a column the query did not select. For example, after
		// "SELECT namec FROM ...", every other field keeps the value it had.
		int wIndex = oCursor.getColumnIndex(sName);
		return wIndex < 0 ? sOld : oCursor.getString(wIndex);
	}

	public String onFilterData() {
		return "";
	}

	public ContentValues onSaveData() throws Exception {
		return null;
	}

	public Hashtable<String, String> onCreateTable() {
		return null;
	}
}
