/*
 * Checks the app's version check end to end: each test publishes a version code on the local
 * server's directory, signs in, and polls CheckVersionUtil until its status leaves UNKNOW. Against
 * the installed code 1, a published 12 must give status OLD, the name 1.2 and a showing
 * MessageDialog with the published text, whose 确定 button starts an activity on the download
 * address. A published 1 must give NEWST and leave no MessageDialog showing. setUp resets the
 * server and reopens the one-day window before every test, so each test runs a fresh check.
 */
package com.pingan.imui.commonbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Start;
import com.pingan.imui.ImLogin;
import com.pingan.imui.utils.CheckVersionUtil;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** MainActivity checks the app's version by itself against the published one (the app is version code 1). */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        // Kept in a field so each test can add its own user and publish its own version.
        im = LocalServer.start().im;
        im.reset();
        CheckVersionUtil.LAST_UPDATE_TIME = -1; // as in a fresh process: the one-day window is open
    }

    @Test
    public void aNewerPublishedVersionIsFound() throws Exception {
        im.addUser("wangwu01", "王五");
        // The address points at the local server's HTTP port; the test only compares it with the
        // data of the started intent.
        String apk = "http://127.0.0.1:" + LocalServer.HTTP_PORT + "/im/file/eztpro-1.2.apk";
        // Version code 12 is above the installed 1, so the check must report the app as old.
        im.directory.publishVersion(12, "发现新版本1.2\n修复了消息提醒", apk);
        MainActivity main = ImLogin.as("wangwu01");
        assertEquals(CheckVersionUtil.VERSION_STATUS_OLD, statusOnceChecked(main));
        // The version name the check reports for the published version must read 1.2.
        assertEquals("1.2", CheckVersionUtil.getInstance().getNestVersionName(main));
        // Runs the main thread's pending work so a dialog brought by the answer is shown before
        // the latest one is read.
        ShadowLooper.idleMainLooper();
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof com.pingan.imui.views.dialog.MessageDialog && prompt.isShowing());
        // the forced prompt shows the published text; 确定 opens the download address
        assertEquals("发现新版本1.2\n修复了消息提醒",
                ((TextView) prompt.findViewById(R.id.imui_dialog_message)).getText().toString());
        Start.screenshot(prompt.getWindow().getDecorView(), "im_update_prompt");
        com.pingan.eztpro.Screens.touch(prompt.findViewById(R.id.imui_dialog_btn1));
        // Robolectric records started activities instead of launching them; the recorded intent's
        // data must be exactly the published address.
        assertEquals(apk, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void theInstalledVersionIsTheNewest() throws Exception {
        im.addUser("zhaoliu01", "赵六");
        // The same code as the installed one, with empty text and address.
        im.directory.publishVersion(1, "", "");
        MainActivity main = ImLogin.as("zhaoliu01");
        assertEquals(CheckVersionUtil.VERSION_STATUS_NEWST, statusOnceChecked(main));
        ShadowLooper.idleMainLooper();
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Passes when no dialog was ever shown (null is no instance) or when the latest one is not
        // a showing MessageDialog.
        assertTrue(!(latest instanceof com.pingan.imui.views.dialog.MessageDialog && latest.isShowing()));
    }

    /** The version status once the check's answer has come (UNKNOW until then), bounded by 5 s. */
    private static int statusOnceChecked(MainActivity main) throws InterruptedException {
        // Each round runs the main looper's queued callbacks and then sleeps 50 ms so the request
        // can progress; 100 rounds give the 5 s bound, and the loop stops as soon as the status is
        // known.
        for (int i = 0; i < 100 && CheckVersionUtil.getInstance().isNewstVersion(main) == CheckVersionUtil.VERSION_STATUS_UNKNOW; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        int status = CheckVersionUtil.getInstance().isNewstVersion(main);
        // Still UNKNOW after all rounds fails the test here rather than in a later comparison.
        assertTrue(status != CheckVersionUtil.VERSION_STATUS_UNKNOW);
        return status;
    }
}
