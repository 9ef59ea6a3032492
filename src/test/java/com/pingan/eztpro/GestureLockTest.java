/*
 * Robolectric tests of the gesture pattern for internal users, each run against the local server
 * replacement, which is reset in setUp. A user logs in through the H5 page's bridge and lands on
 * GestureLockActivity. The tests then draw dot sequences on its SignaView and read the prompt
 * text, the next started intent with its lock_type extra, and the values kept by SpUtils.
 * restart() builds FirstActivity to act as a cold start with saved credentials. inBackground()
 * makes the process leave and regain the foreground around a real sleep.
 */
package com.pingan.eztpro;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.draw;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.pingan.eztpro.activity.FirstActivity;
import com.pingan.eztpro.activity.InsideIndexActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.activity.gesturelock.GestureLockActivity;
import com.pingan.eztpro.activity.gesturelock.GestureLockCheckActivity;
import com.pingan.eztpro.activity.gesturelock.GestureLockLoginActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.MD5Util;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.view.SignaView;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The gesture lock of internal users: setting, checking at the start, skipping, forgetting, and locking after the background. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {
    /**
     * An 11-digit login name; another test uses a much shorter one to show that the start finds
     * the saved pattern either way.
     */
    private static final String PHONE = "13900000001";
    /**
     * The app side of the local server replacement; it is reset in each setUp so accounts and
     * sessions from earlier tests are gone.
     */
    private AppBackend server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().app;
        server.reset();
        // Role code 1 makes this an internal user, the kind asked to set a gesture pattern after
        // login.
        server.addAccount(PHONE, "inside1", "1");
        Screens.clean();
        app = RuntimeEnvironment.getApplication();
    }

    /** The internal user logs in on the H5 page; the screen asking for a new pattern opens. */
    private GestureLockActivity loginToThePatternScreen() throws Exception {
        // Opens the H5 login page, calls its bridge method getCount with the phone and the Base64
        // password, and builds whichever activity the page then started, which every caller here
        // expects to be the pattern screen.
        WebViewActivity page = Screens.open(Screens.loginIntent());
        Screens.bridge(page).getCount(PHONE, b64("inside1"));
        return Robolectric.buildActivity(GestureLockActivity.class, nextStarted(page)).setup().get();
    }

    /**
     * The dot grid the tests draw on; the tests number its dots from 1 to 9.
     */
    private static SignaView pattern(GestureLockActivity lock) {
        return (SignaView) lock.findViewById(R.id.signaview);
    }

    /**
     * Text of the prompt line, where the screen reports each step.
     */
    private static String info(GestureLockActivity lock) {
        return ((TextView) lock.findViewById(R.id.gesture_info)).getText().toString();
    }

    /** The start with saved credentials logs in by itself and opens the screen it chooses. */
    private Intent restart() throws Exception {
        // FirstActivity is built and set up afresh, and the intent it started is returned so the
        // caller can check it or build the next screen.
        Screens.clean();
        return nextStarted(Robolectric.buildActivity(FirstActivity.class).setup().get());
    }

    @Test
    public void aPatternIsSetOnlyWhenDrawnTheSameTwice() throws Exception {
        GestureLockActivity lock = loginToThePatternScreen();

        draw(pattern(lock), 1, 2, 3, 6);
        // A single drawing only asks for the pattern again (prompt: draw the unlock pattern
        // again).
        assertEquals("再次绘制解锁图案", info(lock));
        draw(pattern(lock), 1, 4, 7, 8);
        // A different second drawing gives the mismatch prompt and stores nothing under
        // GESTURELOCK_PWD_KEY.
        assertEquals("两次输入不一致,请重新输入", info(lock));
        assertEquals("", SpUtils.getValueFromSP(app, "GESTURELOCK_PWD_KEY"));
        // Advances the main looper by 1500 ms so that work the screen posted with a delay runs
        // before the next attempt.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        draw(pattern(lock), 1, 4, 7, 8);
        draw(pattern(lock), 1, 4, 7, 8);
        // Two equal drawings save the pattern, open the inside home and finish the pattern screen,
        // and the user state is 1.
        assertEquals(InsideIndexActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
        assertTrue(lock.isFinishing());
        assertEquals("1", AppState.UserState);
    }

    @Test
    public void tapsThatCrossNoDotSetNoPattern() throws Exception {
        GestureLockActivity lock = loginToThePatternScreen();

        // draw with no dot numbers is a tap that crosses no dot; two such taps save nothing and
        // leave the screen open.
        draw(pattern(lock));
        draw(pattern(lock));
        assertEquals("", SpUtils.getValueFromSP(app, "GESTURELOCK_PWD_KEY"));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void theStartAsksForThePatternAndRefusesAWrongOne() throws Exception {
        GestureLockActivity set = loginToThePatternScreen();
        draw(pattern(set), 2, 5, 8, 9);
        draw(pattern(set), 2, 5, 8, 9);

        Intent check = restart();
        // Once a pattern is saved, a cold start opens the pattern screen with lock_type 1 instead
        // of going home.
        assertEquals(GestureLockActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(1, check.getIntExtra("lock_type", -1));
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, check).setup().get();
        // This differs from the saved 2,5,8,9 only in the last dot; the screen reports an
        // incorrect pattern and starts nothing.
        draw(pattern(lock), 2, 5, 8, 7);
        assertEquals("手势密码不正确", info(lock));
        assertNull(shadowOf(lock).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        // After the delay, the right pattern opens the inside home on the shop management index
        // URL.
        draw(pattern(lock), 2, 5, 8, 9);
        Intent home = nextStarted(lock);
        assertEquals(InsideIndexActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(H5Url.ShopManagIndexUrl, home.getStringExtra("url"));
    }

    @Test
    public void theStartAsksForThePatternOfAUserWithAShortLoginName() throws Exception {
        // A login name much shorter than a phone number; the start must still find this user's
        // pattern and ask for it (prompt: please draw the gesture password).
        server.addAccount("zhang01", "inside1", "1");
        WebViewActivity page = Screens.open(Screens.loginIntent());
        Screens.bridge(page).getCount("zhang01", b64("inside1"));
        GestureLockActivity set = Robolectric.buildActivity(GestureLockActivity.class, nextStarted(page)).setup().get();
        draw(pattern(set), 2, 5, 8, 9);
        draw(pattern(set), 2, 5, 8, 9);

        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, restart()).setup().get();

        assertEquals("请绘制手势密码", info(lock));
        draw(pattern(lock), 2, 5, 8, 9);
        assertEquals(InsideIndexActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
    }

    @Test
    public void skippingGoesHomeAndTheStartNoLongerAsks() throws Exception {
        GestureLockActivity lock = loginToThePatternScreen();
        TextView skip = (TextView) lock.findViewById(R.id.prompt_title_tv);
        // On the screen for setting a first pattern this view reads "not now", and touching it
        // skips setting one.
        assertEquals("暂不设置", skip.getText().toString());
        Start.screenshot(lock.getWindow().getDecorView(), "gesture_set");

        Screens.touch(skip);

        assertEquals(InsideIndexActivity.class.getName(), nextStarted(lock).getComponent().getClassName());
        // Skipping saves no pattern, so a later cold start goes straight to the inside home.
        assertEquals(InsideIndexActivity.class.getName(), restart().getComponent().getClassName());
    }

    @Test
    public void aForgottenPatternMeansLoggingInAgain() throws Exception {
        GestureLockActivity set = loginToThePatternScreen();
        draw(pattern(set), 3, 5, 7, 8);
        draw(pattern(set), 3, 5, 7, 8);
        GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, restart()).setup().get();

        // On the check screen the same title view starts the forgotten-pattern flow, and the
        // dialog's positive button confirms it.
        Screens.touch(lock.findViewById(R.id.prompt_title_tv));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = nextStarted(lock);
        assertEquals(H5Url.LoginUrl, login.getStringExtra("url"));
        // The login page opens with isGestureLock true, and both the saved password and the saved
        // pattern are emptied.
        assertEquals("true", login.getStringExtra("isGestureLock"));
        assertEquals("", SpUtils.getValueFromSP(app, "password"));
        assertEquals("", SpUtils.getValueFromSP(app, "GESTURELOCK_PWD_KEY"));
    }

    @Test
    public void theLockReturnsAfterTenSecondsInTheBackgroundOnly() throws Exception {
        GestureLockActivity set = loginToThePatternScreen();
        draw(pattern(set), 1, 5, 9, 6);
        draw(pattern(set), 1, 5, 9, 6);
        ActivityController<InsideIndexActivity> page = Robolectric.buildActivity(InsideIndexActivity.class, nextStarted(set)).setup();
        Screens.drain();

        // Two seconds away is under the ten-second limit, so coming back starts nothing.
        inBackground(page, 2000);
        assertNull(shadowOf(page.get()).getNextStartedActivity());
        Thread.sleep(2000);

        // Eleven seconds away brings the pattern screen back with lock_type 3.
        inBackground(page, 11000);
        Intent lock = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(GestureLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(3, lock.getIntExtra("lock_type", -1));
        GestureLockActivity again = Robolectric.buildActivity(GestureLockActivity.class, lock).setup().get();
        draw(pattern(again), 1, 5, 9, 6);
        // The right pattern just finishes the lock screen and starts no activity, which leaves the
        // page beneath in front.
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void turningTheLockOffInTheSettingsNeedsTheAccountPassword() throws Exception {
        GestureLockActivity set = loginToThePatternScreen();
        draw(pattern(set), 4, 5, 6, 3);
        draw(pattern(set), 4, 5, 6, 3);
        Screens.drain();
        GestureLockCheckActivity settings = Robolectric.buildActivity(GestureLockCheckActivity.class).setup().get();
        ToggleButton lockSwitch = (ToggleButton) settings.findViewById(R.id.notification_switch);
        // With a pattern set, the settings switch starts checked and reads "gesture password: on".
        assertTrue(lockSwitch.isChecked());
        assertEquals("手势密码：开", lockSwitch.getText().toString());
        assertTrue(settings.findViewById(R.id.setting_status).getGlobalVisibleRect(new Rect()));
        Start.screenshot(settings.getWindow().getDecorView(), "gesture_settings");

        Screens.touch(lockSwitch);
        Intent askPassword = nextStarted(settings);
        // Turning the switch off first asks for the account password, with loginType close.
        assertEquals("close", askPassword.getStringExtra("loginType"));
        GestureLockLoginActivity login = Robolectric.buildActivity(GestureLockLoginActivity.class, askPassword).setup().get();
        // The user name field comes filled in with the logged-in phone.
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.username_et)).getText().toString());
        assertFalse(login.findViewById(R.id.image_code_et).isShown()); // the picture code only once the server asks for it
        Start.screenshot(login.getWindow().getDecorView(), "gesture_password");
        ((EditText) login.findViewById(R.id.password_et)).setText("wrong");
        ShadowToast.reset();
        Screens.touch(login.findViewById(R.id.next_btn));
        // The password check answers asynchronously, so the test waits on the latest toast. A
        // wrong password shows the wrong-password toast and keeps the screen open.
        assertEquals("密码错误", Screens.await(new Callable<String>() {
            @Override
            public String call() {
                return ShadowToast.getTextOfLatestToast();
            }
        }));
        assertFalse(login.isFinishing());
        ((EditText) login.findViewById(R.id.password_et)).setText("inside1");
        Screens.touch(login.findViewById(R.id.next_btn));
        // Waits until the right password finishes the login screen.
        Screens.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });

        // The login screen's result code is handed back to settings by hand. After that,
        // GESTURELOCK_KEY reads 2, where setting a pattern in LoginTest leaves 1.
        shadowOf(settings).receiveResult(askPassword, shadowOf(login).getResultCode(), null);
        assertEquals("2", SpUtils.getValueFromSP(app, "GESTURELOCK_KEY"));
    }

    @Test
    public void changingThePatternInTheSettingsNeedsTheAccountPasswordFirst() throws Exception {
        GestureLockActivity set = loginToThePatternScreen();
        draw(pattern(set), 7, 8, 9, 6);
        draw(pattern(set), 7, 8, 9, 6);
        Screens.drain();
        GestureLockCheckActivity settings = Robolectric.buildActivity(GestureLockCheckActivity.class).setup().get();

        // The edit row also goes through the password screen first.
        Screens.touch(settings.findViewById(R.id.layout_edit));
        GestureLockLoginActivity login = Robolectric.buildActivity(GestureLockLoginActivity.class, nextStarted(settings)).setup().get();
        ((EditText) login.findViewById(R.id.password_et)).setText("inside1");
        Screens.touch(login.findViewById(R.id.next_btn));
        Intent newPattern = nextStarted(login);
        // After the right password, the screen for a new pattern opens with lock_type 2.
        assertEquals(2, newPattern.getIntExtra("lock_type", -1));
        GestureLockActivity change = Robolectric.buildActivity(GestureLockActivity.class, newPattern).setup().get();
        draw(pattern(change), 1, 2, 5, 8);
        draw(pattern(change), 1, 2, 5, 8);

        assertTrue(change.isFinishing());
        assertNull(shadowOf(change).getNextStartedActivity());
        // The stored value is the MD5 of the dot numbers, each followed by a comma, so drawing
        // 1,2,5,8 stores the hash of "1,2,5,8,". It replaces the pattern saved earlier.
        assertEquals(MD5Util.GetMD5Code("1,2,5,8,"), SpUtils.getValueFromSP(app, "GESTURELOCK_PWD_KEY"));
        Screens.touch(settings.findViewById(R.id.suggestion_title_back_btn));
        // The title back button closes the settings.
        assertTrue(settings.isFinishing());
    }

    /** The user leaves the app (its process no longer in the foreground) and comes back after millis. */
    private void inBackground(ActivityController<InsideIndexActivity> page, long millis) throws Exception {
        // The shadowed ActivityManager is told the app's process is cached, not in the foreground,
        // before the page stops.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        page.pause().stop();
        // A real sleep of millis, so that much wall-clock time passes between stop and restart.
        Thread.sleep(millis);
        // The process is marked foreground again before the page restarts, as when the user
        // returns to the app.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        page.restart().start().resume();
    }
}
