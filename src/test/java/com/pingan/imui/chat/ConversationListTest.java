/*
 * Tests of the IM conversation list and its global search on a local IM server. setUp seeds a
 * fresh user with two friends, a group, a followed public account and three incoming texts. Each
 * test logs in through ImLogin and waits until the list holds its header and two conversation
 * rows. The first test pins and deletes rows through the long-press popup menu, checking toasts
 * and PMConversationManager's order. The second types 项目 into the search, reads the four result
 * names, and follows 李四's matched messages to the chat intent. Rows are always bound afresh from
 * the adapter.
 */
package com.pingan.imui.chat;

import static com.pingan.imui.chat.ImLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.eztpro.Screens;
import com.pingan.eztpro.Start;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.activity.ChatSessionSearchActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The conversation list (MessageFragment in MainActivity) and its global search, after the IM login. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    private ImServer im;
    private String me;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        me = ImLogin.newName("zs");
        im.addUser(me, "张三");
        im.addUser("lisi0002", "李四");
        im.addUser("wangwu03", "项目王五");
        im.addFriend(me, "lisi0002");
        im.addFriend(me, "wangwu03");
        im.addGroup("g100", "项目群", me, "lisi0002");
        im.addPublicAccount("20001", "项目公告");
        im.follow(me, "20001");
        im.sendText("wangwu03", me, "收到");
        // The short sleeps keep the three sends apart in time. The assertions expect 李四, whose
        // text is sent last, at position 1 above 项目王五.
        Thread.sleep(5);
        im.sendText("lisi0002", me, "项目周报");
        Thread.sleep(5);
        im.sendText("lisi0002", me, "项目明天开会");
    }

    @Test
    public void listShowsLastMessageAndUnreadCountThenSticksAndDeletes() throws Exception {
        MainActivity main = ImLogin.as(im, me);
        ListView list = (ListView) main.findViewById(R.id.lv_friend_list);
        // Only the two senders have conversations; the group and the public account have no
        // messages, so the count is 1 header plus 2 rows.
        assertNotNull(waitFor(() -> list.getCount() == 3 ? true : null)); // header + two conversations
        View lisi = row(list, 1);
        assertEquals("李四", text(lisi, R.id.tv_message_name));
        assertEquals("项目明天开会", text(lisi, R.id.tv_message_lastmsg));
        // The badge shows 2 because both unread texts came from 李四.
        assertEquals("2", text(lisi, R.id.chat_message_item_tips_iv));
        assertEquals("项目王五", text(row(list, 2), R.id.tv_message_name));
        Start.screenshot(main.getWindow().getDecorView(), "im_conversations");

        // The long-click listener is called directly with 项目王五's row to bring up the popup menu.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 2), 2, 2);
        menuButton("置顶聊天").performClick();
        assertEquals("置顶成功", toast("置顶成功"));
        // Once pinned, wangwu03 comes first in the manager's conversation list.
        assertEquals("wangwu03", PMConversationManager.getInstance().getAllConversation().get(0).getmUsername());

        // The position is looked up by name rather than assumed, since pinning may move the rows.
        int at = position(list, "李四"); // the list may have re-sorted with 项目王五 on top
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, at), at, at);
        menuButton("删除聊天").performClick();
        assertEquals("删除成功", toast("删除成功"));
        List<String> left = new ArrayList<>();
        for (ChatConversation c : PMConversationManager.getInstance().getAllConversation()) {
            left.add(c.getmUsername());
        }
        // Only wangwu03 remains, so the list is down to the header plus one row.
        assertEquals("[wangwu03]", left.toString());
        assertEquals(2, list.getCount());
    }

    @Test
    public void searchFindsFriendsGroupsPublicAccountsAndMessagesAndOpensTheMatchedChat() throws Exception {
        MainActivity main = ImLogin.as(im, me);
        ListView list = (ListView) main.findViewById(R.id.lv_friend_list);
        assertNotNull(waitFor(() -> list.getCount() == 3 ? true : null));
        Screens.touch(main.findViewById(R.id.search_btn));
        ((EditText) main.findViewById(R.id.search_et)).setText("项目");

        ListView results = (ListView) main.findViewById(R.id.message_search_list);
        // 项目 matches 4 entries: the friend 项目王五, the group, the public account, and 李四, whose
        // message texts match; the user 张三 does not.
        assertNotNull(waitFor(() -> results.getCount() == 4 ? true : null));
        List<String> found = new ArrayList<>();
        for (int i = 0; i < results.getCount(); i++) {
            found.add(text(results.getAdapter().getView(i, null, results), R.id.tv_nick));
        }
        assertEquals("[项目王五, 项目群, 项目公告, 李四]", found.toString());

        // Row 3 is 李四; with two matching messages, a list of them opens instead of the chat.
        Screens.touchRow(results, 3); // two messages of 李四 match: their list opens
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatSessionSearchActivity.class.getName(), messages.getComponent().getClassName());
        ChatSessionSearchActivity detail = Robolectric.buildActivity(ChatSessionSearchActivity.class, messages).setup().get();
        ListView matched = (ListView) detail.findViewById(R.id.search_lv);
        assertEquals(2, matched.getCount());
        Screens.touchRow(matched, 0);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lisi0002", chat.getStringExtra(ChatActivity.EXTRA_USERNAME));
        // -1 is only the default for a missing extra, so a value of 0 or more means the intent
        // carries it.
        assertTrue(chat.getIntExtra(ChatActivity.EXTRA_SEARCHCHAT, -1) >= 0);
    }

    /** The list's row at a position (0 is the header), bound afresh. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter bind a new view on each call, instead of reusing
        // one.
        return list.getAdapter().getView(position, null, list);
    }

    private static int position(ListView list, String name) {
        // The search starts at 1 to skip the header. A missing name fails the test rather than
        // returning a position.
        for (int i = 1; i < list.getCount(); i++) {
            if (name.equals(text(row(list, i), R.id.tv_message_name))) {
                return i;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String toast(String expected) throws Exception {
        // Yields expected only once the latest toast has that text, and null before, so waitFor
        // keeps polling.
        return waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null);
    }

    private static Button menuButton(String label) {
        // Takes the app's most recent popup window, which is the menu opened by the long click.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return find((ViewGroup) menu.getContentView(), label);
    }

    /**
     * Depth-first search of the view tree. Returns the first Button whose text equals label, or
     * null once the whole tree has been searched.
     */
    private static Button find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
            if (v instanceof ViewGroup) {
                Button b = find((ViewGroup) v, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
