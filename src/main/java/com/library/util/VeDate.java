/*
 * Converts between Date, millisecond counts and fixed text patterns, and turns second counts into
 * clock-style strings. All formatting and parsing goes through the two private helpers. The
 * server-time checks first go through toDate, which accepts either a numeric timestamp or date
 * text. The range helpers move the Calendar they are given and leave it on the last day of the
 * range.
 */
package com.library.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与时间的格式化
 */
public class VeDate {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";

	private static String format(String pattern, Date date) {
		// A new SimpleDateFormat per call keeps instances from being shared, because that class
		// holds mutable state while it formats.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static Date parse(String pattern, String str) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str.trim());
		} catch (Exception e) {
			// Any parse failure becomes null, so callers can try the next pattern.
			return null;
		}
	}

	public static Date getNow() {
		return new Date();
	}

	/**
	 * 当前时间，毫秒
	 */
	public static long getCurDateTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss，按文本排序即按时间排序
	 */
	public static String getCurDayTime() {
		return format(DATE_TIME, new Date());
	}

	/**
	 * 距现在days天的时间，格式同getCurDayTime，负数为之前
	 */
	public static String getExpectTimefromNow3(int days) {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries across month and year ends, e.g. 3 days after Jan 30 gives Feb 2.
		cal.add(Calendar.DAY_OF_MONTH, days);
		return format(DATE_TIME, cal.getTime());
	}

	/**
	 * 今天 yyyy-MM-dd
	 */
	public static String getCurDay() {
		return format(DATE, new Date());
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm，跑步记录的日期
	 */
	public static String getCurTimeyyyyMMdd() {
		return format(DATE_MINUTE, new Date());
	}

	/**
	 * 当前小时 HH
	 */
	public static String getCurHour() {
		return format("HH", new Date());
	}

	/**
	 * yyyy-MM-dd，例如 1990-05-12
	 */
	public static String getDay(Date date) {
		return format(DATE, date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss，提交给服务器的时间
	 */
	public static String getCommonDateTime(Date date) {
		return format(DATE_TIME, date);
	}

	/**
	 * yyyy-MM-dd HH:mm，显示用的时间
	 */
	public static String getCommonDateTime2(Date date) {
		return format(DATE_MINUTE, date);
	}

	/**
	 * 毫秒转为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getYYMMDDHHMMSS(long millis) {
		return format(DATE_TIME, new Date(millis));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转为 MM-dd HH:mm
	 */
	public static String getMMddHHmm(String dateTime) {
		Date date = StrToDateTime(dateTime);
		// Unparseable text comes back unchanged rather than as null.
		if (date == null)
			return dateTime;
		return format("MM-dd HH:mm", date);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 转为 yyyy-MM-dd HH:mm
	 */
	public static String getYYMMddHHmm(String dateTime) {
		Date date = StrToDateTime(dateTime);
		if (date == null)
			return dateTime;
		return format(DATE_MINUTE, date);
	}

	/**
	 * yyyy-MM-dd 转为 MM-dd
	 */
	public static String getMMDD(String day) {
		Date date = strToDate(day);
		if (date == null)
			return day;
		return format("MM-dd", date);
	}

	/**
	 * yyyy-MM-dd（月日可为一位）转为日期，失败时返回null
	 */
	public static Date strToDate(String str) {
		if (str == null)
			return null;
		return parse(DATE, str);
	}

	/**
	 * yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd HH:mm 或 yyyy-MM-dd 转为日期，失败时返回null
	 */
	public static Date StrToDateTime(String str) {
		if (str == null)
			return null;
		// The longest pattern goes first because SimpleDateFormat.parse ignores trailing text, so
		// trying yyyy-MM-dd first would accept "2020-01-02 10:30:00" and drop the time. Shorter
		// input fails the longer patterns and falls through, e.g. "2020-01-02 10:30" fails at the
		// missing seconds and then matches the minute pattern.
		Date date = parse(DATE_TIME, str);
		if (date == null)
			date = parse(DATE_MINUTE, str);
		if (date == null)
			date = parse(DATE, str);
		return date;
	}

	/**
	 * 服务器时间：秒（或毫秒）时间戳，或日期文本
	 */
	private static Date toDate(String str) {
		if (!Validator.isEffective(str))
			return null;
		if (Validator.isNumber(str)) {
			// Values below 100000000000 are taken as seconds, e.g. 1500000000 becomes
			// 1500000000000; larger values are used as milliseconds.
			long time = Long.parseLong(str.trim());
			// 秒级时间戳转为毫秒
			if (time < 100000000000L)
				time *= 1000;
			return new Date(time);
		}
		return StrToDateTime(str);
	}

	/**
	 * 已过开始时间；时间无效时为false
	 */
	public static boolean isOverDate(String startTime) {
		Date date = toDate(startTime);
		// "Not after now" means a start time equal to the current instant already counts as
		// passed.
		return date != null && !date.after(new Date());
	}

	/**
	 * 已过结束时间；时间无效时为false
	 */
	public static boolean isOutDate(String endTime) {
		Date date = toDate(endTime);
		// Strictly before now, so an end time equal to the current instant is not yet out.
		return date != null && date.before(new Date());
	}

	/**
	 * HH:mm 或 HH:mm:ss 的时长，单位秒，例如 "1:30" 得 5400
	 */
	public static long getTimes(String time) {
		long seconds = 0;
		if (time == null)
			return 0;
		String[] parts = time.trim().split(":");
		// Parts are read left to right as hours, minutes and seconds, so "2" means 7200 and any
		// parts after the third are ignored.
		if (parts.length >= 1)
			seconds += DataConverter.parseInt(parts[0]) * 3600L;
		if (parts.length >= 2)
			seconds += DataConverter.parseInt(parts[1]) * 60L;
		if (parts.length >= 3)
			seconds += DataConverter.parseInt(parts[2]);
		return seconds;
	}

	/**
	 * "h:m" 补零为 "hh:mm"，例如 "1:5" 得 "01:05"
	 */
	public static String getTimehhmm(String time) {
		if (time == null)
			return null;
		String[] parts = time.split(":");
		// Input without a colon comes back unchanged, and a seconds part after the minutes is
		// dropped.
		if (parts.length < 2)
			return time;
		return String.format(Locale.CHINA, "%02d:%02d", DataConverter.parseInt(parts[0]),
				DataConverter.parseInt(parts[1]));
	}

	/**
	 * 秒数转为 mm:ss，例如 75 得 "01:15"
	 */
	public static String getTimemmss(int seconds) {
		// Minutes are not wrapped into hours, so 3725 gives "62:05".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 秒数转为 HH:mm:ss，例如 3725 得 "01:02:05"
	 */
	public static String getTimeHHmmss(long seconds) {
		return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60,
				seconds % 60);
	}

	/**
	 * 配速（秒/公里）转为 mm'ss''，例如 330 得 "05'30''"
	 */
	public static String getTimeScore2(long seconds) {
		return String.format(Locale.CHINA, "%02d'%02d''", seconds / 60, seconds % 60);
	}

	public static String getTimeScore2(int seconds) {
		return getTimeScore2((long) seconds);
	}

	/**
	 * 配速文本，不是整数时原样返回
	 */
	public static String getTimeScore2(String seconds) {
		// Null and non-integer text, e.g. "5'30''", are returned as given; integer text is trimmed
		// and then formatted.
		if (!Validator.isNumber(seconds))
			return seconds;
		return getTimeScore2(Long.parseLong(seconds.trim()));
	}

	/**
	 * 毫秒转为 mm:ss.S，例如 75300 得 "01:15.3"
	 */
	public static String getmmssS(long millis) {
		long seconds = millis / 1000;
		// The last field is tenths of a second: 75300 % 1000 = 300, and 300 / 100 = 3.
		return String.format(Locale.CHINA, "%02d:%02d.%d", seconds / 60, seconds % 60, millis % 1000 / 100);
	}

	/**
	 * 毫秒转为 mm:ss，满一小时为 HH:mm:ss
	 */
	public static String getStandardTime(long millis) {
		long seconds = millis / 1000;
		// From 3600000 ms on, the hour form is used, e.g. "01:00:00"; below that, minutes stay
		// under 60.
		if (seconds >= 3600)
			return getTimeHHmmss(seconds);
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 所在周（周一至周日）的首末日 yyyy-MM-dd
	 */
	public static String[] getWeekDaysLys(Calendar cal) {
		String[] days = new String[2];
		// 周一为0，周日为6
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -offset);
		days[0] = getDay(cal.getTime());
		cal.add(Calendar.DAY_OF_MONTH, 6);
		// The passed Calendar is moved and ends on that week's Sunday.
		days[1] = getDay(cal.getTime());
		return days;
	}

	/**
	 * 所在月的首末日 yyyy-MM-dd
	 */
	public static String[] getMonthDays(Calendar cal) {
		String[] days = new String[2];
		cal.set(Calendar.DAY_OF_MONTH, 1);
		days[0] = getDay(cal.getTime());
		// getActualMaximum gives the real month length, e.g. 29 for February in a leap year; the
		// passed Calendar ends on that day.
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		days[1] = getDay(cal.getTime());
		return days;
	}

	/**
	 * 所在年的首末日 yyyy-MM-dd
	 */
	public static String[] getYearDays(Calendar cal) {
		String[] days = new String[2];
		cal.set(Calendar.DAY_OF_YEAR, 1);
		days[0] = getDay(cal.getTime());
		// 366 in a leap year, 365 otherwise; the passed Calendar ends on the last day of the year.
		cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
		days[1] = getDay(cal.getTime());
		return days;
	}
}
