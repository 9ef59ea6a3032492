package com.pingan.paimkit.module.conversation.listerner;

/**
 * 会话列表变化的通知
 */
public interface IConversationListener {

	/**
	 * 会话列表有变化，界面需要重新读取
	 */
	void onUpdate();
}
