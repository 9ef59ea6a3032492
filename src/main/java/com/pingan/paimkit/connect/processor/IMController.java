/*
 * Routes a parsed chat message to the managers as event 1 with source 1. The event is keyed by the
 * conversation partner, which is the recipient for a sent message and the sender otherwise, passed
 * through JidManipulator.getJid.
 */
package com.pingan.paimkit.connect.processor;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

/**
 * 把处理好的收到的消息交给各管理器（事件1）
 */
public class IMController {

	public static void sendChatMessage(BaseChatMessage message, boolean isUpdate) {
		String jid = message.isSendMessage() ? message.getMsgTo() : message.getMsgFrom();
		jid = JidManipulator.Factory.create().getJid(jid);
		PAConnectManager.getInstace().sendClient(new EventMessage(1, jid, message), 1, isUpdate);
	}
}
