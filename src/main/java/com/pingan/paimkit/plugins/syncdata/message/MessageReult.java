package com.pingan.paimkit.plugins.syncdata.message;

import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;

/**
 * Result of parsing one sync response: a paging status, the receipt token, and the parsed packets
 * grouped by list type.
 */
public class MessageReult {

	private static final String TAG = MessageReult.class.getSimpleName();

	public static enum MessageType {
		NONE_TYPE, 
		MSG_TYPE, 
		PUB_TYPE, 
		USER_TYPE, 
		GOUP_TYPE
	}

	public static enum MessageStatus {
		NONE_STAT, 
		MSG_STAT, 
		ERROR_STAT
	}

	public MessageStatus status;
	public String receiptMsgRandom;
	public ArrayList<PAPacket> messageItemList;
	public ArrayList<PAPacket> publidItemList;
	public ArrayList<PAPacket> userItemList;
    public ArrayList<PAPacket> groupItemList;
	
	public MessageReult() {
		this.status     = MessageStatus.NONE_STAT;
		this.receiptMsgRandom      = null;
		this.messageItemList     = new ArrayList<PAPacket>();
		this.publidItemList      = new ArrayList<PAPacket>();
		this.userItemList        = new ArrayList<PAPacket>();
        this.groupItemList       = new ArrayList<PAPacket>();
	}
	
	/**
	 * This constructor leaves every list null, and groupItemList keeps its default null too. Only
	 * isMessage and toString guard against that, so addPaPacket needs the no-argument constructor.
	 */
	public MessageReult(MessageStatus status) {
		this.status = status;
		this.receiptMsgRandom = null;
		this.messageItemList = null;
		this.publidItemList = null;
		this.userItemList = null;
	}
	
	/**
	 * Boolean.parseBoolean is true only for "true" in any case. A missing or other value sets
	 * MSG_STAT, which means more remains to fetch.
	 */
	public void setISEnd(String isEnd) {
		boolean end = Boolean.parseBoolean(isEnd);
		
		if (!end) {
			this.status = MessageStatus.MSG_STAT;
		} else {
			this.status = MessageStatus.NONE_STAT;
		}
	}
	
	public void setReceiptMsgRandom(String random) {
		this.receiptMsgRandom = random;
	}
	
	public boolean isMessage(){
		
		return messageItemList != null && messageItemList.size() > 0;
	}
	
	/**
	 * True when this is the last page and it still carried messages in the MSG list.
	 */
	public boolean handerMessageEnd() {
		
		return status == MessageStatus.NONE_STAT && isMessage();
	}
	
	/**
	 * Packets of NONE_TYPE are logged and dropped.
	 */
	public void addPaPacket(MessageType type, PAPacket pv) {
		
		switch (type) {
		case MSG_TYPE:
			messageItemList.add(pv);
			break;
		case PUB_TYPE:
			publidItemList.add(pv);
			break;
		case USER_TYPE:
			userItemList.add(pv);
			break;
		case GOUP_TYPE:
		    groupItemList.add(pv);
			break;
		default:
			PALog.e(TAG, "not message type, data " + type);
			break;
		}
	}

	@Override
	public String toString() {
		
		 String t = "status: " + status
				+ "  receiptMsgRandom:" + receiptMsgRandom
				+ "  messageItemlist:" + (messageItemList == null ? 0 : messageItemList.size())
				+ "  publiditemList:" + (publidItemList == null ? 0 : publidItemList.size())
				+ "  useritemList:" + (userItemList == null ? 0 : userItemList.size())
                + "  groupitemList" + (groupItemList == null ? 0 : groupItemList.size());

		return  super.toString()+ "   ----    " + t;
	}
}
