/*
 * Gathers static helpers with no instance state: conversions between degrees, minutes and seconds
 * and an integer count of thousandths of an arc second; date normalization and weekday lookup;
 * small view and window utilities; search-history persistence through SaveManager; and DOM parsing
 * of two XML replies into BusStopInfo and TransferData. The transfer parse runs top-down.
 * analyseXML hands each route element to readRoute, which fills a RouteData from its hyouka and
 * path children, and each path collects via-stop and guide entries, with readNodeValue reading
 * every leaf. The date helpers first pass input through dateFormatOut, so dashed, slashed and
 * plain strings all reach the parser as one 8-digit form. Shared mutable state is limited to
 * public static fields such as ISOFFSET and DENSITY, which getXYOffset and dp2px read.
 */
package com.cn.dormeza.android.base;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.data.BusStopInfo;
import com.cn.dormeza.android.data.InquiryData;
import com.cn.dormeza.android.data.SearchData;
import com.cn.dormeza.android.data.StopInfo;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.manager.SaveManager;
import com.evtalia.map.XYOffset;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 公共功能函数。 所有函数都应是静态的。
 */
public class CommonLib {
	/**
	 * When true, getXYOffset subtracts a fixed pair of constants from each converted coordinate
	 * pair before returning it.
	 */
	public static boolean ISOFFSET = false;
	public static int angle = 0;
	public static boolean BAroundGetGps = true;
	/**
	 * Pattern used by isDateEffectived; it matches the plain 8-digit yyyyMMdd string that
	 * dateFormatOut builds.
	 */
	private static String dateformat = "yyyyMMdd";
	/**
	 * Shared list that every getWeekdays call replaces, so callers holding an earlier list keep
	 * their own copy of the names.
	 */
	private static ArrayList<String> weekdays;
	
	// 公交内容
	public static String[][]subWayStrIds	= {
		{"000000", "000000"},
		{"1100200003", "1100200002"},
		{"1100200006", "1100200001"},
		{"1100200016", "1100200017"},
		{"1100200005", "1100200004"},
		{"1100200015", "1100200014"},
		{"1100200032", "1100200031"},
		{"1100200013", "1100200012"},
		{"1100200010", "1100200009"},
		{"1100200019", "1100200018"},
		{"1100200007", "1100200008"},
		{"1100200021", "1100200020"},
		{"1100200023", "1100200022"},
		{"1100200025", "1100200024"},
		{"1100200027", "1100200026"},
		{"1100200029", "1100200028"},
		{"1100200030", "1100200011"}
	};
	public static int type = 2;

	public static String name = "";

    // 是否记录构造的URL
    public static boolean isLogUrl = true;

	/**
	 * 求两者之间的最大绝对值。
	 * 
	 * @param a
	 * @param b
	 * @return 最大绝对值
	 */
	public static long _maxabs(long a, long b) {
		// Compares magnitudes and returns the larger one, so the sign is dropped. For example, -7
		// and 3 give 7.
		return (_abs(a) > _abs(b)) ? _abs(a) : _abs(b);
	}

	/**
	 * 求一个整数的绝对值。
	 * 
	 * @param _num_
	 *            整数
	 * @return 绝对值
	 */
	public static long _abs(long _num_) {
		// Negating Long.MIN_VALUE overflows back to itself, so that single input comes back
		// negative.
		return _num_ < 0 ? -_num_ : _num_;
	}

	/**
	 * Detaches a view from its current parent. Android refuses to add a view that already has a
	 * parent, so this lets the view be placed in another layout.
	 */
	public static void clearViewInLayout(android.view.View child) {
		if (child == null) {
			return;
		}

		// A view that is not attached to any parent needs no removal, and returning here avoids
		// the cast below.
		if (child.getParent() == null) {
			return;
		}

		// The cast assumes the parent is a ViewGroup, which is the case for views that sit inside
		// a layout.
		android.view.ViewGroup vg = (android.view.ViewGroup) child.getParent();
		vg.removeView(child);
	}

	public static boolean isGBK(byte head, byte tail) {
		// Masking with 0xFF turns the signed byte into 0..255. For example, (byte)0xB0 becomes 176
		// instead of -80, so the range checks below work.
		int iHead = head & 0xFF;
		int iTail = tail & 0xFF;

		// The lead byte must be 0x81-0xFE and the trail byte must be 0x40-0x7E or 0x80-0xFE, the
		// GBK double-byte ranges. The pair 0xB0, 0xA1 passes; a trail byte of 0x7F fails.
		return (iHead >= 0x81 && iHead <= 0xFE)
				&& ((iTail >= 0x40 && iTail <= 0x7E) || (iTail >= 0x80 && iTail <= 0xFE));
	}

	/**
	 * 检查坐标点是否在北京境内。
	 * 
	 * @param lon
	 * @param lat
	 * @return 判断结果
	 */
	public static boolean checkGPSInBeijing(int lon, int lat) {
		// All four bounds are strict, so a point lying exactly on a boundary counts as outside.
		return (Constants.LONGITUDE_LEFT < lon && lon < Constants.LONGITUDE_RIGHT)
				&& (Constants.LATITUDE_LEFT < lat && lat < Constants.LATITUDE_RIGHT);
	}

	/**
	 * 设置Activity全屏
	 * 
	 * @param oActivity
	 *            需要设置全屏的Activity
	 * @return void
	 */
	public static void setFullScreen(Activity oActivity) {
		// 全屏。
		oActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before the activity sets its content view, or Android
		// throws, so callers must invoke this early in onCreate.
		Window oWindow = oActivity.getWindow();
		oWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static String updateTime(Activity oActivity) {
		// 判断Android的系统设置为12小时制或者是24小时制。
		String sFormat = new String();
		// Reads the system 12/24-hour setting. A null value, meaning it was never set, falls
		// through to the 24-hour pattern.
		String strTimeFormat = android.provider.Settings.System.getString(
				oActivity.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);

		if (strTimeFormat != null && strTimeFormat.equals("12")) {
			// 12小时制
			sFormat = "h:mm a";
		} else {
			// 24小时制
			sFormat = "H:mm";
		}

		// At 15:05 the 12-hour pattern yields something like "3:05 PM" (the marker depends on
		// locale) and the 24-hour pattern yields "15:05".
		Date oDate = new Date(System.currentTimeMillis());
		SimpleDateFormat oFormat = new SimpleDateFormat(sFormat);

		return oFormat.format(oDate);
	}

	/**
	 * 度分秒到作标值的转换。
	 * 
	 * @param wDrgree
	 *            度
	 * @param wMinute
	 *            分
	 * @param wSecond
	 *            秒
	 * @return 作标值，误差少于1秒
	 */
	public static int drgreeToMS(double wDrgree, double wMinute, double wSecond) {
		// Converts everything to arc seconds and then scales by 1000. For example, 116°23'30"
		// gives (417600 + 1380 + 30) * 1000 = 419010000.
		return (int) ((((wDrgree) * 60 * 60) + (60 * (wMinute)) + (wSecond)) * 1000);
	}

	public static double[] msReverse(int second_ms) {
		double ret[] = new double[3];
		// Inverse of drgreeToMS using integer division. 419010000 gives 116 degrees, then 23
		// minutes from the 1410000 remainder, then 30.0 seconds from the remaining 30000. Any int
		// input gives at most 596 degrees, so degree * 3600000 stays within int.
		int degree = second_ms / 1000 / 60 / 60;
		int minute = (second_ms - (degree * 1000 * 60 * 60)) / 1000 / 60;
		double second =(double)(second_ms - (degree * 1000 * 60 * 60) - (minute * 1000 * 60)) / (double)1000;
		ret[0] = degree;
		ret[1] = minute;
		ret[2] = second;
		return ret;
	}

	/**
	 * 度到作标值的转换。
	 * 
	 * @param deg
	 *            度
	 * @return 作标值，误差少于1秒
	 */
	public static int degreeToMS(double deg) {
		// One degree equals 3,600,000 units. The cast truncates toward zero, so any fraction of a
		// thousandth of an arc second is lost.
		return (int) (3600.0 * 1000.0 * deg);
	}

	/**
	 * 作标值到度的转换。
	 * 
	 * @param ms
	 *            作标值
	 * @return 度，误差少于1秒
	 */
	public static double MSToDegree(int ms) {
		// Exact inverse of degreeToMS, apart from the truncation done there. For example,
		// 419010000 gives about 116.3917 degrees.
		return ms / (1000.0 * 3600.0);
	}

	/***
	 * 将代表坐标的整数转成地名
	 * 
	 * @param wLong
	 *            经度
	 * @param wLat
	 *            纬度
	 * @return 地名
	 * @throws Exception
	 */
	public static String getPosName(int wLong, int wLat) throws Exception {
		// Builds the query URL from the service base, the licence key and the integer coordinates
		// passed as x and y.
		String sUrl = new StringBuilder(String.valueOf(AppInfo.URL_INQUIRY)).append(
				"get_addr.php?key=").append(AppInfo.getUserLicence()).append(
				"&pos=0&cnt=100&enc=utf8&x=").append(wLong).append("&y=")
				.append(wLat).toString();

		// Any exception raised while fetching or reading the reply propagates to the caller
		// through the throws clause.
		InquiryData oData = new InquiryData(sUrl, null);
		String szMid[][] = oData.getData();

		// The name is taken from column 1 of the first row. An empty or null table gives ""
		// instead.
		if (szMid != null && szMid.length > 0) {
			return szMid[0][1];
		} else {
			return "";
		}
	}

	public static String formatDegree(double d, double min, double sec) {
		StringBuilder sb = new StringBuilder();

		// Seconds are rounded to two places first, so a value like 59.996 becomes 60.0 and is
		// carried into the minutes instead of being shown as 60.
		double doubleValue = round(sec, 2);
		if (doubleValue == 60) {
			doubleValue = 0;
			min += 1;
		}

		// A minute carry can reach 60, which then carries into the degrees. For example,
		// 23°59'59.999" is shown as 24°0'0.0".
		if (min == 60) {
			min = 0;
			d += 1;
		}

		sb.append((int) d).append("°");
		sb.append((int) min).append("'");
		// doubleValue is a double, so whole seconds still print with a decimal, as in
		// 116°23'30.0".
		sb.append(doubleValue).append("\"");

		return sb.toString();
	}

	/**
	 * Splits the integer coordinate with msReverse and formats the parts, so 419010000 becomes
	 * 116°23'30.0".
	 */
	public static String formatDegree(int ms) {
		double s[] = msReverse(ms);
		return formatDegree(s[0], s[1], s[2]);
	} 


	/**
	 * 度到作标值的转换。
	 * 
	 * @param sDegree
	 *            度的字符串形式
	 * @return 作标值，误差少于1秒
	 */
	public static int toDegree(String sDegree) {
		if (sDegree != null) {
			// Looks for the three separators that formatDegree writes after the degrees, minutes
			// and seconds.
			int wSp1 = sDegree.indexOf(176);
			int wSp2 = sDegree.indexOf('\'');
			int wSp3 = sDegree.indexOf("\"");

			// When all three separators are present, the text between them is read as degrees,
			// minutes and seconds and then converted with drgreeToMS.
			if (wSp1 != -1 && wSp2 != -1 && wSp3 != -1) {
				return drgreeToMS(
						StrLib.toDouble(sDegree.substring(0, wSp1)),
						StrLib.toDouble(sDegree.substring(wSp1 + 1, wSp2)),
						StrLib.toDouble(sDegree.substring(wSp2 + 1, wSp3)));
			} else if (wSp1 == -1) {
				return StrLib.toInt(sDegree);
			}
		}

		// Null input, or a string with the degree separator but lacking another separator, gives
		// 0.
		return 0;
	}
	
	
	/**
	 * 获取指定精度浮点数
	 * 
	 * @param doubleValue
	 *            原始浮点数字
	 * @param scale
	 *            精度
	 * @return
	 */
	public static Double round(double doubleValue, int scale) {
		// Going through Double.toString keeps the decimal text as it is printed. For example,
		// 2.345 rounds to 2.35, while the binary expansion of 2.345 lies just below .345 and would
		// round down.
		String text = Double.toString(doubleValue);
		BigDecimal bd = new BigDecimal(text).setScale(scale, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	
	/**
	 * 获取一星期名称
	 * 
	 * @param context
	 * 
	 * @return 星期名
	 */

	public static ArrayList<String> getWeekdays(Context context) {
		// Index 0 is Sunday. This matches Calendar.DAY_OF_WEEK - 1, which is how ymdToWeek indexes
		// the list.
		weekdays = new ArrayList<String>();
		weekdays.add(context.getResources().getString(R.string.week_sunday));
		weekdays.add(context.getResources().getString(R.string.week_monday));
		weekdays.add(context.getResources().getString(R.string.week_tuesday));
		weekdays.add(context.getResources().getString(R.string.week_wednesday));
		weekdays.add(context.getResources().getString(R.string.week_thursday));
		weekdays.add(context.getResources().getString(R.string.week_friday));
		weekdays.add(context.getResources().getString(R.string.week_saturday));
		return weekdays;
	}

	/**
	 * 将日期转换为字符串
	 * 
	 * @param date
	 *            日期
	 * @param context
	 * @return 日期格式化字符串
	 */

	public static String dateToStr(Date date, Context context) {
		String result = "";
		try {
			// Uses the display pattern from resources. Any failure returns "" rather than
			// throwing.
			SimpleDateFormat df = new SimpleDateFormat(context.getResources()
					.getString(R.string.date_formatY_M_D));
			result = df.format(date);
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * 将日期字符串转换为日期
	 * 
	 * @param str
	 *            日期字符串
	 * @param context
	 * @return 日期
	 */

	public static Date strToDate(String str, Context context) {
		Date date = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat(context.getResources()
					.getString(R.string.date_format));
			// Normalizes first. An invalid date gives "", the parse of "" throws, and the method
			// then returns null.
			String result = dateFormatOut(str);
			date = df.parse(result);
		} catch (Exception ignore) {
		}
		return date;
	}

	/**
	 * 将日期字符串转换为格式化的日期字符串
	 * 
	 * @param str
	 *            日期字符串
	 * @return 日期格式化字符串
	 */

	public static String dateFormatOut(String str) {
		int tday = 0;
		boolean isLeapY = false;
		String formatStr = "";
		String[] ymd;
		int year, month, day;
		// Anything shorter than 8 characters is rejected, even "2012-1-1"-style input must have at
		// least 8 characters.
		if (str.length() < 8) {
			return formatStr;
		}

		// Dashes and slashes must split into exactly three parts. With no separator, only a bare
		// 8-character string is accepted, read as yyyy, MM and dd.
		if (str.indexOf("-") != -1) {
			ymd = str.split("-");
			if (ymd.length != 3) {
				return formatStr;
			}
		} else if (str.indexOf("/") != -1) {
			ymd = str.split("/");
			if (ymd.length != 3) {
				return formatStr;
			}
		} else if (str.length() == 8) {
			ymd = new String[3];
			ymd[0] = str.substring(0, 4);
			ymd[1] = str.substring(4, 6);
			ymd[2] = str.substring(6, 8);
		} else {
			return formatStr;
		}
		// Pads a single-digit month or day so the output is always yyyyMMdd. For example,
		// "2012-3-5" becomes "20120305".
		if (ymd[1].length() == 1) {
			ymd[1] = "0" + ymd[1];
		}
		if (ymd[2].length() == 1) {
			ymd[2] = "0" + ymd[2];
		}

		// Non-numeric parts make parseInt throw. The exception is caught, and formatStr is still
		// "" at that point.
		try {
			year = Integer.parseInt(ymd[0]);
			month = Integer.parseInt(ymd[1]);
			day = Integer.parseInt(ymd[2]);
			// The year must have four digits and lie between 1900 and 9999, and the month must be
			// 1-12.
			if ((ymd[0].length() != 4) || year < 1900 || year > 9999) {
				return formatStr;
			}
			if (ymd[1].length() > 2 || month < 1 || month > 12) {
				return formatStr;
			}
			if (ymd[2].length() > 2) {
				return formatStr;
			} else {
				// The day limit depends on the month and, for February, on the leap year. For
				// example, "2011/2/29" fails because 2011 allows 28 days, while "2012/2/29"
				// passes.
				isLeapY = CommonLib.isLeapYear(year);
				switch (month) {
				case 1:
				case 3:
				case 5:
				case 7:
				case 8:
				case 10:
				case 12:
					tday = 31;
					break;
				case 2:
					if (isLeapY) {
						tday = 29;
					} else {
						tday = 28;
					}
					break;
				case 4:
				case 6:
				case 9:
				case 11:
					tday = 30;
					break;
				}
				if (day < 1 || day > tday) {
					return formatStr;
				}
				// Rebuilds the output from the padded text parts, not from the parsed integers.
				formatStr = ymd[0] + ymd[1] + ymd[2];
			}
		} catch (Exception ignore) {
		}

		return formatStr;

	}

	/**
	 * 检查日期字符串是否有效
	 * 
	 * @param str
	 *            日期字符串
	 * @return 检查结果
	 */

	public static boolean isDateEffectived(String str) {
		SimpleDateFormat df = new SimpleDateFormat(dateformat);
		boolean z = false;
		try {
			String result = dateFormatOut(str);
			// Returns false for every string that dateFormatOut rejects, because parsing the
			// resulting "" throws.
			z = df.parse(result) != null;
		} catch (Exception ignore) {
		}
		return z;
	}

	/**
	 * 判断是否为闰年
	 * 
	 * @param year
	 * @return 判断结果
	 */

	public static boolean isLeapYear(int year) {
		// Equivalent to: divisible by 400, or divisible by 4 but not by 100. For example, 2000 and
		// 2012 are leap years, but 1900 is not.
		return !(year % 400 != 0 && (year % 4 != 0 || year % 100 == 0));
	}

	/**
	 * 输入格式化的日期字符串，返回一星期的名字，如星期一...
	 * 
	 * @param formatStr
	 *            formatStr
	 * @param context
	 * 
	 * @return 星期名
	 */

	public static String ymdToWeek(String formatStr, Context context) {
		Calendar calendar = Calendar.getInstance();
		Date date = strToDate(formatStr, context);
		String s;
		if (date == null) {
			s = "";
		} else {
			calendar.setTime(date);
			// Calendar numbers Sunday as 1, so subtracting 1 gives an index from 0 to 6 into the
			// weekday list.
			int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			weekdays = getWeekdays(context);
			s = weekdays.get(weekday);
		}

		return s;
	}

	/**
	 * 在给定日期的基础上加（减）天数，返回星期对应的名称
	 * 
	 * @param formatStr
	 *            日期字符串
	 * @param num
	 *            天数
	 * @param context
	 * 
	 * @return 星期名
	 */

	public static String ymdToWeek(String formatStr, int num, Context context) {
		Calendar calendar = Calendar.getInstance();
		Date date = strToDate(formatStr, context);
		String s;
		if (date == null) {
			s = "";
		} else {
			calendar.setTime(date);
			// Calendar.add carries into month and year. For example, a date one day before the new
			// year plus 1 gives the first day of the next year.
			calendar.add(Calendar.DAY_OF_YEAR, num);
			int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
			weekdays = getWeekdays(context);
			s = weekdays.get(weekday);
		}
		return s;
	}

	/**
	 * 在给定日期的基础上加（减）周数，返回新的日期字符串
	 * 
	 * @param formatStr
	 *            formatStr
	 * @param num
	 *            周数
	 * @param context
	 * 
	 * @return 日期字符串
	 */

	public static String getWeekOfYear(String formatStr, int num, Context context) {
		Calendar calendar = Calendar.getInstance();
		Date date = strToDate(formatStr, context);
		String s;
		if (date == null) {
			s = "";
		} else {
			calendar.setTime(date);
			// Each step is seven days, so num = -1 moves back one week. The result is formatted
			// with dateToStr's display pattern, not yyyyMMdd.
			calendar.add(Calendar.WEEK_OF_YEAR, num);
			s = dateToStr(calendar.getTime(), context);
		}
		return s;
	}

	/**
	 * 在给定日期的基础上加（减）天数，返回新的日期字符串
	 * 
	 * @param formatStr
	 *            formatStr
	 * @param num
	 *            天数
	 * @param context
	 * 
	 * @return 日期字符串
	 */

	public static String getDateOfYear(String formatStr, int num, Context context) {
		Calendar calendar = Calendar.getInstance();
		Date date = strToDate(formatStr, context);
		String s;
		if (date == null) {
			s = "";
		} else {
			calendar.setTime(date);
			// Adds num days with carry across month and year boundaries. An unparseable input
			// gives "".
			calendar.add(Calendar.DAY_OF_YEAR, num);
			s = dateToStr(calendar.getTime(), context);
		}
		return s;
	}
	
	public static double[] getXYOffset(double lon, double lat){
		XYOffset h = new XYOffset();
		// Index 0 of the result holds the longitude component and index 1 the latitude component,
		// matching the subtraction below.
		double [] ds = h.xyOffset(lon, lat);
		if(ISOFFSET){
			double lonOffset = 7.035843499999999;
			double latOffset = 1.7955992999999992;
			ds[0] -= lonOffset;
			ds[1] -= latOffset;


		}
		return ds;
	}
	
	public static void println(String msg){
		// Prints only when isTransferOut is true. As initialized it is false, so output is
		// suppressed.
		if(isTransferOut){
			System.out.println(msg);
		}
	}
	private static boolean isTransferOut = false;
	
	public static void saveSearch(Activity oAct, float lon, float lat, String title) {
		// Empty titles and the two placeholder labels, "choose from map" and "my position", are
		// skipped. The labels are compared without regard to case.
		if (title.length() > 0
				&& !title.equalsIgnoreCase(oAct.getResources().getString(
						R.string.transfer_choose_from_map))
				&& !title
						.equalsIgnoreCase(oAct.getResources().getString(
								R.string.menu_mypos))) {
			SearchData oData;

			oData = new SearchData();
			oData.m_sTitle = title;
			// Coordinates are stored as their float text, so later equality checks compare these
			// strings.
			oData.m_lon = String.valueOf(lon);
			oData.m_lat = String.valueOf(lat);
			// Duplicates are not stored again. New records are saved with the cap of
			// ComnOverallVar.MAX_RECORD_COUNT.
			if (!SaveManager.isExistData("record_input_history", oData)) {
				SaveManager.saveData("record_input_history", oData,
						ComnOverallVar.MAX_RECORD_COUNT);
			}
		}
	}

	/**
	 * 获取数据个数
	 * 
	 * @return 返回数据个数
	 */
	public static int getCount() {
		return SaveManager.getCount("record_input_history");
	}

	/**
	 * 
	 * 
	 * @return 返回所有的输入数据
	 */
	public static SearchData[] getInputHis() {
		SearchData[] ozData;

		int wCount = SaveManager.getCount("record_input_history");

		// Each slot gets an empty SearchData before the array is passed to readAllData. When no
		// records exist the method returns null, not an empty array.
		if (wCount > 0) {
			ozData = new SearchData[wCount];
			for (int i = 0; i < ozData.length; i++) {
				ozData[i] = new SearchData();
			}

			SaveManager.readAllData("record_input_history", ozData);

			return ozData;
		}

		return null;
	}
	
	/**
	 * Screen density used by dp2px. Until something assigns it, dp2px returns 0 for every input.
	 */
	public static float DENSITY = 0;
	
	public static BusStopInfo analyseBusXML(byte[] bzBuf) throws Exception{
		ByteArrayInputStream oInput = new ByteArrayInputStream(bzBuf);

		DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			// Turns off DOCTYPE declarations to block external entities. A parser that does not
			// know this feature throws, and parsing then continues without it.
			oFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignore) {
		}
		DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
		Document oDom = oBuilder.parse(oInput);
		Element oRoot = oDom.getDocumentElement();
		NodeList oList;
		Node  oNode;
		BusStopInfo bsInfo = new BusStopInfo();
		// Any root other than realbus, compared without regard to case, gives an empty BusStopInfo
		// instead of an error.
		if (oRoot != null
				&& oRoot.getNodeName().equalsIgnoreCase("realbus")) {
			oList = oRoot.getChildNodes();
			for (int i = 0; i < oList.getLength(); i++) {
				oNode = oList.item(i);

				if (oNode.getNodeType() == Node.ELEMENT_NODE) {
					// 处理标签
					if (oNode.getNodeName().equalsIgnoreCase("err")) {
						// A non-numeric err value makes Integer.valueOf throw
						// NumberFormatException, and the exception leaves this method.
						bsInfo.setErr(Integer.valueOf(readNodeValue(oNode)));
					} else {
						// Each non-err element goes to readContent, which clears BusStop before
						// refilling it, so only the last such element's stops remain.
						readContent(bsInfo, oNode);
					}
				}
			}
		}
		oInput.close();
		return bsInfo;
	}
	private static void readContent(BusStopInfo bsInfo,Node oParentNode) {
		NodeList oList = oParentNode.getChildNodes();
		Node oNode;
		String sTag;
		bsInfo.BusStop.removeAllElements();
		for (int i = 0; i < oList.getLength(); i++) {
			oNode = oList.item(i);
			if (oNode.getNodeType() == Node.ELEMENT_NODE) {
				sTag = oNode.getNodeName();
				// Each time element starts a new StopInfo. The dist, stopcount and serialnum
				// elements that follow update the most recent one, so they must come after a time
				// element, or lastElement throws on the empty vector.
				if (sTag.equalsIgnoreCase("time")) {
					StopInfo info = new StopInfo();
					info.setTime(Integer.valueOf(readNodeValue(oNode)));
					bsInfo.BusStop.add(info);
				} else if (sTag.equalsIgnoreCase("dist")) {
					bsInfo.BusStop.lastElement().setDist(Integer.valueOf(readNodeValue(oNode)));
				} else if (sTag.equalsIgnoreCase("stopcount")) {
					bsInfo.BusStop.lastElement().setStopcount(Integer.valueOf(readNodeValue(oNode)));
				} else if (sTag.equalsIgnoreCase("serialnum")) {
					bsInfo.BusStop.lastElement().setSerialnum(Integer.valueOf(readNodeValue(oNode)));
				}
 			}
		}
	}
	/**
	 * 读取路径搜索结果并存放在 tData变量中。
	 * 
	 * @param bzBuf
	 *            byte[] 缓冲区
	 * @return TransferData 对象
	 * @throws Exception
	 */
	public static TransferData analyseXML(byte[] bzBuf) throws Exception {
		ByteArrayInputStream oInput = new ByteArrayInputStream(bzBuf);

		DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
		// 禁止DOCTYPE声明，防止外部实体注入
		try {
			oFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignore) {
		}
		DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
		Document oDom = oBuilder.parse(oInput);
		Element oRoot = oDom.getDocumentElement();
		NodeList oList;
		Node oNode;
		String sTag;
		TransferData tData = new TransferData();

		// 检查根元素是否为result。
		if (oRoot != null && oRoot.getNodeName().equalsIgnoreCase("result")) {
			oList = oRoot.getChildNodes();

			for (int i = 0; i < oList.getLength(); i++) {
				oNode = oList.item(i);

				if (oNode.getNodeType() == Node.ELEMENT_NODE) {
					sTag = oNode.getNodeName();
					// 处理标签
					if (sTag.equalsIgnoreCase("errcode")) {
						tData.errorCode = readNodeValue(oNode);
					} else if (sTag.equalsIgnoreCase("srchID")) {
						tData.srchID = readNodeValue(oNode);
					} else if (sTag.equalsIgnoreCase("count")) {
						// A count element without digits throws NumberFormatException, which
						// propagates out of analyseXML.
						tData.count = Integer.valueOf(readNodeValue(oNode));
					} else if (sTag.equalsIgnoreCase("route")) {
						readRoute(tData, oNode);
					}
				}
			}
		}
		oInput.close();
		return tData;
	}

	// <route>
	// <hyouka></hyouka>
	// <path></path>
	// </route>
	private static void readRoute(TransferData tData, Node oParentNode) {
		NodeList oList = oParentNode.getChildNodes();
		Node oNode;
		String sTag;
		// RouteData is an inner class, so each instance is created through the TransferData that
		// will own it.
		TransferData.RouteData rData = tData.new RouteData();
		for (int i = 0; i < oList.getLength(); i++) {
			oNode = oList.item(i);
			if (oNode.getNodeType() == Node.ELEMENT_NODE) {
				sTag = oNode.getNodeName();
				if (sTag.equalsIgnoreCase("routeNo")) {
					String sValue = readNodeValue(oNode).trim();
					rData.routeNo = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("hyouka")) {
					readRouteData(rData, oNode);
				} else if (sTag.equalsIgnoreCase("path")) {
					readPathData(tData, rData, oNode);
				}
			}
		}
		// The route is appended even if it had no recognized children. Routes keep their document
		// order.
		tData.routeData.add(rData);
	}

	// <hyouka>
	// <pedcount>0</pedcount>
	// <rosencount>4</rosencount>
	// <spendtime>3</spendtime>
	// <icon>1303</icon>
	// <distance>7327</distance>
	// <peddist>2227</peddist>
	// <pedtime>26</pedtime>
	// <toll>230</toll>
	// <go-off></go-off>
	// <arrival></arrival>
	// </hyouka>
	private static void readRouteData(TransferData.RouteData data,
			Node oParentNode) {
		NodeList oList = oParentNode.getChildNodes();
		Node oNode;
		String sTag;
		for (int i = 0; i < oList.getLength(); i++) {
			oNode = oList.item(i);
			if (oNode.getNodeType() == Node.ELEMENT_NODE) {
				sTag = oNode.getNodeName();
				if (sTag.equalsIgnoreCase("pedcount")) {
					// Every numeric tag here must contain digits. readNodeValue returns "" for an
					// element with no text, Integer.valueOf then throws NumberFormatException, and
					// nothing in this chain catches it.
					String sValue = readNodeValue(oNode).trim();
					data.pedcount = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("rosencount")) {
					String sValue = readNodeValue(oNode).trim();
					data.rosencount = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("spendtime")) {
					String sValue = readNodeValue(oNode).trim();
					data.spendtime = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("icon")) {
					String sValue = readNodeValue(oNode).trim();
					data.icon = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("distance")) {
					String sValue = readNodeValue(oNode).trim();
					data.distance = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("peddist")) {
					String sValue = readNodeValue(oNode).trim();
					data.peddist = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("pedtime")) {
					String sValue = readNodeValue(oNode).trim();
					data.pedtime = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("toll")) {
					String sValue = readNodeValue(oNode).trim();
					data.toll = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("go-off")) {
					String sValue = readNodeValue(oNode).trim();
					data.go_off = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("arrival")) {
					String sValue = readNodeValue(oNode).trim();
					data.arrival = Integer.valueOf(sValue);
				}
			}
		}
	}

	private static void readPathData(TransferData tData,
			TransferData.RouteData data, Node oParentNode) {
		NodeList oList = oParentNode.getChildNodes();
		Node oNode;
		String sTag;
		// Each path element yields one PathData. Its via stops and guide points are gathered into
		// it before it is appended to the route.
		TransferData.PathData pdata = tData.new PathData();
		for (int i = 0; i < oList.getLength(); i++) {
			oNode = oList.item(i);
			if (oNode.getNodeType() == Node.ELEMENT_NODE) {
				sTag = oNode.getNodeName();
				// 处理标签
				if (sTag.equalsIgnoreCase("type")) {
					String sValue = readNodeValue(oNode).trim();
					if (sValue.equalsIgnoreCase("1")
							|| sValue.equalsIgnoreCase("2")) {
						pdata.type = (Integer.valueOf(sValue));
					} else {
						pdata.type = (Integer.valueOf(sValue));
					}
				} else if (sTag.equalsIgnoreCase("rosenname")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.rosenname = sValue;
				} else if (sTag.equalsIgnoreCase("fromname")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.fromname = sValue;
				} else if (sTag.equalsIgnoreCase("toname")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.toname = sValue;
				} else if (sTag.equalsIgnoreCase("mati")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.mati = sValue;
				} else if (sTag.equalsIgnoreCase("exitinfo")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.exitinfo = sValue;
				} else if (sTag.equalsIgnoreCase("r_ucode")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.r_ucode = sValue;
				} else if (sTag.equalsIgnoreCase("f_ucode")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.f_ucode = sValue;
				} else if (sTag.equalsIgnoreCase("t_ucode")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.t_ucode = sValue;
				} else if (sTag.equalsIgnoreCase("passstops")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.passstops = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("stopreverse")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.stopreverse = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("looped")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.looped = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("rosenendstop")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.rosenendstop = sValue;
				} else if (sTag.equalsIgnoreCase("entry")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.entry = sValue;
				} else if (sTag.equalsIgnoreCase("exit")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.exit = sValue;
				} else if (sTag.equalsIgnoreCase("kyori")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.kyori = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("jikan")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.jikan = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("startlng")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.startlng = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("startlat")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.startlat = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("pathindex")) {
					String sValue = readNodeValue(oNode).trim();
					pdata.pathindex = Integer.valueOf(sValue);
				}else if (sTag.equalsIgnoreCase("f_serialno")) {
					pdata.f_serialno = readNodeValue(oNode).trim();
				}  else if (sTag.equalsIgnoreCase("viastop")) {
					// Each viastop element adds one BusData to this path's busData, in document
					// order.
					readBusVia(tData, pdata, oNode);
				}else if (sTag.equalsIgnoreCase("guide")) {
					readGuideData(tData, pdata, oNode);
				}
			}
		}
		data.pathData.add(pdata);
	}
	private static void readBusVia(TransferData tData, TransferData.PathData wData,
			Node oParentNode) {
		NodeList oList = oParentNode.getChildNodes();
		Node oNode;
		String sTag;
		TransferData.BusData bd = tData.new BusData();

		for (int i = 0; i < oList.getLength(); i++) {
			oNode = oList.item(i);
			if (oNode.getNodeType() == Node.ELEMENT_NODE) {
				sTag = oNode.getNodeName();
				if (sTag.equalsIgnoreCase("lng")) {
					String sValue = readNodeValue(oNode).trim();
					bd.lng = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("lat")) {
					String sValue = readNodeValue(oNode).trim();
					bd.lat = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("info")) {
					// The info value is split on commas. "3,5" sets the values before and after to
					// 3 and 5; a single value such as "3" sets the value after to -1.
					String[] temp = StrLib.tokenize(readNodeValue(oNode).trim(),",");
					if(temp.length > 1){
						bd.prestop_be = Integer.valueOf(temp[0]);
						bd.prestop_af = Integer.valueOf(temp[1]);
					}else{
						bd.prestop_be = Integer.valueOf(temp[0]);
						bd.prestop_af = -1;
					}
				} else if (sTag.equalsIgnoreCase("name")) {
					String sValue = readNodeValue(oNode).trim();
					bd.name = sValue;
				}
				
			}
		}
		wData.busData.add(bd);
	}
	private static void readGuideData(TransferData tData, TransferData.PathData wData,
			Node oParentNode) {
		NodeList oList = oParentNode.getChildNodes();
		Node oNode;
		String sTag;
		TransferData.GuideData gd = tData.new GuideData();

		for (int i = 0; i < oList.getLength(); i++) {
			oNode = oList.item(i);
			if (oNode.getNodeType() == Node.ELEMENT_NODE) {
				sTag = oNode.getNodeName();
				if (sTag.equalsIgnoreCase("pointtype")) {
					String sValue = readNodeValue(oNode).trim();
					gd.pointtype = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("dir")) {
					String sValue = readNodeValue(oNode).trim();
					gd.dir = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("roadname")) {
					String sValue = readNodeValue(oNode).trim();
					gd.roadname = sValue;
				} else if (sTag.equalsIgnoreCase("dist")) {
					String sValue = readNodeValue(oNode).trim();
					// Unlike the other guide fields, dist is kept as text and not parsed.
					gd.dist = sValue;
				} else if (sTag.equalsIgnoreCase("longitude")) {
					String sValue = readNodeValue(oNode).trim();
					gd.lon = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("latitude")) {
					String sValue = readNodeValue(oNode).trim();
					gd.lat = Integer.valueOf(sValue);
				} else if (sTag.equalsIgnoreCase("pointno")) {
					String sValue = readNodeValue(oNode).trim();
					gd.pointno = Integer.valueOf(sValue);
				}
				
			}
		}
		// One GuideData is appended per guide element, even if none of its tags were recognized.
		wData.guideData.add(gd);
	}
	private static String readNodeValue(Node oNode) {
		if (oNode != null) {
			// 查找文本子节点。
			Node oMid;
			NodeList oList;

			oList = oNode.getChildNodes();

			// Only the first text or CDATA child is read. Text split across several nodes
			// contributes just its first piece, and a leading whitespace node gives "".
			for (int i = 0; i < oList.getLength(); i++) {
				oMid = oList.item(i);

				if (oMid.getNodeType() == Node.TEXT_NODE
						|| oMid.getNodeType() == Node.CDATA_SECTION_NODE) {
					return oMid.getNodeValue().trim();
				}
			}
		}

		return "";
	}
	
	public static String getDirection(double degree) {
		// Eight 45-degree sectors centered on the compass points. Each sector excludes its lower
		// bound and includes its upper bound, so 22.5 gives north and 22.6 gives northeast. Values
		// outside 0 to 360 return null.
		if ((degree > 337.5 && degree <= 360.0)
				|| (degree >= 0 && degree <= 22.5))
			return  "北";
		else if (degree > 22.5 && degree <= 67.5)
			return	 "東北";
		else if (degree > 67.5 && degree <= 112.5)
			return	"東";
		else if (degree > 112.5 && degree <= 157.5)
			return	"東南";
		else if (degree > 157.5 && degree <= 202.5)
			return	"南";
		else if (degree > 202.5 && degree <= 247.5)
			return	"西南";
		else if (degree > 247.5 && degree <= 292.5)
			return	"西";
		else if (degree > 292.5 && degree <= 337.5)
			return	"西北";
		else
			return null;
	}
	/**
	 * dp到px的转换
	 * @param dp
	 * @return
	 */
	public static int dp2px(int dp){
		// Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
		// 3 dp at density 1.5 gives 4.5 + 0.5, which becomes 5.
		return (int) (dp* DENSITY +0.5);
	}

}
