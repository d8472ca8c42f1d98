/*
 * Fetches a server reply through NetManager, decodes it and parses its non-blank lines. In the
 * plain text format the first line is a comma header: its first token splits into a
 * three-character id code and an error code, optionally followed by page counts. Each later line
 * becomes one comma-split row of getData. The three-argument constructor can instead parse weather
 * or number-information replies, storing them in shared ComnOverallVar fields, so getWeatherData
 * and getNumInfo return whatever any instance parsed last. A null fetch, an empty reply and an
 * error code not starting with "00" are raised as InquiryException.
 */
package com.cn.dormeza.android.data;

import com.cn.dormeza.android.base.ComnOverallVar;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.manager.NetManager;

public class InquiryData {
    public static String TYPE_STR = "type_str";
    public static String TYPE_XML = "type_xml";
    public static String XML_WEATHER = "weatherlist";
    public static String XML_NUMINFO = "numinfo";
    public static String CARNOLIMIT = "CarnoLimit";
    private String[][] m_szData = null;

    /**
     * Both page counters stay -1 when the header lacks them or they fail to parse.
     */
    private int        m_wCurCount = -1;

    private int        m_wMaxCount = -1;

    private String     m_sIdCode   = "";
    
    private String     m_sErrorCode = "";

    public InquiryData(String sUrl, String sEncode) throws Exception {
        NetManager oNet = new NetManager(sUrl);
        oNet.setRetry(2, 1000);
        byte[] bzBuf = oNet.getByte();

        // A null result from NetManager is reported as ERROR_NET.
        if (bzBuf == null) {
            throw new InquiryException(InquiryException.ERROR_NET);
        }

        String sText = null;
        // Without a charset name the platform default charset decodes the bytes.
        if (sEncode != null) {
            sText = new String(bzBuf, sEncode);
        } else {
            sText = new String(bzBuf);
        }

        String[] szLines = StrLib.strToLines(sText);

        // A reply with no non-blank lines is also reported as ERROR_NET.
        if (szLines.length == 0) {
            throw new InquiryException(InquiryException.ERROR_NET);
        }

        String[] szCommand = StrLib.tokenize(szLines[0], ',');

        if (szCommand.length > 0) {
            String sCommand = szCommand[0].trim();
            m_sIdCode = sCommand.substring(0, 3);
            m_sErrorCode = sCommand.substring(3);
            analysisCode(m_sErrorCode);
        }

        // Header "10100,2,5" gives id "101", error code "00", current page 2 and total 5; with
        // only two tokens the second is the total and the current page stays -1.
        if (szCommand.length == 2) {
            m_wMaxCount = StrLib.toInt(szCommand[1], -1);
        } else if (szCommand.length == 3) {
            m_wCurCount = StrLib.toInt(szCommand[1], -1);
            m_wMaxCount = StrLib.toInt(szCommand[2], -1);
        }

        // Rows exist only when the reply has lines after the header; otherwise getData returns
        // null.
        if (szLines.length > 1) {
            m_szData = new String[szLines.length - 1][];
            for (int i = 0; i < szLines.length - 1; i++) {
                m_szData[i] = StrLib.tokenize(szLines[i + 1], ',');
            }
        }
    }
    
    public InquiryData(String sUrl, String sEncode, String resultType) throws Exception {
        NetManager oNet = new NetManager(sUrl);
        oNet.setRetry(2, 1000);
        byte[] bzBuf = oNet.getByte();

        if (bzBuf == null) {
            throw new InquiryException(InquiryException.ERROR_NET);
        }

        String sText = null;
        if (sEncode != null) {
            sText = new String(bzBuf, sEncode);
        } else {
            sText = new String(bzBuf);
        }
        
        // 限行查询返回空或"220"时不做解析
        if (sUrl.contains(CARNOLIMIT)) {
            if ("".equals(sText) || "220".equals(sText)) {
                return;
            }
        }

        String[] szLines = StrLib.strToLines(sText);

        if (szLines.length == 0) {
            throw new InquiryException(InquiryException.ERROR_NET);
        }

        // Any resultType other than TYPE_STR is dispatched on the second line, which must exist; a
        // second line naming neither format leaves everything unparsed.
        if(resultType.equals(TYPE_STR)) {
        
        
            String[] szCommand = StrLib.tokenize(szLines[0], ',');
    
            
            if (szCommand.length > 0) {
                String sCommand = szCommand[0].trim();
                m_sIdCode = sCommand.substring(0, 3);
                m_sErrorCode = sCommand.substring(3);
                analysisCode(m_sErrorCode);
            }
    
            if (szCommand.length == 2) {
                m_wMaxCount = StrLib.toInt(szCommand[1], -1);
            } else if (szCommand.length == 3) {
                m_wCurCount = StrLib.toInt(szCommand[1], -1);
                m_wMaxCount = StrLib.toInt(szCommand[2], -1);
            }
    
            if (szLines.length > 1) {
                m_szData = new String[szLines.length - 1][];
                for (int i = 0; i < szLines.length - 1; i++) {
                    m_szData[i] = StrLib.tokenize(szLines[i + 1], ',');
                }
            }
            
        } else if (szLines[1].contains(XML_WEATHER)) {
            // The count comes from getValueWithKey, which finds it because strToLines turned the
            // attribute's straight quotes into ” marks. Each loop pass overwrites dataList, so
            // only the space-split tokens of the last line reach WeatherData.
            if (szLines[1].contains("count") && StrLib.toInt(StrLib.getValueWithKey(szLines[1], "count")) > 0) {
                String[] dataList = null;
                for (int i = 1; i < szLines.length; i++) {
                    dataList = StrLib.tokenize(szLines[i], ' ');
                }
                ComnOverallVar.oWeather = new WeatherData(dataList);
            } else {
                // A zero or missing count still replaces the shared weather object with an empty
                // one.
                ComnOverallVar.oWeather = new WeatherData(null);
            }
            
        } else if (szLines[1].contains(XML_NUMINFO)) {
            if(szLines.length > 1) {               
                String[] dataList = null;
                for (int i = 1; i < szLines.length; i++) {
                    // As with weather, only the last line's tokens, here split on '/', reach
                    // NumInfoData.
                    dataList = StrLib.tokenize(szLines[i], '/');
                }
                ComnOverallVar.oNumInfo = new NumInfoData(dataList);
            } else {
                ComnOverallVar.oNumInfo = new NumInfoData(null);
            }
        }
        
    }
    

    /**
     * 解析错误编号<br>
     * 这个方法用来解析服务器返回的错误编号。
     */
    private void analysisCode(String sCode) throws InquiryException {

        // Only codes starting with "00" pass; an empty code, produced by a header token of exactly
        // three characters, fails.
        if (sCode != null) {
            if (sCode.startsWith("00") == false) {
                throw new InquiryException(InquiryException.ERROR_NONO_DATA);
            }
        }
    }
    

    /**
     * 获取当前页数<br>
     * 这个方法用来获取当前页数。
     */
    public int getCurCount() {

        return m_wCurCount;
    }

    /**
     * 获取分页总数<br>
     * 这个方法用来获取分页总数。
     */
    public int getMaxCount() {

        return m_wMaxCount;
    }

    /**
     * 获取数据<br>
     * 这个方法用来获取服务器返回的数据(以二维向量形式)。
     */
    public String[][] getData() {

        return m_szData;
    }

    /**
     * 获取状态码<br>
     * 这个方法用来获取服务器返回的状态码。
     */
    public String getId() {

        return m_sIdCode;
    }
    
    /**
     * 获取错误码
     * @return
     */
    public String getErrorCode() {
        return m_sErrorCode;
    }
    
    /**
     * 获取天气数据
     * @return
     */
    public WeatherData getWeatherData() {
        return ComnOverallVar.oWeather;
    }
    
    /**
     * 获取号码服务报警信息
     * @return
     */
    public NumInfoData getNumInfo() {
        return ComnOverallVar.oNumInfo;
    }
}
