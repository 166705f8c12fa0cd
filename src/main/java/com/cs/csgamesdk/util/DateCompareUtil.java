/*
 * Decides whether a bulletin is shown from the current time, the user's registration time and the
 * bulletin's start and end.
 */
package com.cs.csgamesdk.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateCompareUtil {

	/**
	 * 当前时间在公告起止时间内，且用户在公告结束前注册时显示公告。
	 * 时间为 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd" 或秒级时间戳。
	 */
	public static boolean isShowBulletin(String start, String end, String registerTime) {
		long startTime = parse(start);
		long endTime = parse(end);
		long now = System.currentTimeMillis();
		// A missing or unparsable start or end hides it; an unparsable registration time does not,
		// since register < 0 passes.
		if (startTime < 0 || endTime < 0 || now < startTime || now > endTime) {
			return false;
		}
		long register = parse(registerTime);
		return register < 0 || register <= endTime;
	}

	private static long parse(String time) {
		if (TextUtils.isEmpty(time)) {
			return -1;
		}
		// Any all-digit string counts as seconds, e.g. "1000" becomes 1,000,000 ms; otherwise more
		// than 10 characters selects the date-time pattern.
		if (time.matches("\\d+")) {
			return Long.parseLong(time) * 1000;
		}
		String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}
}
