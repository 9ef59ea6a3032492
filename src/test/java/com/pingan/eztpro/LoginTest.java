/*
 * Robolectric tests of login against the local server replacement. The H5 login page calls its
 * bridge method getCount with a phone and a Base64 password. The tests follow the intent started
 * next to see where an internal user (role 1), an outside user (role 2) and a wrong password end
 * up. Two tests then build FirstActivity to check the start's own login from saved credentials,
 * which they expect soon after a login but not once the saved time is eight days old.
 */
package com.pingan.eztpro;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.pingan.eztpro.activity.FirstActivity;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.activity.gesturelock.GestureLockActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.MD5Util;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.view.SignaView;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The H5 login page's bridge call, where each kind of user lands, and the start's own login with saved credentials. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppBackend server;

    @Before
    public void setUp() throws Exception {
        // Reset so that accounts and sessions from other tests do not carry over.
        server = LocalServer.start().app;
        server.reset();
        Screens.clean();
    }

    @Test
    public void internalUserSetsAPatternThenReachesTheInsideHome() throws Exception {
        // Role code 1 is an internal user; the password goes to the bridge Base64 encoded.
        server.addAccount("13800000001", "secret1", "1");
        WebViewActivity page = Screens.open(Screens.loginIntent());

        Screens.bridge(page).getCount("13800000001", b64("secret1"));

        Intent lock = nextStarted(page);
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        // Right after login the pattern screen opens with lock_type 0, unlike the start's check
        // (1) and the settings change (2) in GestureLockTest.
        assertEquals(0, lock.getIntExtra("lock_type", -1));
        GestureLockActivity setPattern = Robolectric.buildActivity(GestureLockActivity.class, lock).setup().get();
        SignaView pattern = (SignaView) setPattern.findViewById(R.id.signaview);
        // Five dots drawn the same way twice save the pattern.
        Screens.draw(pattern, 1, 2, 3, 6, 9);
        Screens.draw(pattern, 1, 2, 3, 6, 9);

        Intent home = nextStarted(setPattern);
        assertEquals(InsideIndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(H5Url.ShopManagIndexUrl, home.getStringExtra("url"));
        // The home screen is built and set up before the stored values are read.
        Robolectric.buildActivity(InsideIndexActivity.class, home).setup();
        assertEquals("1", SpUtils.getValueFromSP(setPattern, "GESTURELOCK_KEY"));
        // The switch value reads 1, and the pattern is stored as the MD5 of "1,2,3,6,9,", each dot
        // followed by a comma.
        assertEquals(MD5Util.GetMD5Code("1,2,3,6,9,"), SpUtils.getValueFromSP(setPattern, "GESTURELOCK_PWD_KEY"));
    }

    @Test
    public void outsideUserLandsOnTheFirstPageList() throws Exception {
        // Role code 2 is an outside user, who gets no pattern screen.
        server.addAccount("13800000002", "secret2", "2");
        WebViewActivity page = Screens.open(Screens.loginIntent());

        Screens.bridge(page).getCount("13800000002", b64("secret2"));

        Intent next = nextStarted(page);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(H5Url.FirstPageListUrl, next.getStringExtra("url"));
        Screens.open(next);
        // Once the list page opens, the session id kept in AppState.result equals the one the
        // server issued.
        assertEquals(server.sessionOf("13800000002"), AppState.result.getsId());
    }

    @Test
    public void wrongPasswordIsRefusedAndTheLoginPageStays() throws Exception {
        server.addAccount("13800000003", "secret3", "2");
        final WebViewActivity page = Screens.open(Screens.loginIntent());

        Screens.bridge(page).getCount("13800000003", b64("wrong"));

        // The login answer arrives asynchronously, so the test waits on the latest toast before
        // checking it.
        Screens.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        });
        // The toast must be the login_pn string, nothing is started, the page stays, and the
        // server holds no session.
        assertEquals(page.getString(R.string.login_pn), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());
        assertNull(server.sessionOf("13800000003"));
    }

    @Test
    public void savedCredentialsLogInFromTheStartWithinSevenDays() throws Exception {
        server.addAccount("13800000004", "secret4", "2");
        WebViewActivity page = Screens.open(Screens.loginIntent());
        Screens.bridge(page).getCount("13800000004", b64("secret4"));
        nextStarted(page);
        String saved = SpUtils.getValueFromSP(page, "password");
        // The saved password is not the Base64 form itself, but dataDecrypt turns it back into
        // that form.
        assertNotEquals(b64("secret4"), saved); // kept encrypted, as the user name is
        assertEquals(b64("secret4"), MyHttpFactory.dataDecrypt(saved));
        String firstSession = server.sessionOf("13800000004");
        Screens.clean();

        FirstActivity start = Robolectric.buildActivity(FirstActivity.class).setup().get();

        // A cold start with saved credentials logs in by itself: the outside list page opens and
        // the server holds a new session.
        Intent next = nextStarted(start);
        assertEquals(H5Url.FirstPageListUrl, next.getStringExtra("url"));
        assertFalse(firstSession.equals(server.sessionOf("13800000004")));
    }

    @Test
    public void savedCredentialsOlderThanSevenDaysGoToTheLoginPage() throws Exception {
        server.addAccount("13800000005", "secret5", "2");
        WebViewActivity page = Screens.open(Screens.loginIntent());
        Screens.bridge(page).getCount("13800000005", b64("secret5"));
        nextStarted(page);
        String session = server.sessionOf("13800000005");
        // Moves the saved login time back eight days, 8 × 24 × 3600 × 1000 = 691,200,000 ms, past
        // the seven-day limit the test names.
        SpUtils.setValueToSP(RuntimeEnvironment.getApplication(), "time",
                String.valueOf(System.currentTimeMillis() - 8L * 24 * 3600 * 1000));
        Screens.clean();

        FirstActivity start = Robolectric.buildActivity(FirstActivity.class).setup().get();

        Intent next = nextStarted(start);
        // The start sends the user to the login page without logging in again, so the session
        // stays the one from the first login.
        assertEquals(H5Url.LoginUrl, next.getStringExtra("url"));
        assertEquals(session, server.sessionOf("13800000005"));
    }
}
