/*
 * Derives a 128-bit AES key from the password and the salt's UTF-8 bytes with PBKDF2-HMAC-SHA1
 * over 1024 iterations. If derivation throws, the stack trace is printed and the key stays null.
 */
package com.pingan.org.netcook.android.security;

import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密日志内容用的AES密钥，由密码和盐经PBKDF2生成
 */
public class Crypter {
	private final SecretKey key;

	public Crypter(String password, String salt) {
		SecretKey k = null;
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"), 1024, 128);
			k = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		key = k;
	}

}
