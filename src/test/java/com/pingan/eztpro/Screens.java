package com.pingan.eztpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.webkit.WebView;
import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.view.SignaView;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: the login page as FirstActivity opens it, its bridge, waiting on threads, drawing a pattern. */
public final class Screens {
    private Screens() {
    }

    /** A clean app state: no screens left on the app's own stacks, no user in memory, no screen waiting to open. */
    public static void clean() {
        Activitymanager.getInstance().removeAll();
        MFragmentActivitymanager.getInstance().removeAll();
        AppState.result = new Result();
        AppState.UserState = "";
        drain();
    }

    /** Forgets the screens started so far. */
    public static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The intent FirstActivity.goLogin gives WebViewActivity. */
    public static Intent loginIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", H5Url.LoginUrl);
        intent.putExtra("messageId", (String) null);
        intent.putExtra("actionType", (String) null);
        return intent;
    }

    public static WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** The object the page reaches as {@code android}. */
    public static Android_Js bridge(WebViewActivity page) {
        return (Android_Js) shadowOf((WebView) page.mWebView).getJavascriptInterface("android");
    }

    /** What the page's login form sends as the password. */
    public static String b64(String password) {
        return Base64.encodeToString(password.getBytes(), Base64.NO_WRAP);
    }

    /** Runs main-looper work until the condition holds (at most 10 s). */
    public static <T> T await(Callable<T> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** The next screen the activity starts (waits for its threads). */
    public static Intent nextStarted(final Activity activity) throws Exception {
        return await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(activity).getNextStartedActivity();
            }
        });
    }

    /**
     * A finger's tap at the view's centre where it shows in its window, once a scrolling parent has
     * brought it into view as a user scrolls; fails when the view has no size or lies outside the window.
     */
    public static void touch(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        ShadowLooper.idleMainLooper();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError("not on screen: " + view + " centre " + x + "," + y
                    + " in a window of " + root.getWidth() + "x" + root.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the list's row at this position once the list shows it; the list clicks it once the press has shown. */
    public static void touchRow(final AbsListView list, final int position) throws Exception {
        touch(await(new Callable<View>() {
            @Override
            public View call() {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the list out
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }));
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** The last URL the page's WebView was asked to load, once it starts with the prefix. */
    public static String loaded(final WebViewActivity page, final String prefix) throws Exception {
        return await(new Callable<String>() {
            @Override
            public String call() {
                String url = shadowOf((WebView) page.mWebView).getLastLoadedUrl();
                return url != null && url.startsWith(prefix) ? url : null;
            }
        });
    }

    /**
     * Draws through the dots (1..9, as SignaView numbers them) with the finger: down, a move over
     * each dot's centre, up. The centres are where SignaView places them.
     */
    public static void draw(SignaView view, int... dots) {
        int radius = BitmapFactory.decodeResource(view.getResources(), R.drawable.gesture_ok).getWidth() / 2;
        int middle = ScreenUtils.getScreenWidthDpi(view.getContext()) / 2;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        float x = 0, y = 0;
        for (int dot : dots) {
            int col = (dot - 1) % 3;
            x = col == 0 ? middle + 3 * radius : col == 1 ? middle : middle - 3 * radius;
            y = ((dot - 1) / 3 + 1) * 3 * radius;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
