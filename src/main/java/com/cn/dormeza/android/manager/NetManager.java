/*
 * Sends one GET or POST request over HTTP or HTTPS and returns the whole response body as bytes,
 * with an optional proxy, connect timeout and retries. getByte drives the retry loop around
 * linkNet. linkNet builds a new client on each attempt, adds the AppInfo headers, rejects any
 * status other than 200 and reads the body through readBtyeStream. requestData runs getByte on a
 * new thread and reports the result to the NetListener. Call setRetry, setOutputData and
 * setListener before requesting, because each attempt reads those fields.
 */
package com.cn.dormeza.android.manager;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

/**
 * 网络管理类
 */
public class NetManager {
	/** 网络模式 */
	public static final short NONET = 0;
	/**
	 * getNetMode picks one of these modes from the URL scheme prefix.
	 */
	public static final short HTTP = 1;
	public static final short HTTPS = 2;
	/** 请求Url定义 */
	private int m_wMode = HTTP;
	/**
	 * Each instance's own URL; linkNet rewrites it on each call.
	 */
	public String m_sUrl = null;
	/** The URL of the latest request of any instance, for the GPS logs. */
	public static String m_sLastUrl = null;
	/**
	 * Compared case-insensitively with GET and POST; any other value sends nothing, and linkNet
	 * then returns null.
	 */
	private String m_sType = null;
	/**
	 * For POST, these bytes are appended after any query-string parameters in the body; for GET
	 * they only cause the form content type to be set on an entity that is never sent.
	 */
	private byte[] m_bzBuffer = null;
	public final static String GET = "GET";
	public final static String POST = "POST";
	/** 相关连接属性 */
	private boolean m_bIsOutTime = false;
	/**
	 * When false, linkNet swallows its errors and returns null, so getByte stops after one attempt
	 * and returns null.
	 */
	private boolean m_bIsRetry = true;
	/**
	 * Content-Length of the latest response that had an entity, which is negative when the server
	 * gave no length; it keeps its old value when a response has no entity.
	 */
	private long m_dwDataSize = 0;
	/**
	 * Number of attempts getByte makes; 0 means keep calling linkNet until one succeeds.
	 */
	private int m_wRetryTime = 5;
	private long m_dwRetryDelay = 1000;
	/**
	 * Set by requestData; cleared by the worker when it ends or by cancelRequest.
	 */
	private Thread m_oThread = null;
	private NetListener m_oListener = null;

	/**
	 * Any mode other than HTTP or HTTPS falls back to HTTP.
	 */
	public NetManager(int wMode, String sUrl, String sType, boolean bIsOutTime,
			boolean bIsRetry) {
		if (wMode == HTTP || wMode == HTTPS) {
			m_wMode = wMode;
		} else {
			m_wMode = HTTP;
		}
		m_sUrl = sUrl;
		m_sType = sType;
		m_bIsOutTime = bIsOutTime;
		m_bIsRetry = bIsRetry;
	}

	/**
	 * The mode stays HTTP here, so linkNet never registers its own https scheme for instances
	 * built this way.
	 */
	public NetManager(String sUrl, String sType, boolean bIsOutTime,
			boolean bIsRetry) {
		m_sUrl = sUrl;
		m_sType = sType;
		m_bIsOutTime = bIsOutTime;
		m_bIsRetry = bIsRetry;
	}

	public NetManager(String sUrl) {
		this(sUrl, GET, true, true);
	}

	/**
	 * A negative count or a delay of 0 or less is ignored and the earlier value is kept; a count
	 * of 0 turns on unlimited retries.
	 */
	public void setRetry(int wTime, int wDelay) {
		if (wTime >= 0) {
			m_wRetryTime = wTime;
		}
		if (wDelay > 0) {
			m_dwRetryDelay = wDelay;
		}
	}

	public void setOutputData(byte[] bzBuf) {
		m_bzBuffer = bzBuf;
	}

	public byte[] getByte() {
		byte[] bzBuffer = null;
		boolean bAllRetry = (m_wRetryTime == 0 ? true : false);
		int wReTryTime = m_wRetryTime;
		// With the defaults of 5 tries and 1000 ms, a URL that always fails gives 5 linkNet calls,
		// each followed by a 1 s sleep, and then null.
		while (bAllRetry || wReTryTime > 0) {
			try {
				bzBuffer = linkNet();
				break;
			} catch (Exception e) {
				try {
					Thread.sleep(m_dwRetryDelay);
				} catch (Exception ex) {
				}
			}
			wReTryTime--;
		}
		return bzBuffer;
	}

	private byte[] linkNet() throws Exception {
		byte[] bzBuffer = null;
		if (m_sUrl != null) {
			// Runs before the POST split, and the result is written back to m_sUrl.
			m_sUrl = AppInfo.URLcheck(m_sUrl);
			m_sLastUrl = m_sUrl;
			ByteArrayOutputStream oByteStream = null;
			OutputStreamWriter oOutWriter = null;
			InputStream oInput = null;
			HttpResponse oResponse = null;
			BasicHttpEntity oReqHttp = new BasicHttpEntity();
			try {
				// Every attempt, retries included, waits 100 ms before connecting.
				Thread.sleep(100);
				String sLinkUrl = m_sUrl;
				String sLinkParam = null;
				if (m_sType.equalsIgnoreCase(POST)) {
					// For POST, the text after the first '?' becomes the form body, and sLinkUrl
					// keeps only the part before it.
					int wIndex = m_sUrl.indexOf("?");
					if (wIndex != -1) {
						sLinkUrl = m_sUrl.substring(0, wIndex);
						sLinkParam = m_sUrl.substring(wIndex + 1);
					}
				}
				DefaultHttpClient oHttpClient = new DefaultHttpClient();
				if (m_bIsOutTime) {
					// 3000 ms limits only the connection setup, not the time spent reading.
					HttpConnectionParams.setConnectionTimeout(
							oHttpClient.getParams(), 3000);
				}
				// The proxy credentials are scoped to the proxy host and port only.
				if (Proxy.IP != null) {
					oHttpClient
							.getCredentialsProvider()
							.setCredentials(
									new AuthScope(Proxy.IP, Proxy.PORT),
									new UsernamePasswordCredentials(
											Proxy.USER_ID, Proxy.PASSWORD));
					HttpHost proxy = new HttpHost(Proxy.IP, Proxy.PORT);
					oHttpClient.getParams().setParameter(
							"http.route.default-proxy", proxy);
				}
				// The content type is held on this spare entity and copied onto the POST entity
				// later.
				if (sLinkParam != null || m_bzBuffer != null) {
					oReqHttp.setContentType(new BasicHeader("Content-Type",
							"application/x-www-form-urlencoded"));
				}
				// Registers port 443 with a socket factory built from a freshly loaded empty
				// KeyStore.
				if (m_wMode == HTTPS) {
					// 添加https支持
					KeyStore oKeyStore = KeyStore.getInstance(KeyStore
							.getDefaultType());
					oKeyStore.load(null, null);
					SSLSocketFactory oSsl = new SSLSocketFactory(oKeyStore,
							"nopassword");
					Scheme sch = new Scheme("https", oSsl, 443);
					oHttpClient.getConnectionManager().getSchemeRegistry()
							.register(sch);
				}
				if (m_sType != null) {
					if (m_sUrl != null) {
						if (m_sType.equalsIgnoreCase(GET)) {
							// GET方式请求
							HttpGet oGet = new HttpGet(sLinkUrl);
							oGet.setHeader("telnum", AppInfo.TELNUM);
							oGet.setHeader("imsi", AppInfo.IMSI);
							oGet.setHeader("imei", AppInfo.IMEI);
							oGet.setHeader("product", AppInfo.PRODUCT);
							oGet.setHeader("mode", AppInfo.MODE);
							oGet.setHeader("network", AppInfo.NETWORK);
							oGet.setHeader("display", AppInfo.DISPLAY);
							oGet.setHeader("Os", AppInfo.OS);
							oResponse = oHttpClient.execute(oGet);
						} else if (m_sType.equalsIgnoreCase(POST)) {
							// POST方式请求
							HttpPost oPost = new HttpPost(sLinkUrl);
							ByteArrayOutputStream oByteStream2 = new ByteArrayOutputStream();
							// Kept in the outer variable so that the finally block closes it.
							oByteStream = oByteStream2;
							// The writer encodes the parameter text with the platform default
							// charset, before any raw m_bzBuffer bytes are added.
							oOutWriter = new OutputStreamWriter(oByteStream2);
							if (sLinkParam != null) {
								oOutWriter.write(sLinkParam, 0, sLinkParam
										.length());
								oOutWriter.flush();
							}
							if (m_bzBuffer != null) {
								oByteStream2.write(m_bzBuffer);
							}
							ByteArrayEntity oArrayEntity = new ByteArrayEntity(
									oByteStream2.toByteArray());
							oArrayEntity
									.setContentType(oReqHttp.getContentType());
							oPost.setEntity(oArrayEntity);

							oPost.setHeader("telnum", AppInfo.TELNUM);
							oPost.setHeader("imsi", AppInfo.IMSI);
							oPost.setHeader("imei", AppInfo.IMEI);
							oPost.setHeader("product", AppInfo.PRODUCT);
							oPost.setHeader("mode", AppInfo.MODE);
							oPost.setHeader("network", AppInfo.NETWORK);
							oPost.setHeader("display", AppInfo.DISPLAY);
							oPost.setHeader("Os", AppInfo.OS);
							oResponse = oHttpClient.execute(oPost);
						}
					}
				}
				if (oResponse != null) {
					int wHttpState = oResponse.getStatusLine().getStatusCode();
					// A non-200 status is thrown here and caught below, which starts a retry when
					// m_bIsRetry is set.
					if (wHttpState != 200) {
						throw new Exception("Http error.");
					}
					HttpEntity oEntity = oResponse.getEntity();
					if (oEntity != null) {
						m_dwDataSize = oEntity.getContentLength();
						oInput = oEntity.getContent();
					}
				}
				// With no response or no entity, oInput is null and null is returned without an
				// error.
				bzBuffer = readBtyeStream(oInput, (int) m_dwDataSize);
			} catch (Exception e) {
				e.printStackTrace();
				if (m_bIsRetry) {
					// Rethrowing makes getByte sleep and try again; without it the failure ends as
					// a null result.
					throw new Exception("Net error." + e.getMessage());
				}
			} finally {
				// Close errors are ignored so that they cannot hide the result or the rethrown
				// error.
				try {
					if (oOutWriter != null) {
						oOutWriter.close();
					}
					if (oByteStream != null) {
						oByteStream.close();
					}
					if (oInput != null) {
						oInput.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return bzBuffer;
	}

	public long getDataSize() {
		return m_dwDataSize;
	}

	private byte[] readBtyeStream(InputStream oInputStream, int length)
			throws Exception {

		byte bzBuf[];
		if (oInputStream != null) {
			int bufferSize = 1024;
			// A positive length below 1024 shrinks each read; for example, 300 gives 300-byte
			// reads, while 0 or a negative length keeps 1024.
			if (length > 0 && length < bufferSize) {
				bufferSize = length;
			}

			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] b = new byte[bufferSize];
			while (true) {
				int wMid = oInputStream.read(b, 0, bufferSize);
				if (wMid == -1) {
					oBos.flush();
					break;
				}
				oBos.write(b, 0, wMid);
			}
			bzBuf = oBos.toByteArray();
		} else {
			bzBuf = null;
		}
		return bzBuf;
	}

	/**
	 * 获取Url路径的请求方式
	 */
	public static int getNetMode(String sStr) {
		int wMode = NONET;
		if (sStr != null) {
			String s = sStr.toLowerCase();
			if (s.startsWith("http://")) {
				wMode = HTTP;
			} else if (s.startsWith("https://")) {
				wMode = HTTPS;
			}
		}
		return wMode;
	}

	public void setListener(NetListener oListener) {
		m_oListener = oListener;
	}

	/**
	 * Each call starts a new thread; the listener is called on that thread, not on the caller's.
	 */
	public void requestData() {
		m_oThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bzBuf = getByte();
				if (m_oListener != null) {
					if (bzBuf != null) {
						m_oListener.onFinish(bzBuf);
					} else {
						m_oListener.onError();
					}
				}
				m_oThread = null;
			}
		});
		m_oThread.start();
	}

	/**
	 * Does not wait for the worker, so onFinish or onError may still follow this onCancel.
	 */
	public void cancelRequest() {
		if (m_oThread != null) {
			m_oThread.interrupt();
			if (m_oListener != null) {
				m_oListener.onCancel();
			}
			m_oThread = null;
		}
	}
}
