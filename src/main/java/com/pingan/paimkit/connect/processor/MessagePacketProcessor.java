/*
 * Base for handlers of incoming message packets: register hooks an instance into PAIMApi with a
 * listener and a filter that delegate to the overridable processPacket and accept. The default
 * accept takes any non-null packet named message, and the default processPacket just returns true.
 * Subclasses narrow accept with the classification helpers, which read the type attribute, a body
 * in the state namespace, or the command inside a notify child in the note namespace. sendRecipt
 * builds a state-1 receipt and sends it asynchronously back to the sender.
 */
package com.pingan.paimkit.connect.processor;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.paimkit.common.util.CommonUtils;

/**
 * 收到的message报文的处理器基类。子类在accept中挑出自己处理的报文，在processPacket中处理。
 * 群通知：&lt;notify xmlns="paic:msg:note"&gt;&lt;command&gt;LEAVE_ROOM|KICK_ROOM|UPDATE_ROOMNAME|UPDATE_ROOM_PORTRAIT&lt;/command&gt;…
 * 回执：&lt;body xmlns="paic:msg:state"&gt;…
 */
public abstract class MessagePacketProcessor {

	protected static final String TAG = MessagePacketProcessor.class.getSimpleName();

	private static final String NS_NOTE = "paic:msg:note";
	private static final String NS_STATE = "paic:msg:state";

	/**
	 * 在PAIMApi上登记本处理器
	 */
	public void register() {
		PAIMApi.getInstance().addPacketListener(new PacketListener() {

			@Override
			public void processPacket(PAPacket packet) {
				MessagePacketProcessor.this.processPacket(packet);
			}
		}, new PacketFilter() {

			@Override
			public boolean accept(PAPacket packet) {
				return MessagePacketProcessor.this.accept(packet);
			}
		});
	}

	public boolean accept(PAPacket packet) {
		return packet != null && "message".equals(packet.getElementName());
	}

	/**
	 * The listener installed by register ignores this return value.
	 */
	protected boolean processPacket(PAPacket packet) {
		return true;
	}

	/**
	 * 单聊或群聊消息
	 */
	protected boolean isNormalMessage(PAPacket packet) {
		String type = packet.getAttribute("type");
		return "chat".equals(type) || "groupchat".equals(type);
	}

	/**
	 * 消息回执
	 */
	protected boolean isReciptMessage(PAPacket packet) {
		XmlItem body = packet.getChild("body");
		return body != null && NS_STATE.equals(body.getNamespace());
	}

	/**
	 * Returns null when there is no notify child or its namespace differs, so the LEAVE_ROOM,
	 * KICK_ROOM and isNotifyMessage checks all read false in that case.
	 */
	private String getNotifyCommand(PAPacket packet) {
		XmlItem notify = packet.getChild("notify");
		if (notify != null && NS_NOTE.equals(notify.getNamespace())) {
			return notify.getValue("command");
		}
		return null;
	}

	/**
	 * 成员退出群的通知
	 */
	protected boolean isLeaveRoomMessage(PAPacket packet) {
		return "LEAVE_ROOM".equals(getNotifyCommand(packet));
	}

	/**
	 * 成员被踢出群的通知
	 */
	protected boolean isKickRoomMessage(PAPacket packet) {
		return "KICK_ROOM".equals(getNotifyCommand(packet));
	}

	/**
	 * 群通知
	 */
	protected boolean isNotifyMessage(PAPacket packet) {
		return getNotifyCommand(packet) != null;
	}

	/**
	 * 离线消息：带延迟投递标记（delay子节点或offline="true"）
	 */
	protected boolean isOfflineNotify(PAPacket packet) {
		// Either marker alone is enough; an offline attribute with any value other than exactly
		// "true" is ignored.
		return packet.getChild("delay") != null || "true".equals(packet.getAttribute("offline"));
	}

	/**
	 * 向服务器发送已收到的回执
	 */
	protected void sendRecipt(PAPacket packet) {
		// The receipt gets a fresh packet id, is addressed to the original from with type chat,
		// and its body carries state 1, the original packet id as msgID, and the sender as touser.
		PAPacket recipt = new PAPacket("message");
		recipt.setPacketID(CommonUtils.getPacketId());
		recipt.addAttribute("type", "chat");
		recipt.addAttribute("to", packet.getAttribute("from"));
		XmlItem body = new XmlItem("body");
		body.setNamespace(NS_STATE);
		body.addChild(new XmlItem("state", "1"));
		body.addChild(new XmlItem("msgID", packet.getPacketID()));
		body.addChild(new XmlItem("touser", packet.getAttribute("from")));
		recipt.addChild(body);
		PAIMApi.getInstance().sendPacketAsyn(recipt);
	}
}
