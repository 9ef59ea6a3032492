/*
 * Callback for fetching the user's own profile: a result bean plus the profile as a
 * FriendsContact.
 */
package com.pingan.paimkit.module.userset.listener;

import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;

/**
 * 从服务器获取个人信息的结果
 */
public interface PMGetUserInfoListener {

	void getUserInfo(InfoUpdateResultBean resultBean, FriendsContact userInfo);
}
