package com.pingan.eztpro.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.UpdateUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers for the home screens: building a screen and waiting for its threads, reading menus and dialogs. */
final class HomeScreens {
    private HomeScreens() {
    }

    /**
     * Unpacks the H5 bundle (assets/fc_web.zip) as the start does (UpdateUtil.initHtml), into the
     * files directory H5Url points at: H5Url fixes it once per JVM, while Robolectric gives each
     * test a new one (in the app's one process the two are the same).
     */
    static void installH5Bundle() {
        final File files = new File(H5Url.BaseSlidingXml).getParentFile().getParentFile();
        new UpdateUtil(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return files;
            }
        }, "0").initHtml();
    }

    /** The intent the app gives the inside home (login, gesture lock). */
    static Intent homeIntent() {
        return pageIntent(H5Url.ShopManagIndexUrl).setClass(RuntimeEnvironment.getApplication(), InsideIndexActivity.class);
    }

    static Intent pageIntent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
    }

    /** Builds the screen and runs its posted work until the threads of the app it started have ended. */
    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(before);
        return activity;
    }

    /** Runs posted work until no app thread started since {@code before} is alive and none of their messages waits (at most 10 s). */
    static void settle(Set<Thread> before) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                busy |= !before.contains(t) && t.isAlive() && isApps(t);
            }
            // A message a thread posted as it ended may start more threads (the menus start the badge requests).
            if (!busy && org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the screen's threads did not end");
    }

    private static boolean isApps(Thread t) {
        StackTraceElement[] stack = t.getStackTrace();
        if (stack.length == 0) {
            return true; // just started: it has not reached its run() yet
        }
        for (StackTraceElement e : stack) {
            if (e.getClassName().startsWith("com.pingan.eztpro")) {
                return true;
            }
        }
        return false;
    }

    /** The text of the showing dialog that has the view textId, or null. */
    static String shownDialogText(int textId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = d.findViewById(textId);
            if (d.isShowing() && v instanceof TextView) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    static List<String> rows(LinearLayout menu) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i).findViewById(R.id.menu_text_id)).getText().toString());
        }
        return names;
    }

    static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String n : names) {
            list.add(n);
        }
        return list;
    }
}
