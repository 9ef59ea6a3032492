/*
 * Wraps a FriendsContact for the contact lists. It adds a display name (the remark name if set,
 * else the nickname), that name's pinyin, a catalog letter, a header flag, a stored sort key and a
 * checked flag. Loaders fill the sort key and catalog before sorting. compareTo then orders by the
 * stored key and breaks ties by display name, while compareTo(another, key) builds keys on the
 * fly. Equality and hash depend on the wrapped contact alone, so list removal by UiContact matches
 * on the contact, not on the UI flags.
 */
package com.pingan.imui.contact;

import android.text.TextUtils;

import com.pingan.imui.utils.PinyinUtil;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

public class UiContact implements Cloneable, Comparable<UiContact> {
    private FriendsContact friendsContact;
    private String catalog; // 目录
    private boolean showCatalog; // 是否显示目录
    private String sortKey;
    private boolean isChecked; // 是否选中

    public UiContact(FriendsContact friendsContact) {
        this.friendsContact = friendsContact;
    }

    public FriendsContact getFriendsContact() {
        return friendsContact;
    }

    public void setFriendsContact(FriendsContact friendsContact) {
        this.friendsContact = friendsContact;
    }

    /**
     * An empty or null remark name falls back to the nickname; getPinyin, both sort keys and every
     * tie-break use this name.
     */
    public String getNickName() {
        return TextUtils.isEmpty(friendsContact.getRemarkName()) ?
                friendsContact.getNickname() : friendsContact.getRemarkName();
    }

    public boolean isShowCatalog() {
        return showCatalog;
    }

    public void setShowCatalog(boolean showCatalog) {
        this.showCatalog = showCatalog;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getPinyin() {
        return PinyinUtil.change2Pinyin(getNickName());
    }

    /**
     * Builds both keys with the same prefix, so contacts order by pinyin with non-letter names
     * last, then by display name when the keys match.
     */
    public int compareTo(UiContact another, String key) {
        String sortKey = getSortKey(key);
        String sortKey_another = another.getSortKey(key);
        if (sortKey.equals(sortKey_another)) {
            return getNickName().compareTo(another.getNickName());
        } else {
            return sortKey.compareTo(sortKey_another);
        }
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortKey() {
        return this.sortKey;
    }

    /**
     * A null prefix counts as empty. With prefix "1" this yields the same string the loader stores
     * through setSortKey: pinyin "li" gives "1li", and pinyin "8ball" gives "1" + (char) 0xff +
     * "8ball". That second key sorts after any key whose next char is an ASCII letter, because
     * 0xff is above 'z'.
     */
    public String getSortKey(String key) {

        if (key == null) {
            key = "";
        }
        String pinyin = getPinyin();
        // 拼音为空或不以字母开头时加上0xff，排在字母开头的后面
        if (pinyin == null || pinyin.trim().length() == 0) {
            // Empty or blank pinyin falls back to the raw display name after the marker char.
            key += (char) 0xff + getNickName();
        } else {
            if (!isLetter(pinyin.charAt(0))) {
                key += (char) 0xff + pinyin;
            } else {
                key += pinyin;
            }
        }

        return key;
    }

    private boolean isLetter(char firstLetter) {
        if ((firstLetter >= 'A' && firstLetter <= 'Z') || (firstLetter >= 'a' && firstLetter <= 'z')) {
            return true;
        }
        return false;
    }

    /**
     * Reads the stored sortKey, so setSortKey must have run on both sides before sorting; equal
     * keys fall back to display name order.
     */
    @Override
    public int compareTo(UiContact another) {
        if (getSortKey().equals(another.getSortKey())) {
            return getNickName().compareTo(another.getNickName());
        } else {
            return getSortKey().compareTo(another.getSortKey());
        }
    }

    /**
     * Hashes only the wrapped contact, matching equals, so the flags and keys never affect map or
     * list lookups.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((friendsContact == null) ? 0 : friendsContact.hashCode());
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
        UiContact other = (UiContact) obj;
        if (friendsContact == null) {
            if (other.friendsContact != null)
                return false;
        } else if (!friendsContact.equals(other.friendsContact))
            return false;
        return true;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Shows only the wrapped contact's mobile phone rather than the whole contact.
     */
    @Override
    public String toString() {
        return "UiContact [friendsContact=" + friendsContact.getMobilePhone() +
                ", catalog=" + catalog + ", showCatalog=" + showCatalog +
                ", sortKey=" + sortKey + ", isChecked=" + isChecked +
                "]";
    }

}
