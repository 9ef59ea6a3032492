/*
 * Serializable view model for one chat row. It holds the underlying message and what the row
 * shows: peer jid, nickname, portrait, formatted time text and raw time. It also carries flags for
 * group chat, the latest sending message and the first unread message. It only stores what callers
 * set, so fields stay null, false or 0 until then. Serialization succeeds only if the held message
 * objects are serializable as well.
 */
package com.pingan.imui.chat.beans;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.io.Serializable;
import java.util.List;

public class UiMessage implements Serializable{

	/**
	 * A fixed serialVersionUID means Java does not compute a class-based id when instances are
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private String jid;
	private BaseChatMessage message;
	private boolean groupChat;
	private boolean isLastestSendingOne;
	private String timeText;
	private String nickName;
	private String portrait;
	private String toUserName;
	private long time;
	
	
	 /**
	  * Starts false, so only a message that is explicitly marked becomes the first-unread row.
	  */
	 private boolean isFirstUnreadMsg = false;
	 
	/**
	 * List of continuous messages from userA or userB
	 */
	private  List<BaseChatMessage> messageList;
	public BaseChatMessage getMessage() {
		return message;
	}
	public void setMessage(BaseChatMessage message) {
		this.message = message;
	}
	public String getTimeText() {
		return timeText;
	}
	public void setTimeText(String timeText) {
		this.timeText = timeText;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String toJid) {
		this.jid = toJid;
	}
	public boolean isGroupChat() {
		return groupChat;
	}
	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public boolean isLastestSendingOne() {
		return isLastestSendingOne;
	}
	public void setLastestSendingOne(boolean isLastestSendingOne) {
		this.isLastestSendingOne = isLastestSendingOne;
	}
	public boolean isFirstUnreadMsg() {
		return isFirstUnreadMsg;
	}
	public void setFirstUnreadMsg(boolean isFirstUnreadMsg) {
		this.isFirstUnreadMsg = isFirstUnreadMsg;
	}
	public List<BaseChatMessage> getMessageList() {
		return messageList;
	}
	public void setMessageList(List<BaseChatMessage> messageList) {
		this.messageList = messageList;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String toNickName) {
		this.nickName = toNickName;
	}
	/**
	 * Returns the value stored by setToUserName.
	 */
	public String getToUsername() {
		return toUserName;
	}
	public void setToUserName(String userName) {
		this.toUserName = userName;
	}
	
	
}
