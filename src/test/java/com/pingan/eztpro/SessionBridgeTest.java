/*
 * Checks what the page opened after a login reads through the bridge about the session and the
 * user, and the logout it asks for. setUp adds an account with a nickname, logs in through the
 * login page's bridge, builds whatever screen the login starts and keeps that page's bridge. The
 * tests call bridge methods with a callback name and read the answer from the javascript: URL the
 * page is told to load; logout is confirmed in its AlertDialog before the login page and the
 * cleared saved values are checked.
 */
package com.pingan.eztpro;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the pages after the login ask the bridge about the session and the user, and the logout they ask for. */
@RunWith(RobolectricTestRunner.class)
public class SessionBridgeTest {
    private static final String PHONE = "13600000001";
    private AppBackend server;
    private WebViewActivity firstPage;
    private Android_Js android;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().app;
        server.reset();
        // addAccount returns the account, so the nickname set here is what getUserInfo must later
        // report.
        server.addAccount(PHONE, "pass6", "2").nickname = "小王";
        Screens.clean();
        WebViewActivity login = Screens.open(Screens.loginIntent());
        Screens.bridge(login).getCount(PHONE, b64("pass6"));
        // The screen the login starts is built from its own intent, so the tests run on the page
        // the login leads to.
        firstPage = Screens.open(nextStarted(login));
        android = Screens.bridge(firstPage);
    }

    @Test
    public void thePageReadsTheSessionItSetAndTheUser() throws Exception {
        // Before any setSession, loadSID answers with the session the backend issued at login.
        android.loadSID("sid");
        assertEquals("javascript:sid(\"" + server.sessionOf(PHONE) + "\")", Screens.loaded(firstPage, "javascript:sid("));

        // setSession replaces the session the page reads and sets AppState.isRealName from its
        // second argument.
        android.setSession("S-2", "true", "2");
        android.loadSID("sid2");
        assertEquals("javascript:sid2(\"S-2\")", Screens.loaded(firstPage, "javascript:sid2("));
        assertEquals("true", AppState.isRealName);

        android.getUserInfo("user");
        String user = Screens.loaded(firstPage, "javascript:user(");
        // The user callback's argument is bare JSON, so the prefix and the closing parenthesis are
        // cut off before parsing.
        JSONObject extend = new JSONObject(user.substring("javascript:user(".length(), user.length() - 1));
        assertEquals(server.account(PHONE).umId, extend.getString("umId"));
        assertEquals("小王", extend.getString("nickname"));

        android.getHeadAndPhone("head");
        String head = Screens.loaded(firstPage, "javascript:head(");
        // The head callback's JSON is wrapped in single quotes, so the prefix includes the opening
        // quote and the last two characters, quote and parenthesis, are dropped.
        assertEquals(PHONE, new JSONObject(head.substring("javascript:head('".length(), head.length() - 2)).getString("phone"));
    }

    @Test
    public void logoutAsksThenOpensTheLoginPageAndForgetsThePassword() throws Exception {
        android.pageLogout("{\"text\":\"登录已失效，请重新登录\"}");
        // The dialog appears after main-looper work, so await polls until the latest dialog is an
        // AlertDialog before its positive button is pressed.
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = nextStarted(firstPage);
        assertEquals(H5Url.LoginUrl, login.getStringExtra("url"));
        // After the confirmed logout both saved values read back as empty strings.
        assertEquals("", SpUtils.getValueFromSP(firstPage, "password"));
        assertEquals("", SpUtils.getValueFromSP(firstPage, "time"));
    }
}
