/*
 * Serializable, so a contact can be put in an Intent or Bundle. Name, pinyin, first letter and id
 * are fixed at construction, while phone, selection and the phone list can change afterwards.
 */
package com.pingan.eztpro.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 手机通讯录中的一个联系人：姓名、电话、拼音、首字母、联系人 id 和是否选中。
 */
public class PersonContactDto implements Serializable {
    private String name;
    private String phone;
    private String pinyin;
    private String firstPinyin;
    private int userId;
    private boolean selected;
    /**
     * Not set by the constructor, so it is null until setPhoneList. Its elements are Serializable
     * too, which serializing the whole contact needs.
     */
    private List<PersonContactPhoneDto> phoneList;

    public PersonContactDto(String name, String phone, String pinyin, String firstPinyin, int userId, boolean selected) {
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

    public void setPhone(String phone) {
        this.phone = phone;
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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<PersonContactPhoneDto> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PersonContactPhoneDto> phoneList) {
        this.phoneList = phoneList;
    }
}
