/*
 * Immutable number plus its type code; it is Serializable so it can travel inside a serialized
 * PersonContactDto's phone list.
 */
package com.pingan.eztpro.dto;

import java.io.Serializable;

/**
 * 联系人的一个电话号码及其类型（ContactsContract 的 Phone.TYPE_*）。
 */
public class PersonContactPhoneDto implements Serializable {
    private int phoneType;
    private String phone;

    public PersonContactPhoneDto(int phoneType, String phone) {
        this.phoneType = phoneType;
        this.phone = phone;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public String getPhone() {
        return phone;
    }
}
