/*
 * Fetches bytes with Apache HttpClient by GET or POST, over HTTP or HTTPS, with optional retries.
 * A caller builds an instance with a URL, a method and flags, may set a retry count and delay and
 * a POST body, then calls getByte. getByte loops over linkNet until it returns without throwing.
 * linkNet builds a fresh client for each attempt, applies the static proxy settings shared by all
 * instances, sends the request, requires status 200 and reads the body. It keeps the body's
 * declared length for getDataSize, and failures are logged through FileUtils.
 */
package net.lorlalio.android.maps.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;

public class NetManager {
	public static final short NONET = 0;
	public static final short HTTP = 1;
	public static final short HTTPS = 2;
	public static final String GET = "GET";
	public static final String POST = "POST";

	/**
	 * Defaults to HTTP, and only the five-argument constructor can choose HTTPS.
	 */
	private int m_wMode = HTTP;

	private String m_sUrl = null;
	private String m_sType = null;
	private byte[] m_bzBuffer = null;
	/**
	 * When true, linkNet sets a 30-second connection timeout on each new client.
	 */
	private boolean m_bIsOutTime = false;
	/**
	 * When false, linkNet swallows its errors and returns null, so getByte does not retry.
	 */
	private boolean m_bIsRetry = true;
	private long m_dwDataSize = 0;

	/**
	 * Defaults to two attempts, with no delay between them.
	 */
	private int m_wRetryTime = 2;
	private long m_dwRetryDelay = 0;

	/**
	 * These static proxy settings apply to every instance. A non-null proxyHost turns the proxy
	 * on, and credentials are added only when both user and password are set.
	 */
	public static String proxyHost;
	public static int port;
	public static String user;
	public static String password;

	public NetManager(int wMode, String sUrl, String sType, boolean bIsOutTime,
			boolean bIsRetry) {
		// Any mode other than HTTP or HTTPS, NONET included, falls back to HTTP.
		if (wMode == HTTP || wMode == HTTPS) {
			this.m_wMode = wMode;
		} else {
			this.m_wMode = HTTP;
		}
		this.m_sUrl = sUrl;
		this.m_sType = sType;
		this.m_bIsOutTime = bIsOutTime;
		this.m_bIsRetry = bIsRetry;
	}

	public NetManager(String sUrl, String sType, boolean bIsOutTime,
			boolean bIsRetry) {
		this.m_sUrl = sUrl;
		this.m_sType = sType;
		this.m_bIsOutTime = bIsOutTime;
		this.m_bIsRetry = bIsRetry;
	}

	public NetManager(String sUrl) {
		// Convenience form that uses GET with the timeout and retry both enabled.
		this(sUrl, GET, true, true);
	}

	public void setRetry(int wTime, int wDelay) {
		// Negative counts and non-positive delays are ignored and the previous values are kept, so
		// a delay once set cannot be reset to zero here.
		if (wTime >= 0) {
			this.m_wRetryTime = wTime;
		}
		if (wDelay > 0) {
			this.m_dwRetryDelay = wDelay;
		}
	}

	/**
	 * Raw bytes appended after any URL query text in a POST body. GET does not send them, but a
	 * non-null buffer still sets the form Content-Type.
	 */
	public void setOutputData(byte[] bzBuf) {
		this.m_bzBuffer = bzBuf;
	}

	public byte[] getByte() {
		byte[] bzBuffer = null;

		// m_wRetryTime can never be negative; zero means retry until linkNet succeeds. The
		// decrement changes only the local copy. Each failure sleeps for m_dwRetryDelay, and null
		// is returned once the attempts run out.
		int wReTryTime = this.m_wRetryTime;
		boolean bAllRetry = false;
		if (wReTryTime == 0) {
			bAllRetry = true;
		}
		while (bAllRetry || wReTryTime > 0) {
			try {
				bzBuffer = this.linkNet();
				break;
			} catch (Exception ex) {
				FileUtils.logMapLoadError("Net Manager getByte: "
						+ ex.toString() + ", " + ex.getMessage());
				ex.printStackTrace();
				try {
					Thread.sleep(this.m_dwRetryDelay);
				} catch (Exception ex1) {
					ex1.printStackTrace();
				}
			} finally {
				wReTryTime--;
			}
		}
		return bzBuffer;
	}

	private byte[] linkNet() throws Exception {
		byte[] bzBuffer = null;

		// With no URL it returns null without connecting, and getByte treats that as success.
		if (this.m_sUrl == null) {
			return bzBuffer;
		}
		InputStream oInput = null;
		ByteArrayOutputStream oByteStream = null;
		HttpClient oHttpClient = null;
		HttpResponse oResponse = null;
		OutputStreamWriter oOutWriter = null;
		BasicHttpEntity oReqHttp = new BasicHttpEntity();
		try {

			// 连接前短暂等待
			Thread.sleep(100);
			String sLinkUrl = this.m_sUrl;
			String sLinkParam = null;

			// For POST, the text after the first '?' moves into the request body, so "a/b?x=1"
			// posts "x=1" to "a/b".
			if ((this.m_sType).equalsIgnoreCase(POST)) {
				int wIndex = this.m_sUrl.indexOf("?");
				if (wIndex != -1) {
					sLinkUrl = this.m_sUrl.substring(0, wIndex);
					sLinkParam = this.m_sUrl.substring(wIndex + 1);
					// 组织Post方式提交的参数
				}
			}
			oHttpClient = new DefaultHttpClient();
			if (this.m_bIsOutTime) {
				HttpConnectionParams.setConnectionTimeout(
						oHttpClient.getParams(), 30 * 1000);
			}
			
			if(proxyHost!=null){
				if(user!=null && password!=null)
					((DefaultHttpClient)oHttpClient).getCredentialsProvider().setCredentials(new AuthScope(proxyHost, port), new UsernamePasswordCredentials(user,password));
				oHttpClient.getParams().setParameter("http.route.default-proxy",new HttpHost(proxyHost, port));
			}

			// The form Content-Type is set on this placeholder entity only so it can be copied
			// onto the real POST entity below.
			if (sLinkParam != null || this.m_bzBuffer != null) {
				oReqHttp.setContentType(new BasicHeader("Content-Type",
						"application/x-www-form-urlencoded"));
			}

			if (this.m_wMode == HTTPS) {
				// For HTTPS, an https scheme on port 443 is registered, with a socket factory
				// built from a freshly loaded, empty keystore of the default type.
				KeyStore oKeyStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				oKeyStore.load(null, null);
				SSLSocketFactory oSsl = new SSLSocketFactory(oKeyStore,
						"nopassword");
				Scheme sch = new Scheme("https", oSsl, 443);
				oHttpClient.getConnectionManager().getSchemeRegistry()
						.register(sch);
			}

			if (this.m_sType != null && this.m_sUrl != null) {
				if ((this.m_sType).equalsIgnoreCase(GET)) {// HttpGet
					HttpGet oGet = new HttpGet(sLinkUrl);
					oResponse = oHttpClient.execute(oGet);
				} else if ((this.m_sType).equalsIgnoreCase(POST)) {// HttpPost
					HttpPost oPost = new HttpPost(sLinkUrl);
					// The body is the query text written through the writer, flushed first so it
					// reaches byteStream, followed by m_bzBuffer.
					ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
					OutputStreamWriter outWriter = new OutputStreamWriter(
							byteStream);
					if (sLinkParam != null) {
						outWriter.write(sLinkParam, 0, sLinkParam.length());
					}
					outWriter.flush();
					if (this.m_bzBuffer != null) {
						byteStream.write(this.m_bzBuffer);
					}
					ByteArrayEntity oArrayEntity = new ByteArrayEntity(
							byteStream.toByteArray());
					oArrayEntity.setContentType(oReqHttp.getContentType());

					oPost.setEntity(oArrayEntity);
					oResponse = oHttpClient.execute(oPost);
					// Kept in the outer variables so the finally block closes them.
					oOutWriter = outWriter;
					oByteStream = byteStream;
				}
			}
			if (oResponse != null) {
				int wHttpState = oResponse.getStatusLine().getStatusCode();
				// Any status other than 200 is logged along with the URL and thrown, and the catch
				// below decides whether it propagates.
				if (wHttpState != 200) {// Http状态错误
					FileUtils.logMapLoadError("HttpState: "+wHttpState);
					FileUtils.logMapLoadError("load: "+this.m_sUrl);
					throw new Exception("Http error.");
				}
				HttpEntity oEntity = oResponse.getEntity();
				
				if (oEntity != null) {
					// The content length may be -1 when unknown, in which case readBtyeStream
					// keeps its default 1024-byte buffer.
					this.m_dwDataSize = oEntity.getContentLength();
					oInput = oEntity.getContent();
				}
			}
			// Input stays null when there is no response, no entity, or a method other than GET or
			// POST, and the result is then null.
			bzBuffer = this.readBtyeStream(oInput, (int) (this.m_dwDataSize));
		} catch (Exception ex) {
			FileUtils.logMapLoadError("Load Error: "+ex.getMessage());
			FileUtils.logMapLoadError("load: "+this.m_sUrl);
			ex.printStackTrace();
			// With retry on, the failure is rethrown so getByte tries again. With it off, the
			// method falls through and returns whatever bzBuffer holds, normally null.
			if (this.m_bIsRetry) {
				throw new Exception("Net error." + ex.getMessage());
			}
		} finally {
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
				FileUtils.logMapLoadError("in finally error: "+ e.getMessage());
			}
		}
		return bzBuffer;
	}

	public long getDataSize() {
		return this.m_dwDataSize;
	}

	private byte[] readBtyeStream(InputStream oInputStream, int length)
			throws Exception {
		if (oInputStream != null) {
			int bufferSize = 1024;
			// A known length under 1024 sizes the buffer, so a 300-byte body uses a 300-byte
			// buffer, but reading continues to end of stream either way.
			if (length > 0 && length < bufferSize) {
				bufferSize = length;
			}

			ByteArrayOutputStream oBos = new ByteArrayOutputStream();
			byte[] bzBuf = new byte[bufferSize];
			int wMid = -1;
			while ((wMid = oInputStream.read(bzBuf, 0, bufferSize)) != -1) {
				oBos.write(bzBuf, 0, wMid);
			}
			oBos.flush();
			bzBuf = oBos.toByteArray();
			return bzBuf;
		}
		return null;
	}

	public static int getNetMode(String sStr) {
		// The prefix match ignores case, and null or any other scheme gives NONET.
		if (sStr != null) {
			String s = sStr.toLowerCase();
			if (s.startsWith("http://")) {
				return HTTP;
			}

			if (s.startsWith("https://")) {
				return HTTPS;
			}
		}
		return NONET;
	}
}
