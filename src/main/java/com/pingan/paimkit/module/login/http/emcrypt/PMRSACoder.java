/*
 * Packs a login request. The message is 3DES-encrypted with the license as key, and the license is
 * RSA-encrypted with the public key from configuration. Both go into one length-prefixed buffer.
 * The RSA step is a bare modPow over an integer that consBigInteger builds from two length digits,
 * the text bytes and random nonzero filler.
 */
package com.pingan.paimkit.module.login.http.emcrypt;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;

import java.math.BigInteger;
import java.security.SecureRandom;

public class PMRSACoder {
    public static final int ENCRYPT_TXT = 2;
    private static final String PUBLIC_KEY = PAConfig.getConfig("PUBLICKEY_TXT");
    private static final String PUBLICEXPONENT = "10001";

    private static final String TAG = PMRSACoder.class.getSimpleName();

    // 拼装格式: 'R' + 2字节RSA数据长度 + RSA数据 + 2字节3DES数据长度 + 3DES数据
    public static byte[] encryptLoginReq(String msg, String mLicense) {
        byte[] encBytes;
        byte[] rsaBytes;
        try {
            encBytes = PM3DesCoder.encryptThreeDESECB(msg, mLicense);
            rsaBytes = RSAEncryptBuff(mLicense);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Example: 128 RSA bytes and 40 3DES bytes give 3 + 128 + 2 + 40 = 173 bytes, with header
        // 'R', 0x00, 0x80; both lengths are big-endian two-byte fields.
        byte[] retBuff = new byte[3 + rsaBytes.length + 2 + encBytes.length];

        retBuff[0] = (byte) ('R');
        retBuff[1] = (byte) ((rsaBytes.length) >> 8);
        retBuff[2] = (byte) ((rsaBytes.length) & 0xFF);

        for (int i = 0; i < rsaBytes.length; i++) {
            retBuff[3 + i] = rsaBytes[i];
        }
        retBuff[3 + rsaBytes.length] = (byte) ((encBytes.length) >> 8);
        retBuff[3 + rsaBytes.length + 1] = (byte) ((encBytes.length) & 0xFF);

        for (int i = 0; i < encBytes.length; i++) {
            retBuff[3 + rsaBytes.length + 2 + i] = encBytes[i];
        }
        return retBuff;
    }

    public static byte[] RSAEncryptBuff(String text) {
        byte[] retByte = EncryptBuff(text);
        int count = 0;
        // toByteArray adds a leading sign byte when the top bit is set. Each retry draws new
        // random filler, so the ciphertext changes, and after five retries the last result is
        // returned whatever its length.
        while (count < 5 && retByte != null && retByte.length > 128) {
            retByte = EncryptBuff(text);
            count++;
        }
        return retByte;
    }

    public static byte[] EncryptBuff(String text) {
        byte[] retByte = null;
        BigInteger m, c;
        // 初始化一个BigInteger对象,公钥模数
        BigInteger modulus = new BigInteger(PUBLIC_KEY, 16);

        // 初始化一个BigInteger对象,加密指数
        BigInteger publicExponent = new BigInteger(PUBLICEXPONENT, 16);

        // 生成能使密码跨越整个模数的字节
        m = consBigInteger(text, (modulus.bitLength() + 7) >> 3);

        // m is null when the text does not fit the modulus, and the method then returns null.
        if (m != null) {
            c = m.modPow(publicExponent, modulus);
            if (c != null) {
                retByte = c.toByteArray();
            }
        }
        return retByte;
    }

    /**
     * n is the modulus length in bytes, e.g. (1024 + 7) >> 3 = 128. A 12-character text then takes
     * 2 + 12 bytes and gets 114 filler bytes; if n is below length + 2 the method logs and returns
     * null.
     */
    private static BigInteger consBigInteger(String strText, int n) {
        BigInteger big = null;
        if (n < strText.length() + 2) {
            PALog.e(TAG, "密码太长!");
            return big;
        }

        byte[] ba = new byte[n]; // 长度为模数的字节数组

        int i = strText.length() - 1;

        int length = strText.length();
        if (length >= 1000) {
            PALog.e(TAG, "密码太长!");
            return null;
        }

        // 前两个字节为明文长度的十进制数字
        ba[0] = (byte) (length / 10 + '0');
        // Example: length 12 writes '1' then '2', so the first byte is positive and so is the
        // resulting BigInteger.
        ba[1] = (byte) (length % 10 + '0');

        int index = 2;

        for (int k = 0; k < length && n > 0; k++) {
            // Each character keeps only the low 8 bits of its code point.
            ba[index++] = (byte) strText.codePointAt(k);
        }

        // 余下的用随机数填满,不能填0
        PALog.e(TAG, "___" + (n - index));
        SecureRandom rng = new SecureRandom();

        byte[] x = new byte[n - index];

        // Only x[0] of each random batch is used, redrawn until nonzero, so no filler byte is
        // zero.
        while (index < n) {
            x[0] = 0;
            while (x[0] == 0) {
                rng.nextBytes(x);
            }
            ba[index++] = x[0];
        }
        return new BigInteger(ba); // 生成明文的大整数对象
    }

}
