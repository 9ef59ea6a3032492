/*
 * Reads and writes string settings in one private preferences file shared by the IM code; a key
 * that was never saved reads as an empty string.
 */
package com.pingan.core.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM 配置项的本地保存
 */
public class PreferencesTool {

	private static final String PREFERENCES_NAME = "pa_im_preferences";

	public static String readConfig(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void saveConfig(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// commit writes to disk before returning, so a readConfig made right after this call sees
		// the new value.
		sp.edit().putString(key, value).commit();
	}
}
