/*
 * Tests the settings screen and the screens its rows open, under Robolectric against the local app
 * and settings backends. setUp seeds one account, logs in through the login page's bridge, opens
 * the personal page and runs its toSetting method. Each test therefore starts on a SettingActivity
 * built from the Intent that method started. tap touches a row, checks the started screen's class
 * and builds it from that Intent, while type only fills a text field. The tests check both the
 * screens and the backend state: the stored password, received suggestions, published update and
 * download, and the session on logout.
 */
package com.pingan.eztpro.activity;

import static com.pingan.eztpro.Screens.b64;
import static com.pingan.eztpro.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.mrocker.push.PushManager;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.view.SettingItem;
import com.pingan.server.AppBackend;
import com.pingan.server.LocalServer;
import com.pingan.server.SettingsBackend;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screen as the menus' "toSetting[]" entry opens it (the page's toSetting run by name), and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = "13700000001";
    /**
     * App backend: holds the account with its password and session, and the published app update.
     */
    private AppBackend server;
    /**
     * Settings backend: holds received suggestions and the published download code.
     */
    private SettingsBackend settingsServer;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        LocalServer local = LocalServer.start();
        server = local.app;
        settingsServer = local.settings;
        // Both backends are reset before the account is added, so each test starts with one
        // account, no suggestions and nothing published.
        server.reset();
        settingsServer.reset();
        server.addAccount(PHONE, "pass1234", "2");
        Screens.clean();
        WebViewActivity login = Screens.open(Screens.loginIntent());
        Screens.bridge(login).getCount(PHONE, b64("pass1234"));
        nextStarted(login);
        WebViewActivity page = Screens.open(new Intent(login, WebViewActivity.class).putExtra("url", H5Url.PersonalInformationUrl));
        // The settings screen is reached by running toSetting by name on the page, then building
        // the Intent it started.
        page.runMethod("toSetting");
        settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(page)).setup().get();
    }

    /** Taps a settings row and builds the screen it starts. */
    private <T extends Activity> T tap(Activity from, int id, Class<T> screen) throws Exception {
        Screens.touch(from.findViewById(id));
        Intent next = nextStarted(from);
        // The class check fails the test early if the row opened some other screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aStrongNewPasswordIsSavedAndAWeakOneRefused() throws Exception {
        ChangePwdActivity change = tap(settings, R.id.setting_change_pwd, ChangePwdActivity.class);
        type(change, R.id.change_pwd_old_editText, "pass1234");
        // "short1" has 6 characters, below the 8 to 20 range, so the length rule refuses it first.
        type(change, R.id.change_pwd_new_editText, "short1");
        type(change, R.id.change_pwd_sure_editText, "short1");
        change.findViewById(R.id.change_pwd_submit).performClick();
        assertEquals("密码长度为8-20位，请重新输入", ShadowToast.getTextOfLatestToast());

        // "abcdefghij" has 10 letters, so it is long enough but has no digit.
        type(change, R.id.change_pwd_new_editText, "abcdefghij");
        type(change, R.id.change_pwd_sure_editText, "abcdefghij");
        change.findViewById(R.id.change_pwd_submit).performClick();
        assertEquals("密码须同时包含字母和数字，请重新输入", ShadowToast.getTextOfLatestToast());
        // Neither refused attempt reached the server, so the old password still stands.
        assertEquals("pass1234", server.account(PHONE).password);

        // "newpass99" has 9 characters mixing letters and digits, so it passes and the screen
        // finishes with result code 99.
        type(change, R.id.change_pwd_new_editText, "newpass99");
        type(change, R.id.change_pwd_sure_editText, "newpass99");
        change.findViewById(R.id.change_pwd_submit).performClick();
        Screens.await(change::isFinishing);
        assertEquals(99, shadowOf(change).getResultCode());
        assertEquals("newpass99", server.account(PHONE).password);
        String saved = SpUtils.getValueFromSP(change, "password");
        assertNotEquals(b64("newpass99"), saved); // kept encrypted, as the login keeps it
        // Decrypting the stored value gives back exactly the base64 form of the new password.
        assertEquals(b64("newpass99"), MyHttpFactory.dataDecrypt(saved));
    }

    @Test
    public void doNotDisturbIsKeptAndQuietensThePushes() throws Exception {
        NotificationActivity quiet = tap(settings, R.id.setting_notification, NotificationActivity.class);
        ToggleButton toggle = (ToggleButton) quiet.findViewById(R.id.notification_switch);
        // The switch starts off. One click turns do-not-disturb on, stored as the string "true"
        // under isOpenRecivedMessage.
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertEquals("true", SpUtils.getValueFromSP(quiet, "isOpenRecivedMessage"));
        // A push arrives while quiet is on. The channel of the last notification shown must have
        // no sound and no vibration.
        PushManager.deliver(quiet, "新线索", "客户甲提交了线索", new HashMap<String, String>());
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) quiet.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        NotificationChannel channel = nm.getNotificationChannel(shown.get(shown.size() - 1).getChannelId());
        assertNull(channel.getSound()); // on a channel the builder's defaults do not count
        assertFalse(channel.shouldVibrate());

        // A fresh screen built with no Intent reads the stored flag, so the switch comes back
        // checked.
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(((ToggleButton) again.findViewById(R.id.notification_switch)).isChecked());
    }

    @Test
    public void feedbackReachesTheServerAndAnEmptyOneIsNotSent() throws Exception {
        SuggestionActivity feedback = tap(settings, R.id.setting_suggestion, SuggestionActivity.class);
        // Text of blanks only counts as empty, so the screen asks for content.
        type(feedback, R.id.suggestion_edittext, "   ");
        feedback.findViewById(R.id.suggestion_submit).performClick();
        assertEquals("请输入问题和意见", ShadowToast.getTextOfLatestToast());

        type(feedback, R.id.suggestion_edittext, "日历页打不开");
        // With text but a malformed email, the email check refuses the form. The server list stays
        // empty after both refused attempts.
        type(feedback, R.id.suggestion_email, "not-an-email");
        feedback.findViewById(R.id.suggestion_submit).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(settingsServer.suggestions().isEmpty());

        type(feedback, R.id.suggestion_email, "wang@example.com");
        feedback.findViewById(R.id.suggestion_submit).performClick();
        View result = feedback.findViewById(R.id.suggestion_result);
        // The result view appears once the server has answered. The sent JSON carries the text,
        // the email, problemType "setting" and the logged-in phone.
        Screens.await(() -> result.getVisibility() == View.VISIBLE);
        JSONObject sent = settingsServer.suggestions().get(0);
        assertEquals("日历页打不开", sent.getString("suggestContent"));
        assertEquals("wang@example.com", sent.getString("suggestEmail"));
        assertEquals("setting", sent.getString("problemType"));
        assertEquals(PHONE, sent.getString("telPhone"));
    }

    @Test
    public void aboutOffersAPublishedUpdateAndSaysCurrentOtherwise() throws Exception {
        AboutOurActivity about = tap(settings, R.id.setting_about_our, AboutOurActivity.class);
        SettingItem update = (SettingItem) about.findViewById(R.id.about_update_item);
        // With nothing published, the row reads "已是最新版本" and is not clickable.
        Screens.await(() -> "已是最新版本".contentEquals(update.mRightTv.getText()));
        assertFalse(update.isClickable());

        // Publishes version code 999, name 9.9.9, a feature note and a 3-byte package.
        server.publishAppUpdate(999, "9.9.9", "新的日历", new byte[] {1, 2, 3}, false);
        // About is opened again so the new screen checks for updates once more.
        about = tap(settings, R.id.setting_about_our, AboutOurActivity.class);
        SettingItem offered = (SettingItem) about.findViewById(R.id.about_update_item);
        // The touch sits inside the condition, so it repeats on each check until a dialog with the
        // version message exists.
        Screens.await(() -> {
            Screens.touch(offered);
            return ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.update_version_message) != null;
        });
        TextView version = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_version_message);
        // The message is "V", then the version name, then "新特性:". The row's right text is hidden
        // while an update is offered.
        assertEquals("V9.9.9新特性:", version.getText().toString());
        assertEquals(View.GONE, offered.mRightTv.getVisibility());
        Start.screenshot(version.getRootView(), "about_update");
        // Cancel closes the dialog, and the back button finishes About.
        Screens.touch(version.getRootView().findViewById(R.id.updata_cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Screens.touch(about.findViewById(R.id.about_title_back_btn));
        assertTrue(about.isFinishing());
    }

    @Test
    public void theDownloadCodeIsShownAndShared() throws Exception {
        AboutOurActivity about = tap(settings, R.id.setting_about_our, AboutOurActivity.class);
        QRcodeActivity none = tap(about, R.id.about_qrcode_item, QRcodeActivity.class);
        // With no download published, the version text stays empty, the latest dialog is no longer
        // showing and the share button stays hidden.
        Screens.await(() -> ((TextView) none.findViewById(R.id.version_code)).getText().length() == 0
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, none.findViewById(R.id.fc_right_tv).getVisibility());

        // A 40×40 black PNG serves as the download image. Its width later confirms that the screen
        // shows this very image.
        Bitmap code = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        code.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Arguments, as the assertions below use them: image bytes, link, version, share subject
        // and share text.
        settingsServer.publishDownload(png.toByteArray(), "http://127.0.0.1:8090/fc/download.html", "3.2.0", "下载", "扫码下载");

        QRcodeActivity qr = tap(about, R.id.about_qrcode_item, QRcodeActivity.class);
        TextView version = (TextView) qr.findViewById(R.id.version_code);
        Screens.await(() -> version.getText().length() > 0);
        assertEquals("最新版本:3.2.0", version.getText().toString());
        ImageView image = (ImageView) qr.findViewById(R.id.rqcode_img);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        Start.screenshot(qr.getWindow().getDecorView(), "qrcode");

        // Share sends "扫码下载" and the link joined by a newline as text, with subject "下载".
        qr.findViewById(R.id.fc_right_tv).performClick();
        Intent chooser = shadowOf(qr).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("扫码下载\nhttp://127.0.0.1:8090/fc/download.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("下载", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginPage() throws Exception {
        // The login in setUp opened a server session.
        assertNotNull(server.sessionOf(PHONE));
        Start.screenshot(settings.getWindow().getDecorView(), "settings");
        Screens.touch(settings.findViewById(R.id.out_login));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming starts the login page and clears the saved password to "". The end of the
        // server session is awaited rather than asserted at once.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent login = nextStarted(settings);
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(H5Url.LoginUrl, login.getStringExtra("url"));
        assertEquals("", SpUtils.getValueFromSP(settings, "password"));
        Screens.await(() -> server.sessionOf(PHONE) == null);
        assertNull(server.sessionOf(PHONE));
    }
}
