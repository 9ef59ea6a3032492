/*
 * Symmetric 3DES helpers in which both directions derive the same 24-byte key from a string
 * through keyBytes, so encrypt and decrypt must be given the same key string. Errors from the JCE,
 * such as a bad key or bad padding, are thrown to the caller.
 */
package com.pingan.paimkit.module.login.http.desede;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加解密。
 * 密钥取字符串的 UTF-8 字节，不足 24 字节补 0，超过则截取前 24 字节。
 */
public class PM3DesCoder {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] encryptThreeDESECB(String src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(new DESedeKeySpec(keyBytes(key))));
		// PKCS5 padding rounds the output up to whole 8-byte blocks: 10 input bytes give 16, and
		// 16 give 24.
		return cipher.doFinal(src.getBytes(UTF8));
	}

	public static String decryptThreeDESECB(byte[] src, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(ALGORITHM)
				.generateSecret(new DESedeKeySpec(keyBytes(key))));
		return new String(cipher.doFinal(src), UTF8);
	}

	private static byte[] keyBytes(String key) {
		byte[] raw = key.getBytes(UTF8);
		byte[] keyBytes = new byte[24];
		// Example: "abc" gives 3 bytes followed by 21 zeros, and a 30-byte key keeps only its
		// first 24. Non-ASCII characters take several UTF-8 bytes each, so fewer of them fit.
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
		return keyBytes;
	}
}
