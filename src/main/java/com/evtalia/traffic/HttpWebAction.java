/*
 * Sends one GET (webStart) or POST (post) to the constructor's URL, records the result in
 * httpStatus as one of the HTTP_ codes and, on 200, keeps the response body stream. Callers run a
 * request, check getHttpStatus, read getTrafficdataStream, then call streamClose.
 */
package com.evtalia.traffic;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpWebAction {
	public static final int HTTP_SUCCESS=0;
	public final int HTTP_NOT_FOUND=1;
	public final int HTTP_CONNECT_SERVER_FAIL=2;
	public final int HTTP_SERVICE_UNAVAILABLE=3;
	public final int HTTP_NO_NETWORK_CONNECTION=4;
	/**
	 * Starts at 0, equal to HTTP_SUCCESS, until a request runs.
	 */
	private int httpStatus=0;
	private int contentLength;
	
	private InputStream trafficdataStream=null;
	private String url=null;
	
	public  HttpWebAction(){

	}
	
	
	public  HttpWebAction(String url){
		this.url=url;
	}
	
	
	public int getContentLength() {
		return contentLength;
	}


	public InputStream getTrafficdataStream() {
		return trafficdataStream;
	}
	
	public int getHttpStatus() {
		return httpStatus;
	}
	
	public void post(){
		try {
			HttpClient client=new DefaultHttpClient();
			HttpPost post=new HttpPost(url);
			HttpResponse response=client.execute(post);
			// Any status other than 200, 404, 500 or 503 is also reported as HTTP_NOT_FOUND.
			switch (response.getStatusLine().getStatusCode()) {
			case 200:
				// A missing or non-numeric Content-Length header throws into the catch below,
				// which then reports HTTP_NO_NETWORK_CONNECTION.
				contentLength=Integer.parseInt(response.getLastHeader("Content-Length").getValue());
				httpStatus=HTTP_SUCCESS;
				trafficdataStream=response.getEntity().getContent();
				break;
			case 404:
				httpStatus=HTTP_NOT_FOUND;
				break;
			case 500:
				httpStatus=HTTP_CONNECT_SERVER_FAIL;
				break;
			case 503:
				httpStatus=HTTP_SERVICE_UNAVAILABLE;
				break;
			default:
				httpStatus=HTTP_NOT_FOUND;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpStatus=HTTP_NO_NETWORK_CONNECTION;
		}
		
	}
	
	public void webStart(){
		try {
			HttpClient client=new DefaultHttpClient();
			System.out.println(url);
			HttpGet get=new HttpGet(url);
			HttpResponse response=client.execute(get);
			switch (response.getStatusLine().getStatusCode()) {
			case 200:
				httpStatus=HTTP_SUCCESS;
				// Content-Length is not read here, so getContentLength keeps whatever post last
				// stored, or 0.
				trafficdataStream=response.getEntity().getContent();			
				break;
			case 404:
				httpStatus=HTTP_NOT_FOUND;
				break;
			case 500:
				httpStatus=HTTP_CONNECT_SERVER_FAIL;
				break;
			case 503:
				httpStatus=HTTP_SERVICE_UNAVAILABLE;
				break;
			default:
				httpStatus=HTTP_NOT_FOUND;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			httpStatus=HTTP_NO_NETWORK_CONNECTION;
		}
		
	}
	
	
	public void streamClose(){
		try {
			trafficdataStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
}
