/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern in the default locale,
 * creating a new formatter on every call.
 */
package com.pingan.paimkit.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class Tools {

	/**
	 * 按pattern格式化当前时间，例如 "MM-dd HH:mm"
	 */
	public static String getDateToString(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
