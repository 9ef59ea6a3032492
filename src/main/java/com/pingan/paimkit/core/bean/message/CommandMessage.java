/*
 * Message of kind 5 carrying a command code, an arbitrary payload and an update flag; the
 * two-argument constructor sets the flag to false.
 */
package com.pingan.paimkit.core.bean.message;

import com.pingan.paimkit.core.bean.MessageBean;

/**
 * 管理器发给上层的命令：命令类型、数据、是否只更新
 */
public class CommandMessage extends MessageBean {

	private int mCommandType;
	private Object mData;
	private boolean mIsUpdate;

	public CommandMessage(int commandType, Object data) {
		this(commandType, data, false);
	}

	public CommandMessage(int commandType, Object data, boolean isUpdate) {
		super(5);
		mCommandType = commandType;
		mData = data;
		mIsUpdate = isUpdate;
	}

	public int getCommandType() {
		return mCommandType;
	}

	public Object getData() {
		return mData;
	}

	public boolean isUpdate() {
		return mIsUpdate;
	}
}
