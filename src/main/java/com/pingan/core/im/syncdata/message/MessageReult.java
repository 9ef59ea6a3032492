/*
 * Holds one batch of messages pulled from the server: a status derived from an end flag, a receipt
 * token, and four PAPacket lists keyed by MessageType. Callers fill it with setISEnd,
 * setReceiptMsgRandom and addPaPacket. They then ask handerMessageEnd whether fetching can stop,
 * which reads both the status and the message list.
 */
package com.pingan.core.im.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;

/**
 * @hide 
 * 从服务器刷回来的消息结果列表
 */
public class MessageReult {
    
    public static enum MessageStatus {
        NONE_STAT,
        MSG_STAT,
        ERROR_STAT
    }
    
    public static enum MessageType {
        NONE_TYPE,
        MSG_TYPE,
        PUB_TYPE,
        USER_TYPE,
        GOUP_TYPE
    }
    
    /**
     * NONE_STAT when first built or when the end flag is true, MSG_STAT when it is false;
     * ERROR_STAT can be set only through the one-argument constructor.
     */
    public MessageStatus status;
    public String receiptMsgRandom;
    public ArrayList <PAPacket> messageItemList;
    public ArrayList <PAPacket> publidItemList;
    public ArrayList <PAPacket> userItemList;
    public ArrayList <PAPacket> groupItemList;
    
    private static final String TAG = MessageReult.class.getSimpleName();
    
    /**
     * Starts with empty lists so addPaPacket can add to them straight away.
     */
    public MessageReult(){
        status = MessageStatus.NONE_STAT;
        receiptMsgRandom = null;

        messageItemList = new ArrayList <PAPacket> ();
        publidItemList = new ArrayList <PAPacket> ();
        userItemList =  new ArrayList <PAPacket> ();
        groupItemList = new ArrayList<PAPacket> ();
    }
    
    /**
     * Leaves every list null, groupItemList included by default; only isMessage and toString check
     * for null, so the other list-reading methods need the no-argument constructor.
     */
    public MessageReult(MessageStatus state) {
        status = state;
        receiptMsgRandom = null;
        messageItemList = null;
        publidItemList = null;
        userItemList = null;
    }
    
    /** 是否全部结束
     * @param data
     */
    public void setISEnd(String data) 
    {
        // Boolean.parseBoolean is true only for "true" in any case, so "TRUE" gives NONE_STAT
        // while null, "", "1" or "yes" give MSG_STAT.
        boolean isEnd = Boolean.parseBoolean(data);
        if(!isEnd) {
            this.status = MessageStatus.MSG_STAT;
        } else {
            this.status = MessageStatus.NONE_STAT;
        }
    }
    
    public void setReceiptMsgRandom(String data) 
    {
        this.receiptMsgRandom = data;
    }
    
    /** 是否包含PUSHMESSAGE内容 
     *   
     */
    public boolean isMessage() 
    {

        // Counts only MSG_TYPE packets; public, user and group lists do not count.
        if(null != messageItemList && messageItemList.size() >0) {
            return true;
        } else {
            return false;
        }     

    }
    
    /**
     * 判断是否结束循环, eg: ISEND 为 true 且 有消息
     */
    public boolean handerMessageEnd() 
    {
        // Example: end flag "true" with two MSG_TYPE packets returns true, but the same flag with
        // none returns false.
        if(this.status == MessageStatus.NONE_STAT && isMessage()) {
            return true;
        }
              
        return false;
    }

    public void addPaPacket(MessageType type, PAPacket data) {
        
        // A NONE_TYPE packet is only logged and dropped; a null type throws NullPointerException
        // from the enum switch.
        switch (type) {
            case MSG_TYPE:
                this.messageItemList.add(data);
                break;
            case GOUP_TYPE:
                this.groupItemList.add(data);
                break;
            case PUB_TYPE:
                this.publidItemList.add(data);
                break;
            case USER_TYPE:
                this.userItemList.add(data);
                break;
            default:
                PALog.e(TAG, "not message type, data " + type);
        }
        
    }
    
    @Override
    public String toString() {
        String data = "status: "+status
                + "  receiptMsgRandom:" +receiptMsgRandom
                + "  messageItemlist:" + (messageItemList == null ? 0 : messageItemList.size())
                + "  publiditemList:" + (publidItemList == null ? 0 : publidItemList.size())
                + "  useritemList:" + (userItemList == null ? 0 : userItemList.size())
                + "  groupitemList" + (groupItemList == null ? 0 : groupItemList.size());
        
        // Prefixes Object.toString, so the class name and identity hash come before the fields.
        return super.toString()+"   ----    "+data;
    }
    
}
