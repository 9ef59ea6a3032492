/*
 * One entry in the conversation list. compareTo defines display order, so sorting a list of these
 * puts pinned conversations first and then the most recently active ones.
 */
package com.pingan.paimkit.module.conversation.bean;

/**
 * 会话列表中的一项：会话对象、未读数、最后一条消息、草稿和置顶时间
 */
public class ChatConversation implements Comparable<ChatConversation> {

	private String mUsername;// 会话对象的用户名（群ID、公众号ID）
	private String mNickname;// 显示名称
	private String mConversationType;// friends|room|public|self
	private String mUserHeadImg;// 头像
	private int mUnreadCount;// 未读数
	private String mLastPacketId;// 最后一条消息的packetId
	private String mLastMessage;// 最后一条消息的显示内容
	private long mLastMsgTime;// 最后一条消息的时间
	private String mDraftContent;// 草稿
	private long stickTime;// 置顶时间，0 为未置顶

	public String getmUsername() {
		return mUsername;
	}

	public void setmUsername(String mUsername) {
		this.mUsername = mUsername;
	}

	public String getmNickname() {
		return mNickname;
	}

	public void setmNickname(String mNickname) {
		this.mNickname = mNickname;
	}

	public String getmConversationType() {
		return mConversationType;
	}

	public void setmConversationType(String mConversationType) {
		this.mConversationType = mConversationType;
	}

	public String getmUserHeadImg() {
		return mUserHeadImg;
	}

	public void setmUserHeadImg(String mUserHeadImg) {
		this.mUserHeadImg = mUserHeadImg;
	}

	public int getmUnreadCount() {
		return mUnreadCount;
	}

	public void setmUnreadCount(int mUnreadCount) {
		this.mUnreadCount = mUnreadCount;
	}

	public String getmLastPacketId() {
		return mLastPacketId;
	}

	public void setmLastPacketId(String mLastPacketId) {
		this.mLastPacketId = mLastPacketId;
	}

	public String getmLastMessage() {
		return mLastMessage;
	}

	public void setmLastMessage(String mLastMessage) {
		this.mLastMessage = mLastMessage;
	}

	public long getmLastMsgTime() {
		return mLastMsgTime;
	}

	public void setmLastMsgTime(long mLastMsgTime) {
		this.mLastMsgTime = mLastMsgTime;
	}

	public String getmDraftContent() {
		return mDraftContent;
	}

	public void setmDraftContent(String mDraftContent) {
		this.mDraftContent = mDraftContent;
	}

	public long getStickTime() {
		return stickTime;
	}

	public void setStickTime(long stickTime) {
		this.stickTime = stickTime;
	}

	/**
	 * 置顶时间晚的在前，其次最后消息时间新的在前
	 */
	@Override
	public int compareTo(ChatConversation another) {
		// A larger stickTime sorts first, so any conversation with a positive stick time precedes
		// unpinned ones at 0, and the latest pin leads. Example: A (stick 0, time 900) and B
		// (stick 50, time 10) sort as B, A.
		if (stickTime != another.stickTime) {
			return stickTime > another.stickTime ? -1 : 1;
		}
		// Among equal stick times the newer last message comes first; comparing with > rather than
		// subtracting avoids long overflow.
		if (mLastMsgTime != another.mLastMsgTime) {
			return mLastMsgTime > another.mLastMsgTime ? -1 : 1;
		}
		// Returns 0 for equal times even for different conversations, so a stable sort such as
		// Collections.sort keeps their existing order.
		return 0;
	}
}
