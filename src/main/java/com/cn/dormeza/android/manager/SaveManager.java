/*
 * Keeps the app's data in one lazily opened SQLite database and in files under files/savedata/.
 * initDatabase must be called first, because every method goes through the stored application
 * context. Records go in and out through SaveDataListener: onFilterData gives the WHERE text,
 * onCreateTable the column definitions, onSaveData the row and onReadData the fill-back from a
 * cursor. Most methods catch their own exceptions and return 0, false or null, or do nothing.
 */
package com.cn.dormeza.android.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dormeza.android.data.FavoritesData;
import com.cn.dormeza.android.tools.FileService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

/**
 * 数据保存管理：数据库（地铁数据、收藏、输入历史）、文件
 */
public class SaveManager {
	/** 保存数据的目录（files/savedata/） */
	public static final String SAVE_DIR = "/savedata/";
	/** 数据库文件名 */
	public static final String DB_NAME = "clientdata.db";

	/**
	 * Both fields are shared by all callers. getDb, initDatabase and the synchronized accessors
	 * keep the open handle consistent.
	 */
	private static Context m_oContext = null;
	private static SQLiteDatabase m_oDb = null;

	// 初始化：数据库在第一次使用时按此环境打开
	public static synchronized void initDatabase(Context oContext) {
		m_oContext = oContext.getApplicationContext();
		// Dropping the handle makes the next getDb open the database again against the new
		// context.
		m_oDb = null;
	}

	// 安装数据库：数据库文件还不存在时从资源拷贝
	public static void initDataBaseFile(int wRawId) {
		// Requires initDatabase to have run. An existing file is never overwritten, so later calls
		// do nothing.
		File oFile = m_oContext.getDatabasePath(DB_NAME);
		if (oFile.exists()) {
			return;
		}
		try {
			oFile.getParentFile().mkdirs();
			if (!FileService.saveFile(oFile.getParent(), oFile.getName(), readRaw(wRawId))) {
				// A failed save removes the partly written file so that the exists() check above
				// does not stop the next attempt.
				oFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static synchronized SQLiteDatabase getDb() {
		// Opens on first use, and opens again if the handle was closed elsewhere.
		if (m_oDb == null || !m_oDb.isOpen()) {
			File oFile = m_oContext.getDatabasePath(DB_NAME);
			m_oDb = SQLiteDatabase.openOrCreateDatabase(oFile, null);
		}
		return m_oDb;
	}

	private static boolean isTableExist(String sTable) {
		// Matches names with COLLATE NOCASE because SQLite table names are case-insensitive, so
		// "Fav" and "fav" are the same table.
		Cursor oCursor = getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
				new String[] { sTable });
		try {
			return oCursor.getCount() > 0;
		} finally {
			oCursor.close();
		}
	}

	private static String where(String sWhere) {
		// Null or blank gives "", so the query reads every row; "id=3" becomes " WHERE id=3".
		return (sWhere == null || sWhere.trim().length() == 0) ? "" : " WHERE " + sWhere;
	}

	// 表中的记录数，表不存在时为0
	public static int getCount(String sTable) {
		try {
			if (!isTableExist(sTable)) {
				return 0;
			}
			return getSubWayCount("SELECT * FROM " + sTable);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 收藏中符合条件的记录数
	public static int getFavoritesCount(String sTable, FavoritesData oData) {
		// isTableExist runs outside any try here, so a database error reaches the caller. A filter
		// error inside getSubWayCount gives 0.
		if (!isTableExist(sTable)) {
			return 0;
		}
		return getSubWayCount(sTable, oData.onFilterData());
	}

	public static boolean isExistData(String sTable, SaveDataListener oData) {
		if (!isTableExist(sTable)) {
			return false;
		}
		return getSubWayCount(sTable, oData.onFilterData()) > 0;
	}

	// 保存一条记录（表不存在时建表），最多保留 wMax 条，超出时删除最早的记录
	public static void saveData(String sTable, SaveDataListener oData, int wMax) {
		try {
			SQLiteDatabase oDb = getDb();
			if (!isTableExist(sTable)) {
				// The column order follows the Hashtable's iteration order, not the order the
				// listener added the columns.
				StringBuilder oSql = new StringBuilder("CREATE TABLE ").append(sTable).append(" (");
				Hashtable<String, String> ohKey = oData.onCreateTable();
				boolean bFirst = true;
				for (Map.Entry<String, String> oEntry : ohKey.entrySet()) {
					if (!bFirst) {
						oSql.append(", ");
					}
					bFirst = false;
					oSql.append(oEntry.getKey()).append(' ');
					// id 不写入，由表生成
					oSql.append(oEntry.getKey().equals("id") ? "INTEGER PRIMARY KEY" : oEntry.getValue());
				}
				oDb.execSQL(oSql.append(')').toString());
			}
			oDb.insert(sTable, null, oData.onSaveData());
			// Keeps the wMax rows with the highest rowid, which are the newest inserts. With wMax
			// 10 and rows 1 to 11, only rowid 1 is deleted. A wMax of 0 or less never trims.
			if (wMax > 0 && getCount(sTable) > wMax) {
				oDb.execSQL("DELETE FROM " + sTable + " WHERE rowid NOT IN (SELECT rowid FROM " + sTable
						+ " ORDER BY rowid DESC LIMIT ?)", new Object[] { wMax });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteData(String sTable, SaveDataListener oData) {
		try {
			if (isTableExist(sTable)) {
				getDb().delete(sTable, oData.onFilterData(), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteAllData(String sTable) {
		try {
			if (isTableExist(sTable)) {
				getDb().delete(sTable, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读取第 wIndex 条符合条件的记录，-1 为第一条
	public static void readData(String sTable, int wIndex, SaveDataListener oData) {
		try {
			Cursor oCursor = getDb().rawQuery("SELECT * FROM " + sTable + where(oData.onFilterData()), null);
			try {
				// A negative index reads row 0. An index past the end reads nothing and leaves the
				// object as it was. There is no ORDER BY, so the position follows SQLite's row
				// order.
				if (oCursor.moveToPosition(wIndex < 0 ? 0 : wIndex)) {
					oData.onReadData(oCursor);
				}
			} finally {
				oCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 按最新在前读取全部记录到已建好的对象中
	public static void readAllData(String sTable, SaveDataListener[] ozData) {
		// Fills as many objects as the array holds. Extra rows are ignored, and extra objects keep
		// their old values.
		read("SELECT * FROM " + sTable + " ORDER BY rowid DESC", ozData);
	}

	public static void readFavoritesAllData(String sTable, FavoritesData[] ozData) {
		if (ozData.length > 0) {
			// The filter comes only from the first element, and an empty array runs no query.
			read("SELECT * FROM " + sTable + where(ozData[0].onFilterData()) + " ORDER BY rowid DESC", ozData);
		}
	}

	// ---------------- 地铁数据 ----------------

	public static int getSubWayCount(String sTable, String sWhere) {
		return getSubWayCount("SELECT * FROM " + sTable + where(sWhere));
	}

	/**
	 * Counts by running the whole query and taking the cursor's row count. Any SQL error gives 0.
	 */
	public static int getSubWayCount(String sSql) {
		try {
			Cursor oCursor = getDb().rawQuery(sSql, null);
			try {
				return oCursor.getCount();
			} finally {
				oCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static void readSubWayData(String sCols, String sTable, SaveDataListener[] ozData, String sWhere) {
		read("SELECT " + sCols + " FROM " + sTable + where(sWhere), ozData);
	}

	public static void readSubWayData(String sSql, SaveDataListener[] ozData) {
		read(sSql, ozData);
	}

	private static void read(String sSql, SaveDataListener[] ozData) {
		try {
			Cursor oCursor = getDb().rawQuery(sSql, null);
			try {
				// Stops at whichever runs out first, the objects or the rows.
				for (int i = 0; i < ozData.length && oCursor.moveToNext(); i++) {
					ozData[i].onReadData(oCursor);
				}
			} finally {
				oCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String[][] getSubwayID(String sSql) {
		return getSubwayName(sSql);
	}

	// 查询结果的全部行和列
	public static String[][] getSubwayName(String sSql) {
		try {
			Cursor oCursor = getDb().rawQuery(sSql, null);
			try {
				// Sized from the row and column counts, so an empty result gives a zero-length
				// array rather than null. SQL NULL cells come back as null strings, and null is
				// returned only on error.
				String[][] szData = new String[oCursor.getCount()][oCursor.getColumnCount()];
				for (int i = 0; oCursor.moveToNext(); i++) {
					for (int j = 0; j < szData[i].length; j++) {
						szData[i][j] = oCursor.getString(j);
					}
				}
				return szData;
			} finally {
				oCursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------- 文件 ----------------

	private static String getSavePath() {
		// Resolves to the app's private files directory plus "/savedata/", every time it is
		// called.
		return m_oContext.getFilesDir().getPath() + SAVE_DIR;
	}

	// 把资源文件拷贝到 files/savedata/
	public static void copyFileToData(int wRawId, String sName) {
		try {
			FileService.saveFile(getSavePath(), sName, readRaw(wRawId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] readRaw(int wRawId) throws Exception {
		// Reads the whole resource into memory in 1 KB chunks, so the returned array is the
		// complete file content.
		InputStream oInput = m_oContext.getResources().openRawResource(wRawId);
		try {
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[1024];
			int wLen;
			while ((wLen = oInput.read(bzBuf)) != -1) {
				oOut.write(bzBuf, 0, wLen);
			}
			return oOut.toByteArray();
		} finally {
			oInput.close();
		}
	}

	public static void writeStringToFile(String sName, String sValue) {
		try {
			// The text is stored as UTF-8 bytes, which readStringFromFile decodes the same way.
			writeStringToFile(sName, sValue.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeStringToFile(String sName, byte[] bzValue) {
		FileService.saveFile(getSavePath(), sName, bzValue);
	}

	public static String readStringFromFile(String sName) {
		try {
			byte[] bzBuf = readStringFromFile2(sName);
			// Returns null when FileService gives no bytes or the decoding fails.
			return bzBuf == null ? null : new String(bzBuf, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] readStringFromFile2(String sName) {
		return FileService.readFile(getSavePath() + sName);
	}

	public static void deleteFile(String sName) {
		FileService.delete(getSavePath(), sName);
	}
}
