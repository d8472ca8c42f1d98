package com.cn.dormeza.android.manager;

import android.content.Context;

import com.cn.dormeza.android.tools.FileService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 数据保存管理：数据库、文件
 */
public class SaveManager {
	/** 保存数据的目录（files/savedata/） */
	public static final String SAVE_DIR = "/savedata/";

	private static Context m_oContext = null;

	// 初始化
	public static void initDatabase(Context oContext) {
		m_oContext = oContext.getApplicationContext();
	}

	// 把资源文件拷贝到 files/savedata/
	public static void copyFileToData(int wRawId, String sName) {
		InputStream oInput = null;
		try {
			oInput = m_oContext.getResources().openRawResource(wRawId);
			ByteArrayOutputStream oOut = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[1024];
			int wLen;
			while ((wLen = oInput.read(bzBuf)) != -1) {
				oOut.write(bzBuf, 0, wLen);
			}
			FileService.saveFile(m_oContext.getFilesDir().getPath() + SAVE_DIR, sName, oOut.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oInput != null) {
					oInput.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
