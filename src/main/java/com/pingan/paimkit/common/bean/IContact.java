/*
 * Contract for a contact shown in chat: it supplies a nickname and an image path.
 */
package com.pingan.paimkit.common.bean;

/**
 * 聊天中显示的联系人（好友、群成员、公众号）
 */
public interface IContact {

	String getNickname();

	String getImagePath();
}
