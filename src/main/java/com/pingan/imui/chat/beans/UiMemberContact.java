/*
 * Wraps a group member for sorted, indexed member lists and adds a display name, pinyin, index
 * catalog title and sort key. There are two orderings. compareTo(another) uses the key stored by
 * setSortKey, and compareTo(another, pattern) builds keys on the fly from the pattern and pinyin.
 * Both break ties by nickname. Equality and hash depend only on the wrapped member.
 */
package com.pingan.imui.chat.beans;

import android.text.TextUtils;

import com.pingan.imui.utils.PinyinUtil;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

public class UiMemberContact implements Cloneable,Comparable<UiMemberContact>{


	private boolean showCatalog;
	private String catalog;
	private String sortKey;

	private GroupMemberContact groupMemberContact;

	public UiMemberContact(GroupMemberContact contact) {
		this.groupMemberContact = contact;
	}

	public GroupMemberContact getGroupMemberContact() {
		return groupMemberContact;
	}

	public void setGroupMemberContact(GroupMemberContact groupMemberContact) {
		this.groupMemberContact = groupMemberContact;
	}

	/**
	 * GetNickName<br>
	 * 获取联系人的备注名称，如果备注名称为空，则返回联系人的原名称
	 */
	public String getNickName() {
		return TextUtils.isEmpty(groupMemberContact.getMemberRemark()) ? groupMemberContact
				.getMemberNick() : groupMemberContact
				.getMemberRemark();
	}

	/**
	 * IsShowCatalog<br>
	 * 判断是否显示类标题来做为索引
	 */
	public boolean isShowCatalog() {
		return showCatalog;
	}

	/**
	 * SetShowCatalog<br>
	 * 设置显示类标题来做索引
	 */
	public void setShowCatalog(boolean showCatalog) {
		this.showCatalog = showCatalog;
	}

	/**
	 * GetCatalog<br>
	 * 获取联系人搜索索引标题
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * SetCatalog<br>
	 * 设置联系人的搜索索引标题
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	/**
	 * GetPinyin<br>
	 * 获取联系人的全拼
	 */
	public String getPinyin() {
		return PinyinUtil.change2Pinyin(getNickName());
	}

	/**
	 * With pattern "A", members whose pinyin is "li" and "wang" get keys "Ali" and "Awang", so
	 * "li" comes first. Equal keys fall back to comparing nicknames.
	 */
	public int compareTo(UiMemberContact another, String pattern) {
		String sortKey_my = getSortKey(pattern);
		String sortKey_another = another.getSortKey(pattern);

		if(sortKey_my.equals(sortKey_another)){
			return getNickName().compareTo(another.getNickName());
		}

		return sortKey_my.compareTo(sortKey_another);
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortKey() {
		return sortKey;
	}

	/**
	 * When the pinyin is blank or does not start with an ASCII letter, char 255 is put after the
	 * prefix. Because 255 is above 'z', such keys sort after every letter-led key with the same
	 * prefix. A blank pinyin is replaced by the nickname.
	 */
	public String getSortKey(String pattern) {

		String prefix=pattern != null ? pattern : "";

		String pinyin = getPinyin();
		if (pinyin==null||pinyin.trim().length()==0) {

			return prefix + String.valueOf((char) 255) + getNickName();

		} else {

			if (! isLetter(pinyin.charAt(0)) ) {

				return prefix + String.valueOf((char) 255) + pinyin;
			} else {

				return prefix + pinyin;
			}
		}

	}

	private boolean isLetter(char firstLetter){

		return (firstLetter >= 'A' && firstLetter <= 'Z')
				|| (firstLetter >= 'a' && firstLetter <= 'z');
	}

	/**
	 * Both sides need setSortKey called first, because the stored keys are compared directly.
	 */
	@Override
	public int compareTo(UiMemberContact another) {

		if(getSortKey().equals(another.getSortKey())){
			return getNickName().compareTo(another.getNickName());
		}

		return getSortKey().compareTo(another.getSortKey());
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The result is 31 plus the member's hash, or 31 when no member is wrapped, which keeps it
		// consistent with equals.
		result = prime
				* result
				+ ((groupMemberContact == null) ? 0 : groupMemberContact
				.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UiMemberContact other = (UiMemberContact) obj;
		if (groupMemberContact == null) {
			if (other.groupMemberContact != null)
				return false;
		} else if (!groupMemberContact.equals(other.groupMemberContact))
			return false;
		return true;
	}


}
