/*
 * Holds constant proxy settings: host, user name, port and password.
 */
package com.cn.dormeza.android;

public class Proxy
{
	public static final String IP = null;
	public static final String USER_ID = "proxy_user";
	public static final int PORT = 8080;
	public static final String PASSWORD = "";
}
