/*
 * Hashes the UTF-8 bytes of content with MD5 and hex-encodes them with AESUtil.toHex. Any
 * exception, including null content, returns null.
 */
package com.pingan.eztpro.util;

import java.security.MessageDigest;

/**
 * MD5 摘要（小写十六进制）
 */
public class MD5Util {

	public static String GetMD5Code(String content) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return AESUtil.toHex(md.digest(content.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}
}
