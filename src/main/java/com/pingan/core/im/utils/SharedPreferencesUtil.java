/*
 * Reads or writes one value in a named private preferences file. The typed getter or setter is
 * chosen from the runtime type of the default or of the value; any type other than Boolean,
 * Integer, Long or Float is stored and read as a string.
 */
package com.pingan.core.im.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型读写 SharedPreferences
 */
public class SharedPreferencesUtil {

	/**
	 * The stored entry must have the same type as defValue, or the typed getter throws
	 * ClassCastException; the caller casts the returned Object back to that type.
	 */
	public static Object getValue(Context context, String fileName, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		}
		// Other default types are turned into their String.valueOf text, e.g. a Double default of
		// 1.5 reads back as "1.5" when the key is absent.
		return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
	}

	public static void setValue(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			editor.putString(key, value == null ? null : String.valueOf(value));
		}
		// commit is synchronous, so the value is on disk when setValue returns.
		editor.commit();
	}
}
