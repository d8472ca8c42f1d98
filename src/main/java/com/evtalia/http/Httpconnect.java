/*
 * Fetches the body of a fixed URL with one HTTP GET and returns it as a string. downLoadXML may be
 * called repeatedly, and each call builds a fresh client.
 */
package com.evtalia.http;

import com.evtalia.Tool.Tools;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Httpconnect {
	private String url="";
	public Httpconnect(String u){
		url=u;
		System.out.println(u);
	}
	public String downLoadXML(){
		String xmlStr = "";
		try{				
			//生成超时参数
			HttpParams httpParameters = new BasicHttpParams();
			// The connection and socket timeouts are both 10000 milliseconds, so a stalled connect
			// or read throws and is caught below.
			int timeoutConnection = 10000;	
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;		
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			// 取得HttpClient 对象
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// 请求HTTP
			HttpGet httpRequest = new HttpGet(url);
			// 取得HttpResponse
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			System.out.println("联网状态码：" + httpResponse.getStatusLine().getStatusCode());
			// HttpStatus.SC_OK表示连接成功
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 			
			{
				//获取服务器返回的数据
				InputStream xmlInput = httpResponse.getEntity().getContent();	
		
				xmlStr = Tools.getUTF8ByInputStream(xmlInput);	
			}
			}	catch (Exception e) 	{
				e.printStackTrace();
			}	
			// The result is an empty string for any status other than 200 and for any exception,
			// so callers cannot tell these cases from an empty body.
			return xmlStr;	
	}
}
