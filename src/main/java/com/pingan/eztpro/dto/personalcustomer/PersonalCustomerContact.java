/*
 * Contact entry with two pairs, all four set by the constructor: name and val as received, and
 * contactType and phoneNum as edited. Every field has a setter except val.
 */
package com.pingan.eztpro.dto.personalcustomer;

/**
 * 个人客户的一个联系方式。服务器返回的数据在 name/val 中，
 * 界面上编辑的是 contactType（mobilePhone、homePhone、workPhone ...）和 phoneNum。
 */
public class PersonalCustomerContact {
    private String name;
    private String val;
    private String contactType;
    private String phoneNum;
    /** 号码有误时界面上标红，不提交 */
    private transient boolean focus;

    public PersonalCustomerContact(String name, String val, String contactType, String phoneNum) {
        this.name = name;
        this.val = val;
        this.contactType = contactType;
        this.phoneNum = phoneNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVal() {
        return val;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }
}
