/*
 * Base of every chat message. It keeps the stored row fields and the text form of the content, and
 * subclasses keep their own fields in step with that text through encode and decode. create picks
 * a subclass from a content type, after which decode fills the subclass fields from stored text.
 * msgProto decides which of msgFrom and msgTo is the other party. The server part of that jid,
 * compared with the conference host and public space name from PMDataManager, tells group and
 * public-account chats apart.
 */
package com.pingan.paimkit.module.chat.bean.message;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.Serializable;

/**
 * 聊天消息基类。msgContent保存消息内容的文本形式（文本消息即文字，其它消息为JSON），
 * 与聊天表和消息报文的body一致；子类在encode/decode中转换自己的字段。
 * msgProto：1 本人发送，0 接收。msgState：0 发送中/未读，1 已发送，2 已读，-1 失败。
 */
public abstract class BaseChatMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private int _id;
	private String msgPacketId;
	private String msgFrom;
	private String msgTo;
	private String msgContent;
	private int mContentType;
	private int msgState;
	private int isUpload;
	private int msgProto;
	private long msgCreateCST;
	private String msgMemberId;
	private boolean timeFlag;
	private boolean offLineMessage;

	public BaseChatMessage(int contentType) {
		mContentType = contentType;
	}

	/**
	 * 按内容类型创建消息对象
	 */
	public static BaseChatMessage create(int contentType) {
		BaseChatMessage message;
		// Type 0 and any unlisted value fall to ChatMessageText. For example, create(5) gives a
		// ChatMessageText whose type stays 5 because of the call after the switch.
		switch (contentType) {
		case -1:
			message = new ChatMessageNotice();
			break;
		case 1:
			message = new ChatMessageImage();
			break;
		case 2:
			message = new ChatMessageAudio();
			break;
		case 3:
			message = new ChatMessageNetData(3);
			break;
		case 7:
			message = new ChatMessageLink();
			break;
		case 13:
			message = new ChatMessageSLink();
			break;
		case 14:
			message = new ChatMessageForwardSlink();
			break;
		default:
			message = new ChatMessageText();
			break;
		}
		// Overwrites the type the constructor set, so the returned message always reports the
		// requested type, even in the text fallback.
		message.setmContentType(contentType);
		return message;
	}

	/**
	 * 把子类字段写入msgContent并返回
	 */
	public String encode() {
		// In the base form the stored text is the content. Subclasses with fields override this to
		// rebuild msgContent first.
		return msgContent;
	}

	/**
	 * 从msgContent读出子类字段
	 */
	public void decode(String content) {
		// Subclasses call this first, so msgContent holds the raw text even when their own parsing
		// fails.
		msgContent = content;
	}

	/**
	 * 会话列表、通知里显示的内容
	 */
	public String getShowContent() {
		return msgContent == null ? "" : msgContent;
	}

	public boolean isSendMessage() {
		return msgProto == 1;
	}

	public boolean isReceiveMessage() {
		// Any value other than 1 counts as received, not only 0.
		return msgProto != 1;
	}

	/**
	 * 会话对方的jid：发送的消息为msgTo，接收的为msgFrom
	 */
	public String getChatJid() {
		return isSendMessage() ? msgTo : msgFrom;
	}

	public boolean isGroupChat() {
		// The server name comes from the other party's jid. A null server name gives false here
		// and in isPublicChat.
		String server = JidManipulator.Factory.create().getServerName(getChatJid());
		return server != null && server.equals(PMDataManager.getInstance().getConferenceHost());
	}

	public boolean isPublicChat() {
		String server = JidManipulator.Factory.create().getServerName(getChatJid());
		return server != null && server.equals(PMDataManager.getInstance().getPublicSpaceName());
	}

	/**
	 * 发送者用户名：本人发送为当前用户，群消息为群成员，其它为对方
	 */
	public String getSendUsername() {
		if (isSendMessage()) {
			return PMDataManager.getInstance().getUsername();
		}
		// A group message without a member id falls back to the username part of msgFrom.
		if (isGroupChat() && msgMemberId != null) {
			return msgMemberId;
		}
		return JidManipulator.Factory.create().getUsername(msgFrom);
	}

	public int get_Id() {
		return _id;
	}

	public void set_Id(int _id) {
		this._id = _id;
	}

	public String getMsgPacketId() {
		return msgPacketId;
	}

	public void setMsgPacketId(String msgPacketId) {
		this.msgPacketId = msgPacketId;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}

	public String getMsgTo() {
		return msgTo;
	}

	public void setMsgTo(String msgTo) {
		this.msgTo = msgTo;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getMsgContentType() {
		return mContentType;
	}

	public void setmContentType(int contentType) {
		this.mContentType = contentType;
	}

	public int getMsgState() {
		return msgState;
	}

	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public int getMsgProto() {
		return msgProto;
	}

	public void setMsgProto(int msgProto) {
		this.msgProto = msgProto;
	}

	public long getMsgCreateCST() {
		return msgCreateCST;
	}

	public void setMsgCreateCST(long msgCreateCST) {
		this.msgCreateCST = msgCreateCST;
	}

	public String getMsgMemberId() {
		return msgMemberId;
	}

	public void setMsgMemberId(String msgMemberId) {
		this.msgMemberId = msgMemberId;
	}

	public boolean isTimeFlag() {
		return timeFlag;
	}

	public void setTimeFlag(boolean timeFlag) {
		this.timeFlag = timeFlag;
	}

	public boolean isoffLineMessage() {
		return offLineMessage;
	}

	public void setoffLineMessage(boolean offLineMessage) {
		this.offLineMessage = offLineMessage;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[id=" + msgPacketId + ", from=" + msgFrom + ", to=" + msgTo
				+ ", type=" + mContentType + ", state=" + msgState + ", content=" + msgContent + "]";
	}
}
