/*
 * Robolectric tests of the stanza layer. PAPacket trees are written with toXML and read back with
 * PAPacketParserUtils.parserXmlToPAPacket, and each check compares what went in with what comes
 * back. Chat message beans go through BaseManager.createMessagePacket, and their JSON body is
 * decoded again with BaseChatMessage. Offline message XML goes through ParserXmlToMessage into a
 * MessageReult.
 */
package com.pingan.core.im.parser;

import static org.junit.Assert.*;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.syncdata.message.MessageReult;
import com.pingan.core.im.syncdata.message.ParserXmlToMessage;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageAudio;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stanzas: PAPacket/XmlItem to one line of XML and back, chat message beans to a message stanza,
 * and the offline message list.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketXmlTest {

    @Test
    public void packetWritesOneLineAndParsesBack() throws Exception {
        PAPacket p = new PAPacket("iq");
        p.setPacketID("i1");
        p.addAttribute("type", "set");
        XmlItem query = new XmlItem("query");
        query.setNamespace("paic:iq:login");
        // The value holds a double quote, which must come back unchanged after parsing.
        query.addChild(new XmlItem("username", "a\"b"));
        query.addChild(new XmlItem("empty"));
        p.addChild(query);
        p.addChild(new XmlItem("body", "第一行\nline2 <&>"));
        // The same property is set twice; the read-back below expects 1, the later value.
        p.setProperty("contentType", "0");
        p.setProperty("contentType", "1");

        String xml = p.toXML();
        // The stanza must be one line even though the body holds a line break, and the parse must
        // still restore that newline and the <&> characters exactly.
        assertFalse(xml.contains("\n"));
        PAPacket back = PAPacketParserUtils.parserXmlToPAPacket(xml);
        assertEquals("iq", back.getElementName());
        assertEquals("i1", back.getPacketID());
        assertEquals("set", back.getAttribute("type"));
        assertEquals("paic:iq:login", back.getChild("query").getNamespace());
        assertEquals("a\"b", back.getValue("query", "username"));
        // An element with no text parses to a null value, not an empty string.
        assertNull(back.getValue("query", "empty"));
        assertEquals("第一行\nline2 <&>", back.getValue("body"));
        XmlItem props = back.getChild("properties");
        assertEquals("http://www.jivesoftware.com/xmlns/xmpp/properties", props.getNamespace());
        assertEquals("1", props.getChild("property").getValue("value"));
        // Serializing the parsed packet again gives the identical string, so one write-parse-write
        // round trip changes nothing.
        assertEquals(xml, back.toXML());
    }

    @Test
    public void childrenInheritNoNamespaceAndNullGivesNull() throws Exception {
        PAPacket p = PAPacketParserUtils.parserXmlToPAPacket(
                "<message xmlns=\"jabber:client\" id=\"m\"><body xmlns=\"paic:msg:state\"><state>0</state></body><x/></message>");
        assertEquals("jabber:client", p.getNamespace());
        assertEquals("paic:msg:state", p.getChild("body").getNamespace());
        // A child without its own xmlns reports null rather than the parent's namespace, while
        // body keeps the namespace it declares.
        assertNull(p.getChild("x").getNamespace());
        assertEquals("0", p.getValue("body", "state"));
        // A null input gives a null packet rather than an exception.
        assertNull(PAPacketParserUtils.parserXmlToPAPacket(null));
    }

    @Test
    public void chatMessageBecomesMessageStanza() throws Exception {
        // The sender in the body JSON is expected to equal this configured user name.
        IMClientConfig.getInstance().setUsername("me");
        ChatMessageText msg = new ChatMessageText();
        msg.setMsgPacketId("m7");
        msg.setMsgFrom("me@im.loopback");
        msg.setMsgTo("g1@conference.im.loopback");
        msg.setMsgProto(1);
        msg.setMsgCreateCST(1234L);
        msg.setMsgContent("hi");

        PAPacket p = PAPacketParserUtils.parserXmlToPAPacket(BaseManager.createMessagePacket(msg).toXML());
        assertEquals("m7", p.getPacketID());
        // The text message is sent to a conference address and becomes a groupchat stanza; the
        // audio one below is sent to a plain address and becomes chat.
        assertEquals("groupchat", p.getAttribute("type"));
        assertEquals("g1@conference.im.loopback", p.getAttribute("to"));
        // The body element holds JSON with content, a numeric contentType (0 for this text
        // message) and createCST; content is itself a string that the matching bean decodes.
        JSONObject body = new JSONObject(p.getValue("body"));
        assertEquals("hi", body.getString("content"));
        assertEquals(0, body.getInt("contentType"));
        assertEquals(1234L, body.getLong("createCST"));
        assertEquals("me", body.getString("sender"));

        // BaseChatMessage.create chooses the bean class from contentType, and decode fills that
        // bean from the content string.
        BaseChatMessage decoded = BaseChatMessage.create(body.getInt("contentType"));
        decoded.decode(body.getString("content"));
        assertEquals("hi", decoded.getMsgContent());

        ChatMessageAudio audio = new ChatMessageAudio();
        audio.setMsgPacketId("a1");
        audio.setMsgTo("bob@im.loopback");
        audio.setMsgProto(1);
        audio.setmLocalPath("/sdcard/a.amr");
        audio.setmUrlPath("http://127.0.0.1:8090/im/file/k1");
        audio.setmTotalTime(7);
        p = PAPacketParserUtils.parserXmlToPAPacket(BaseManager.createMessagePacket(audio).toXML());
        assertEquals("chat", p.getAttribute("type"));
        body = new JSONObject(p.getValue("body"));
        ChatMessageAudio heard = (ChatMessageAudio) BaseChatMessage.create(body.getInt("contentType"));
        heard.decode(body.getString("content"));
        assertEquals("http://127.0.0.1:8090/im/file/k1", heard.getmUrlPath());
        assertEquals(7, heard.getmTotalTime());
        // The local file path does not travel with the message: the decoded bean has an empty
        // path, while the URL and the total time of 7 arrive.
        assertEquals("", heard.getmLocalPath());
    }

    @Test
    public void offlineListSortsPacketsByListAndReadsPaging() {
        // Messages come from msglist in document order and users from userlist. offmsgrandom
        // becomes receiptMsgRandom, and isend false makes handerMessageEnd() report false.
        MessageReult r = new ParserXmlToMessage().parserXmlToMessagePacket(
                "<offlinemessage isend=\"false\" offmsgrandom=\"R1\"><msglist>"
                        + "<message id=\"o1\" type=\"chat\" from=\"bob@s\"><body>one</body></message>"
                        + "<message id=\"o2\" type=\"chat\" from=\"bob@s\"><body>two</body></message></msglist>"
                        + "<userlist><user><username>bob</username><name>Bob</name></user></userlist></offlinemessage>");
        assertEquals(2, r.messageItemList.size());
        assertEquals("two", r.messageItemList.get(1).getValue("body"));
        assertEquals("Bob", r.userItemList.get(0).getValue("name"));
        assertEquals("R1", r.receiptMsgRandom);
        assertFalse(r.handerMessageEnd());
    }
}
