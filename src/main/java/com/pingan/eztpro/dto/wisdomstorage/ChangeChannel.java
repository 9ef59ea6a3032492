package com.pingan.eztpro.dto.wisdomstorage;

/**
 * 滚动题条换一换 dto
 *
 */
public class ChangeChannel {
    /**
     * All five fields are Strings with no checks, so any of them may be null.
     */
    private String channelId;
    private String channelName;
    private String channelVal;
    private String operation;
    /**
     * order is text, so comparing it as a String puts "10" before "9"; parse it before any numeric
     * sorting.
     */
    private String order;

    /**
     * @return the channelId
     */
    public String getChannelId() {
        return channelId;
    }

    /**
     * 构造器
     *
     * @param channelId
     * @param channelName
     * @param channelVal
     * @param operation
     * @param order
     */
    public ChangeChannel(String channelId, String channelName, String channelVal, String operation, String order) {
        // This is the only constructor, so there is no no-argument one; each field is stored
        // exactly as given, null included.
        super();
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelVal = channelVal;
        this.operation = operation;
        this.order = order;
    }

    /**
     * @param channelId the channelId to set
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * @return the channelName
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * @param channelName the channelName to set
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * @return the channelVal
     */
    public String getChannelVal() {
        return channelVal;
    }

    /**
     * @param channelVal the channelVal to set
     */
    public void setChannelVal(String channelVal) {
        this.channelVal = channelVal;
    }

    /**
     * @return the operation
     */
    public String getOperation() {
        return operation;
    }

    /**
     * @param operation the operation to set
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * @return the order
     */
    public String getOrder() {
        return order;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(String order) {
        this.order = order;
    }

}
