/*
 * Static string helpers that split server text into lines and tokens, parse numbers and build
 * display text. tokenize splits on single characters or on a separator string, and both build
 * their arrays through vectorToArray. strToLines combines the string splitter with
 * changeQuotationMark, so each kept line has its ASCII quotes turned into curly ones, and
 * getValueWithKey later splits on those curly marks. The number parsers swallow errors and fall
 * back to defaults. showDistance, minToMinAndSec and wrapText build display text, and the only
 * shared state is the DISTANCE divisor.
 */
package com.cn.dormeza.android.base;

import android.graphics.Paint;

import java.text.DecimalFormat;
import java.util.Vector;

/**
 * 字串工具库类
 *
 */
public class StrLib {
    /**
     * Metres per kilometre; showDistance also divides it by 10 to pick out the first decimal
     * digit.
     */
    private static int DISTANCE = 1000;
    /**
     * 判断字串是否为空
     *
     * @return boolean
     */
    public static boolean isEmpty(String sStr) {

        // 字串为null或长度为零
        if (sStr == null || sStr.length() == 0) {
            return true;
        }

        return false;
    }

    /**
     * 分割字串
     *
     * @param sStr
     * @param cSign
     * @return
     */
    public static String[] tokenize(String sStr, char cSign) {

        return tokenize(sStr, new char[] { cSign });
    }

    /**
     * 分割字串
     *
     * @param sStr
     * @param czSign
     * @return
     */
    public static String[] tokenize(String sStr, char[] czSign) {

        if (sStr == null || czSign == null || czSign.length <= 0) {
            return null;
        }

        Vector<String> ovStr = new Vector<String>();
        char[] czStr = sStr.toCharArray();
        int wBegin = 0;

        // A backslash escapes the next character: the index jumps past it so it is never treated
        // as a separator, but both characters stay in the token, so a,b\,c split on ',' gives "a"
        // and "b\,c".
        for (int i = 0; i < czStr.length; i++) {
            if (czStr[i] == '\\') {
                if (i < czStr.length - 1) {
                    i++;
                }
                continue;
            }
            for (int j = 0; j < czSign.length; j++) {
                if (czStr[i] == czSign[j]) {
                    ovStr.addElement(new String(czStr, wBegin, i - wBegin));
                    wBegin = i + 1;
                    break;
                }
            }
        }

        // No separator was found, so the whole input comes back as one token; an empty input
        // therefore yields a one-element array holding the empty string.
        if (wBegin == 0) {
            return new String[] { sStr };
        }

        // The text after the last separator is added even when empty, so "a," gives "a" and "".
        ovStr.addElement(new String(czStr, wBegin, czStr.length - wBegin));

        return vectorToArray(ovStr);
    }

    /**
     * 向量转变为一维数组
     *
     * @param ovInput
     * @return
     */
    public static String[] vectorToArray(Vector<String> ovInput) {

        if (ovInput != null) {
            String[] szOutput = new String[ovInput.size()];
            for (int i = 0; i < ovInput.size(); i++) {
                szOutput[i] = ovInput.elementAt(i);
            }
            return szOutput;
        }

        return null;
    }

    /**
     * 分割字串
     *
     * @param sStr
     * @param sSign
     * @return
     */
    public static String[] tokenize(String sStr, String sSign) {

        // Separators are matched as whole strings and skipped by their full length, so "a\r\nb"
        // split on "\r\n" gives "a" and "b"; a null input, a null separator or an empty separator
        // returns null.
        if (sStr != null && sSign != null && sSign.length() > 0) {
            Vector<String> ovStr = new Vector<String>();
            int wBegin = 0;

            while (true) {
                int wEnd = sStr.indexOf(sSign, wBegin);
                if (wEnd != -1) {
                    ovStr.addElement(sStr.substring(wBegin, wEnd));
                    wBegin = wEnd + sSign.length();
                } else {
                    if (wBegin == 0) {
                        return new String[] { sStr };
                    }

                    ovStr.addElement(sStr.substring(wBegin));

                    return vectorToArray(ovStr);
                }
            }
        }

        return null;
    }

    /**
     * 字串转换引号
     *
     * @param sStr
     * @return
     */
    public static String changeQuotationMark(String sStr) {

        // ' becomes U+2019 and " becomes U+201D, so a value written between straight double quotes
        // ends up between ” marks.
        if (sStr != null) {
            sStr = sStr.replace('\'', '\u2019');
            sStr = sStr.replace('\"', '\u201d');
        }

        return sStr;
    }

    /**
     * 取括号之前的字串，如线路名"5(A-B)"得"5"；没有"("时返回整个字串
     *
     * @param sStr
     * @return
     */
    public static String beforeBracket(String sStr) {
        int wIndex = sStr.indexOf("(");
        return wIndex != -1 ? sStr.substring(0, wIndex) : sStr;
    }

    /**
     * 字串转换为行字串
     *
     * @param sStr
     * @return
     */
    public static String[] strToLines(String sStr) {

        // Splits only on CRLF, so a lone \n stays inside a line; lines that are blank after
        // trimming are dropped, but kept lines are not trimmed. A null input gives an empty array
        // rather than null.
        Vector<String> ovVar = new Vector<String>();

        if (sStr != null) {
            String[] tkn = tokenize(sStr, "\r\n");
            for (int i = 0; i < tkn.length; i++) {
                if (!isEmpty(tkn[i].trim())) {
                    ovVar.addElement(changeQuotationMark(tkn[i]));
                }
            }
        }

        return vectorToArray(ovVar);
    }

    /**
     * 字串转换为整数字串
     *
     * @param sStr
     * @param wDefault
     * @return
     */
    public static int toInt(String sStr, int wDefault) {
        // Any parse failure, such as non-numeric text or a value beyond int range, returns
        // wDefault instead of throwing.
        try {
            if (sStr != null) {
                return Integer.parseInt(sStr);
            }
        } catch (Exception e) {
        }

        return wDefault;
    }

    /**
     * 字串转换为整数字串
     *
     * @param sStr
     * @return
     */
    public static int toInt(String sStr) {

        return toInt(sStr, 0);
    }

    /**
     * 字串转换为浮点数字串
     *
     * @param sStr
     * @return
     */
    public static double toDouble(String sStr) {

        // Null or unparsable text gives 0, so a real 0 and a failure look the same to the caller.
        try {
            if (sStr != null) {
                return Double.parseDouble(sStr);
            }
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * 将路线规划得到的以"米"为单位的距离转化为“千米”为单位
     * @param distance 距离
     * @return 返回转化后的距离字符串
     */
    public static String showDistance(int distance){
        String dis=null;
        // Below 1000 the value is shown in metres; otherwise one decimal digit is cut, not
        // rounded: 2350 leaves remainder 350, 350/100 = 3, giving "2.3km", and 2999 gives "2.9km".
        if(distance>=DISTANCE){
            long dis_m=distance%DISTANCE;
            String str=String.valueOf(dis_m/(DISTANCE/10)).substring(0, 1);
            dis=distance/DISTANCE + "." + str + "km";
        }else{
            dis=distance + "m";
        }
        return dis; 
    }
    
    /**
     * 根据key值来获取指定字段的值
     * 
     * @param str
     * @param key
     * @return
     */
    public static String getValueWithKey(String str, String key) {
        // The key only gates the lookup; the value returned is whatever lies after the first ”
        // mark, so <weatherlist count=”2”> gives "2", and a string without the key or without ”
        // gives an empty string.
        String strResult = "";
        if (str.contains(key)) {
            String[] split = str.split("”");
            if (split.length > 1) {
                strResult = split[1];
            }
        }
        return strResult;
    }
    
    /**
     * 将分钟数转换成“**分钟”或者“*分*秒”的形式
     * @return
     */
    public static String minToMinAndSec(String min) {
        float minf = 0;
        if (null != min && !"".equals(min.trim())) {
            // Null or blank input counts as 0 minutes; non-numeric text makes Float.parseFloat
            // throw NumberFormatException.
            minf = Float.parseFloat(min);
        }
        // Seconds are rounded to a whole number before splitting: "1.5" gives 90 seconds and
        // "1分30秒", while "2" gives 120 and "2分钟".
        DecimalFormat df = new DecimalFormat("0");
        int second = Integer.parseInt(df.format(minf * 60));

        int m = second / 60;
        String result = null;
        if (second % 60 != 0) {
            int s = second % 60;
            result = m + "分" + s + "秒";
        } else {
            result = m + "分钟";
        }

        return result;
    }

    /**
     * 按指定宽度对文字自动换行(原有换行符会被去掉)
     */
    public static String wrapText(String text, float width, Paint mTextPaint) {
        String result;
        // Null text or a non-positive width returns the input unchanged, newlines included; text
        // that already fits comes back with its \n characters removed.
        if (text != null && width > 0) {
            // The existing \n characters are removed before measuring, so the only breaks in the
            // result are the ones inserted below; \r is left in place.
            String s = new String(text).replaceAll("\n", "");
            result = "";
            float maxWidth = mTextPaint.measureText(s);
            if (maxWidth > width) {
                float tmpLength = 0;
                for (int i = 0; i < s.length(); i++) {
                    String tmpString = s.substring(i, i + 1);
                    tmpLength += mTextPaint.measureText(tmpString);
                    // When the running width reaches the limit, the break goes before the current
                    // character and the count restarts with that character's width, so each
                    // finished line is narrower than width unless one character alone is wider.
                    if (tmpLength >= width) {
                        result = result + "\n";
                        tmpLength = 0;
                        tmpLength += mTextPaint.measureText(tmpString);
                    }
                    result = result + tmpString;
                }
            } else {
                result = s;
            }
        } else {
            result = text;
        }
        return result;
    }

}
