/*
 * Static date helpers built on SimpleDateFormat and Calendar, using the device's current time and
 * default time zone; the methods are independent and share no state.
 */
package cn.telnelia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具。日期 "yyyy-MM-dd"，日期时间 "yyyy-MM-dd HH:mm:ss"，中文日期 "yyyy年MM月dd日"。
 */
public class DateTimeUtil {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_CN = "yyyy年MM月dd日";

	/**
	 * A new SimpleDateFormat is made for each call, since that class is not thread-safe and no
	 * instance is shared here.
	 */
	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	public static Date getCurrDate() {
		return new Date();
	}

	/** 今天，"yyyy-MM-dd" */
	public static String getCurrDateStr() {
		return getFormatDate(new Date());
	}

	public static String getFormatDate(Date date) {
		return format(DATE).format(date);
	}

	public static String getFormatDate_CN(Date date) {
		return format(DATE_CN).format(date);
	}

	public static String getFormatDateTime(Date date) {
		return format(DATE_TIME).format(date);
	}

	public static Date getFormatDateTime(String dateTime) throws ParseException {
		return format(DATE_TIME).parse(dateTime);
	}

	/** "yyyy-MM-dd" 的后一天 */
	public static String getDateAfterDay(String date) {
		Calendar c = Calendar.getInstance();
		try {
			// If the string does not parse, the calendar keeps the current time, so the result is
			// tomorrow's date.
			c.setTime(format(DATE).parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Calendar carries over month and year ends, so the last day of a month yields the first
		// day of the next.
		c.add(Calendar.DAY_OF_MONTH, 1);
		return getFormatDate(c.getTime());
	}

	/** 今天之后第 days 天，"yyyy-MM-dd" */
	public static String getDateAfterDay(int days) {
		Calendar c = Calendar.getInstance();
		// Negative days count backwards and 0 gives today.
		c.add(Calendar.DAY_OF_MONTH, days);
		return getFormatDate(c.getTime());
	}

	/** "yyyy-MM-dd" 转为 "MM月dd日" */
	public static String changeDateFormat(String date) {
		try {
			// Text that does not parse as yyyy-MM-dd is returned unchanged.
			return format("MM月dd日").format(format(DATE).parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** {时, 分} */
	public static int[] getHourAndMinute() {
		Calendar c = Calendar.getInstance();
		return new int[] { c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) };
	}

	/** {年, 月(1-12), 日} */
	public static int[] getCurrentYearMonthDate() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH starts at 0, hence the +1.
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 毫秒时间戳转 "yyyy-MM-dd HH:mm" */
	public static String getDateStrFromTimeMillion(Long time) {
		return format("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** end - start 的毫秒数（"yyyy-MM-dd HH:mm:ss"），无法解析时为 0 */
	public static long getMillionBetweenDates(String start, String end) {
		try {
			// The result is negative when end is before start.
			return getFormatDateTime(end).getTime() - getFormatDateTime(start).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** 是否为合法的 "yyyy年MM月dd日" 日期 */
	public static boolean isValidDate(String date) {
		SimpleDateFormat f = format(DATE_CN);
		// Non-lenient parsing makes out-of-range values such as month 13 fail instead of rolling
		// over.
		f.setLenient(false);
		try {
			f.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/** end - start 的天数（"yyyy年MM月dd日"），无法解析时为 0 */
	public static int getDaysBetweenDates(String start, String end) {
		try {
			long ms = format(DATE_CN).parse(end).getTime() - format(DATE_CN).parse(start).getTime();
			// Rounding absorbs spans an hour short or long of whole days, as across a
			// daylight-saving change: 47 hours gives 1.96 days, which rounds to 2.
			return (int) Math.round(ms / (24 * 60 * 60 * 1000d));
		} catch (Exception e) {
			return 0;
		}
	}
}
