/*
 * Static helpers that read and write whole files as bytes, create directory chains, delete
 * recursively and check whether a path exists. readFile hands its read loop to readBtyeStream, and
 * saveFile calls createDir first so the target directory exists before the file is opened.
 * Failures are printed and returned as null or false rather than thrown.
 */
package com.cn.dormeza.android.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileService {
	private static final int SIZE = 4096;

	public static byte[] readFile(String sPath) {
		byte[] ozBuf = null;

		File oFile = new File(sPath);
		// A missing path or a directory yields null instead of an exception.
		if (!oFile.exists() || !oFile.isFile()) {
			return ozBuf;
		}

		FileInputStream oStream = null;
		try {
			oStream = new FileInputStream(oFile);
			ozBuf = readBtyeStream(oStream, SIZE);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oStream != null) {
				try {
					oStream.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

		return ozBuf;
	}

	public static boolean saveFile(String sDir, String sFileName,
			byte[] ozBuf) {
		boolean bRe = false;
		if ((sDir == null) || (sFileName == null)
				|| (ozBuf == null)) {
			return bRe;
		}

		createDir(sDir);

		File oFile = new File(sDir, sFileName);
		FileOutputStream oStream = null;
		try {
			// An existing file is reused and truncated when FileOutputStream opens it; otherwise
			// it is created first.
			if (oFile.exists() || oFile.createNewFile()) {
				oStream = new FileOutputStream(oFile);
				oStream.write(ozBuf);
				bRe = true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (oStream != null) {
				try {
					oStream.close();
				} catch (Exception e1) {
				}
			}
		}

		return bRe;
	}

	public static void createDir(String sPath) {
		// /data/myfolder/
		// 或 data/myfolder/
		// 或 /data/a.a/
		// 逐级创建每个 '/' 之前的目录
		int wIndex = sPath.indexOf('/');
		while (wIndex != -1) {
			String sMid = sPath.substring(0, wIndex);
			File oDir = new File(sMid);
			if (!oDir.exists()) {
				oDir.mkdir();
			}
			wIndex = sPath.indexOf('/', wIndex + 1);
		}

		File oDir = new File(sPath);
		if (!oDir.exists()) {
			oDir.mkdir();
		}
	}

	public static void delete(String sPath, String sName) {
		if (sPath != null) {
			// sPath and sName are joined with no separator, so sPath must end with '/'; the
			// recursive call adds that slash for children.
			File oFile = new File(sPath + sName);
			if (oFile.isDirectory()) { // 是文件夹... 递归删除
				String[] szList = oFile.list();
				for (int i = 0; i < szList.length; i++) {
					FileService.delete(sPath + sName + "/", szList[i]);
				}
				// Children are removed first because File.delete fails on a non-empty directory.
				oFile.delete();
			} else if (oFile.isFile()) { // 是文件... 直接删除
				oFile.delete();
			}
		}
	}

	public static boolean isExist(String sPath) {
		File oFile = new File(sPath);
		return oFile.exists();
	}

	private static byte[] readBtyeStream(InputStream oInputStream,
			int length) throws Exception {
		byte[] bFilecontent = null;
		if (oInputStream != null) {
			int bufferSize = 1024;
			// A length of zero or less falls back to a 1024-byte buffer.
			if (length > 0) {
				bufferSize = length;
			}
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			int wMid = 0;
			byte[] bzBuf = new byte[bufferSize];
			while ((wMid = oInputStream.read(bzBuf, 0, bufferSize)) != -1) {
				oBos.write(bzBuf, 0, wMid);
			}
			oBos.flush();
			bFilecontent = oBos.toByteArray();
		}
		return bFilecontent;
	}
}
