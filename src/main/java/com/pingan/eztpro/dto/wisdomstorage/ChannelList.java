package com.pingan.eztpro.dto.wisdomstorage;

import java.util.List;

public class ChannelList {

    private String curRowId;

    /**
     * The field is curVal but the accessors are getCurval/setCurval, so bean-style mapping sees
     * the property "curval" while field-based mapping sees "curVal".
     */
    private String curVal;

    private List<ChildrenChannel> childrenChannelList;

    /**
     * @return the curRowId
     */
    public String getCurRowId() {
        return curRowId;
    }

    /**
     * @param curRowId the curRowId to set
     */
    public void setCurRowId(String curRowId) {
        this.curRowId = curRowId;
    }

    /**
     * @return the curval
     */
    public String getCurval() {
        return curVal;
    }

    /**
     * @param curval the curval to set
     */
    public void setCurval(String curval) {
        this.curVal = curval;
    }

    /**
     * @return the childrenChannelList
     */
    public List<ChildrenChannel> getChildrenChannelList() {
        return childrenChannelList;
    }

    /**
     * @param childrenChannelList the childrenChannelList to set
     */
    public void setChildrenChannelList(List<ChildrenChannel> childrenChannelList) {
        this.childrenChannelList = childrenChannelList;
    }

    /**
     * 构造器
     *
     * @param curRowId
     * @param curval
     * @param childrenChannelList
     */
    public ChannelList(String curRowId,
                       String curval,
                       List<ChildrenChannel> childrenChannelList) {
        super();
        this.curRowId = curRowId;
        this.curVal = curval;
        // The list is stored as passed, not copied, so later changes by the caller show through
        // here.
        this.childrenChannelList = childrenChannelList;
    }

}
