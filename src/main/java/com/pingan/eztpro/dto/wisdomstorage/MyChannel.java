/*
 * Holds one channel entry tied to an employee. The constructor fills the five string fields, while
 * the two boolean flags start false and change only through setNow and setSelected. Every value,
 * including order, is kept as a string, so any sorting by position has to parse it elsewhere.
 */
package com.pingan.eztpro.dto.wisdomstorage;

public class MyChannel {
    private String empId;//员工ID

    private String channelName;//频道名称

    private String order;//顺序

    private String channelVal;//频道DATA_VALUE

    private String channelId;//频道rowId

    private boolean isNow;//是否是当前频道

    private boolean isSelected;//是否是选中频道,删除

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getChannelVal() {
        return channelVal;
    }

    public void setChannelVal(String channelVal) {
        this.channelVal = channelVal;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Because the field is named isNow, the bean-style accessors come out as isNow/setNow. Tools
     * that read getters and setters therefore see the property as "now" rather than "isNow", and
     * likewise "selected" for the other flag.
     */
    public boolean isNow() {
        return isNow;
    }

    public void setNow(boolean isNow) {
        this.isNow = isNow;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @param empId
     * @param channelName
     * @param order
     * @param channelVal
     * @param channelId
     */
    public MyChannel(String empId, String channelName, String order, String channelVal, String channelId) {
        super();
        this.empId = empId;
        this.channelName = channelName;
        this.order = order;
        this.channelVal = channelVal;
        this.channelId = channelId;
    }

}
