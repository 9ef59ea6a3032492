package com.pingan.imui.chat;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.login.activity.LoginAcitvity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.server.ImServer;
import java.util.concurrent.Callable;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Test set-up: logs a user in through the IM module's start (LoginAcitvity) and opens the MainActivity it starts. */
final class ImLogin {

    private ImLogin() {
    }

    /**
     * A user name not used before in this JVM: the app keeps the signed-in user's database open across
     * tests, so each test logs in as a new user to start from an empty local store.
     */
    static String newName(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    static MainActivity as(ImServer im, String customId) throws Exception {
        PMDataManager.getInstance().exitLogin(); // a fresh launch holds no user database open; this JVM keeps the last test's
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_customid)).setText(customId);
        login.findViewById(R.id.btn_login).performClick();
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        if (next == null || waitFor(() -> im.isOnline(customId) ? true : null) == null) {
            throw new AssertionError("IM login of " + customId + " did not finish");
        }
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs posted work until the value is there (up to 10 s); null when it never comes. */
    static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        T v = null;
        while (v == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            v = value.call();
            if (v == null) {
                Thread.sleep(50);
            }
        }
        return v;
    }
}
