/*
 * Static helpers for rounding, reading streams into bytes or UTF-8 text, and converting between
 * UTF-8 bytes, a two-byte little-endian code-unit array, and Java strings. UTF8ArrayToString
 * chains UTF8ToUTF16 into UTF16ArrayToString, and seekSep uses that chain to return one
 * separator-terminated line from a stream. splite and replace do literal, non-regex string
 * splitting and substitution.
 */
package com.evtalia.Tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Vector;

public class Tools {
	/*
	 * 保留几位小数
	 */
	public static double keepPointN(double d,int num){
		 // new BigDecimal(d) keeps the exact binary value of d, so the half-up rounding applies to
		 // that value rather than to the printed decimal.
		 BigDecimal bigDecimal = new BigDecimal(d);
		 double doubleValue = bigDecimal.setScale(num, BigDecimal.ROUND_HALF_UP).doubleValue();
		 return doubleValue;
		
	}

	/*
	 * 从流中取得字节组 
	 */
	public static byte[] getBytesByInputStream(InputStream in){
		// Reads in 1024-byte chunks until read returns -1. It returns null on an IOException and
		// leaves the stream open.
		try{
			ByteArrayOutputStream bStrm = new ByteArrayOutputStream();
			bStrm.reset();
			byte[] pBs = new byte[1024];
			while(true){
				int nLen = in.read(pBs, 0, pBs.length);
				if(nLen == -1) break;
				bStrm.write(pBs, 0, nLen);
			}
			bStrm.flush();
			byte[] rebytes = bStrm.toByteArray();
			bStrm.close();
			return rebytes;
		}catch(IOException ex){
			ex.printStackTrace();
		}
		return null;
	}
	/*
	 * 读取UTF8流
	 */
	public static String getUTF8ByInputStream(InputStream in){
		String s = null;
		try{
			byte[] bytes = getBytesByInputStream(in);
			// A failed read gives null, not an empty string.
			if(bytes == null) return null;
			s = new String(bytes, "UTF-8");
		}catch(UnsupportedEncodingException ex){
			ex.printStackTrace();
		}
		return s;
	}
	
	/*
	 * convert UTF-8 byte array to String
	 */
	public static String UTF8ArrayToString(byte[] data, int off, int len){
		byte[] utf16 = UTF8ToUTF16(data, off, len);
		return UTF16ArrayToString(utf16, 0, utf16.length);
	}
	
	
	
	
	/*
	 * convert utf16 to string(not compatible with utf16)
	 */
	public static String UTF16ArrayToString(byte[] data, int off, int len){
		StringBuffer buf = new StringBuffer();
		try{
			// Takes bytes in pairs, low byte first, so 0x41,0x00 becomes 'A'. end stops one byte
			// early, so an odd trailing byte is skipped, and any exception leaves the text built
			// so far.
			for(int i=off,end=off+len-1; i<end; ){
				char ch = (char)(((data[i++]) & 0xFF) | (((data[i++]) << 8) & 0xFF00));
				buf.append(ch);
			}
		}catch(Throwable ex){}
		finally{
			System.gc();
		}
		return buf.toString();
	}
	
	/*
	 * convert utf-8 string to utf-16 string
	 */
	public static byte[] UTF8ToUTF16(byte[] data, int off, int length){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] unicode = new byte[2];
		try{
			for (int i = off; i < off + length; ) {
				// A clear top bit is a one-byte sequence, so 0x41 is written as 0x41,0x00. The
				// lead-byte patterns 110 and 1110 select two and three bytes, and anything else is
				// read as four.
				if (((data[i] >> 7) & 0x1) == 0) {
					unicode[0] = data[i];
					unicode[1] = 0;
					i++;
				} else {
					if (((data[i] >> 5) & 0x7) == 6) {
						unicode[0] = (byte) ((data[i] << 6) | (data[i + 1] & 0x3F));
						unicode[1] = (byte) ((data[i] >> 2) & 0x7);
						i += 2;
					} else if (((data[i] >> 4) & 0xF) == 14) {
						unicode[0] = (byte) ((data[i + 1] << 6) | (data[i + 2] & 0x7F));
						unicode[1] = (byte) ((data[i] << 4) | ((data[i + 1] >> 2) & 0xF));
						i += 3;
					} else {
						unicode[0] = (byte) ((data[i + 2] << 6) | (data[i + 3] & 0x3F));
						unicode[1] = (byte) ((data[i + 1] << 4) | ((data[i + 2] >> 4) & 0xF));
						i += 4;
					}
				}
				bos.write(unicode);
			}
		}catch(IOException ex){
			ex.printStackTrace();
		}finally{
			System.gc();
		}
		return bos.toByteArray();
	}

	public static byte[] decodeToUTF8(String str){
		return decodeToUTF8(str.toCharArray());
	}
	
	public static byte[] decodeToUTF8(char[] ch){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] utf8 = new byte[4];
		try{
			for(int i=0;i<ch.length;){
				int len=0;
				// Picks the byte count from the code value. For example, 'é' (0xE9) is below
				// 0x800, so it encodes as 0xC3, 0xA9.
				if(ch[i]<0x80){
					utf8[len++] = (byte)ch[i];
					//first bit:binary(0)=0
				}else{
					if(ch[i]<0x800){
						utf8[len++] = (byte)(0xC0|(ch[i]>>6));			//first 3 bit:binary(110)=0xC0
						utf8[len++] = (byte)(0x80|(ch[i]&0x3F));			//first 2 bit:binary(10)=0x80
					}else{
						if(ch[i]<0x10000){
							utf8[len++] = (byte)(0xE0|(ch[i]>>12));		//first 4 bit:binary(1110)=0xE0
							utf8[len++] = (byte)(0x80|((ch[i]>>6)&0x3F));	//first 2 bit:binary(10)=0x80
							utf8[len++] = (byte)(0x80|(ch[i]&0x3F));		//first 2 bit:binary(10)=0x80
						}else{
							utf8[len++] = (byte)(0xF0|(ch[i]>>18));		//first 5 bit:binary(11110)=0xF0
							utf8[len++] = (byte)(0x80|((ch[i]>>12)&0x3F));//first 2 bit:binary(10)=0x80
							utf8[len++] = (byte)(0x80|((ch[i]>>6)&0x3F));	//first 2 bit:binary(10)=0x80
							utf8[len++] = (byte)(0x80|(ch[i]&0x3F));		//first 2 bit:binary(10)=0x80
						}
					}
				}
				bos.write(utf8, 0, len);
				i++;
			}
		}catch(Throwable ex){
			ex.printStackTrace();
		}finally{
			System.gc();
		}
		return bos.toByteArray();
	}
	
	public static String[] splite(String src,String sep){
		Vector v = new Vector();
		int star = 0;
		while(true){
			// Empty fields are kept, so "a,,b" split on "," gives "a", "", "b". Input with no
			// separator gives a one-element array.
			int index = src.indexOf(sep,star);
			if(index==-1){
				v.addElement(src.substring(star,src.length()));
				break;
			}else{
				v.addElement(src.substring(star,index));
				star = index + sep.length();
			}
		}
		String[] result = new String[v.size()];
		for(int i=0;i<result.length;i++){
			result[i]=(String)v.elementAt(i);
		}
		return result;
	}
	
	public static String replace(String src,String oldStr,String newStr){
		int oldSize = oldStr.length();
		int newSize = newStr.length();
		int margin = newSize - oldSize;
		int offset = 0;
		// offset tracks how far sb has shifted from src. Replacing "X" with "YY" in "aXbX" deletes
		// at 1, then at 3+1, which gives "aYYbYY".
		StringBuffer sb = new StringBuffer(src);
		int start = 0;
		while(true){
			int index = src.indexOf(oldStr,start);
			if(index==-1){
				break;
			}else{
				start=index+oldSize;
				sb.delete(index+offset,start+offset);
				sb.insert(index+offset,newStr);
				offset+=margin;
			}
		}
		return sb.toString();
	}
	
	public static String seekSep(InputStream in,char sep) throws IOException {
		String line = null;
		int index=0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while(true){
			int data = in.read();
			if(data==-1) break;
			// Carriage returns are dropped and never counted in index.
			if(data==13) continue;
			index++;
			baos.write(data);
			if(index<1) continue;
			if(data==sep) break;
		}
		// Decodes all but the last stored byte, which is the separator when one was found, so
		// "ab\r\n" with '\n' gives "ab". Storing one byte or none returns null.
		if(index>1) line=Tools.UTF8ArrayToString(baos.toByteArray(), 0, index-1);
		return line;
	}
}
