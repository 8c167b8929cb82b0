/*
 * Calendar helpers: the current weekday as a single-bit mask, and start and end timestamp strings
 * for a day.
 */
package app.util;

import java.util.Calendar;

public class ScheduleUtils {

	/**
	 * 返回今天星期对应的位掩码：
	 * 周六 1，周日 2，周一 4，周二 8，周三 16，周四 32，周五 64
	 */
	public static int getWeekdayBitmask() {
		Calendar c = Calendar.getInstance();
		int weekday = c.get(Calendar.DAY_OF_WEEK);
		// Maps DAY_OF_WEEK (SUNDAY 1 to SATURDAY 7) onto bits 0 to 6, with Saturday as bit 0. The
		// default calendar's time zone decides which day today is.
		switch (weekday) {
			case Calendar.MONDAY:
				weekday = 4;
				break;
			case Calendar.TUESDAY:
				weekday = 8;
				break;
			case Calendar.WEDNESDAY:
				weekday = 16;
				break;
			case Calendar.THURSDAY:
				weekday = 32;
				break;
			case Calendar.FRIDAY:
				weekday = 64;
				break;
			case Calendar.SATURDAY:
				weekday = 1;
				break;
			case Calendar.SUNDAY:
				weekday = 2;
				break;
		}
		return weekday;
	}

	/**
	 * Builds 14-digit year, month, day, hour, minute, second strings for the first and last second
	 * of a day. month is 1-based, and only month and day are zero-padded, so month 3 and day 7
	 * give strings ending in "0307000000" and "0307235959".
	 */
	public static String[] getDayRange(int year, int month, int day) {
		String monthStr = "";
		String dayStr = "";
		if (month < 10) {
			monthStr = "0" + month;
		} else {
			monthStr = month + "";
		}
		if (day < 10) {
			dayStr = "0" + day;
		} else {
			dayStr = day + "";
		}
		String date = year + "" + monthStr + "" + dayStr;
		return new String[] { date + "000000", date + "235959" };
	}

	public static String[] getTodayRange() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so 1 is added to match the 1-based month that getDayRange
		// expects.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		return getDayRange(year, month, day);
	}

}
