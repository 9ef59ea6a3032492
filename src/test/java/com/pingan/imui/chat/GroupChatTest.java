/*
 * Robolectric tests of group chat on a local IM server. Each test logs 张三 in, waits until the
 * group sync has stored the group name, and opens ChatActivity with type "room". The tests check
 * that a sent text reaches the other members' offline queues, and that rename and portrait notices
 * update GroupDao and the chat. They also check that a group made by another user labels each
 * message with its sender and opens the group settings from the title button. The chat's activity
 * is kept in opened so closeChat can tear it down after each test.
 */
package com.pingan.imui.chat;

import static com.pingan.imui.chat.ImLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.chat.activity.GroupChatSetActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.server.ImServer;
import com.pingan.server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Group chat: ChatActivity with type "room" after the IM login. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    private ImServer im;
    private String me;
    /**
     * Controller of the chat opened by openGroup; it stays null when no chat was opened.
     */
    private ActivityController<ChatActivity> opened;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        me = ImLogin.newName("zs");
        im.addUser(me, "张三");
        im.addUser("lisi0002", "李四");
        im.addUser("wangwu03", "王五");
        // g100 is created by the user with both other users as members.
        im.addGroup("g100", "项目群", me, "lisi0002", "wangwu03");
    }

    @After
    public void closeChat() {
        if (opened != null) {
            // Running the chat through pause, stop and destroy lets it leave the group session
            // before the next test.
            opened.pause().stop().destroy(); // the chat leaves its session
        }
    }

    @Test
    public void messageToTheGroupReachesEveryOtherMember() throws Exception {
        ChatActivity chat = openGroup();
        ((EditText) chat.findViewById(R.id.chat_content_et)).setText("下午三点开会");
        com.pingan.eztpro.Screens.touch(chat.findViewById(R.id.chat_send_msg_btn));

        // Waits for wangwu03's copy, then checks both members. Each stanza comes from the room JID
        // with the sender's name as resource.
        assertNotNull(waitFor(() -> im.offlineMessages("wangwu03").size() == 1 ? true : null));
        for (String member : new String[] {"lisi0002", "wangwu03"}) {
            String stanza = im.offlineMessages(member).get(0);
            assertTrue(stanza, stanza.contains("from=\"g100@conference.im.loopback/" + me + "\"") && stanza.contains("下午三点开会"));
        }
        // The sender itself gets no offline copy.
        assertTrue(im.offlineMessages(me).isEmpty());
        // The sent text must appear exactly once in the chat's message list.
        assertEquals("[下午三点开会]", waitFor(() -> shown(chat).size() == 1 ? shown(chat).toString() : null));
    }

    @Test
    public void renameAndPortraitNoticesUpdateTheGroupAndShowInTheChat() throws Exception {
        ChatActivity chat = openGroup();
        // Reads group names and portraits from the same database that the chat module writes.
        GroupDao groups = new GroupDao(PMDataManager.defaultDbHelper());

        // lisi0002 renames the group on the server; the client must store the new name.
        im.renameGroup("g100", "lisi0002", "新项目群");
        assertEquals("新项目群", waitFor(() -> "新项目群".equals(groups.getGroupName("g100")) ? "新项目群" : null));
        im.setGroupPortrait("g100", "lisi0002", "http://127.0.0.1:8090/im/file/g100.png");
        assertNotNull(waitFor(() -> "http://127.0.0.1:8090/im/file/g100.png".equals(groups.getGroupHeadImg("g100")) ? true : null));

        // Both changes also show as notice items in the open chat, and its header takes the new
        // name.
        assertEquals("[lisi0002修改群名为“新项目群”, lisi0002修改了群头像]",
                waitFor(() -> shown(chat).size() == 2 ? shown(chat).toString() : null));
        assertEquals("新项目群", ((TextView) chat.findViewById(R.id.headerView)).getText().toString());
    }

    @Test
    public void groupMadeByAnotherShowsEachSendersNameAndItsTitleButtonOpensTheSettings() throws Exception {
        // g200 is made by lisi0002, so the user is only a member.
        im.addGroup("g200", "客户群", "lisi0002", me, "wangwu03");
        ChatActivity chat = openGroup("g200", "客户群");
        im.sendGroupText("g200", "lisi0002", "明早九点");
        im.sendGroupText("g200", "wangwu03", "收到");
        assertEquals("[明早九点, 收到]", waitFor(() -> shown(chat).size() == 2 ? shown(chat).toString() : null));
        ListView list = (ListView) chat.findViewById(R.id.chat_msg_listview);
        // A nickname that is not yet visible counts as null. The lambda returns the names only
        // when both rows show one.
        assertEquals("[李四, 王五]", waitFor(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                TextView name = (TextView) messages(chat).getView(i, null, list).findViewById(R.id.chat_group_member_nickname);
                names.add(name.getVisibility() == View.VISIBLE ? name.getText().toString() : null);
            }
            return names.contains(null) ? null : names.toString();
        })); // the members come with the group's sync as the chat opens

        chat.findViewById(R.id.btn_right_title).performClick();
        Intent set = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupChatSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("g200", set.getStringExtra(GroupChatSetActivity.Param.INTENT_KEY_GROUP_ID));
    }

    private ChatActivity openGroup() throws Exception {
        return openGroup("g100", "项目群");
    }

    /** Logs 张三 in and opens the group's chat as the group list does (ChatActivity.actionStart with type "room"). */
    private ChatActivity openGroup(String groupId, String name) throws Exception {
        // A new login starts each test, after which the group list sync must store the group.
        MainActivity main = ImLogin.as(im, me);
        GroupDao groups = new GroupDao(PMDataManager.defaultDbHelper());
        // Waiting for the stored name makes sure the group is known before the chat opens.
        assertEquals(name, waitFor(() -> groups.getGroupName(groupId)));
        ChatActivity.actionStart(main, groupId, "room", name);
        // Robolectric only records the started intent, so the chat is built from it and its
        // controller kept for closeChat.
        opened = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return opened.get();
    }

    private static ListAdapter messages(ChatActivity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.chat_msg_listview)).getAdapter();
        // Unwraps a HeaderViewListAdapter so that positions index messages rather than header
        // views.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static List<String> shown(ChatActivity chat) {
        ListAdapter a = messages(chat);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // Collects each message's display text, including the notices' generated text.
            out.add(((BaseChatMessage) a.getItem(i)).getShowContent());
        }
        return out;
    }
}
