/*
 * Builds random strings from the 62 ASCII digits and letters.
 */
package com.pingan.core.im.utils;

import java.util.Random;

public class StringUtils {

	private static final char[] CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final Random RANDOM = new Random();

	/**
	 * 指定长度的随机字母数字串
	 */
	public static String randomString(int length) {
		// A length of zero or less returns null rather than an empty string.
		if (length < 1) {
			return null;
		}
		char[] buf = new char[length];
		for (int i = 0; i < length; i++) {
			// Each character is drawn on its own, uniformly from the 62, so length 4 gives one of
			// 62^4 strings.
			buf[i] = CHARS[RANDOM.nextInt(CHARS.length)];
		}
		return new String(buf);
	}
}
