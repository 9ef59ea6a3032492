/*
 * Encrypt parses the hex modulus from PAConfig and has consBigInteger build a padded message of
 * the modulus' byte length. It then computes message^65537 mod modulus and returns upper-case hex,
 * left-padded to 256 digits; RSAEncrypt is Encrypt with ENCRYPT_TXT. All methods are static and
 * keep no state.
 */
package com.pingan.core.im.utils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 使用配置中的公钥对文本做RSA加密，明文前加两位长度并以非零随机字节补全
 */
public class RSACoder {
    private static final String TAG = RSACoder.class.getSimpleName();

    private static final String KEY_PUBLICKEY_TXT = "PUBLICKEY_TXT";

    /**
     * Hex 10001, the exponent 65537.
     */
    private static final String PUBLICEXPONENT = "10001";

    public static final int ENCRYPT_YZT = 1;
    public static final int ENCRYPT_TXT = 2;
    public static final int ENCRYPT_UM = 3;

    // 公钥，所有类型都使用同一个配置
    private static String getPublicKey(int type) {
        return PAConfig.getConfig(KEY_PUBLICKEY_TXT);
    }

    public static String RSAEncrypt(String pwd) {
        return Encrypt(pwd, ENCRYPT_TXT);
    }
    

    // 加密统一方法
    public static String Encrypt(String pwd, int type) {
        String retStr = null;

        // 公钥
         String publickey = getPublicKey(type);

        // A missing key config or non-hex text makes this constructor throw instead of returning
        // null.
        BigInteger modulus = new BigInteger(publickey, 16);
        BigInteger exponent = new BigInteger(PUBLICEXPONENT, 16);

        // Rounds the modulus bit length up to whole bytes: a 1024-bit modulus gives (1024 + 7) >>
        // 3 = 128 bytes.
        BigInteger p1 = consBigInteger(pwd, modulus.bitLength() + 7 >> 3);

        if (p1 != null) {
            BigInteger p2 = p1.modPow(exponent, modulus);
            if (p2 != null) {
                retStr = p2.toString(16).toUpperCase();
                // Left-pads with zeros to 256 hex digits, e.g. a 254-digit result gets two zeros;
                // a longer result is left as is.
                int len = 256 - retStr.length();
                for (int i = 0; i < len; i++) {
                    retStr = "0" + retStr;
                }
            }
        }

        return retStr;
    }

    /**
     * Returns null when the string has 100 or more characters or does not fit with its two length
     * digits; for example, 128 bytes allow at most 126 characters.
     */
    private static BigInteger consBigInteger(String string, int bytes) {
        BigInteger result = null;

        if (bytes < (string.length() + 2)) {
            PALog.e(TAG, "密码太长!");
            return result;
        }

        byte data[] = new byte[bytes];

        int j = 0;
        int jstart = 0;
        int i = 0;
        int i1 = string.length();
        
        // The length becomes two ASCII digits, so "abc" starts the buffer with '0', '3', 'a', 'b',
        // 'c'.
        if (i1 < 100) {
            data[jstart++] = (byte) ((i1 / 10) + '0');
            j++;
            data[jstart++] = (byte) ((i1 % 10) + '0');
            j++;
        } else {
            PALog.e(TAG, "密码太长!");
            return result;
        }

        while (i < i1 && j < bytes) {
            data[jstart++] = (byte) string.codePointAt(i++);
            j++;
        }
        
        PALog.e(TAG, "___" + (data.length - j));
        
        // 不足位，随机补全
        SecureRandom secureRandom = new SecureRandom();

        byte[] randombytes = new byte[data.length - j];
        
        // Each remaining byte comes from a fresh random batch, redrawn until its first byte is
        // non-zero, so the padding contains no zero bytes.
        while (j < data.length) {
            // 防止随机数中含有0，因此重复随机
        	randombytes[0] = 0;
            while (randombytes[0] == 0) {
                secureRandom.nextBytes(randombytes);
            }
            
            data[j] = randombytes[0];
            j++;
        }
        
        // The first byte is an ASCII digit, so this signed constructor always yields a positive
        // value.
        result = new BigInteger(data);

        return result;
    }
}
