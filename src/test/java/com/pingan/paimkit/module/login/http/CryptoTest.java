/*
 * Checks the login crypto against values computed in the test itself. 3DES must round-trip and
 * normalise its key to 24 bytes. The login request is split by its length-prefixed framing, and
 * its RSA block is opened with the matching private key. The license recovered from it is then
 * used as the 3DES key for the body. HMAC-SHA1 is checked against a known vector and for null with
 * an empty key.
 */
package com.pingan.paimkit.module.login.http;

import static org.junit.Assert.*;

import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;
import com.pingan.paimkit.module.login.http.emcrypt.PMRSACoder;
import com.pingan.paimkit.module.login.http.emcrypt.PMSHA1;

import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The login crypto: 3DES with the key rule both sides share, the RSA framing of the login request
 * with the public key in res/xml/config_pa.xml, and the HMAC-SHA1 signature.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {

    /** Private exponent of the loopback test key in config_pa.xml (PUBLICKEY_TXT). */
    private static final BigInteger PRIVATE = new BigInteger("88df84406f911f370b661ad8253698e06d62976cdc5de01a0fd108f8f6cd"
            + "aba9320f58d9cdc9335e775cca013d4d477aa2028aac580ea87e10e2be1be097a2346d20465b3afd074efe2ac2f7c60c186d1ce3847"
            + "e9b33906fa7d229138bce75c21c6b6463afe451fb484c5d6f70f1b1114b1af97bff1eb9ee67b47dcbcdd179b1", 16);
    /**
     * With PRIVATE, this lets the test undo the RSA step by a plain modPow, without any padding
     * scheme.
     */
    private static final BigInteger MODULUS = new BigInteger("B2AEE50B59AF9B5BEF61BF1B388BC12BA1BCDAF1EA16277811ECC4E344D3"
            + "20AE6DB8AF38A080EB2EBC0FE05537B55E8305765C4B1E2C53A77B41AF715F9740934FF512DFDA6C42CD227D3BAB9B23730605B23B3"
            + "63B43A8ECFDFDE10B310C31E42C68293373A730279A1F24ACB2A013F53EE0DD1AF535AC89714F202B4C1D49C3", 16);

    @Test
    public void tripleDesRoundTripsAndKeysPadOrCutTo24Bytes() throws Exception {
        // A key shorter than 24 bytes is padded with zero bytes, so "short" and "short" followed
        // by three NULs give the same ciphertext.
        byte[] enc = PM3DesCoder.encryptThreeDESECB("{\"code\":\"200\",\"名\":1}", "short");
        assertEquals("{\"code\":\"200\",\"名\":1}", PM3DesCoder.decryptThreeDESECB(enc, "short"));
        assertArrayEquals(enc, PM3DesCoder.encryptThreeDESECB("{\"code\":\"200\",\"名\":1}", "short\0\0\0"));
        // A key longer than 24 bytes is cut to its first 24, so the extra "-more" changes nothing.
        assertArrayEquals(PM3DesCoder.encryptThreeDESECB("x", "123456789012345678901234"),
                PM3DesCoder.encryptThreeDESECB("x", "123456789012345678901234-more"));
        try {
            PM3DesCoder.decryptThreeDESECB(enc, "other");
            fail("wrong key decrypted");
        } catch (Exception expected) {
        }
    }

    @Test
    public void loginRequestCarriesRsaLicenseAndTripleDesBody() throws Exception {
        String license = "L1cense-" + System.nanoTime();
        byte[] req = PMRSACoder.encryptLoginReq("{\"customid\":\"c1\"}", license);

        assertEquals('R', req[0]);
        // Framing is 'R', a 2-byte big-endian RSA length, the RSA block, a 2-byte DES length, then
        // the DES body; with the 5 header bytes these must add up to the whole request.
        int rsaLen = ((req[1] & 0xff) << 8) | (req[2] & 0xff);
        byte[] rsa = Arrays.copyOfRange(req, 3, 3 + rsaLen);
        int desLen = ((req[3 + rsaLen] & 0xff) << 8) | (req[4 + rsaLen] & 0xff);
        assertEquals(req.length, 5 + rsaLen + desLen);

        byte[] plain = new BigInteger(1, rsa).modPow(PRIVATE, MODULUS).toByteArray();
        // The RSA plaintext starts with two ASCII digits giving the license length; a 27-character
        // license would start with "27".
        int len = (plain[0] - '0') * 10 + (plain[1] - '0');
        String decoded = new String(plain, 2, len, "ISO-8859-1");
        assertEquals(license, decoded);
        // The license taken from the RSA block is also the 3DES key of the body.
        assertEquals("{\"customid\":\"c1\"}",
                PM3DesCoder.decryptThreeDESECB(Arrays.copyOfRange(req, 5 + rsaLen, req.length), decoded));
    }

    @Test
    public void hmacSha1IsLowerHexAndNullWithoutKey() {
        // RFC 2202 test case 2
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", PMSHA1.getHmacSHA1("what do ya want for nothing?", "Jefe"));
        // An empty key gives null rather than a digest.
        assertNull(PMSHA1.getHmacSHA1("data", ""));
    }
}
