/*
 * Adds text search within one conversation's messages to the operations of BaseProcessing.
 */
package com.pingan.paimkit.module.chat.processing;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;

import java.util.List;

/**
 * 单聊相关的本地处理
 */
public class ChatProcessing extends BaseProcessing {

	/**
	 * 在一个会话的文本消息中搜索内容
	 */
	public List<BaseChatMessage> searchChatMsg(String username, String content) {
		// Builds its own DAO because getMessageDao is private in the base class.
		ChatMessgeDao dao = new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
		return dao.searchMsg(content);
	}
}
