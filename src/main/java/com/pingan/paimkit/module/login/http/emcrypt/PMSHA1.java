/*
 * Computes an HMAC-SHA1 of a UTF-8 string and returns it as lowercase hex, or null on any failure.
 */
package com.pingan.paimkit.module.login.http.emcrypt;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA1 签名，结果为小写十六进制字符串
 */
public class PMSHA1 {

	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * @param data 原文
	 * @param key 密钥
	 * @return 签名；密钥为空等无法签名时返回 null
	 */
	public static String getHmacSHA1(String data, String key) {
		try {
			Mac mac = Mac.getInstance(HMAC_SHA1);
			mac.init(new SecretKeySpec(key.getBytes(UTF8), HMAC_SHA1));
			byte[] digest = mac.doFinal(data.getBytes(UTF8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xFF stops negative bytes from sign-extending, and %02x keeps a
				// leading zero, so the 20-byte digest always gives 40 characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any exception, such as a null argument or an empty key rejected by SecretKeySpec, is
			// printed and turned into null, so callers must check for null.
			e.printStackTrace();
			return null;
		}
	}
}
