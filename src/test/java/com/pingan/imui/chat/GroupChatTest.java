package com.pingan.imui.chat;

import static com.pingan.imui.chat.ImLogin.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ChatActivity;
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
    private ActivityController<ChatActivity> opened;

    @Before
    public void setUp() throws Exception {
        im = LocalServer.start().im;
        im.reset();
        me = ImLogin.newName("zs");
        im.addUser(me, "张三");
        im.addUser("lisi0002", "李四");
        im.addUser("wangwu03", "王五");
        im.addGroup("g100", "项目群", me, "lisi0002", "wangwu03");
    }

    @After
    public void closeChat() {
        if (opened != null) {
            opened.pause().stop().destroy(); // the chat leaves its session
        }
    }

    @Test
    public void messageToTheGroupReachesEveryOtherMember() throws Exception {
        ChatActivity chat = openGroup();
        ((EditText) chat.findViewById(R.id.chat_content_et)).setText("下午三点开会");
        chat.findViewById(R.id.chat_send_msg_btn).performClick();

        assertNotNull(waitFor(() -> im.offlineMessages("wangwu03").size() == 1 ? true : null));
        for (String member : new String[] {"lisi0002", "wangwu03"}) {
            String stanza = im.offlineMessages(member).get(0);
            assertTrue(stanza, stanza.contains("from=\"g100@conference.im.loopback/" + me + "\"") && stanza.contains("下午三点开会"));
        }
        assertTrue(im.offlineMessages(me).isEmpty());
        assertEquals("[下午三点开会]", waitFor(() -> shown(chat).size() == 1 ? shown(chat).toString() : null));
    }

    @Test
    public void renameAndPortraitNoticesUpdateTheGroupAndShowInTheChat() throws Exception {
        ChatActivity chat = openGroup();
        GroupDao groups = new GroupDao(PMDataManager.defaultDbHelper());

        im.renameGroup("g100", "lisi0002", "新项目群");
        assertEquals("新项目群", waitFor(() -> "新项目群".equals(groups.getGroupName("g100")) ? "新项目群" : null));
        im.setGroupPortrait("g100", "lisi0002", "http://127.0.0.1:8090/im/file/g100.png");
        assertNotNull(waitFor(() -> "http://127.0.0.1:8090/im/file/g100.png".equals(groups.getGroupHeadImg("g100")) ? true : null));

        assertEquals("[lisi0002修改群名为“新项目群”, lisi0002修改了群头像]",
                waitFor(() -> shown(chat).size() == 2 ? shown(chat).toString() : null));
    }

    /** Logs 张三 in and opens the group's chat as the group list does (ChatActivity.actionStart with type "room"). */
    private ChatActivity openGroup() throws Exception {
        MainActivity main = ImLogin.as(im, me);
        GroupDao groups = new GroupDao(PMDataManager.defaultDbHelper());
        assertEquals("项目群", waitFor(() -> groups.getGroupName("g100")));
        ChatActivity.actionStart(main, "g100", "room", "项目群");
        opened = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return opened.get();
    }

    private static List<String> shown(ChatActivity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.chat_msg_listview)).getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((BaseChatMessage) a.getItem(i)).getShowContent());
        }
        return out;
    }
}
