/*
 * Channel entry whose name, value and rowId are read-only, while the two UI flags can be set.
 */
package com.pingan.eztpro.dto.wisdomstorage;

/**
 * 频道分组下的一个子频道：名称、取值（显示文字）、rowId，
 * 以及界面状态：是否已加入我的频道、是否选中。
 */
public class ChildrenChannel {
    private String name;
    private String val;
    private String rowId;
    /**
     * Both flags are plain booleans, so a channel reads as not mine and not selected until a
     * setter changes it.
     */
    private boolean isMyChannel;
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    public String getRowId() {
        return rowId;
    }

    public boolean isMyChannel() {
        return isMyChannel;
    }

    public void setMyChannel(boolean isMyChannel) {
        this.isMyChannel = isMyChannel;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
