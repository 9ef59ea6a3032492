/*
 * Drives the IM login screen against the local IM server and checks both outcomes. A known user
 * reaches MainActivity with friends, the group and the one offline message synced. An unknown user
 * gets the server's refusal as a toast and stays on the screen. setUp seeds two friends, a shared
 * group and one text from lisi0002 to zhangsan01, which the conversation-list and offline-queue
 * checks rely on. Both tests poll through the private waitFor, which drains the main looper and
 * then asks for a value until it is non-null.
 */
package com.pingan.imui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Start;
import com.pingan.imui.chat.fragment.MessageFragment;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.login.activity.LoginAcitvity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.contact.dao.FriendsDao;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The IM module's own start: LoginAcitvity logs in against the IM server, syncs, connects,
 * fetches the offline message and shows the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class LoginAcitvityTest {

    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        im.addUser("zhangsan01", "张三");
        im.addUser("lisi0002", "李四");
        im.addFriend("zhangsan01", "lisi0002");
        im.addGroup("g100", "项目群", "zhangsan01", "lisi0002");
        // This text is the only offline message: after login it must have been fetched, which
        // empties the server's queue and gives the list one chat row.
        im.sendText("lisi0002", "zhangsan01", "明天开会");
    }

    @Test
    public void loginSyncsConnectsAndShowsConversationList() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LoginAcitvity.class);
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class, launcher).setup().get();
        ((EditText) login.findViewById(R.id.input_customid)).setText("zhangsan01");
        // The click starts login, sync and connection; everything after it is polled rather than
        // read at once.
        login.findViewById(R.id.btn_login).performClick();

        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("zhangsan01", PMDataManager.getInstance().getUsername());
        // waitFor stops only on non-null, so false is mapped to null to keep polling; if time runs
        // out the null reaches assertTrue and the test fails.
        assertTrue(waitFor(() -> im.isOnline("zhangsan01") ? true : null));
        FriendsDao friends = new FriendsDao(PMDataManager.defaultDbHelper());
        // getFriendsList is read twice: first to see whether sync has stored any friend, then to
        // take the first one's nickname.
        assertEquals("李四", waitFor(() -> friends.getFriendsList().isEmpty() ? null : friends.getFriendsList().get(0).getNickname()));
        GroupDao groups = new GroupDao(PMDataManager.defaultDbHelper());
        assertEquals("项目群", waitFor(() -> groups.getGroupName("g100")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Draining the main looper runs the work MainActivity posted during setup, so the fragment
        // lookup sees the content it installed.
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MessageFragment);
        ListView conversations = (ListView) main.findViewById(R.id.lv_friend_list);
        assertTrue(waitFor(() -> conversations.getCount() == 2 ? true : null)); // header + the chat with 李四
        // An empty offline queue on the server shows the client fetched the seeded message.
        assertTrue(im.offlineMessages("zhangsan01").isEmpty());
        Start.screenshot(main.getWindow().getDecorView(), "im_main");
    }

    @Test
    public void unknownUserIsRefusedAndStays() throws Exception {
        LoginAcitvity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_customid)).setText("wangwu99");
        login.findViewById(R.id.btn_login).performClick();

        // getTextOfLatestToast is null until a toast appears, which is what lets waitFor poll on
        // it.
        String toast = waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals("用户不存在", toast); // the server's message, as a user reads it
        // No started activity and no finishing: the refused login leaves the user on the login
        // screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    /** Runs posted work until the value is there (up to 10 s). */
    private static <T> T waitFor(Callable<T> value) throws Exception {
        // The deadline is 10 000 ms from the call; each round drains the main looper before
        // asking, so posted callbacks can produce the value.
        long end = System.currentTimeMillis() + 10000;
        T v = null;
        while (v == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            v = value.call();
            // Sleeping 50 ms only after a miss gives background threads time to work; on time-out
            // v is still null and is returned, leaving the caller's assert to fail.
            if (v == null) {
                Thread.sleep(50);
            }
        }
        return v;
    }
}
