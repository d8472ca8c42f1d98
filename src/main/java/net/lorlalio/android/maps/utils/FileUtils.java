/*
 * Writes text files under an external storage root that is resolved once when the class loads, and
 * keeps a timestamped log of map-loading problems. Appending works by reading the whole existing
 * file through readFile and rewriting it with the new text after the old. logMapLoadError builds
 * on saveFile, and clearMapLog deletes that same log file.
 */
package net.lorlalio.android.maps.utils;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class FileUtils {
	private static String ROOT = "null";
	private static final String FILE_NAME = "map.log";
	private static Calendar cal ;
	static {
		// ROOT is set only when external storage reports mounted. Otherwise an exception is
		// created and printed only to log the condition, and ROOT keeps its initial value.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
			File path = Environment.getExternalStorageDirectory();
			if (path != null) {
				ROOT = path.getAbsolutePath() + "/";
			}
		} else
			try {
				throw new IOException("SD Card not mounted!");
			} catch (IOException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance();
	}

	/**
	 * 保存文件
	 * 
	 * @param fileName 文件名称
	 * @param fileData 文件内容
	 * */
	public static void saveFile(String fileName, String fileData) {
		saveFile(fileName, fileData, false);
	}

	/**
	 * 保存文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @param fileData
	 *            文件内容
	 * @param isReplace
	 *            是否覆盖
	 * */
	public static void saveFile(String fileName, String fileData,
			boolean isReplace) {
		try {
			File file = new File(ROOT + fileName);
			String oFileData = null;
			// If the file exists, replace mode deletes it and append mode loads its text so it can
			// be written back ahead of the new data. A missing file is created empty.
			if (file.exists()) {
				if (isReplace) {
					file.delete();
				} else {
					oFileData = FileUtils.readFile(fileName);
				}
			} else {
				file.createNewFile();
			}
			FileOutputStream fos = null;
			try {
				// Opening without append truncates the file, which is why the old text had to be
				// read above.
				fos = new FileOutputStream(file);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				String oTempFileData = fileData;
				if (oFileData != null) {
					oTempFileData = oFileData + fileData;
				}
				// Encodes with the platform default charset, and readFile decodes with the same
				// default.
				byte[] bzBuf = oTempFileData.getBytes();
				bos.write(bzBuf, 0, bzBuf.length);
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件
	 * 
	 * @param fileName
	 *            文件名称
	 * @return 文件内容
	 * */
	public static String readFile(String fileName) {
		try {
			File file = new File(ROOT + fileName);
			if (!file.exists()) {
				return null;
			}
			FileInputStream fin = new FileInputStream(file);
			byte[] bzBuf;
			try {
				// The stream is closed even if reading throws, and any exception ends in a null
				// return.
				bzBuf = readBtyeStream(fin);
			} finally {
				fin.close();
			}
			if (bzBuf != null) {
				String sFileData = new String(bzBuf, 0, bzBuf.length);
				return sFileData;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private static byte[] readBtyeStream(InputStream oInputStream)
			throws Exception {
		if (oInputStream != null) {
			int bufferSize = 1024;
			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[bufferSize];
			int wMid = -1;
			while ((wMid = oInputStream.read(bzBuf, 0, bzBuf.length)) != -1) {
				oBos.write(bzBuf, 0, wMid);
			}
			oBos.flush();
			bzBuf = oBos.toByteArray();
			return bzBuf;
		}
		return null;
	}
	
	/**
	 * 记录地图加载过程中的出现的问题
	 * @param content 描述内容
	 * */
	public static void logMapLoadError(String content) {
		// Makes two separate saveFile calls, each rereading and rewriting the whole log: first
		// "HH:mm:ss content", then a CRLF line break.
		FileUtils.saveFile(FILE_NAME, FileUtils.getCurTime() + " " + content);
		FileUtils.saveFile(FILE_NAME, "\r\n");
	}
	/**
	 * 地图清除日志文件
	 * */
	public static void clearMapLog() {
		try {
		File file = new File(ROOT + FILE_NAME);
		if (file.exists()) {
			file.delete();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取当前时间
	 * */
	private static String getCurTime(){
		// Refreshes the shared Calendar so each call reflects the current moment. Each field is
		// zero-padded to two digits, so 9:05:07 gives "09:05:07".
		cal = Calendar.getInstance();
		StringBuffer buff = new StringBuffer();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) {
			buff.append("0");
		}
		buff.append(hour + ":");
		int min = cal.get(Calendar.MINUTE);
		if(min < 10){
			buff.append("0");
		}
		buff.append(min + ":");
		int sec = cal.get(Calendar.SECOND);
		if(sec < 10){
			buff.append("0");
		}
		buff.append(sec);
		return buff.toString();
	}
}
