/*
 * One group's data as a serializable contact: id, display name, image, type, member limit and
 * several flags. The group id is the key that the group table and member rows share.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.common.bean.IContact;

import java.io.Serializable;

/**
 * 群信息（群表的一行）
 */
public class GroupContact implements IContact, Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String nickname;
	private String imagePath;
	private String groupType;
	private int maxNumber;
	/**
	 * Stored as a boolean here, while the table column holds text. ChatUtil maps every value
	 * except "0" to true.
	 */
	private boolean namestatus;
	private boolean addressBook;
	/**
	 * True for a group the local user created or still belongs to. ChatDao.createGroup sets it,
	 * and quitting marks the group's local value -1.
	 */
	private boolean local;
	/**
	 * Starts true, so a new group delivers new-message alerts until it is turned off.
	 */
	private boolean msgswitch = true;
	private String version;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public int getMaxNumber() {
		return maxNumber;
	}

	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
	}

	/**
	 * true：群名称由用户设置；false：群名称由成员名拼成
	 */
	public boolean getNamestatus() {
		return namestatus;
	}

	public void setNamestatus(boolean namestatus) {
		this.namestatus = namestatus;
	}

	/**
	 * 是否保存到通讯录
	 */
	public boolean getAddressBook() {
		return addressBook;
	}

	public void setAddressBook(boolean addressBook) {
		this.addressBook = addressBook;
	}

	public boolean getLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	/**
	 * 是否接收新消息提醒
	 */
	public boolean getMsgswitch() {
		return msgswitch;
	}

	public void setMsgswitch(boolean msgswitch) {
		this.msgswitch = msgswitch;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
