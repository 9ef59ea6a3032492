/*
 * Hands pushes straight to PushManager.deliver with Robolectric and follows what the app does with
 * them: the notification it posts, the intent behind a tap on it, and the activities that intent
 * starts. The app and home backends are reset before each test. Messages added to the home backend
 * supply the ids that pushes carry. The first test logs in, then taps through the start and the
 * outside home to the message page. The second sends a push with no extras. The third enters at
 * the inside home with a work-time message and expects the work-time screen for its period. The
 * message tests also check that the message ends up marked read.
 */
package com.pingan.eztpro.broadcast;

import static com.pingan.eztpro.Screens.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.mrocker.push.PushManager;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.LoggedIn;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.activity.FirstActivity;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.activity.worktime.WorkTimeActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.server.AppBackend;
import com.pingan.server.HomeBackend;
import com.pingan.server.LocalServer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A push handed to the listener the app registers: the notification, and what its message opens through the start and the homes. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Account used only by the first test, which registers it on the app backend before logging
     * in.
     */
    private static final String PHONE = "13800000009";
    private AppBackend server;
    private HomeBackend home;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Both backends are reset before each test, so accounts and messages from other tests are
        // gone.
        server = LocalServer.start().app;
        home = LocalServer.start().home;
        server.reset();
        home.reset();
        Screens.clean();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aPushIsNotifiedAndItsMessagePageOpensFromTheStart() throws Exception {
        server.addAccount(PHONE, "secret9", "2");
        WebViewActivity login = Screens.open(Screens.loginIntent());
        // Logs in through the object Screens.bridge returns for the login page, with the password
        // encoded by b64. The session this creates is what the message URL later carries as
        // appSession.
        Screens.bridge(login).getCount(PHONE, b64("secret9"));
        Screens.nextStarted(login);
        Screens.clean();
        String id = home.addMessage(PHONE, "2", "clue", "线索通知", "新线索", "客户甲提交了线索", "list/projectDetail.html?id=1", "1");
        Map<String, String> extras = new HashMap<>();
        // actionType 1 with actionValue set to the message id; the tap intent must carry that id
        // as messageId.
        extras.put("actionType", "1");
        extras.put("actionValue", id);

        PushManager.deliver(app, "新线索", "客户甲提交了线索", extras);
        // Runs the main-looper work queued by the delivery so that the notification is posted
        // before it is read.
        ShadowLooper.idleMainLooper();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last notification posted is the one for this push.
        Notification notified = shown.get(shown.size() - 1);
        assertEquals("新线索", shadowOf(notified).getContentTitle().toString());
        assertTrue(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notified.getChannelId()).shouldVibrate()); // the channel's, not the builder's DEFAULT_ALL
        Intent tap = shadowOf(notified.contentIntent).getSavedIntent();
        assertEquals(FirstActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(id, tap.getStringExtra("messageId"));

        // Each hop is built from the intent the previous activity started: the start opens the
        // outside home with the message id, and that home opens the message.
        FirstActivity start = Robolectric.buildActivity(FirstActivity.class, tap).setup().get();
        Intent outsideHome = Screens.nextStarted(start);
        assertEquals(H5Url.FirstPageListUrl, outsideHome.getStringExtra("url"));
        assertEquals(id, outsideHome.getStringExtra("messageId"));
        WebViewActivity homePage = Robolectric.buildActivity(WebViewActivity.class, outsideHome).setup().get();

        Intent message = Screens.nextStarted(homePage);
        // The message link is joined to BaseUrl with the session token appended as appSession, and
        // the backend must now mark the message read.
        assertEquals(H5Url.BaseUrl + "list/projectDetail.html?id=1&appSession=" + AppState.result.getTokenData(),
                message.getStringExtra("url"));
        assertTrue(home.message(id).read);
    }

    @Test
    public void aPushWithoutExtrasIsStillNotified() throws Exception {
        // A null extras map must still yield exactly one notification, with the title that was
        // given.
        PushManager.deliver(app, "系统公告", "今晚系统维护", null);
        ShadowLooper.idleMainLooper();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("系统公告", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    @Test
    public void aWorkTimeMessageOpensTheWorkTimeOfItsPeriodFromTheInsideHome() throws Exception {
        LoggedIn.as("1");
        // The message link's query carries periodId 42; the intent below holds the message id and
        // actionType as a push would.
        String id = home.addMessage(LoggedIn.PHONE, "1", "worktime", "工时提醒", "工时被退回", "请修改后重新提交",
                "manhourReturn?periodId=42", "1");
        Intent pushed = new Intent(app, InsideIndexActivity.class).putExtra("url", H5Url.ShopManagIndexUrl)
                .putExtra("messageId", id).putExtra("actionType", "1");

        InsideIndexActivity inside = Robolectric.buildActivity(InsideIndexActivity.class, pushed).setup().get();

        // The inside home opens the work-time screen during setup, passing on the link's periodId,
        // and marks the message read.
        Intent opened = Screens.nextStarted(inside);
        assertEquals(WorkTimeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("42", opened.getStringExtra("periodId"));
        assertTrue(home.message(id).read);
    }
}
