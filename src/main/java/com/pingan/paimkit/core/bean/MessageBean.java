/*
 * Base of dispatched messages, carrying only an integer kind that is fixed at construction.
 */
package com.pingan.paimkit.core.bean;

/**
 * 模块间分发的消息：5 命令消息（CommandMessage），6 事件消息（EventMessage）
 */
public class MessageBean {

	private int mType;

	public MessageBean(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
