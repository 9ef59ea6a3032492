/*
 * Exercises registration and password login through the login page's bridge against the local app
 * backend, reading SMS codes, sessions, accounts and captcha answers straight from the backend.
 * Each test opens the login page and calls the bridge as the H5 page would, then checks the screen
 * started, the toast shown, the saved password or the page's last loaded URL. setUp resets the
 * backend, the app state and the toasts, so toast() only sees messages from the current test.
 */
package com.pingan.eztpro;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration and the picture code, through the bridge as the H5 pages call it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The app backend part of the local server, reset in each setUp.
     */
    private AppBackend server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().app;
        server.reset();
        Screens.clean();
        // Without this reset, toast() could return a toast left over from an earlier test.
        ShadowToast.reset();
    }

    /**
     * Returns the latest toast text once there is one; Screens.await gives up with an
     * AssertionError after 200 tries 50 ms apart.
     */
    private static String toast() throws Exception {
        return Screens.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
    }

    @Test
    public void aNewUserRegistersWithTheTextedCodeAndThenLogsIn() throws Exception {
        WebViewActivity page = Screens.open(Screens.loginIntent());
        // sendSmsCode returns the code the backend will accept for this number, as if read from
        // the text message.
        String code = server.sendSmsCode("13700000001");

        Screens.bridge(page).getRegister("13700000001", code, b64("newpass"), String.valueOf(System.currentTimeMillis()));

        // A successful registration starts the name-editing page with the new account's idUserInfo
        // as its idInfo query, and the app's session becomes the one the backend issued for the
        // number.
        Intent name = nextStarted(page);
        String id = server.account("13700000001").idUserInfo;
        assertEquals(H5Url.EditPersonNameUrl + "?idInfo=" + id, name.getStringExtra("url"));
        assertEquals(server.sessionOf("13700000001"), AppState.result.getsId());
        String saved = SpUtils.getValueFromSP(page, "password");
        assertNotEquals(b64("newpass"), saved); // kept encrypted, as the user name is
        assertEquals(b64("newpass"), MyHttpFactory.dataDecrypt(saved));

        // With the app state cleared and a fresh login page, the new account's password alone must
        // lead to the first page list.
        Screens.clean();
        WebViewActivity login = Screens.open(Screens.loginIntent());
        Screens.bridge(login).getCount("13700000001", b64("newpass"));
        assertEquals(H5Url.FirstPageListUrl, nextStarted(login).getStringExtra("url"));
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersMessageAndFiveLockTheNumber() throws Exception {
        WebViewActivity page = Screens.open(Screens.loginIntent());
        String code = server.sendSmsCode("13700000002");
        // A six-digit code that surely differs from the real one: if the sent code happens to be
        // 000000, 111111 is used instead.
        String wrong = code.equals("000000") ? "111111" : "000000";

        for (int i = 1; i <= 5; i++) {
            // Reset before each try so toast() waits for this try's answer, not the previous one.
            ShadowToast.reset();
            Screens.bridge(page).getRegister("13700000002", wrong, b64("newpass"), "0");
            assertEquals("验证码错误", toast());
        }
        ShadowToast.reset();
        // After five refusals the right code is refused too, with the locked message; no screen
        // starts and no account exists for the number.
        Screens.bridge(page).getRegister("13700000002", code, b64("newpass"), "0");

        assertEquals(page.getString(R.string.register_tokenlocked), toast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(server.account("13700000002"));
    }

    @Test
    public void afterThreeWrongPasswordsTheLoginNeedsThePictureCode() throws Exception {
        server.addAccount("13700000003", "rightpass", "2");
        WebViewActivity page = Screens.open(Screens.loginIntent());
        Android_Js android = Screens.bridge(page);
        // Each wrong password is answered with a toast; waiting for it before the next try keeps
        // the three attempts in order.
        for (int i = 1; i <= 3; i++) {
            android.getCount("13700000003", b64("wrongpass"));
            toast();
            ShadowToast.reset();
        }
        assertEquals("javascript:showCheckCode()", shadowOf((WebView) page.mWebView).getLastLoadedUrl());

        android.getCheckCode("showCode");
        // The callback gets two quoted arguments: a Base64 image and a second value that
        // server.captchaCode turns into the answer to type.
        Matcher m = Pattern.compile("javascript:showCode\\('([^']*)','([^']*)'\\)").matcher(Screens.loaded(page, "javascript:showCode("));
        assertTrue(m.matches());
        byte[] png = Base64.decode(m.group(1), Base64.DEFAULT);
        // Bytes 1 to 3 of any PNG file spell "PNG", byte 0 being the non-ASCII first signature
        // byte.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // The right password plus the captcha answer now logs in and reaches the first page list.
        android.getCount("13700000003", b64("rightpass"), server.captchaCode(m.group(2)));

        assertEquals(H5Url.FirstPageListUrl, nextStarted(page).getStringExtra("url"));
    }
}
