/*
 * Fetches a URL's response as a byte array through the Apache DefaultHttpClient, retrying on
 * failure. getByte calls linkNet in a loop and sleeps between failed attempts. linkNet moves a
 * POST URL's query into the request body, builds a fresh client (adding proxy settings in HTTP
 * mode), and writes the body into the shared m_oOutputStream. It then calls getResponseCode, whose
 * connection() sends the request once and caches the status and entity. getLength and
 * openDataInputStream reuse that cached entity, and readBtyeStream drains it. m_oOutputStream,
 * m_sUrl and m_oEntity keep their state across attempts, and linkNet clears only m_oEntity.
 */
package net.lorlalio.android.navi.lib.navi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import com.cn.dormeza.android.Proxy;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

/**
 * 
 * Network Access Module
 */
public class NetManager {
  //--------------------常数宣言----------------------------
  /**连接模式:无连接*/
  public static final short NONET = 0;
  /**连接模式:HTTP*/
  public static final short HTTP = 1;     // http
  /**连接模式:HTTPS*/
  public static final short HTTPS = 2;    // https
  /**
   * Both constants are compared case-insensitively against the type string and against
   * setRequestMethod's argument.
   */
  public static final String GET = "GET";
  public static final String POST = "POST";
  /**连接模式*/
  private int m_wMode = HTTP;
  /**连接URL*/
  private String m_sUrl = null;
  /**通信类别：Post/Get*/
  private String m_sType = null;
  /**要发送的数据*/
  private byte[] m_bzBuffer = null;
  /**是否异常自动重试*/
  private boolean m_bIsRetry = true;
  /**接到的数据大小*/
  private long m_dwDataSize = 0;
  /**重试次数*/
    private int m_wRetryTime = 5;
  /**重试间隔*/
  private long m_dwRetryDelay = 1000;
  /**
   * Response Code
   * Http返回码:200->通信成功
   */
  private int m_wResponseCode = 400;
  
  /**
   * A new client is built on every linkNet attempt; the (String, int) constructor also creates
   * one.
   */
  private DefaultHttpClient m_oHttpClient = null;
  /**
   * Cached response entity; null means connection() has yet to send the request, so linkNet nulls
   * it at the start of each attempt.
   */
  private HttpEntity m_oEntity = null;
  /**
   * Status code of the last response, -1 until a response has been received.
   */
  private int m_wHttpState = -1;
  /**
   * Selects HttpPost or HttpGet in connection(); set from m_sType in linkNet or by
   * setRequestMethod, and false by default.
   */
  private boolean m_bIsPostMode = false;
  /**
   * URL of the last request built, source for getHost, getPort, getQuery and the other URL
   * getters; null before the first request.
   */
  private URL m_oUrl = null;

  /**
   * Only carries the Content-Type header that connection() copies onto the POST entity.
   */
  private BasicHttpEntity m_oReqHttp = new BasicHttpEntity();
  /**
   * POST body buffer kept for the object's whole life; nothing clears it between attempts or
   * calls.
   */
  private ByteArrayOutputStream m_oOutputStream = new ByteArrayOutputStream();


  /**
   * 创建连接类
   * @param wMode	 连接模式
   * @param sUrl		链接
   * @param sType		通信类别： POST/GET
   * @param bIsOutTime	是否需要超时监视
   * @param bIsRetry		是否需要重试机能
   */
  public NetManager(int wMode, String sUrl, String sType,
      boolean bIsOutTime, boolean bIsRetry) {
    // Any mode other than HTTP or HTTPS, e.g. NONET (0), becomes HTTP; bIsOutTime is not stored.
    super();
    // 如果是NONE模式，做HTTP模式
    if (wMode == HTTP || wMode == HTTPS) {
      m_wMode = wMode;
    }
    else {
      m_wMode = HTTP;
    }
    
    m_sUrl = sUrl;
    m_sType = sType;
    m_bIsRetry = bIsRetry;
    Debug.println(sUrl);
  }
  
  /**
   * Only the URL is stored: m_sType stays null, so linkNet leaves m_bIsPostMode false and sends a
   * GET; wMode is not used and m_wMode keeps HTTP.
   */
  public NetManager(String sUrl, int wMode) {
	    super();
	    m_sUrl = sUrl;
	    this.m_oHttpClient = new DefaultHttpClient();
	  }

  /**
   * The mode keeps its HTTP default and bIsOutTime is not stored.
   */
  public NetManager(String sUrl, String sType, boolean bIsOutTime, boolean bIsRetry) {
    this.m_sUrl = sUrl;
    this.m_sType = sType;
    this.m_bIsRetry = bIsRetry;
  }
  
  public NetManager(String sUrl) {
    // A GET with retry off: linkNet then swallows errors and returns null, so getByte stops after
    // the first attempt.
    this(sUrl, GET, false, false);
  }
  
  /**
   * 设置重试
   * @param wTime 重试次数
   * @param wDelay 重试间隔（时间）
   */
  public void setRetry(int wTime, int wDelay) {
    // A negative count keeps the old value, and a count of 0 makes getByte retry without limit; a
    // delay of 0 or less keeps the old delay.
    if (wTime >= 0)
      m_wRetryTime = wTime;
    if (wDelay > 0)
      m_dwRetryDelay = wDelay;
  }
  
  /**
   * 设置要POST的数据
   * @param bzBuf 要上传的数据
   */
  public void setOutputData(byte[] bzBuf) {
    // The array is held by reference and written after any query text as the POST body.
    m_bzBuffer = bzBuf;
  }
  
  /**
   * 获得服务器侧数据
   * 重试由m_wRetryTime指定的次数, 每次间隔m_dwRetryDelay
   * @return 服务器返回
   */
  public byte[] getByte() {
      // With the default count of 5, linkNet is called up to 5 times, sleeping m_dwRetryDelay
      // after each failure, the last one included; null is returned when every attempt throws.
      byte[] bzBuffer = null;
      int wReTryTime = m_wRetryTime;
      // 如果没有设置重试次数，一直重试
      boolean bAllRetry = false;
      if (m_wRetryTime == 0) {
          bAllRetry = true;
      }
      // When bAllRetry is set, only a call that does not throw ends the loop; that includes
      // linkNet returning null for a null URL or a swallowed error.
      while(bAllRetry || wReTryTime > 0) {
          try {
              bzBuffer = linkNet();
              break;
          } catch (Exception e) {
              // An interrupted sleep is ignored and the next attempt starts at once.
              try {
                  Thread.sleep(m_dwRetryDelay);
              } catch (Exception ee) {
              }
          }
          wReTryTime--;
      }
      return bzBuffer;
  }
  
  /**
   * 通过网络和服务器进行数据交互
   * @return 返回服务器返回的内容
   * @throws Exception 异常
   */
  private byte[] linkNet() throws Exception {
    byte[] bzBuffer = null;
    
    // With a null URL nothing is sent and null is returned without an exception.
    if (m_sUrl != null) {
      // --------------------定义各类流-------------------------
      OutputStreamWriter oOutWriter = null;            // http写流
      OutputStream oOutStream = null;                  // http下载流
      InputStream oInput = null;                       // http读取流
      
      try {
          // Each attempt waits 100 ms before connecting.
          Thread.sleep(100);
          // Cleared so that getResponseCode makes connection() send a fresh request.
          m_oEntity = null;
        String sLinkUrl = m_sUrl;
        String sLinkParam = null;
        // 分离URL中的参数
        if (POST.equalsIgnoreCase(m_sType)) {
          int wIndex = m_sUrl.indexOf("?");
          if (wIndex != -1) {
            sLinkUrl = m_sUrl.substring(0, wIndex);
            sLinkParam = m_sUrl.substring(wIndex + 1);
          }
        }
        //------------- Connect to the server ----------//
        Debug.println("->"+m_sUrl);
            
        if (m_wMode == HTTP) {
          // -------------------Create an HTTP connection---------------
          m_sUrl = sLinkUrl;
          // When Proxy.IP is set, requests go through Proxy.IP and Proxy.PORT; credentials for
          // that scope are added only when both the user id and the password are set.
          m_oHttpClient = new DefaultHttpClient();
          
          //创建 Basic类型Credential
          if (Proxy.IP != null) {
        	  if (Proxy.USER_ID != null && Proxy.PASSWORD != null) {
		          m_oHttpClient.getCredentialsProvider().setCredentials(
		        		  new AuthScope(Proxy.IP, Proxy.PORT),
						  new UsernamePasswordCredentials(Proxy.USER_ID, Proxy.PASSWORD));
        	  }
        	  
        	  HttpHost proxy = new HttpHost(Proxy.IP, Proxy.PORT);
        	  m_oHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
          }
          // A type that is neither GET nor POST leaves m_bIsPostMode as it was.
          if (m_sType != null && m_sUrl != null) {
            if (m_sType.equalsIgnoreCase(GET)) {
              m_bIsPostMode = false;
            }
            else if (m_sType.equalsIgnoreCase(POST)) {
              m_bIsPostMode = true;
            }
          }
          
          // The header is stored in m_oReqHttp and only used when connection() builds a POST
          // entity.
          if (sLinkParam != null || m_bzBuffer != null) {
            // set enctype to a MIME type
            m_oReqHttp.setContentType(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
          }
          
          if (sLinkParam != null) {
            // Open a communication link where we can write information.
            oOutWriter = new OutputStreamWriter(new DataOutputStream(m_oOutputStream));
          }
          if (m_bzBuffer != null) {
            oOutStream = new DataOutputStream(m_oOutputStream);
          }
        }
        else {
          // HTTPS
          m_sUrl = sLinkUrl;
          m_oHttpClient = new DefaultHttpClient();
          if (m_sType != null && m_sUrl != null) {
            if (m_sType.equalsIgnoreCase(GET)) {
              m_bIsPostMode = false;
            }
            else if (m_sType.equalsIgnoreCase(POST)) {
              m_bIsPostMode = true;
            }
          }
              
          if (sLinkParam != null || m_bzBuffer != null) {
             // set enctype to a MIME type
             m_oReqHttp.setContentType(new BasicHeader("Content-Type", "application/x-www-form-urlencoded"));
          }
          
          if (sLinkParam != null) {
             // Open a communication link where we can write information.
            oOutWriter = new OutputStreamWriter(new DataOutputStream(m_oOutputStream));
          }
          if (m_bzBuffer != null) {
             oOutStream = new DataOutputStream(m_oOutputStream);
          }
      
        }
        
        // The query is written and its writer closed before the raw bytes go in. So the body in
        // the shared m_oOutputStream is the query text followed by m_bzBuffer. The writer uses the
        // platform default charset. A retry sends the body already held: m_sUrl has lost the query.
        if (m_oOutputStream.size() > 0) {
          // A non-empty buffer means an earlier attempt already wrote m_bzBuffer, so the raw bytes
          // are not appended again.
          oOutStream = null;
        }
        if (oOutWriter != null) {
          // Closing the writer flushes its encoded text into the buffer; closing a
          // ByteArrayOutputStream has no effect, so the buffer stays usable.
          oOutWriter.write(sLinkParam, 0, sLinkParam.length());
          oOutWriter.close();
          oOutWriter = null;
        }
        if (oOutStream != null) {
          // Write data from the buffer to the output stream
          oOutStream.write(m_bzBuffer);
        }
        
        if (m_wMode == HTTP) {
          // This first call sends the request through connection(); getLength and
          // openDataInputStream then reuse the cached entity. A status other than 200 throws, and
          // the catch below turns it into a retry.
          m_wResponseCode = getResponseCode();
          if (m_wResponseCode == 200) {
            m_dwDataSize = getLength();
            oInput = openDataInputStream();
          }
          else {
            throw new Exception("Http error.");
          }
        }
        else {
          m_wResponseCode = getResponseCode();
          if (m_wResponseCode == 200) {
            m_dwDataSize = getLength();
            oInput = openDataInputStream();
          }
          else {
            throw new Exception("Https error.");
          }
        }
        // HttpEntity reports a negative length when the length is unknown, and readBtyeStream then
        // falls back to 1024-byte chunks.
        bzBuffer = readBtyeStream(oInput, (int)m_dwDataSize);
      }
      catch (Exception e) {
        // With retry off the failure is swallowed and null is returned, so getByte sees success
        // and stops.
        if (m_bIsRetry) {
          throw new Exception("Net error."+e.getMessage());
        }
      }
      finally {
        // Errors while closing are ignored so that they do not replace the result or the rethrown
        // error.
        try {
          if (oOutWriter != null) {
            oOutWriter.close();
          }
          if (oOutStream != null) {
            oOutStream.close();
          }
          if (oInput != null) {
            oInput.close();
          }
        }
        catch (Exception e) {
          
        }
      }
    }
    
    return bzBuffer;
  }
  
  /**
   * 获取返回数据包长度
   * @return 返回数据包长度
   */
  public long getDataSize(){
      return m_dwDataSize;
  }
  
  /**
   * Reads until end of stream, so the length only sizes the chunk: 5000 gives 5000-byte reads, and
   * 0 or less gives 1024; a null stream returns null.
   */
  private  byte[] readBtyeStream(InputStream oInputStream, int length) throws Exception {
    byte[] bzBuffer = null;
    if (oInputStream != null) {
      int wBufSize = 1024;
      if (length > 0) {
        wBufSize = length;
      }
      ByteArrayOutputStream oBos = new ByteArrayOutputStream();
      byte[] bzBuf = new byte[wBufSize];
      int wMid = -1;
          
      while(true) { 
        wMid = oInputStream.read(bzBuf, 0, wBufSize);
        if (wMid == -1) break;
        oBos.write(bzBuf, 0, wMid);

      }
      oBos.flush();
      bzBuffer = oBos.toByteArray();
    }

    return bzBuffer;
  }
  
 /**
 * 获取连接的类型
 * @param sStr  网络接入符串
 * @return 网络类型符
 */
  public static int getNetMode(String sStr) {
    int wMode = NONET;
    if (sStr != null) {
      String s = sStr.toLowerCase();
      if (s.startsWith("http://")) {  // 开头字串判断
        wMode = HTTP;
      } else if (s.startsWith("https://")) {
        wMode = HTTPS;
      }
    }
    return wMode;
  }
  
  /**
   * Establishes a connection with the server.
   * 
   * @throws IOException
   */
  private void connection() throws IOException {
    // The request runs once per attempt: once an entity is held, later calls keep the stored
    // status and entity. The POST body is whatever m_oOutputStream holds at that first call.
    if (m_oEntity == null) {
      HttpResponse oResponse = null;
      if (m_bIsPostMode) {
        HttpPost oPost = new HttpPost(m_sUrl);
        
        ByteArrayEntity oArrayEntity = new ByteArrayEntity(m_oOutputStream.toByteArray());
        oArrayEntity.setContentType(m_oReqHttp.getContentType());
        oPost.setEntity(oArrayEntity);
        // m_oUrl is set before execute, so the URL getters reflect the attempted request even if
        // execute throws.
        m_oUrl = oPost.getURI().toURL();
        
        oResponse = m_oHttpClient.execute(oPost);
      }
      else {
        HttpGet oGet = new HttpGet(m_sUrl);
        m_oUrl = oGet.getURI().toURL();
        oResponse = m_oHttpClient.execute(oGet);
      }
      
      // Status and entity are kept together; later calls return them without sending again.
      if (oResponse != null) {
        m_wHttpState = oResponse.getStatusLine().getStatusCode();
        m_oEntity = oResponse.getEntity();
      }
    }
  }
 

  public  long getDate() {
    return 0L;
  }

  public  long getExpiration() {
    return 0L;
  }

  /**
   * The URL getters return null, or 0 from getPort, until a request has been built.
   */
  public  String getFile() {
    return m_oUrl!= null ? m_oUrl.getFile() : null;
  }

  public  String getHeaderField(int n) {
    return null;
  }

  public  String getHeaderField(String name) {
    return null;
  }

  public  long getHeaderFieldDate(String name, long dwDef) {
    return 0L;
  }

  public  int getHeaderFieldInt(String name, int dwDef) {
    return 0;
  }

  public String getHeaderFieldKey(int n) {
    return null;
  }

  public  String getHost() {
    return m_oUrl != null? m_oUrl.getHost() : null;
  }

  public  long getLastModified() {
    return 0L;
  }

  /**
   * Once a URL exists, URL.getPort gives -1 when the URL names no explicit port.
   */
  public  int getPort() {
    return m_oUrl != null ? m_oUrl.getPort() : 0;
  }

  public  String getProtocol() {
    return m_oUrl != null? m_oUrl.getProtocol() : null;
  }

  public  String getQuery() {
    return m_oUrl != null? m_oUrl.getQuery() : null;
  }

  public  String getRef() {
    return m_oUrl != null ? m_oUrl.getRef() : null;
  }

  public  String getRequestMethod() {
    return m_bIsPostMode ? POST : GET;
  }

  public  String getRequestProperty(String key) {
    return null;
  }

  /**
   * The first call after m_oEntity is cleared sends the request; later calls return the cached
   * status.
   */
  public  int getResponseCode() throws IOException {
    connection();
    return m_wHttpState;
  }

  public  String getResponseMessage() throws IOException {
    return null;
  }

  public  String getURL() {
    return m_oUrl != null ? m_oUrl.toString() : null;
  }

  /**
   * Ignored when m_sUrl is null or the method is neither GET nor POST.
   */
  public  void setRequestMethod(String sMethod) throws IOException {
    if (sMethod != null && m_sUrl != null) {
      if (sMethod.equalsIgnoreCase(GET)) {
        m_bIsPostMode = false;
      }
      else if (sMethod.equalsIgnoreCase(POST)) {
        m_bIsPostMode = true;
      }
    }
  }

  public  void setRequestProperty(String sKey, String sValue) {
    // The pair replaces the stored content-type header whatever the key is; connection() uses only
    // its value as the POST content type.
    m_oReqHttp.setContentType(new BasicHeader(sKey, sValue));
  }
  
  public  String getEncoding() {
    return null;
  }

  public  long getLength() {
    // Negative when the entity's length is unknown; 0 before any response.
    if (m_oEntity != null) {
      return m_oEntity.getContentLength();
    }
    return 0L;
  }

  public  String getType() {
    return null;
  }

  public  DataInputStream openDataInputStream() throws IOException {
    return new DataInputStream(openInputStream());
  }

  /**
   * Sends the request if needed and returns the cached entity's content, or null when there was no
   * response.
   */
  public  InputStream openInputStream() throws IOException {
    connection();
    return m_oEntity != null ? m_oEntity.getContent(): null;
  }

  /**
   * Bytes written here join the POST body that the next connection() sends.
   */
  public  DataOutputStream openDataOutputStream() throws IOException {
    return new DataOutputStream(m_oOutputStream);
  }

  public OutputStream openOutputStream() throws IOException {
    return m_oOutputStream;
  }


  /**
   * Same chunked read with a fixed 1024-byte chunk; an IOException is printed and the bytes read
   * so far are returned.
   */
  public static byte[] readBtyeStream(InputStream oInputStream) {
    byte[] bzBuffer = null;
    if (oInputStream != null) {
          int wBufSize = 1024;
          ByteArrayOutputStream oBos = new ByteArrayOutputStream();
          byte[] bzBuf = new byte[wBufSize];
          int wMid = -1;
          
          try {
              while(true) { 
                  wMid = oInputStream.read(bzBuf, 0, wBufSize);
                  if (wMid == -1) break;
                  oBos.write(bzBuf, 0, wMid);
              }
              oBos.flush();
          } catch (IOException e) {
              e.printStackTrace();
          }
          bzBuffer = oBos.toByteArray();
        }

        return bzBuffer;
  }
  }
