/*
 * Maps dated daily step counts onto localized weekday names and reads today's entry back.
 * buildStepMap and getTodayStep both go through getWeekdayName, so their keys match only while the
 * same string resources are used.
 */
package com.selravan.kids.mvp.step;

import android.content.Context;

import com.selravan.kids.network.socket.response.QueryStepDayListResult;
import com.selravan.kids.network.socket.response.StepItem;
import com.selravan.kids.xsl.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StepUtils {
	/**
	 * Takes a Calendar.DAY_OF_WEEK value, from 1 for Sunday to 7 for Saturday. Any other index
	 * leaves week at its initial value.
	 */
	public static String getWeekdayName(Context context, int index) {
		String week = "";

		switch (index) {
		case Calendar.SUNDAY:
			week = context.getString(R.string.week_sunday);
			break;
		case Calendar.MONDAY:
			week = context.getString(R.string.week_monday);
			break;
		case Calendar.TUESDAY:
			week = context.getString(R.string.week_tuesday);
			break;
		case Calendar.WEDNESDAY:
			week = context.getString(R.string.week_wednesday);
			break;
		case Calendar.THURSDAY:
			week = context.getString(R.string.week_thursday);
			break;
		case Calendar.FRIDAY:
			week = context.getString(R.string.week_firday);
			break;
		case Calendar.SATURDAY:
			week = context.getString(R.string.week_saturday);
			break;
		}

		return week;
	}

	public static int getTodayStep(Context context, Map<String, Integer> stepMap) {
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		int stepCount = 0;

		if (stepMap != null) {
			String key = StepUtils.getWeekdayName(context, weekday);
			Integer count = stepMap.get(key);
			if (count != null) {
				stepCount = count;
			}
		}

		return stepCount;
	}

	public static Map<String, Integer> buildStepMap(Context context, QueryStepDayListResult.Data data) {
		Map<String, Integer> stepMap = null;
		// A null or empty day list yields null, not an empty map.
		if (data != null && data.daylist != null && data.daylist.size() != 0) {
			stepMap = new HashMap<String, Integer>();
			Calendar calendar = Calendar.getInstance();

			int size = data.daylist.size();
			for (int i = 0; i < size; ++i) {
				StepItem item = data.daylist.get(i);
				// item.time is split on '-' into year, month and day. Month is one-based in the
				// text but zero-based in Calendar, so month 3 is set as index 2.
				String[] splits = item.time.split("-");
				int year = Integer.parseInt(splits[0]);
				int month = Integer.parseInt(splits[1]);
				int day = Integer.parseInt(splits[2]);

				calendar.set(year, month - 1, day);

				String key = getWeekdayName(context, calendar.get(Calendar.DAY_OF_WEEK));

				// Two days on the same weekday share one key, and the later list entry wins.
				stepMap.put(key, item.stepcount);
			}
		}
		return stepMap;
	}
}
