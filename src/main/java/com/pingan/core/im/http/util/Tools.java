/*
 * Small string helpers: a blank check that treats whitespace-only text as empty, and a joiner for
 * PAHashMap paths.
 */
package com.pingan.core.im.http.util;

public class Tools {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 拼接 PAHashMap 的多级key，例如 ("Application", "Android_LatestVersion") 得到 "Application/Android_LatestVersion"
	 */
	public static String getKey(String parentKey, String key) {
		return parentKey + PAHashMap.KEY_SEPARATOR + key;
	}
}
