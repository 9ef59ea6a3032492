/*
 * Public-account chat session. Only the account's own username maps to its account record from the
 * manager. Any other value, including null, maps to the current user.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

/**
 * 公众号会话
 */
public class PublicChatSession extends BaseChatSession {

	public PublicChatSession(String jid, PMChatBaseManager chatManager) {
		super(jid, chatManager);
	}

	@Override
	public IContact getContact(String username) {
		if (getUsername().equals(username)) {
			return mChatManager.queryPublicAccountInfo(username);
		}
		return getSelf();
	}
}
