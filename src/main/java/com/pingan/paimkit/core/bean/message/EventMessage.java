/*
 * Message of kind 6 carrying an event code, the jid it concerns, and a payload whose type depends
 * on the event, such as a chat message, a connection state or a packet id.
 */
package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * 事件消息：1 收到消息，2 发送成功，3/4 发送失败，5 登录成功前，6 登录成功后，7 登出前，8 登出后，9 连接状态
 */
public class EventMessage extends MessageBean {

	private int mEventType;
	private String mJid;
	private Object mData;

	public EventMessage(int eventType, String jid, Object data) {
		super(6);
		mEventType = eventType;
		mJid = jid;
		mData = data;
	}

	public int getEventType() {
		return mEventType;
	}

	public String getJid() {
		return mJid;
	}

	public Object getData() {
		return mData;
	}
}
