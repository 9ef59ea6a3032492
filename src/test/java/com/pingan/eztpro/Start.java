/*
 * Boots the app under Robolectric with native graphics, follows the chain of screens its launcher
 * activity starts, prints the last screen's visible view tree and saves a screenshot of it. main
 * runs this class through JUnitCore and exits 0 or 1 by the result. launch records the threads
 * alive before the first screen is built; follow uses that set to tell the screens' own work apart
 * and builds each started screen in turn until none is started or the time runs out. screenshot is
 * also called by other tests to save a window as a PNG.
 */
package com.pingan.eztpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import com.pingan.server.LocalServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app under Robolectric: boots the Application, launches the LAUNCHER activity, shows its screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        // Set before JUnitCore starts the run, so Robolectric sees them when it sets up its
        // environment.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result r = new JUnitCore().run(Start.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Draws a window's decor view into a PNG file under target/screenshots. */
    public static File screenshot(View root, String name) throws Exception {
        // Width and height are raised to at least 1 because Bitmap.createBitmap throws on a zero
        // size, as an unlaid-out view would give.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File f = new File("target/screenshots", name + ".png");
        // Creates target/screenshots, relative to the working directory, when it does not exist
        // yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void launch() throws Exception {
        LocalServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Threads alive before the first screen is built; any non-daemon thread not in this set
        // counts as work the screens started.
        Set<Thread> started = Thread.getAllStackTraces().keySet();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        System.out.println("Launched " + cls.getName() + " (app " + app.getClass().getName()
                + ", SDK " + android.os.Build.VERSION.SDK_INT + ")");
        // One 10000 ms budget covers the whole chain of screens, not each screen.
        Activity screen = follow(activity, started, 10000);
        // follow returns the launched activity itself when it started no other screen.
        if (screen != activity) {
            System.out.println("Reached " + screen.getClass().getName() + " " + screen.getIntent().getExtras());
        }
        dump(screen.getWindow().getDecorView(), "");
        System.out.println("Screenshot: " + screenshot(screen.getWindow().getDecorView(), "start"));
    }

    /**
     * Runs the screen's posted work and waits (up to timeoutMillis in all) for the threads it started
     * until it starts another screen, then starts that one the same way; returns the screen where
     * the start rests. started: the threads alive before the first screen was built.
     */
    public static Activity follow(Activity activity, Set<Thread> started, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        Set<Thread> before = started;
        while (true) {
            Intent next = null;
            boolean busy = true;
            // The check for live threads runs both before and after idling the main looper, so a
            // thread started or finished during that work is seen; the loop ends once a screen is
            // started, no new thread is alive, or the deadline passes, and it sleeps only while
            // threads are still busy.
            while (next == null && busy && System.currentTimeMillis() < end) {
                busy = working(before);
                ShadowLooper.idleMainLooper();
                busy |= working(before);
                next = Shadows.shadowOf(activity).getNextStartedActivity();
                if (next == null && busy) Thread.sleep(50);
            }
            // No started screen, or an intent with no component, ends the walk at the current
            // activity.
            if (next == null || next.getComponent() == null) return activity;
            // The baseline is taken again before the next screen is built, so threads the earlier
            // screens left running do not keep it waiting.
            before = Thread.getAllStackTraces().keySet();
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
        }
    }

    /** Whether a (non-daemon) thread started since {@code before} is still alive. */
    private static boolean working(Set<Thread> before) {
        // Daemon threads are ignored, so a pool's daemon workers never keep follow waiting until
        // its deadline.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && !t.isDaemon() && t.isAlive()) return true;
        }
        return false;
    }

    /**
     * Invisible views and their whole subtrees are skipped; TextViews print their text, WebViews
     * their last loaded URL, and each level of children is indented two spaces more.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\""
                : v instanceof WebView ? " " + Shadows.shadowOf((WebView) v).getLastLoadedUrl() : "";
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
