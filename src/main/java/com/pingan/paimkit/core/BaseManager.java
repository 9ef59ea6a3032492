/*
 * Every manager adds itself to a shared static list when it is constructed, and dispatchMessage
 * walks that list so that each manager sees every message. EventMessage instances go to
 * eventMessage with their fields unpacked and then, like all other messages, to notifiMessage.
 * Nothing in the class removes entries, so a manager stays registered for the life of the process.
 * sendChatMessageToServer builds the packet on the caller's thread, sends it on a new thread, and
 * reports the outcome through the same dispatch.
 */
package com.pingan.paimkit.core;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 各模块管理器的基类。每个管理器创建时登记在这里：
 * sendNotifiMessage发出的消息交给所有管理器的notifiMessage，事件消息（EventMessage）
 * 另外交给所有管理器的eventMessage。
 */
public abstract class BaseManager {

	private static final String TAG = BaseManager.class.getSimpleName();

	/**
	 * The list is copy-on-write so dispatch can iterate while managers are constructed on other
	 * threads; a manager added during a dispatch is not visited by that dispatch.
	 */
	private static final List<BaseManager> sManagers = new CopyOnWriteArrayList<BaseManager>();

	protected IBaseProcessor mProcessor;

	/**
	 * Registration happens in the base constructor, before any subclass fields are set.
	 */
	public BaseManager(IBaseProcessor processor) {
		mProcessor = processor;
		sManagers.add(this);
	}

	/**
	 * 分发给所有管理器
	 * 
	 * @param packType 来源（0 管理器，1 消息处理器）
	 * @param isUpdate 是否只刷新（离线消息批量到达时为true）
	 */
	public static void dispatchMessage(MessageBean message, int packType, boolean isUpdate) {
		for (BaseManager manager : sManagers) {
			if (message instanceof EventMessage) {
				EventMessage event = (EventMessage) message;
				// For an EventMessage getType is always 6 and is passed as eventId; getEventType
				// is the event code.
				manager.eventMessage(packType, event.getType(), event.getEventType(), event.getJid(),
						event.getData(), isUpdate);
			}
			// This is called for events as well, so a manager that implements both hooks sees each
			// event twice.
			manager.notifiMessage(message);
		}
	}

	/**
	 * Messages from managers are tagged with source 0 and are never marked as updates.
	 */
	protected void sendNotifiMessage(MessageBean message) {
		dispatchMessage(message, 0, false);
	}

	/**
	 * 收到其它管理器发出的消息
	 */
	protected void notifiMessage(MessageBean message) {
	}

	/**
	 * 收到事件消息
	 */
	protected void eventMessage(int packType, int eventId, int eventType, String jid, Object data, boolean isUpdate) {
	}

	/**
	 * 把聊天消息组成message报文发给服务器（在新线程中等待回执），结果以事件2（成功）或3（失败）通知
	 */
	public void sendChatMessageToServer(final BaseChatMessage message) {
		final PAPacket packet = createMessagePacket(message);
		new Thread(new Runnable() {

			@Override
			public void run() {
				PAPacket reply = null;
				try {
					reply = PAIMApi.getInstance().sendPacket(packet);
				} catch (Exception e) {
					PALog.e(TAG, "发送消息失败:" + e.getMessage());
				}
				// Success means a reply arrived and its type is not error; a thrown send or a null
				// reply gives event 3.
				int eventType = (reply != null && !"error".equals(reply.getAttribute("type"))) ? 2 : 3;
				// The event is keyed by the recipient's jid after JidManipulator.getJid, and it
				// carries the packet id as data.
				String jid = JidManipulator.Factory.create().getJid(message.getMsgTo());
				dispatchMessage(new EventMessage(eventType, jid, message.getMsgPacketId()), 0, false);
			}
		}).start();
	}

	/**
	 * message报文：body为消息的JSON（msgId、contentType、content、createCST、sender），
	 * 文件消息的content不带本地路径
	 */
	public static PAPacket createMessagePacket(BaseChatMessage message) {
		PAPacket packet = new PAPacket("message");
		packet.setPacketID(message.getMsgPacketId());
		packet.addAttribute("type", message.isGroupChat() ? "groupchat" : "chat");
		packet.addAttribute("to", message.getMsgTo());
		packet.addAttribute("from", message.getMsgFrom());
		String content = message.encode();
		try {
			// For file messages the local field is stripped from the encoded JSON, so the receiver
			// gets no sender-side path. If parsing throws, the body child is skipped, but the
			// properties below are still set.
			if (message instanceof ChatMessageNetData && content != null) {
				JSONObject data = new JSONObject(content);
				data.remove("local");
				content = data.toString();
			}
			JSONObject body = new JSONObject();
			body.put("msgId", message.getMsgPacketId());
			body.put("contentType", message.getMsgContentType());
			body.put("content", content == null ? "" : content);
			body.put("createCST", message.getMsgCreateCST());
			body.put("sender", PMDataManager.getInstance().getUsername());
			packet.addChild(new XmlItem("body", body.toString()));
		} catch (Exception e) {
			PALog.e(TAG, "组装消息失败:" + e.getMessage());
		}
		// The same id, content type and time are also set as packet properties, whether or not the
		// body was built.
		packet.setProperty("msgId", message.getMsgPacketId());
		packet.setProperty("contentType", String.valueOf(message.getMsgContentType()));
		packet.setProperty("createCST", String.valueOf(message.getMsgCreateCST()));
		return packet;
	}
}
