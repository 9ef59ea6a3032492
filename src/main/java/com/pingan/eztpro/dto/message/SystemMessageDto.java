/*
 * Carries one summary row per message type: a type code, its display text, the latest message's
 * date and text, and an unread count. The constructor sets all five together, and each can be
 * replaced afterwards through its setter.
 */
package com.pingan.eztpro.dto.message;

public class SystemMessageDto {
	
	private String msgType;
	private String msgTypeStr;
	private String lastMsgDate;
	private String lastMsgText;
	/**
	 * This is a primitive int, so it is never null and holds whatever count was passed to the
	 * constructor or last set.
	 */
	private int notReadCount;
	
	
	
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public SystemMessageDto(String msgType, String msgTypeStr,
			String lastMsgDate, String lastMsgText, int notReadCount) {
		super();
		this.msgType = msgType;
		this.msgTypeStr = msgTypeStr;
		this.lastMsgDate = lastMsgDate;
		this.lastMsgText = lastMsgText;
		this.notReadCount = notReadCount;
	}
	public String getMsgTypeStr() {
		return msgTypeStr;
	}
	public void setMsgTypeStr(String msgTypeStr) {
		this.msgTypeStr = msgTypeStr;
	}
	public String getLastMsgDate() {
		return lastMsgDate;
	}
	public void setLastMsgDate(String lastMsgDate) {
		this.lastMsgDate = lastMsgDate;
	}
	public String getLastMsgText() {
		return lastMsgText;
	}
	public void setLastMsgText(String lastMsgText) {
		this.lastMsgText = lastMsgText;
	}
	public int getNotReadCount() {
		return notReadCount;
	}
	public void setNotReadCount(int notReadCount) {
		this.notReadCount = notReadCount;
	}
}
