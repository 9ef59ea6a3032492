/*
 * Hashes the UTF-8 bytes of content with SHA-1 and hex-encodes them with AESUtil.toHex. Any
 * exception, including null content, returns null.
 */
package com.pingan.eztpro.util;

import java.security.MessageDigest;

/**
 * SHA-1 摘要（小写十六进制）
 */
public class SHA1Util {

	public static String getDigestOfString(String content) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return AESUtil.toHex(md.digest(content.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}
}
