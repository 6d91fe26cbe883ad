/*
 * Turns a timestamp string into a whole-number age in minutes, hours or days, with the unit text
 * taken from string resources.
 */
package com.pririvex.wetime.utils;

import android.content.Context;

import com.pririvex.wetime.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

	/**
	 * 把评论时间（yyyy-MM-dd HH:mm:ss）换成"几分钟前/几小时前/几天前"，无法解析时原样返回
	 */
	public static String convertToMessageTime(String time, Context context) {
		long created;
		try {
			// Parsed in the device's default time zone.
			created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - created) / 60000;
		if (minutes < 60) {
			// Minutes are rounded down. A time in the future gives a negative count, which max
			// turns into 0.
			return Math.max(minutes, 0) + context.getString(R.string.chat_minutes_ago);
		} else if (minutes < 24 * 60) {
			// For example, 150 minutes gives 2 hours and 3000 minutes gives 2 days.
			return minutes / 60 + context.getString(R.string.chat_hours_ago);
		}
		return minutes / (24 * 60) + context.getString(R.string.chat_days_ago);
	}
}
