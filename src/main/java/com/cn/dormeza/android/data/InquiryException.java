/*
 * Exception carrying one int code, normally one of the short constants below, which getErrorCode
 * returns for callers to branch on.
 */
package com.cn.dormeza.android.data;

public class InquiryException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final short ERROR_BASE = 0x10;
	
	public static final short ERROR_UNDEFINE = 0;

	public static final short ERROR_NONO_DATA = 1;

	public static final short ERROR_PARAMS = 2;
	
	public static final short ERROR_LICENCE = 3;
	
	public static final short ERROR_DATABASE = 4;
	
	public static final short ERROR_NET = 5;
	
	/**
	 * ERROR_ has the same value 4 as ERROR_DATABASE, so the two cannot be told apart by code.
	 */
	public static final short ERROR_ = 4;
	
	private int m_wErrorCode;
	
	public InquiryException(int wCode) {
		m_wErrorCode = wCode;
	}

	/**
	 * 这个方法用来获取服务器错误代码。
	 * @return
	 */
	public int getErrorCode() {
		return m_wErrorCode;
	}
}
