/*
 * Installs the bus database that ships in assets. createDataBase copies it into the app's database
 * directory once, and SQLiteOpenHelper then opens that file at version 1 without building any
 * schema. createDataBase must run before the first getReadableDatabase or getWritableDatabase
 * call, because the helper would otherwise create an empty file with that name and the exists()
 * check would then skip the copy.
 */
package com.evtalia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 随程序发布的公交数据库busdata.db（assets中）：第一次使用时拷贝到应用的数据库目录，之后直接打开。
 */
public class ExistDBHelper extends SQLiteOpenHelper {
	private Context context;

	public ExistDBHelper(Context context) {
		super(context, DBAppConfigs.EXITE_DB_NAME, null, 1);
		this.context = context;
	}

	/**
	 * 数据库目录中还没有busdata.db时，从assets拷贝过去
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(DBAppConfigs.EXITE_DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DBAppConfigs.EXITE_DB_NAME);
		// Copies to a temporary file and renames it only after the copy finishes, so a copy that
		// breaks off never leaves a partial file that exists() would accept.
		File tmpFile = new File(dbFile.getPath() + ".tmp");
		OutputStream out = new FileOutputStream(tmpFile);
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		// Throws if the rename fails; the .tmp file stays behind and the next call copies again.
		if (!tmpFile.renameTo(dbFile)) {
			throw new IOException("Cannot rename " + tmpFile + " to " + dbFile);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 表和数据都在拷贝来的数据库中
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
