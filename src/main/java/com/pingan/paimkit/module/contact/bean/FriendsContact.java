/*
 * Serializable value object for one contact. FriendsColumns.getBeanFromCursor fills it from a
 * database row, PMContactManager.parseContact fills it from server JSON, and
 * FriendsColumns.getContentValues writes it back. Identity rests on username alone: equals and
 * hashCode ignore every other field. Two snapshots of the same user with different nicknames
 * therefore compare equal and collapse into one entry in a hash set.
 */
package com.pingan.paimkit.module.contact.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 类名称 : FriendsContact.java <br>
 * -----------------------------------------------<br>
 * 功能描述: 好友（及当前登录用户自己）的信息，对应 friends_contact 表的一行 <br>
 * -----------------------------------------------<br>
 */
public class FriendsContact implements IContact, Serializable {

	/**
	 * Keeping this fixed lets Java serialization read earlier streams after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String username;// 用户名（jid 的用户部分）
	private String nickname;// 昵称
	private String remarkName;// 备注名
	private String imagePath;// 头像地址
	private String mobilePhone;
	private String email;
	private String heartid;// 暗号
	private String region;// 地区
	private String sex;// 性别
	private String signContent;// 个性签名
	private String source;// 来源
	/**
	 * Kept as a string; PMContactManager.isFriend counts only "3" and "6" as friends.
	 */
	private String subscription;// 3/6 好友，-1 自己
	private String contactGroup;// self|friends|blacklist
	private String authInfo;
	private String authImgUrl;

	/**
	 * The getter is named getUserName while the setter is setUsername;
	 * FriendsColumns.getContentValues reads this getter.
	 */
	public String getUserName() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHeartid() {
		return heartid;
	}

	public void setHeartid(String heartid) {
		this.heartid = heartid;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSignContent() {
		return signContent;
	}

	public void setSignContent(String signContent) {
		this.signContent = signContent;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public String getContactGroup() {
		return contactGroup;
	}

	public void setContactGroup(String contactGroup) {
		this.contactGroup = contactGroup;
	}

	public String getAuthInfo() {
		return authInfo;
	}

	public void setAuthInfo(String authInfo) {
		this.authInfo = authInfo;
	}

	public String getAuthImgUrl() {
		return authImgUrl;
	}

	public void setAuthImgUrl(String authImgUrl) {
		this.authImgUrl = authImgUrl;
	}

	@Override
	public int hashCode() {
		// Matches equals: a null username hashes to 0, and equal usernames give equal hashes.
		return username == null ? 0 : username.hashCode();
	}

	/**
	 * 同一用户名即同一联系人
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof FriendsContact))
			return false;
		String other = ((FriendsContact) obj).username;
		// Two contacts whose usernames are both null are equal.
		return username == null ? other == null : username.equals(other);
	}

	@Override
	public String toString() {
		// Phone, email, heartid, signature, source and the auth fields are left out of this text.
		return "FriendsContact [username=" + username + ", nickname=" + nickname + ", remarkName=" + remarkName
				+ ", imagePath=" + imagePath + ", sex=" + sex + ", region=" + region + ", subscription="
				+ subscription + ", contactGroup=" + contactGroup + "]";
	}
}
