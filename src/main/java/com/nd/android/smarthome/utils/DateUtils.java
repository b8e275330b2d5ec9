package com.nd.android.smarthome.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date texts: "yyyy-MM-dd" dates, "yyyy-MM" month codes of the shop rankings, and timestamps
 * stored in the databases.
 */
public final class DateUtils {

	/** How many month tabs the rankings show. */
	private static final int MONTH_TABS = 8;

	private DateUtils() {
	}

	/** The current time in the given SimpleDateFormat pattern. */
	public static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String getDateString() {
		return formatDate(new Date());
	}

	/** The month code of a date: "yyyy-MM". */
	public static String formatMonth(Date date) {
		return new SimpleDateFormat("yyyy-MM").format(date);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * The month tabs of a ranking: the month of date ("yyyy-MM..." text) first, then the seven
	 * months before it. Labels read "M月" in Chinese, else the short English month name.
	 */
	public static List getTabs(String date, boolean chinese) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM").parse(date.substring(0, 7)));
		} catch (Exception e) {
			calendar.setTime(new Date());
		}
		SimpleDateFormat label = chinese ? new SimpleDateFormat("M月", Locale.CHINESE)
				: new SimpleDateFormat("MMM", Locale.ENGLISH);
		List tabs = new ArrayList();
		for (int i = 0; i < MONTH_TABS; i++) {
			Date month = calendar.getTime();
			tabs.add(new TabInfo(label.format(month), formatMonth(month)));
			calendar.add(Calendar.MONTH, -1);
		}
		return tabs;
	}
}
