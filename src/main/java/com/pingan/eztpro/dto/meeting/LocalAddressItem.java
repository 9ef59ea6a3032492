/*
 * Number entry whose six values are all set in the constructor. With only getters, an item can't
 * change after creation, and nothing checks for a null name or phone.
 */
package com.pingan.eztpro.dto.meeting;

/**
 * 手机通讯录中的一个号码（一人多号时每个号码一项）：姓名、号码、拼音、首字母和联系人 id。
 */
public class LocalAddressItem {
	private String name;
	private String phone;
	private String pinyin;
	private String firstPinyin;
	private int userId;
	private boolean selected;

	public LocalAddressItem(String name, String phone, String pinyin, String firstPinyin, int userId, boolean selected) {
		this.name = name;
		this.phone = phone;
		this.pinyin = pinyin;
		this.firstPinyin = firstPinyin;
		this.userId = userId;
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getFirstPinyin() {
		return firstPinyin;
	}

	public int getUserId() {
		return userId;
	}
}
