/*
 * Static helpers for a navigation library: they parse integers, keep a bounded track of points,
 * and measure and cut polylines stored as int[2][n] (row 0 x, row 1 y). They also compute headings
 * and bearings, read little-endian integers, format distances and arrival times, load assets,
 * classify road kinds, and do point-to-line geometry. getDistance is the base metric: getTotalLen,
 * getPointArray and getPoint walk consecutive vertices with it, and getXY interpolates inside a
 * segment. Two statics are shared state: writeLog does nothing until m_context is set, and
 * perpendicular projects the point held in C, so C must be filled before calling it.
 */
package net.lorlalio.android.navi.lib.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.View;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

public class NANaviUtils {

	/**
	 * Per-axis factors that turn a raw coordinate difference into a distance unit; getDistance
	 * applies the CHINA pair.
	 */
	static final double UNIT_X_JP = 0.024444444444444446;
	static final double UNIT_Y_JP = 0.030000000000000002;
	static final double UNIT_X_TW = 0.028;
	static final double UNIT_Y_TW = 0.0308;
	static final double UNIT_X_CHINA = 0.0238;
	static final double UNIT_Y_CHINA = 0.0308;

	/**
	 * writeLog returns without writing while this is null, so it must be assigned before logging
	 * can work.
	 */
	static Context m_context ;
	
	// Reference point used by perpendicular()
	public static long[] C = new long[2];
	
	/**
	 * Interruption ends the wait early; the exception is only printed, so callers cannot tell a
	 * full sleep from an interrupted one.
	 */
	static void sleep(long millisecond)	{
		try		{
			Thread.sleep(millisecond) ;
		}
		catch (InterruptedException e)		{
			e.printStackTrace() ;
		}
	}
	
	/**
	 * Returns 0 for null, empty or non-numeric text, so a result of 0 cannot be told apart from a
	 * failed parse.
	 */
	static int parseInt(String str)	{
		int result = 0;
		try {
			if(!IsEmpty(str))	{
				result = Integer.parseInt(str) ;
			}
		}
		catch(NumberFormatException e)		{
			consoleLog("convert type error") ;
		}
		return result ;
	}
	
	/**
	 * Same as the one-argument form with a radix: parseInt("ff", 16) gives 255, while "zz" gives 0
	 * and a log line.
	 */
	static int parseInt(String str, int radix)	{
		int result = 0;
		try {
			if(!IsEmpty(str))	{
				result = Integer.parseInt(str, radix) ;
			}
		}
		catch(NumberFormatException e)		{
			consoleLog("convert type error") ;
		}
		return result ;
	}
	
	/**
	 * Removes every double quote anywhere in the text, not only at the ends, so "\"a\"\"b\""
	 * becomes ab; null or empty input returns null, not an empty string.
	 */
	static String trimDoubleQuotation(String inputStr)	{
		StringBuffer messagePara ;
		if(!IsEmpty(inputStr))	{
			messagePara = new StringBuffer() ;
			messagePara.append(inputStr) ;
			for(int i=0;i<messagePara.length();i++){
				char a = messagePara.charAt(i);
				if(String.valueOf(a).equals("\"")){
					messagePara.deleteCharAt(i);
					// Stepping back re-examines the index that the next character has shifted
					// into, so adjacent quotes are both removed.
					i--;
				}
			}
			return messagePara.toString();
		}else{
			return null;
		}
	}
	
	static boolean IsEmpty(String str)	{
		return str == null || str.length() == 0 ;
	}
	
	/**
	 * A limit b of 0 counts as no limit and always gives false: Over(5, 0) is false, Over(5, 3) is
	 * true.
	 */
	static boolean Over(int a, int b)	{
		if(b == 0)	{
			return false ;
		}
		return a > b ;
	}
	
	static boolean Over(long a, int b)	{
		if(b == 0)	{
			return false ;
		}
		return a > b ;
	}
	
	/**
	 * Appends point to a history holding at most iNum points, dropping the oldest, and returns a
	 * new array. A null point or one at (0,0) returns lastPoints unchanged. iNum must be at least
	 * 1.
	 */
	static int[][] getNaviPoints1(int[][] lastPoints, int[] point, int iNum)	{
		int[][] returnPoint ;
		if(null == lastPoints && null == point)	{
			returnPoint = null;
		}
		else if(null == point)	{
			returnPoint = lastPoints ;
		}
		else if(point[0] == 0 && point[1] == 0)	{
			returnPoint = lastPoints ;
		}
		else if(null == lastPoints)	{
			returnPoint = new int[2][1] ;
			returnPoint[0][0] = point[0] ;
			returnPoint[1][0] = point[1] ;
		}
		else	{
			int length ;
			if(lastPoints[0].length + 1 <= iNum)	{
				returnPoint = new int[2][lastPoints[0].length + 1] ;
				length = returnPoint[0].length ;
				for(int j = 0; j < length - 1; j++)	{
					returnPoint[0][j] = lastPoints[0][j] ;
					returnPoint[1][j] = lastPoints[1][j] ;
				}
			}
			else	{
				returnPoint = new int[2][iNum] ;
				// Skips the oldest entries so that iNum - 1 remain before the new point: with 7
				// stored and iNum 5, length is 2 and indexes 3 to 6 are copied.
				length = lastPoints[0].length - iNum ;
				for(int j = 0; j < returnPoint[0].length - 1; j++)	{
					returnPoint[0][j] = lastPoints[0][j + length + 1] ;
					returnPoint[1][j] = lastPoints[1][j + length + 1] ;
				}
			}
			returnPoint[0][returnPoint[0].length - 1] = point[0] ;
			returnPoint[1][returnPoint[0].length - 1] = point[1] ;
		}
		
		return returnPoint ;
	}
	
	/**
	 * Sums getDistance over each pair of neighbouring vertices; each segment is truncated to int
	 * before adding, and a single vertex gives 0.
	 */
	static int getTotalLen(int[][] nayiIdx)	{
		int result = 0 ;
		
		int[] begin = new int[2];
		int[] end = new int[2];
		for(int i=0; i < nayiIdx[0].length - 1; i++){
			begin[0] = nayiIdx[0][i];
			begin[1] = nayiIdx[1][i];
			
			end[0] = nayiIdx[0][i+1];
			end[1] = nayiIdx[1][i+1];
			
			result += getDistance(begin, end);
		}
		
		return result ;
	}
	
	/**
	 * Coordinates are narrowed to int before measuring, so they must fit the int range.
	 */
	public static int getDistance(long[] start, long[] end)	{
		int[] start1 = new int[2];
		int[] end1 = new int[2];
		start1[0] = (int)start[0] ;
		start1[1] = (int)start[1] ;
		end1[0] = (int)end[0] ;
		end1[1] = (int)end[1] ;
		
		return getDistance(start1, end1);
	}
	
	/**
	 * Scaled Euclidean distance, truncated: (0,0) to (1000,1000) gives dx 23.8 and dy 30.8,
	 * sqrt(1515.08) about 38.9, so 38.
	 */
	public static int getDistance(int[] start, int[] end)	{
		int result = 0 ;
		
		if (start[0] == end[0] && start[1] == end[1]) {
			result = 0 ;
		}
		else	{
			double x = UNIT_X_CHINA * (end[0] - start[0]);
			double y = UNIT_Y_CHINA * (end[1] - start[1]);
			result = (int) Math.sqrt(x * x + y * y);
		}
		return result ;
	}
	
	/**
	 * Returns the leading part of the polyline with length i. It keeps each vertex whose segment
	 * fits entirely. At the first segment where the remaining length is no more than the segment,
	 * it adds that segment's start and an interpolated end, then stops. If i exceeds the total
	 * length, the loop finishes without interpolating and the result holds every vertex but the
	 * last.
	 */
	static int[][] getPointArray(int[][] nayiIdx, int i)	{
		int[][] returnPoint ;
		Vector<int[]> v = new Vector<int[]>();
		int[] begin;
		int[] end;
		int length = i ;
		for(int j=0; j < nayiIdx[0].length - 1; j++){
			begin = new int[2];
			end = new int[2];
			begin[0] = nayiIdx[0][j];
			begin[1] = nayiIdx[1][j];
			
			end[0] = nayiIdx[0][j + 1];
			end[1] = nayiIdx[1][j + 1];
			
			int distance = getDistance(begin, end);
			// Example: vertices (0,0), (1000,0), (2000,0) and i of 30. The first segment is 23,
			// leaving 7. The second is 23 too, so (1000,0) is kept and getXY gives x = 1000 +
			// 7/23*1000, about 1304.
			if(length-distance>0){
				length = length - distance;
				v.addElement(begin);
			}else{
				v.addElement(begin);
				int[] point = getXY(begin,end,length);
				begin = new int[2];
				begin[0] = point[0];
				begin[1] = point[1];
				v.addElement(begin);
				break;
			}
		}
		returnPoint = new int[2][v.size()];
		for(int j = 0; j < returnPoint[0].length; j++){
			int[] item = v.elementAt(j);
			returnPoint[0][j] = item[0];
			returnPoint[1][j] = item[1];
		}
		return returnPoint ;
	}
	
	/**
	 * Returns the point at along-path distance length, using the same walk as getPointArray. Fewer
	 * than two vertices give null. A length beyond the total returns the start of the last
	 * segment, and length 0 returns the first vertex.
	 */
	public static int[] getPoint(int[][] nayiIdx, int length)	{
		int[] point = null ;
		int[] begin;
		int[] end;
		for(int j=0; j < nayiIdx[0].length-1; j++){
			begin = new int[2];
			end = new int[2];
			begin[0] = nayiIdx[0][j];
			begin[1] = nayiIdx[1][j];
			
			end[0] = nayiIdx[0][j + 1];
			end[1] = nayiIdx[1][j + 1];
			
			int dis =  getDistance(begin, end);
			if(length-dis<=0){
				point = getXY(begin,end,length);
				break;
			}
			length = length-dis;
			point = begin;
		}
		return point ;
	}
	
	/**
	 * @param begin
	 * @param end
	 * @param d 从begin点开始的距离
	 */
	private static int[] getXY(int[] begin,int[] end,int d){
		// Takes the fraction d/len in getDistance units and applies it to the raw coordinate
		// differences, truncating toward zero. A d larger than len extrapolates past end, and a
		// zero-length segment returns a copy of begin.
		int[] point = new int[2];
		int len = getDistance(begin, end);
		if (len == 0) {
			return new int[] { begin[0], begin[1] };
		}
		
		double x = 1.0 * d / len * (end[0] - begin[0]) + begin[0];
		point[0] = (int)x;
		
		double y = 1.0 * d / len * (end[1] - begin[1]) + begin[1];
		point[1] = (int)y;
				
		return point;
	}
	
	/**
	 * Transposes a list of points so each element becomes one column; the row count comes from the
	 * first element, and a null or empty list gives null.
	 */
	static int[][] vectorToArray2(Vector<int[]> v)	{
		if(null == v || v.size() <= 0) {
			return null ;
		}
		int[][] nayiIdx ;
		int len = v.size() ;
		int[] temp = v.elementAt(0) ;
		nayiIdx = new int[temp.length][len] ;
		for(int i = 0; i < len; i++)	{
			temp = v.elementAt(i) ;
			for(int j = 0; j < temp.length; j++)	{
				nayiIdx[j][i] = temp[j] ;
			}
		}
		return nayiIdx ;
	}
	
	/**
	 * Approximate arctangent in radians. It first picks a sector between fixed angles by comparing
	 * x with their tangents, then scans that sector in steps of tolerance. It returns the midpoint
	 * of the last angle whose tangent is below x and the first angle whose tangent is not, so the
	 * error is about half a step.
	 */
	static double arctan(double x, double tolerance)	{
		double beginAngle ;
		double endAngle ;
		double leftAngle = 0;//左边界角度
		double rightAngle = 0;//右边界角度
		if(x < Math.tan(Math.toRadians(-60)))	{
			beginAngle = Math.toRadians(-90.0D) ;
			endAngle = Math.toRadians(-60) ;
		}
		else if(x < Math.tan(Math.toRadians(-45)))	{
			beginAngle = Math.toRadians(-60) ;
			endAngle = Math.toRadians(-45) ;
		}
		else if(x < Math.tan(Math.toRadians(-30)))	{
			beginAngle = Math.toRadians(-45) ;
			endAngle = Math.toRadians(-30) ;
		}
		else if(x < Math.tan(Math.toRadians(0)))	{
			beginAngle = Math.toRadians(-30) ;
			endAngle = Math.toRadians(0) ;
		}
		else if(x < Math.tan(Math.toRadians(30)))	{
			beginAngle = Math.toRadians(0) ;
			endAngle = Math.toRadians(30) ;
		}
		else if(x < Math.tan(Math.toRadians(60)))	{
			beginAngle = Math.toRadians(30) ;
			endAngle = Math.toRadians(60) ;
		}
		else	{
			beginAngle = Math.toRadians(60) ;
			endAngle = Math.toRadians(90.0D) ;
		}
		// If the scan runs to the sector end without a larger tangent, this keeps the upper bound
		// at the sector's end angle.
		rightAngle = endAngle ;
		for(double d = beginAngle ; d < endAngle ; d = d + tolerance)	{
			if(Math.tan(d) == x)	{
				rightAngle = d;
				leftAngle = d;
				break ;
			}
			if(Math.tan(d) < x){
				leftAngle = d;
				continue;
			}
			rightAngle = d ;
			break ;
		}
		return (leftAngle+rightAngle)/2;
	}
	
	/**
	 * The product is formed in long so that a*b cannot overflow: MulDiv(100000, 100000, 1000)
	 * gives 10000000. A zero divisor gives 0, and a quotient outside int range wraps when cast.
	 */
	static int MulDiv(int a, int b, int c)	{
		int result = 0 ;
		if(c != 0)	{
			try	{
				result = (int) (((long)a * b) / c) ;
			}
			catch(Exception e)	{
			}
		}
		return result ;
	}
	
	/**
	 * Here a*b is a plain long product, so it can overflow before the division.
	 */
	static int MulDiv(long a, long b, long c)	{
		int result = 0 ;
		try	{
			if(c != 0)	{
				result = (int) ((a * b) / c) ;
			}
		}
		catch(Exception e)	{
		}
		return result ;
	}
	
	/**
	 * Splits on the literal text, not a regex, and keeps empty pieces: split("a,,b,", ",") gives
	 * a, empty, b, empty. Text without the divider comes back as a single element. division must
	 * be non-empty, since the search start moves forward by its length.
	 */
	static String[] split (String message, String division)	{
		Vector<String> list = new Vector<String>();
		int a=0;
		int b=0;
		String[] str = new String[1];
		b=message.indexOf(division);
		if(-1==b){
			str[0]=message;
			return str;
		}
		while(b<message.length()&&-1!=b){
			list.addElement(message.substring(a, b));
			a=b+division.length();
			b=message.indexOf(division,b+division.length());
		}
		list.addElement(message.substring(a));
		str=new String[list.size()];
		for(int i=0;i<list.size();i++){
			str[i]=list.elementAt(i);
		}
		return str;
	}
	
	/**
	 * Heading in whole degrees, clockwise from +y: +y is 0, +x 90, -y 180, -x 270. Equal points
	 * give 0.
	 */
	static int rotAngle(int[] start, int[] end)	{
		int nAngle = 0 ;
		double czY = 0.0D;
		double czX = 0.0D;
		double rotAngle = 0.0D;
		czY = end[1] - start[1];
		czX = end[0] - start[0];
		if ((czX == 0.0D) && (czY == 0.0D))
			return 0 ;
		else if (czY == 0 && czX < 0)
			rotAngle = 270 ;
		else if (czY == 0 && czX > 0)
			rotAngle = 90 ;
		else if (czX == 0 && czY < 0)
			rotAngle = 180 ;
		else if (czX == 0 && czY > 0)
			rotAngle = 0 ;
		else
			rotAngle = Math.toDegrees(arctan(czY / czX,	0.0010D)) ;
		// Only diagonals reach these branches. For dx 1, dy -1, arctan gives -45, so 90 - (-45) is
		// 135. For dx -1, dy -1 it gives 45, so 270 - 45 is 225.
		if(czY > 0 && czX > 0)
			rotAngle = 90 - rotAngle ;
		else if(czY < 0 && czX > 0)
			rotAngle = 90 - rotAngle ;
		else if(czY > 0 && czX < 0)
			rotAngle = 270 - rotAngle ;
		else if(czY < 0 && czX < 0)
			rotAngle = 270 - rotAngle ;
		
		nAngle = (int) rotAngle;
		
		return nAngle ;
	}
	
	/**
	 * A random UUID with its four hyphens cut out, leaving 32 hex characters.
	 */
	static String getUUID()	{
		UUID uuid = UUID.randomUUID() ;
		String uuidString = uuid.toString() ;
		uuidString = uuidString.substring(0, 8) + uuidString.substring(9, 13) + uuidString.substring(14, 18) + uuidString.substring(19, 23) + uuidString.substring(24) ;
		return uuidString ;
	}
	
	static int getU1(byte[] b, int offset)	{
		return (b[offset] & 0xFF) ;
	}
	
	static byte getI1(byte[] b, int offset)	{
		return (byte) getU1(b, offset) ;
	}
	
	/**
	 * Little-endian: bytes 0x34, 0x12 give 0x1234.
	 */
	static int getU2(byte[] b, int offset)	{
		return (getU1(b, offset) | (getU1(b, offset + 1) << 8)) ;
	}
	
	/**
	 * Combines two little-endian halves. Since the result is an int, a value with the top bit set
	 * comes out negative.
	 */
	static int getU4(byte[] b, int offset)	{
		return (getU2(b, offset) | (getU2(b, offset + 2) << 16)) ;
	}
	
	/**
	 * Maps unsigned values above 32767 to negatives, so 0xFFFF becomes -1.
	 */
	static int getI2(byte[] b, int offset)	{
		int result ;
		result = getU2(b, offset) ;
		if(result > 32767)	{
			result = result - 0x10000 ;
		}
		return result ;
	}
	
	static int getI4(byte[] b, int offset)	{
		int result = 0 ;
		long temp = getU4(b, offset) ;
		if(temp > 2147483647)	{
			result = (int) ((~temp+1)*-1) ;
		}
		else	{
			result = (int) temp ;
		}
		return result ;
	}
	
	/**
	 * These return the same values as getU1, getU2 and getU4.
	 */
	static int getS1(byte[] b, int offset)	{
		return getU1(b, offset) ;
	}
	
	static int getS2(byte[] b, int offset)	{
		return getU2(b, offset) ;
	}
	
	static int getS4(byte[] b, int offset)	{
		return getU4(b, offset) ;
	}
	
	/**
	 * Appends the message plus CRLF to output.txt in the app's internal files directory, opening
	 * and closing the file on each call. Empty messages and a missing context are skipped.
	 */
	static void writeLog(String message)	{
		if(message == null || message.length() == 0){
			return ;
		}
		if(m_context == null){
			return ;
		}
		File f = m_context.getFilesDir();
		String strPath = f.getPath();
		strPath +="/output.txt";
		File fileToWrite = new File(strPath);
		try{
			FileWriter fw = new FileWriter( fileToWrite , true);
			fw.write(message + "\r\n");
			fw.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * True only when nValue and nMax are non-zero, nValue is no more than nMin, and nMin is below
	 * nMax: Inner(5, 10, 20) is true, Inner(15, 10, 20) false.
	 */
	static boolean Inner(int nValue, int nMin, int nMax)
	{
		return ((nValue != 0) &&  (nMax != 0) && (nValue <= nMin) && (nMin < nMax));
	}
	
	/**
	 * Values of 0 or less give "pass", under 1000 give metres, and under 10000 give km with one
	 * truncated decimal. Under 1000000 gives whole km, and anything larger is capped at "999km".
	 */
	static String formatLength(int length)	{
		String message ;
		if(length <= 0){
			message = "pass" ;
		}
		else if(length<1000){
			message = new StringBuffer(length + "m").toString() ;
		}
		else if(length<10000){
			int a = length / 1000 ;
			// Tenths digit: 2345 gives a = 2 and b = 23 - 20 = 3, so "2.3km".
			int b = length / 100 - a * 10 ;
			message = new StringBuffer().append(a).append(".").append(b).append("km").toString() ;
		}
		else if(length < 1000000){
			message = new StringBuffer().append(length/1000).append("km").toString();
		}
		else	{
			message = "999km" ;
		}
		
		return message ;
	}
	
	/**
	 * Clock time currtime seconds from now, in the device's default time zone, as zero-padded
	 * HH:mm plus a fixed suffix character. At 09:05, currtime 600 gives 09:15.
	 */
	static String formatTime(long currtime)	{
		String result = "" ;
		
		Date d = new Date();
		d.setTime(d.getTime()+ 1000 * currtime);
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int hour = c.get(Calendar.HOUR_OF_DAY) ;
		int minute = c.get(Calendar.MINUTE) ;
		String strMinute,strHour;
		if(minute > 9){
			strMinute = String.valueOf(minute);
		}
		else	{
			strMinute = "0"+String.valueOf(minute);
		}
		if(hour > 9)	{
			strHour = String.valueOf(hour);
		}
		else	{
			strHour = "0" + String.valueOf(hour);
		}
		result = strHour + ":" + strMinute + "着" ;
		
		return result ;
	}
	
	/**
	 * Opens an asset through the view's context. Returns null for a null path or when opening
	 * fails, and the caller must close the stream.
	 */
	public static InputStream openResource(View rootView, String path) {
  		InputStream is = null;
  		try {
  			if (path != null) {
  				// Omit leading '/' and '_'
				if (path.trim().startsWith("/")) {
	  				path = path.trim().substring(1);
	  			}
	  			if (path.trim().startsWith("_")) {
	  				path = path.trim().substring(1);
	  			}
	  			// Open resource
	  			AssetManager oAssert = rootView.getContext().getAssets();
	  			is = oAssert.open(path);
  			}
		} catch (IOException e) {
			e.printStackTrace();
		}
  		return is;
  	}

		/**
		 * Reads from the class-loader resource path rather than the AssetManager, and returns null
		 * when no resource exists for that id.
		 */
		public static byte[] getResource(int id){
			String path = "/assets/navi/resource/" + id + ".png";
			Debug.println(path);
			InputStream fInput = NANaviUtils.class.getResourceAsStream(path);
			if (fInput == null)
				return null;
			return NetManager.readBtyeStream(fInput);
		}
	
	static void consoleLog(String message)	{
		Debug.println(message);
	}
	
	/**
	 * Subtracts a's direction, measured from a2 to a1, from b's direction, measured from b1 to b2,
	 * and adds 360 when negative, so the result lies in [0, 360). If a points north and b east,
	 * a's bearing is 180 and b's is 90, giving 270.
	 */
	public static double getAngle(NAGeoLocation location_a1, NAGeoLocation location_a2, NAGeoLocation location_b1, NAGeoLocation location_b2){
		double angle_a = getAngle(location_a2, location_a1);
		double angle_b = getAngle(location_b1, location_b2);
		double angle = angle_b -angle_a;
		if(angle < 0){
			angle += 360;
		}
		return angle;
	}
	
	/**
	 * Bearing from location_1 to location_2 in degrees, clockwise from increasing latitude,
	 * treating longitude and latitude as flat axes. A point due east gives 90, due west 270, and a
	 * point to the north-east 45.
	 */
	private static double getAngle(NAGeoLocation location_1, NAGeoLocation location_2){
		double angle = 0.0D;
		if(location_1.longitude == location_2.longitude){
			if(location_1.latitude > location_2.latitude){
				angle = 180.0D;
			}
		}else{
			// When latitudes match, this double division gives an infinite ratio, and atan turns
			// it into 90 before the quadrant fix.
			double angleTemp = 1.0 * (location_1.longitude - location_2.longitude) / (location_1.latitude - location_2.latitude);
		    angle = Math.abs(Math.toDegrees(Math.atan(angleTemp)));
		    if(angleTemp == 0){
		    	angle = 180.0D;
		    }else if(angleTemp > 0){
		    	if(location_1.longitude >= location_2.longitude){
		    		angle += 180;
		    	}
		    }else{
		    	if(location_1.longitude < location_2.longitude){
		    		angle = 180-angle;
		    	}else{
		    		angle = 360-angle;
		    	}
		    }
		}
	    return angle;
	}
	
	/**
	 * parseInt of a digit string is just that number, so this is true for states 2, 3 and 4.
	 */
	public static boolean isPlayExitSound(int distance_state){
		if(distance_state == parseInt("2")){
			return true;
		}else if(distance_state == parseInt("3")){
			return true;
		}else if(distance_state == parseInt("4")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True for states 3, 4 and 5.
	 */
	public static boolean isPlayEnterSound(int distance_state){
		if(distance_state == parseInt("3")){
			return true;
		}else if(distance_state == parseInt("4")){
			return true;
		}else if(distance_state == parseInt("5")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * True for states 3 and 4.
	 */
	public static boolean isPlaySideSound(int distance_state){
		if(distance_state == parseInt("3")){
			return true;
		}else if(distance_state == parseInt("4")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Needs kind 0 or 2 together with special 1 or 2.
	 */
	public static boolean isHighOrFastWay(int kind, int special){
		if(kind == 0 || kind == 2){
			if(special == 1 || special == 2){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Needs kind 0 or 2 together with special 3 or 5.
	 */
	public static boolean isHasRamp(int kind, int special){
		if(kind == 0 || kind == 2){
			if(special == 3 || special == 5){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * True for every kind except 0 and 2, the kinds the two checks above accept.
	 */
	public static boolean isNormalWay(int kind){
		if(kind == 0 || kind == 2){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Signed distance from point to the infinite line through first and second: cross product
	 * divided by the truncated length, so points beyond either end measure to the extended line.
	 * With first (0,0), second (10,0) and point (3,4), cross is 40 and the length 10, giving 4,
	 * while (3,-4) gives -4. Coinciding ends fall back to the plain distance to first.
	 */
	public static long PointToSegment(long[] first, long[] second, long[] point){  
	    if(first[0] == second[0] && first[1] == second[1]){
	    	return distance(first, point);  
	    } 
	    return cross(first,second,point)/distance(first, second);  
	} 
	
	/**
	 * Euclidean distance truncated to a whole number.
	 */
	private static long distance(long[] point1, long[] point2) {   
	    long a=point1[0] - point2[0];  
	    long b=point1[1] - point2[1];  
	    return (long)Math.sqrt(a*a + b*b);  
	}  
	
	/**
	 * Z part of (point2 - point1) x (point0 - point1), twice the signed area of the triangle; it
	 * is positive when point0 lies counter-clockwise of the direction point1 to point2.
	 */
	private static long cross(long[] point1, long[] point2, long[] point0) {   
	    long[] vector1= new long[2];      
	    long[] vector2= new long[2];
	    vector1[0]=point2[0] - point1[0];  
	    vector1[1]=point2[1] - point1[1];
	    vector2[0]=point0[0] - point1[0];  
	    vector2[1]=point0[1] - point1[1];
	    
	    return (vector1[0]*vector2[1] - vector1[1]*vector2[0]);   
	} 
	
	/**
	 * Dot product of p1 - p0 and p2 - p0, computed in long and then widened.
	 */
	private static double dotmultiply(long[] p1, long[] p2, long[] p0){  
	    return (p1[0]-p0[0]) * (p2[0]-p0[0]) + (p1[1]-p0[1]) * (p2[1]-p0[1]);   
	}
	
	/**
	 * Projection parameter of C onto the line from p1 to p2, where 0 is p1 and 1 is p2. It divides
	 * by the square of the truncated length.
	 */
	private static double relation(long[] p1, long[] p2){
		return dotmultiply(C, p2, p1) / (distance(p1, p2) * distance(p1, p2));
	}
	
	/**
	 * Foot of the perpendicular from C to the line through first and second, left unclamped so it
	 * can lie outside the segment. For first (0,0), second (10,0) and C at (3,4), t is 30/100 =
	 * 0.3, giving (3,0). Coinciding ends return the first array itself.
	 */
	public static long[] perpendicular(long[] first, long[] second){
		if(first[0] == second[0] && first[1] == second[1]){
	    	return first;
	    }
		double a_p = relation(first,second);
		long[] _p = new long[2];
		 // Each coordinate passes through int, so results must fit the int range.
		 _p[0] = (int)(first[0]+(second[0]-first[0])*a_p);//垂足的x坐标  
		 _p[1] = (int)(first[1]+(second[1]-first[1])*a_p);//垂足的y坐标
		
		return _p;
	}
}
