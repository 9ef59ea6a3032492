/*
 * String checks built on TextUtils.isEmpty.
 */
package com.pingan.paimkit.module;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class PMStringUtil {

	/**
	 * 任一字符串为 null 或空串时返回 true
	 */
	public static boolean StringsHasEmpty(String... strings) {
		// With no arguments the loop never runs and the result is false.
		for (String str : strings) {
			if (TextUtils.isEmpty(str)) {
				return true;
			}
		}
		return false;
	}
}
