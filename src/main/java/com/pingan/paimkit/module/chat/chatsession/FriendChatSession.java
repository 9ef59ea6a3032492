/*
 * One-to-one chat session. A null username or the current user's username resolves to the user's
 * own contact. Any other sender resolves to the manager's friend record.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

/**
 * 单聊会话
 */
public class FriendChatSession extends BaseChatSession {

	public FriendChatSession(String jid, PMChatBaseManager chatManager) {
		super(jid, chatManager);
	}

	@Override
	public IContact getContact(String username) {
		if (username == null || username.equals(PMDataManager.getInstance().getUsername())) {
			return getSelf();
		}
		return mChatManager.getFriendInfo(username);
	}
}
