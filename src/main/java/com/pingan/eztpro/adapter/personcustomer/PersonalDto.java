/*
 * Read-only pair of a personal customer's id and name; the class offers no way to change either
 * value.
 */
package com.pingan.eztpro.adapter.personcustomer;

/**
 * 同名个人客户：客户 id 和客户名称。
 */
public class PersonalDto {
    private String psAccntId;
    private String psAccntName;

    public String getPsAccntId() {
        return psAccntId;
    }

    public String getPsAccntName() {
        return psAccntName;
    }
}
