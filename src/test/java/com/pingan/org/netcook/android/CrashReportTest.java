/*
 * Checks the crash reporter under Robolectric. The log service receives a trace in an intent,
 * starts a screen that shows it, and writes it to a log file under external storage. The test
 * builds the service by hand and waits for the activity it starts. It then builds that screen from
 * the intent, taps copy, and checks the shown text, the clipboard, the toast and the log file.
 */
package com.pingan.org.netcook.android;

import static com.pingan.imui.ImLogin.until;
import static com.pingan.imui.ImLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.org.netcook.android.activitys.LogCrashShowActivity;
import com.pingan.org.netcook.android.service.LogCrashService;
import com.pingan.org.netcook.android.tools.CrashCatchable;
import com.pingan.org.netcook.android.tools.StackTraceHelper;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The crash reporter: the log service shows the caught trace, and the screen copies it. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void caughtTraceIsShownAndCopied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is marked as mounted because the log file is expected under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's storage
        // The expected text comes from the same StackTraceHelper, so the comparisons below are
        // exact.
        String trace = StackTraceHelper.getStackTrace(new IllegalStateException("会话列表出错"));
        // the intent CrashCatcherActivity's uncaught-exception handler sends before it ends the process
        Intent crash = new Intent(app, LogCrashService.class).putExtra(CrashCatchable.TRACE_INFO, trace)
                .putExtra(CrashCatchable.HAS_CRASHED, false);
        // create followed by startCommand delivers the intent to onStartCommand with flags 0 and
        // start id 1.
        Robolectric.buildService(LogCrashService.class, crash).create().startCommand(0, 1);

        // Polls with waitFor for the next started activity instead of reading it once.
        Intent show = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LogCrashShowActivity.class.getName(), show.getComponent().getClassName());
        LogCrashShowActivity screen = Robolectric.buildActivity(LogCrashShowActivity.class, show).setup().get();
        // The screen must show the trace unchanged.
        assertEquals(trace, ((TextView) screen.findViewById(R.id.crash_show_et)).getText().toString());
        Screens.touch(screen.findViewById(R.id.log_crash_copy_bt)); // below the long trace
        Start.screenshot(screen.getWindow().getDecorView(), "crash_report");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the full trace as the first clip item.
        assertEquals(trace, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到剪切板！", ShadowToast.getTextOfLatestToast());

        // the log file under the external storage's logcat folder holds the trace
        File dir = new File(Environment.getExternalStorageDirectory(), "com.pingan.pawetalk/logcat");
        // listFiles is null until the folder exists, so that is checked first to keep until from
        // throwing. Exactly one file must exist, and it must contain the trace.
        assertTrue(until(() -> dir.listFiles() != null && dir.listFiles().length == 1
                && new String(Files.readAllBytes(dir.listFiles()[0].toPath()), "UTF-8").contains(trace)));
    }
}
