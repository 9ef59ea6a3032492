/*
 * Gson reads private fields directly, so umid, department and officephone are serialized even
 * though they only have setters.
 */
package com.pingan.eztpro.dto;

import java.util.Arrays;

/**
 * 通讯录联系人（本地通讯录或集团通讯录），用 Gson 转成 JSON 交给 H5 页面。
 */
public class Contact {
    private String username;
    private String umid;
    private String department;
    private String[] mobile;
    private String[] officephone;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String[] getMobile() {
        return mobile;
    }

    public void setMobile(String[] mobile) {
        this.mobile = mobile;
    }

    public void setOfficephone(String[] officephone) {
        this.officephone = officephone;
    }

    @Override
    public String toString() {
        // Arrays.toString prints a null array as null, and a filled one such as {"a","b"} as [a,
        // b].
        return "Contact [username=" + username + ", umid=" + umid + ", department=" + department
                + ", mobile=" + Arrays.toString(mobile) + ", officephone=" + Arrays.toString(officephone) + "]";
    }
}
