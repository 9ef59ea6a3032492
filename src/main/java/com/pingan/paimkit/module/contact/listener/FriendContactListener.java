package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;

/**
 * 好友信息变化的通知
 */
public interface FriendContactListener {

	/**
	 * @param contact 变化的好友
	 * @param eventType 1 新增，2 更新，3 删除
	 */
	void onUpdate(FriendsContact contact, int eventType);
}
