/*
 * encrypt and decrypt are inverse only when given the same key string; both build a fresh cipher
 * on each call and share no state.
 */
package com.pingan.eztpro.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 通信报文加解密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节（16 位），
 * 密文用小写十六进制表示（报文参数不做 URL 编码，十六进制可直接放入）
 */
public class AESUtil {

	public static String encrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key string's UTF-8 bytes become the AES key as is, so init throws unless they number
		// 16, 24 or 32.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return toHex(cipher.doFinal(content.getBytes("UTF-8")));
	}

	public static String decrypt(String content, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// Reads the hex two characters at a time; a trailing odd character is ignored, non-hex
		// throws, and uppercase digits parse too.
		byte[] data = new byte[content.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(cipher.doFinal(data), "UTF-8");
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking gives 0-255, so each byte yields exactly two digits: -1 becomes "ff", 10
			// becomes "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
