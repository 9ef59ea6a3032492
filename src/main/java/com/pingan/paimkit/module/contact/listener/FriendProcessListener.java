package com.pingan.paimkit.module.contact.listener;

import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

/**
 * 好友操作（查询、添加、删除、黑名单、备注名）的回调
 */
public interface FriendProcessListener {

	/**
	 * 按用户名或自定义ID查询的结果，找不到时为 null
	 */
	void onQueryFinish(FriendsContact contact);

	/**
	 * 模糊查询的结果
	 */
	void onQueryByMixFinish(List<FriendsContact> contacts);

	/**
	 * @param type 操作类型，见 PMContactManager 的 TYPE_* 常量
	 * @param result 处理结果
	 */
	void onFinishFriend(int type, ContactProcessResult result);
}
