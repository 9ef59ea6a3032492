/*
 * Stores chat messages and reads them back two ways: directly through BaseProcessing, and by
 * feeding stanza XML to PAIMApi.processPacket as the connection would. Conversations are then read
 * through PMConversationManager and PMChatBaseManager. The tests check duplicate packets, unread
 * counts, paging by row id, time-gap flags, failed sends, per-user settings and conversation
 * order. All these managers are process-wide singletons, so setUp resets login and filter state
 * and sets the username "me" before PMDataManager.init; the database opened then belongs to that
 * name.
 */
package com.pingan.paimkit.module.chat;

import static org.junit.Assert.*;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chat messages, chat settings and conversations on the user's database (FcApplication2 has run initPAIMKit).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStorageTest {

    /**
     * Must equal SERVER_NAME from the loaded config, which the first test asserts; every JID built
     * below uses it as its domain.
     */
    private static final String SERVER = "im.loopback";

    @Before
    public void setUp() {
        // Ends the previous login before the username is set and init runs, so storage is opened
        // again for "me" in this test's environment.
        PMDataManager.getInstance().exitLogin();
        // The MessageFilter singleton outlives a single test; resetting its cache keeps one test's
        // packets from affecting the next.
        MessageFilter.getInstance().resetCache();
        IMClientConfig.getInstance().setUsername("me");
        PMDataManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * In these tests proto 0 marks a message from someone else and 1 the user's own outgoing
     * message; the time goes into the CST field that ordering and gap flags are computed from.
     */
    private static ChatMessageText text(String id, String from, String to, int proto, long time, String content) {
        ChatMessageText msg = new ChatMessageText();
        msg.setMsgPacketId(id);
        msg.setMsgFrom(from);
        msg.setMsgTo(to);
        msg.setMsgProto(proto);
        msg.setMsgCreateCST(time);
        msg.setMsgContent(content);
        return msg;
    }

    /** A chat stanza from the user arrives on the wire and is handed to the IM client as the connection does. */
    private static void push(String id, String user, long time, String content) throws Exception {
        // Serialises the message to stanza XML and parses it back, so processPacket receives the
        // same kind of packet the connection delivers rather than the bean itself.
        String xml = BaseManager.createMessagePacket(text(id, user + "@" + SERVER, "me@" + SERVER, 0, time, content)).toXML();
        PAIMApi.getInstance().processPacket(PAPacketParserUtils.parserXmlToPAPacket(xml));
    }

    @Test
    public void pushedStanzaIsStoredOnceAndCountsAsUnread() throws Exception {
        // Guards the JIDs below: with another server name the pushed stanzas would be addressed to
        // a different domain.
        assertEquals(SERVER, PAConfig.getConfig("SERVER_NAME"));
        // The same packet id m1 is pushed twice; the checks expect one stored row and an unread
        // count of 1, not 2.
        push("m1", "bob", 1000L, "hello <b>");
        push("m1", "bob", 1000L, "hello <b>");

        List<BaseChatMessage> stored = new BaseProcessing().getMessageList("bob", 10, 0, false);
        assertEquals(1, stored.size());
        assertEquals("hello <b>", stored.get(0).getMsgContent());
        assertTrue(stored.get(0).isReceiveMessage());

        List<ChatConversation> all = PMConversationManager.getInstance().getAllConversation();
        assertEquals(1, all.size());
        assertEquals("bob", all.get(0).getmUsername());
        assertEquals(1, all.get(0).getmUnreadCount());
        assertEquals("hello <b>", all.get(0).getmLastMessage());

        // Marking m1 read clears the unread count and leaves message state 2 on the row.
        assertTrue(PMChatBaseManager.getInstace().updateMessageStateRead("bob", Arrays.asList("m1")));
        assertEquals(0, PMConversationManager.getInstance().getAllConversation().get(0).getmUnreadCount());
        assertEquals(2, new BaseProcessing().getMessageList("bob", 10, 0, false).get(0).getMsgState());
    }

    @Test
    public void pushedGroupStanzaGoesToTheGroupConversationWithItsSender() throws Exception {
        // The group must already be in GroupDao for the conversation to pick up its nickname.
        GroupContact group = new GroupContact();
        group.setGroupId("g1");
        group.setNickname("项目组");
        new GroupDao(PMDataManager.defaultDbHelper()).insertGroupList(Arrays.asList(group));
        String xml = "<message id=\"gm1\" type=\"groupchat\" from=\"g1@conference." + SERVER + "/bob\" to=\"me@" + SERVER
                + "\"><body>{\"msgId\":\"gm1\",\"contentType\":0,\"content\":\"大家好\",\"createCST\":5}</body></message>";
        PAIMApi.getInstance().processPacket(PAPacketParserUtils.parserXmlToPAPacket(xml));

        BaseChatMessage stored = new BaseProcessing().getMessageList("g1", 10, 0, false).get(0);
        assertEquals("大家好", stored.getMsgContent());
        assertEquals("bob", stored.getSendUsername());
        ChatConversation conversation = PMConversationManager.getInstance().getAllConversation().get(0);
        assertEquals("room", conversation.getmConversationType());
        assertEquals("项目组", conversation.getmNickname());
        assertEquals(1, conversation.getmUnreadCount());
    }

    @Test
    public void messagesPageByIdAndMarkTimeGaps() {
        BaseProcessing processing = new BaseProcessing();
        // Times run 1000 to 5000 ms, then 606000 to 610000 ms, so t6 comes 601000 ms after t5,
        // above the 300000 ms of five minutes.
        for (int i = 1; i <= 10; i++) {
            // 第6条与前一条相隔超过5分钟
            long time = i * 1000L + (i >= 6 ? 10 * 60 * 1000L : 0);
            processing.insertMessage("bob", text("p" + i, "bob@" + SERVER, "me@" + SERVER, 0, time, "t" + i));
        }
        // Inserting the packet id p3 again returns true and replaces the text, yet adds no row:
        // the last row id below is still 10.
        assertTrue(processing.insertMessage("bob", text("p3", "bob@" + SERVER, "me@" + SERVER, 0, 3000L, "edited")));

        // Arguments are conversation, count, anchor row id and direction; an anchor of 0 gives the
        // newest page, in ascending order.
        List<BaseChatMessage> newest = processing.getMessageList("bob", 3, 0, false);
        assertEquals("t8 t9 t10", contents(newest));
        // t8 is only 1000 ms after t7 yet carries the flag, so the first message of this page is
        // flagged; t9 is not.
        assertTrue(newest.get(0).isTimeFlag());
        assertFalse(newest.get(1).isTimeFlag());

        // The four rows older than row id 8, that is t4 to t7; t6 is flagged for its 601000 ms gap
        // after t5.
        List<BaseChatMessage> older = processing.getMessageList("bob", 4, 8, false);
        assertEquals("t4 t5 t6 t7", contents(older));
        assertFalse(older.get(1).isTimeFlag());
        assertTrue(older.get(2).isTimeFlag());

        // With the direction flag true the rows after id 8 are returned; only two exist, so the
        // count of 3 is not reached.
        assertEquals("t9 t10", contents(processing.getMessageList("bob", 3, 8, true)));
        // getMessageListById with true starts at id 1 itself, so t1 comes first, followed by the
        // edited p3.
        assertEquals("t1 t2 edited", contents(processing.getMessageListById("bob", 1, true).subList(0, 3)));
        assertEquals(10, processing.getLastMesssageId("bob"));
        // After p10 is deleted, the last packet id falls back to p9.
        assertTrue(processing.deleteChatMessage("bob", "p10"));
        assertEquals("p9", processing.getLastPacketId("bob"));
    }

    @Test
    public void unsentOwnMessagesFailOnLogout() {
        BaseProcessing processing = new BaseProcessing();
        processing.insertMessage("bob", text("out", "me@" + SERVER, "bob@" + SERVER, 1, 1L, "sending"));
        processing.insertMessage("bob", text("in", "bob@" + SERVER, "me@" + SERVER, 0, 2L, "received"));
        // Only the user's own outgoing message (proto 1) changes, to state -1; the received
        // message keeps state 0.
        processing.updateAllMessageState();
        List<BaseChatMessage> list = processing.getMessageList("bob", 10, 0, false);
        assertEquals(-1, list.get(0).getMsgState());
        assertEquals(0, list.get(1).getMsgState());
    }

    @Test
    public void settingsAreKeptPerUserWhateverTheJid() {
        BaseProcessing processing = new BaseProcessing();
        assertNull(processing.getDraft("bob"));
        assertTrue(processing.setDraft("bob@" + SERVER + "/android", "draft"));
        assertTrue(processing.setLastInputStyle("bob", 2));
        assertEquals("draft", processing.getDraft("bob"));
        assertEquals(2, processing.getLastInputStyle("bob@" + SERVER));
        // Stick defaults to false when nothing was set.
        assertFalse(processing.getStick("bob"));
    }

    @Test
    public void stuckConversationsComeFirstThenNewest() throws Exception {
        BaseProcessing processing = new BaseProcessing();
        PMConversationManager manager = PMConversationManager.getInstance();
        push("c1", "ann", 1000L, "a");
        push("c2", "bob", 2000L, "b");
        push("c3", "cat", 3000L, "c");
        assertEquals("cat bob ann", names(manager.getAllConversation()));
        assertTrue(manager.setConversationStick("ann", true));
        assertEquals("ann cat bob", names(manager.getAllConversation()));
        assertTrue(processing.getStick("ann"));
        assertTrue(manager.deleteConversation("cat"));
        assertEquals("ann bob", names(manager.getAllConversation()));
    }

    private static String contents(List<BaseChatMessage> list) {
        StringBuilder sb = new StringBuilder();
        for (BaseChatMessage m : list) {
            sb.append(sb.length() == 0 ? "" : " ").append(m.getMsgContent());
        }
        return sb.toString();
    }

    private static String names(List<ChatConversation> list) {
        StringBuilder sb = new StringBuilder();
        for (ChatConversation c : list) {
            sb.append(sb.length() == 0 ? "" : " ").append(c.getmUsername());
        }
        return sb.toString();
    }
}
