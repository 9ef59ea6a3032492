/*
 * Group chat session. A sender is looked up first as a member of this group, keyed by the
 * session's username as the group id. If no member comes back, the lookup falls back to the
 * manager's friend record for that username.
 */
package com.pingan.paimkit.module.chat.chatsession;

import com.pingan.paimkit.common.bean.IContact;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;

/**
 * 群聊会话，发送者为群成员
 */
public class GroupChatSession extends BaseChatSession {

	public GroupChatSession(String jid, PMChatBaseManager chatManager) {
		super(jid, chatManager);
	}

	@Override
	public IContact getContact(String username) {
		IContact contact = mChatManager.getGroupMemberInfo(getUsername(), username);
		if (contact == null) {
			contact = mChatManager.getFriendInfo(username);
		}
		return contact;
	}
}
