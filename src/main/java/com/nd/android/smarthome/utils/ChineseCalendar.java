package com.nd.android.smarthome.utils;

import java.util.Calendar;

/**
 * A date in the Chinese reading of the memory widget: the weekday names in Chinese.
 */
public final class ChineseCalendar {

	private static final String[] ENGLISH_DAYS = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	private static final String[] CHINESE_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private final Calendar calendar;

	public ChineseCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/** "Mon" gives "星期一"; any other text comes back as it is. */
	public static String translateWeekday(String englishDay) {
		for (int i = 0; i < ENGLISH_DAYS.length; i++) {
			if (ENGLISH_DAYS[i].equalsIgnoreCase(englishDay)) {
				return CHINESE_DAYS[i];
			}
		}
		return englishDay;
	}
}
