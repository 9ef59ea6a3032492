/*
 * One member of one group as a serializable contact. A member is identified by username and group
 * id together, which equals and hashCode follow. getNickname picks the best display name from
 * remark, group nick and username.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 群成员（群成员表的一行）。memberRole：owner 群主，其余为成员；loacl：1 在群，-1 已退出
 */
public class GroupMemberContact implements IContact, Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String username;
	private String memberNick;
	private String memberRemark;
	private String memberRole;
	private String memberStauts;
	private String imagePath;
	/**
	 * Defaults to 1, so a newly built member counts as in the group. ChatDao writes -1 when the
	 * member is kicked or quits.
	 */
	private int loacl = 1;
	private String createTime;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserName() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMemberNick() {
		return memberNick;
	}

	public void setMemberNick(String memberNick) {
		this.memberNick = memberNick;
	}

	/**
	 * 好友备注名
	 */
	public String getMemberRemark() {
		return memberRemark;
	}

	public void setMemberRemark(String memberRemark) {
		this.memberRemark = memberRemark;
	}

	public String getMemberRole() {
		return memberRole;
	}

	public void setMemberRole(String memberRole) {
		this.memberRole = memberRole;
	}

	public String getMemberStauts() {
		return memberStauts;
	}

	public void setMemberStauts(String memberStauts) {
		this.memberStauts = memberStauts;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getLoacl() {
		return loacl;
	}

	public void setLoacl(int loacl) {
		this.loacl = loacl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * 显示名：备注名、群昵称、用户名依次取第一个非空的
	 */
	@Override
	public String getNickname() {
		// An empty string counts as unset. With remark "" and nick "Amy" the result is "Amy". If
		// both are empty the username is returned, even when it is null.
		if (memberRemark != null && memberRemark.length() > 0) {
			return memberRemark;
		}
		if (memberNick != null && memberNick.length() > 0) {
			return memberNick;
		}
		return username;
	}

	/**
	 * 同一个群里的同一个用户为同一成员（GroupChatSetActivity按用户名和群ID在成员列表里找自己）
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GroupMemberContact)) {
			return false;
		}
		GroupMemberContact other = (GroupMemberContact) o;
		// Null-safe on both fields, so two members with null username and null group id are equal.
		boolean sameUser = username == null ? other.username == null : username.equals(other.username);
		boolean sameGroup = groupId == null ? other.groupId == null : groupId.equals(other.groupId);
		return sameUser && sameGroup;
	}

	@Override
	public int hashCode() {
		// Uses only the username, which stays consistent with equals because equal members share
		// it. The same user in different groups gets the same hash but stays unequal.
		return username == null ? 0 : username.hashCode();
	}
}
