/*
 * Serializable holder for one selectable interest option; the accessors are named interest name
 * and interest code but read and write the name and value fields, and selected marks whether the
 * option is chosen.
 */
package com.pingan.eztpro.dto.personalcustomer;

import java.io.Serializable;

/**
 * 对应个人模块返回值
 */
public class InterestEntity implements Serializable {
    private String name;
    private String value;
    private boolean selected;//控制选中与未选中

    public String getInterestName() {
        return name;
    }

    public void setInterestName(String interestName) {
        this.name = interestName;
    }

    public String getInterestCode() {
        return value;
    }

    public void setInterestCode(String interestCode) {
        this.value = interestCode;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
