/*
 * Reads and writes text files under the external storage root, and keeps a timestamped map-load
 * log on top of that. saveFile appends by reading the whole existing file through readFile, which
 * drains the stream via readBtyeStream, then rewriting the file with the old text plus the new.
 * When isReplace is set, saveFile deletes the file first instead. Every public method rebuilds the
 * shared ROOT path from Environment before touching a file. logMapLoadError and clearMapLog both
 * work on map.log, and getCurTime supplies the HH:MM:SS stamps.
 */
package com.cn.dormeza.android.base;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class FileUtils {

	// 日志文件名
	private static final String FILE_NAME = "map.log";
	// SD卡根目录
	private static String ROOT = "null";
	// 是否有SD卡
	private static boolean isVilable = true;
	
	/**
	 * Shared by every getCurTime call; it is set to the current time before each read.
	 */
	private static Calendar cal = Calendar.getInstance();
	
	/**
	 * Appends rather than replaces, by passing isReplace as false.
	 */
	public static void saveFile(String fileName, String fileData){
		saveFile(fileName, fileData,false);
	}
	/**
	 * 把数据输出到一个文件中
	 * @param fileName : 文件名称
	 * @param fileData : 文件内容
	 * @param isReplace : 是否覆盖原有内容
	 */
	public static synchronized void saveFile(String fileName, String fileData, boolean isReplace) {
		// When the flag is false, nothing is written and no error is reported.
		if(isVilable){
			try {
				ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" ;
				File file = new File(ROOT+fileName);
				String oFileData = null;
				//判断文件是否存在，不存在则创建文件
				if (!file.exists()) {
					file.createNewFile();
				}else if(isReplace){
					file.delete();
				}else{
					// Appending holds the old text in memory. If the file exists but cannot be
					// read, the method returns without writing, so the old content is not
					// overwritten with only the new text.
					oFileData = FileUtils.readFile(fileName);
					if(oFileData == null && file.exists()){
						return;
					}
				}
				
				FileOutputStream oStream = null;
				try {
					// FileOutputStream truncates the file, which is why the old text is put in
					// front here: writing "b" to a file holding "a" stores "ab".
					oStream = new FileOutputStream(file);
					BufferedOutputStream bis = new BufferedOutputStream(oStream);
					String fData = fileData;
					if(oFileData != null){
						fData = oFileData + fileData;
					}
					// getBytes uses the platform default charset, the same one readFile uses to
					// decode.
					byte[] ozData = fData.getBytes();
					bis.write(ozData, 0, ozData.length);
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Closes the underlying stream again, even when the buffered stream was
					// already closed or the write failed.
					if(oStream!= null)oStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从文件中读取数据
	 * @param fileName : 文件名称
	 * @return 文件内容，文件不存在或读取失败时返回null
	 */
	public static String readFile(String fileName) {
		File file = null;
		try {
			// Returns null both for a missing file and for any read error, so callers cannot tell
			// the two apart.
			ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" ;
			file = new File(ROOT+fileName);
			//判断文件是否存在
			if(!file.exists()){
				return null;
			}
			FileInputStream fin = new FileInputStream(file);
			try {
				byte[] data = readBtyeStream(fin);
				if(data != null)
					return new String(data, 0, data.length);
			} finally {
				fin.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取输入流的全部字节
	 * @param oInputStream
	 * @return
	 * @throws Exception 
	 */
	private static byte[] readBtyeStream(InputStream oInputStream) throws Exception {	
		if(oInputStream != null){
			// Reads chunks of up to 1024 bytes until read returns -1, copying only the count
			// actually read each time. A 2500-byte file therefore needs at least three reads.
			int nConLen 	= 1024; 
			int wMid 		= 0;
			ByteArrayOutputStream oBos	= new ByteArrayOutputStream();
			byte bzBuf[] 	= new byte[nConLen];
			while(true){
				wMid = oInputStream.read(bzBuf, 0, nConLen);
				
				if(wMid == -1){
					oBos.flush();
					break;
				}
				oBos.write(bzBuf, 0, wMid);
			}		
			return oBos.toByteArray();
		}		
		// A null stream yields null, which readFile turns into a null result.
		return null;
	}
	
	/**
	 * 保存装载地图的日志
	 * @param content
	 */
	public static void logMapLoadError(String content){
		// The entry and its line break are written by two separate appends, each rereading the
		// file, for example "09:05:07 text" followed by CRLF.
		FileUtils.saveFile(FILE_NAME, getCurTime()+" "+content);
		FileUtils.saveFile(FILE_NAME, "\r\n");
	}
	
	/**
	 * 清除地图日志文件的内容
	 */
	public static void clearMapLog(){
		try{
			// 文件存在则删除
			ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" ;
			File file = new File(ROOT + FILE_NAME);
			if (file.exists()) {
				// Removing the file is enough to clear it, because the next saveFile creates it
				// again.
				file.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 取当前时间
	 * @return 当前时间字符串 例如：16:19:35
	 */
	private static String getCurTime(){
		StringBuffer buff = new StringBuffer();
		
		cal.setTimeInMillis(System.currentTimeMillis());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Each field is zero-padded to two digits, so 9:05:07 becomes "09:05:07".
		if(hour < 10){
			buff.append("0");
		}
		buff.append(hour+":");
		
		int min = cal.get(Calendar.MINUTE);
		if(min < 10){
			buff.append("0");
		}
		buff.append(min+":");
		
		int sec = cal.get(Calendar.SECOND);
		if(sec < 10){
			buff.append("0");
		}
		buff.append(sec);
		return buff.toString();
	}
	
	
	/**
	 * Returns an empty list rather than null when the file is missing or unreadable. Lines keep
	 * their order and lose their terminators.
	 */
	public static ArrayList<String> readFileByLines(String fileName) {
		File file = null;
		BufferedReader reader = null;
		ArrayList<String> list = new ArrayList<String>();
		
		try {
			ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" ;
			file = new File(ROOT+fileName);
			
			System.out.println("以行为单位读取文件内容，一次读一整行：");
			reader = new BufferedReader(new FileReader(file));
			String tempLine = null;
			while ((tempLine = reader.readLine()) != null) {
				list.add(tempLine);
			}
			// The finally block closes the reader a second time; a repeated close of a
			// BufferedReader does nothing, and any exception from it is ignored.
			reader.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e1) {
				}
			}
		}
		
		return list;
	}
	
}
