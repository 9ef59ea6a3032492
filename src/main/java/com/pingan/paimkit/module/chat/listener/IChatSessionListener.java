package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;

/**
 * 会话监听器：会话的消息有变化时回调
 */
public interface IChatSessionListener {

	/** 会话的消息（收到、发送成功/失败、删除）有变化 */
	void onUpdate();

	/** 收到群通知 */
	void onChatMessageNotice(ChatMessageNotice msg);
}
