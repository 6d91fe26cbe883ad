/*
 * Reads and writes single string settings in the one private preferences file named by
 * Constants.CONFIG_FILENAME; an unknown key reads as null.
 */
package com.pririvex.wetime.utils;

import android.content.Context;

public class SharedPreferencesManager {

	public static String getSharedPreferences(String key, Context context) {
		return context.getSharedPreferences(Constants.CONFIG_FILENAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setSharedPreferences(String key, String value, Context context) {
		// commit writes synchronously before returning.
		context.getSharedPreferences(Constants.CONFIG_FILENAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
