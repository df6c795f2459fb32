/*
 * Static helpers for the app: great-circle distance, whole-day gaps, date formatting and parsing
 * in fixed patterns, a baby-age label, app-private file reads and writes, AsyncTask cancelling and
 * a blank-string test. isExpired feeds parseDate into daysBetween, and getBabyAgeText also starts
 * from parseDate, so a date string that fails to parse becomes the current time in both. File and
 * parse failures are caught, leaving the empty-string or current-date default as the result.
 */
package com.prinodor.yuer.helper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App需要用的一些杂务静态方法
 */
public final class AppUtils {

	private static double toRadians(double d) {
		return d * Math.PI / 180.0D;
	}
	
	/**
	 * 计算两个地理坐标的距离，单位为千米
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2){
		double radLat1 = toRadians(lat1);
		double radLat2 = toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = toRadians(lng1) - toRadians(lng2);
		// Haversine term sin²(Δlat/2) + cos(lat1)·cos(lat2)·sin²(Δlng/2); the next line turns it
		// into the central angle in radians.
		double distance = (Math.pow(Math.sin(a/2), 2) + 
				Math.cos(radLat1)*
				Math.cos(radLat2)*Math.pow(Math.sin(b/2), 2));
		distance = 2 * Math.asin(Math.sqrt(distance));
		// Scales the angle by an earth radius of 6378.137 km, then multiplies by 10000, rounds and
		// divides back, so the result is kilometres rounded to four decimal places.
		distance = distance * 6378.137D * 10000.0D;
		distance = Math.round(distance);
		return distance / 10000;
	}
	
	/**
	 * 取两个时间的间隔天数
	 * @return exp: 2011-03-11 - 2011-03-07 [4]
	 */
	public static int daysBetween(Date smdate, Date bdate) {
		// Divides the millisecond gap by 86400000; integer division drops any partial day, so 47
		// hours gives 1, and bdate before smdate gives a negative count.
		return (int) ((bdate.getTime() - smdate.getTime()) / (24 * 60 * 60 * 1000));
	}
	
	/**
	 * 读取内部存储文件
	 */
	public static String readFile(Context context, String fileName){
		String result = "";
		try {
			FileInputStream fin = context.openFileInput(fileName);
			ByteArrayOutputStream bout = new ByteArrayOutputStream(); 
			byte [] buffer = new byte [1024]; 
			int rc = 0; 
			// Copies 1024-byte chunks until read returns -1 at end of stream; toString then
			// decodes the bytes with the platform default charset.
			while ((rc = fin.read(buffer)) != -1) { 
				bout.write(buffer, 0, rc); 
			} 
			bout.close();
			fin.close();

			System.out.println("read "+ fileName +" success !");
			result = bout.toString();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}
	
	/**
	 * 取相对时间
	 * @return 2011年5月3日 12:20
	 */
	public static String formatRelativeTime(Long date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 HH:mm");
		Date postDate = new Date(date);
		Date curDate = new Date(System.currentTimeMillis());
		String formatPostDateStr = sdf.format(postDate);
		// The year part yyyy年 is five characters, which substring(5) drops: 2011年5月3日 12:20
		// becomes 5月3日 12:20 on another day this year, 今天 12:20 today, and stays whole in other
		// years.
		if (postDate.getYear() == curDate.getYear()) {  //是今年的日期
			if ((postDate.getMonth() == curDate.getMonth()) && 
				(postDate.getDate() == curDate.getDate())) { //是今天的
				formatPostDateStr = "今天 " + formatPostDateStr.substring(formatPostDateStr.indexOf(" ") + 1);
			} else {
				formatPostDateStr = formatPostDateStr.substring(5);
			}
		}
		return formatPostDateStr;
	}
	
	/**
	 * 返回yyyy-MM-dd 样式的字符串格式
	 */
	public static String formatDate(Date date){
		String result = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			result = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static Date parseDate(String dateStr){
		Date date = new Date();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			date = format.parse(dateStr);
		} catch (Exception e) {
			System.out.println("String to Date error");
		}
		return date;
	} 
	
	/**
	 * 写到内部存储文件中
	 */
	public synchronized static void writeFile(Context context, String content, String fileName){
		try {
			FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			outStream.write(content.getBytes()); 
			outStream.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	public static void cancelTask(AsyncTask task) {
		// Null and finished tasks are skipped; cancel(true) also lets a running task's thread be
		// interrupted.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
	
	/**
	 * 上一次的时间到这一次的时间间隔是否是超过10天了
	 * @param nowDate 这一次的时间，格式为"yyyy-MM-dd"
	 * @param lastDate 上一次的时间，格式为"yyyy-MM-dd"
	 */
	public static boolean isExpired(String nowDate, String lastDate) {
		// True unless the gap is at most 9 days: 2011-03-01 to 2011-03-10 is 9 and false, to
		// 2011-03-11 is 10 and true; lastDate after nowDate gives a negative gap and false.
		boolean result = true;
		try {
			int lastDayDiff = AppUtils.daysBetween(AppUtils.parseDate(lastDate),
					AppUtils.parseDate(nowDate));
			if (lastDayDiff <= 9) {
				result = false;
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 返回yyyy-MM-dd HH:mm:ss 样式的字符串格式
	 */
	public static String formatDateTime(Long date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(date.longValue());
		return format.format(d);
	}
	
	/**
	 * @param birthdayDateStr  格式为"yyyy-MM-dd"
	 * @param dateTimeStr 格式为new Date(millis)时间戳
	 * @return 宝宝的年龄
	 */
	public static String getBabyAgeText(String birthdayDateStr, String dateTimeStr) {
		String babyAge = null;
		String weekDesc = null;
		/**将"yyyy-MM-dd"字符串格式化成Date对象 */
		Date birthdayDate = AppUtils.parseDate(birthdayDateStr);
		Date dateTime = new Date(Long.parseLong(dateTimeStr));
		/**Date.getTime() returns the number of milliseconds since January 1, 1970*/
		Long yearTime = dateTime.getTime() - birthdayDate.getTime();
		if (yearTime > 0) {
			/**计算出宝宝的周岁、月份、周*/
			int birthdayYear = birthdayDate.getYear();
			int birthdayMonth = birthdayDate.getMonth() + 1; //Date.getMonth方法返回值 0-11 表示 1-12月份
			int birthdayDay = birthdayDate.getDate();
			int curDateYear = dateTime.getYear();
			int curDateMonth = dateTime.getMonth() + 1;
			int curDateDay = dateTime.getDate();
			int dayDiff = curDateDay - birthdayDay;
			// Borrows a month, counting each as 30 days. Born 2010-05-20, dateTime 2011-03-10:
			// dayDiff 10-20 < 0, so month 3 becomes 2 and dayDiff is 10+30-20 = 20.
			if (dayDiff < 0) {
				curDateMonth--;
				dayDiff = curDateDay + 30 - birthdayDay;
			}
			int monthDiff = curDateMonth - birthdayMonth;
			// Borrows a year: monthDiff 2-5 < 0, so year drops to 2010 and monthDiff is 9;
			// yearDiff 0 then gives 9个月 plus week 20/7+1 = 3, i.e. 9个月第3周.
			if (monthDiff < 0) {
				curDateYear--;
				monthDiff = curDateMonth + 12 - birthdayMonth;
			}
			int yearDiff = curDateYear - birthdayYear;
			if (yearDiff > 0) {
				babyAge = yearDiff + "岁";
				weekDesc = "第" + (monthDiff+1) + "个月";
			} else {
				if (monthDiff == 0) {
					/**宝宝小于1个月 ，显示X周，最多4周*/
					babyAge = (dayDiff/7 + 1 <= 4 ? dayDiff/7 + 1 : 4) + "周";
				} else {
					/**宝宝大于1个月 ，显示X个月零X周*/
					babyAge = monthDiff + "个月";
					weekDesc = "第" + ((dayDiff/7 + 1) <= 4 ? (dayDiff/7 + 1) : 4) + "周";
				}
			}
		}
		return (babyAge == null ? "" : babyAge) + (weekDesc == null ? "" : weekDesc);
	}

	public static Date parseDateTimeMinute(String dateStr){
		Date date = new Date();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			date = format.parse(dateStr);
		} catch (Exception e) {
			System.out.println("String to Date error");
		}
		return date;
	}
	
	public static Date parseDateTimeSecond(String dateStr){
		Date date = new Date();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = format.parse(dateStr);
		} catch (Exception e) {
			System.out.println("String to Date error");
		}
		return date;
	}
	
	/**
	 * 判断String是否为空
	 * @param str eg."null"
	 */
	public static boolean isBlank(String str){
		boolean result = false;
		// The literal text "null" counts as blank, as do null and the empty string.
		if (str == null || "".equals(str) || "null".equals(str)){
			result = true;
		}
		return result;
	}
	
}
