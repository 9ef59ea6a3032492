package com.pingan.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.contact.activity.PersonInfoActivity;
import com.pingan.imui.login.activity.LoginAcitvity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.listener.ILogoutManagerListener;
import com.pingan.paimkit.module.login.manager.PMLoginManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.datasysnc.manager.DataSyncManager;
import com.pingan.server.LocalServer;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test set-up for the IM screens: logs in through the IM module's start (LoginAcitvity) and opens MainActivity. */
public final class ImLogin {

    private ImLogin() {
    }

    /**
     * Logs the IM user in as the launcher entry does; returns the MainActivity it leads to, once the socket
     * is up, the own profile is loaded and the data sync is over.
     */
    public static MainActivity as(String customId) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginAcitvity.class);
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class, launcher).setup().get();
        ((EditText) login.findViewById(R.id.input_customid)).setText(customId);
        Screens.touch(login.findViewById(R.id.btn_login));
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(until(() -> LocalServer.start().im.isOnline(customId)));
        assertTrue(until(() -> {
            FriendsContact own = PMDataManager.getInstance().getUserInformation();
            return own != null && customId.equals(own.getUserName()) && !DataSyncManager.getInstace().isShowProgress();
        }));
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Taps MainActivity's bottom tab with that label (消息, 联系人, 设置) and runs the switch. */
    public static void tab(MainActivity main, String label) {
        ViewGroup pane = (ViewGroup) main.findViewById(R.id.bottom_pane);
        for (int i = 0; i < pane.getChildCount(); i++) {
            View item = pane.getChildAt(i);
            if (label.equals(((TextView) item.findViewById(R.id.bottom_pane_text)).getText().toString())) {
                Screens.touch(item);
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }

    /** The contacts tab → the first friend → 发消息: the chat with that friend. */
    public static ChatActivity chatWithFirstFriend(MainActivity main) throws Exception {
        tab(main, "联系人");
        ListView list = (ListView) main.findViewById(R.id.contact_list_view);
        assertTrue(until(() -> list.getAdapter().getCount() > 3)); // header, the friend, oneself, footer
        list.performItemClick(null, 1, 1);
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        info.findViewById(R.id.sendmessage_btn).performClick();
        Intent intent = waitFor(() -> shadowOf(info).getNextStartedActivity());
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * Logs out as the settings screen's 退出 does (the process stays, as after a real log-out), so the
     * next test logs in afresh.
     */
    public static void out() throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        PMLoginManager.getInstance().loginOut(new ILogoutManagerListener() {
            @Override
            public void onLogoutSuccess(String userName) {
                done.set(true);
            }

            @Override
            public void onLogoutError(LoginErrorBean errorBean) {
                done.set(true);
            }
        });
        until(done::get);
    }

    /** Runs posted work until the value is there (up to 10 s); null if it never comes. */
    public static <T> T waitFor(Callable<T> value) throws Exception {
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

    /** Waits until the condition holds (up to 10 s). */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        return waitFor(() -> condition.call() ? true : null) != null;
    }
}
