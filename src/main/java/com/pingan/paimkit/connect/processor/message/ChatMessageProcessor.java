/*
 * Turns chat and groupchat message packets whose body holds message JSON into BaseChatMessage
 * objects, stores the new ones, acknowledges them and forwards them through MessageFilter to
 * IMController. Parsing, storing, sending the receipt and dispatching happen in that order. A
 * message already stored under its sender and packet id stops before the receipt is sent.
 */
package com.pingan.paimkit.connect.processor.message;

import android.text.TextUtils;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.connect.processor.IMController;
import com.pingan.paimkit.connect.processor.MessageFilter;
import com.pingan.paimkit.connect.processor.MessagePacketProcessor;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNetData;
import com.pingan.paimkit.module.chat.processing.BaseProcessing;

import org.json.JSONObject;

/**
 * 普通聊天消息：把message报文（body为消息JSON）转成BaseChatMessage，存入会话的消息表，
 * 发送回执，再交给各管理器。单聊的会话为发送方，群聊的会话为群，发送的成员取自body的sender或from的resource。
 */
public class ChatMessageProcessor extends MessagePacketProcessor {

	@Override
	public boolean accept(PAPacket packet) {
		// Receipts, group notifications and packets with an empty body are rejected here.
		return super.accept(packet) && isNormalMessage(packet) && !isReciptMessage(packet)
				&& !isNotifyMessage(packet) && !TextUtils.isEmpty(packet.getValue("body"));
	}

	@Override
	protected boolean processPacket(PAPacket packet) {
		// A body that fails to parse yields null, and the packet is dropped without a receipt.
		BaseChatMessage msg = parseMessage(packet);
		if (msg == null) {
			return false;
		}
		BaseProcessing baseProcessing = new BaseProcessing();
		// 已存在（例如群聊中自己发的消息被服务器转回）则不再处理
		if (baseProcessing.isExistMsg(msg.getMsgFrom(), msg.getMsgPacketId())) {
			return true;
		}
		// The message is stored under the sender's jid before dispatch, so that listeners can find
		// it locally.
		baseProcessing.insertMessage(msg.getMsgFrom(), msg);
		sendRecipt(packet);
		// Offline messages are forwarded with isUpdate true; when a burst ends, onUpdate sends
		// event 1 with the data "update_ui" for the current user.
		MessageFilter.getInstance().filterOffLineMessage(msg, new MessageFilter.NotifyListener() {
			@Override
			public void onSuccess(BaseChatMessage message, boolean isExcuteService, boolean isUpdate) {
				IMController.sendChatMessage(message, isUpdate);
			}

			@Override
			public void onUpdate() {
				String jid = PMDataManager.getInstance().getJid();
				EventMessage message_after = new EventMessage(1, jid, "update_ui");
				PAConnectManager.getInstace().sendClient(message_after, 1);
			}
		});
		return super.processPacket(packet);
	}

	private BaseChatMessage parseMessage(PAPacket packet) {
		try {
			JSONObject body = new JSONObject(packet.getValue("body"));
			JidManipulator jidManipulator = JidManipulator.Factory.create();
			String from = packet.getAttribute("from");
			BaseChatMessage msg = BaseChatMessage.create(body.optInt("contentType", 0));
			// The body's msgId wins; if it is absent or empty, the packet id is used. For example,
			// a body with no msgId and packet id p1 gives p1.
			String packetId = body.optString("msgId", packet.getPacketID());
			msg.setMsgPacketId(TextUtils.isEmpty(packetId) ? packet.getPacketID() : packetId);
			msg.setMsgFrom(jidManipulator.getJid(from));
			msg.setMsgTo(PMDataManager.getInstance().getJid());
			msg.decode(body.optString("content", ""));
			if (msg instanceof ChatMessageNetData) {
				// 本地路径在下载后才有
				((ChatMessageNetData) msg).setmLocalPath("");
			}
			// Only group messages get a member id: the body's sender, or the resource part of from
			// when sender is empty.
			if ("groupchat".equals(packet.getAttribute("type"))) {
				String member = body.optString("sender", "");
				if (TextUtils.isEmpty(member)) {
					member = jidManipulator.getResource(from);
				}
				msg.setMsgMemberId(member);
			}
			// A missing or non-positive createCST falls back to the local clock.
			long time = body.optLong("createCST", 0);
			msg.setMsgCreateCST(time > 0 ? time : System.currentTimeMillis());
			msg.setMsgProto(0);
			msg.setMsgState(0);
			msg.setoffLineMessage(isOfflineNotify(packet));
			return msg;
		} catch (Exception e) {
			// Any exception, including malformed JSON, is logged and turned into a null result.
			PALog.e(TAG, "消息解析失败:" + e.getMessage());
			return null;
		}
	}
}
