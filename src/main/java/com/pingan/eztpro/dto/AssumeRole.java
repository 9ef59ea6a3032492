/*
 * Holds one role entry as three strings: a description, a role value and an ordering value, each
 * with a plain getter and setter. toString prints all three fields in quotes, so a null field
 * shows as 'null'.
 */
package com.pingan.eztpro.dto;

public class AssumeRole {
    private String assumeDesc;

    private String assumeRole;

    private String orderBy;

    public String getAssumeDesc() {
        return assumeDesc;
    }

    public void setAssumeDesc(String assumeDesc) {
        this.assumeDesc = assumeDesc;
    }

    public String getAssumeRole() {
        return assumeRole;
    }

    public void setAssumeRole(String assumeRole) {
        this.assumeRole = assumeRole;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    @Override
    public String toString() {
        return "AssumeRole{" +
                "assumeDesc='" + assumeDesc + '\'' +
                ", assumeRole='" + assumeRole + '\'' +
                ", orderBy='" + orderBy + '\'' +
                '}';
    }
}
