/*
 * Formats times for display. getDynamicTimeString shortens the pattern the nearer a timestamp is
 * to today, and getTimeString spells out a millisecond duration in hours, minutes and seconds with
 * Chinese unit suffixes.
 */
package com.syvania.mobi.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
	/**
	 * A time later today gives "HH:mm", any other time in the current calendar year gives "MM-dd
	 * HH:mm", and all others give "yyyy-MM-dd HH:mm". The checks are strict, so exactly midnight
	 * today, or exactly 1 January 00:00, falls through to a longer pattern.
	 */
	public static String getDynamicTimeString(long time) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		
		if (time > cal.getTimeInMillis()
				&& time < cal.getTimeInMillis()
						+ (long) 24 * 60 * 60 * 1000) {
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			// Reuses cal, already truncated to midnight, as 1 January of this year; adding a year
			// then gives the upper bound.
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			if (time > cal.getTimeInMillis()) {
				cal.add(Calendar.YEAR, 1);
				if (time < cal.getTimeInMillis()) {
					sdf = new SimpleDateFormat("MM-dd HH:mm");
				}
			}
		}

		cal.setTimeInMillis(time);
		return sdf.format(cal.getTime());
	}

	/**
	 * Worked example: 3,725,000 ms is 3725 s, which is 1 hour with 125 s left, then 2 minutes and
	 * 5 s, giving "1小时2分钟5秒". Sub-second parts are truncated.
	 */
	public static String getTimeString(long time) {
		time /= 1000;
		long hour = time / 3600;
		time %= 3600;
		long minute = time / 60;
		time %= 60;
		long second = time % 60;
		
		StringBuffer ret = new StringBuffer();
		if (hour > 0) {
			ret.append(hour)
			.append("小时");
		}
			
		// Minutes are printed whenever hours are, even as 0. Seconds are always printed, so 0 ms
		// gives "0秒".
		if (hour > 0 || minute > 0) {
			ret.append(minute)
			.append("分钟");
		}
		
		ret.append(second)
		.append("秒");

		return ret.toString();
	}
}
