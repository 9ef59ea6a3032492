/*
 * Holds a login session token with its creation and last update times; the one-argument
 * constructor stamps both times with the current clock.
 */
package com.pingan.core.im.client.app;

import android.text.TextUtils;

/**
 * 登录会话 loginsession 及其创建、更新时间
 */
public class LoginSession {

	private String value;
	private long createTime;
	private long updateTime;

	public LoginSession(String value) {
		this(value, System.currentTimeMillis(), System.currentTimeMillis());
	}

	public LoginSession(String value, long createTime, long updateTime) {
		this.value = value;
		this.createTime = createTime;
		this.updateTime = updateTime;
	}

	public String getValue() {
		return value;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * 有会话值即为可用
	 */
	public boolean isActive() {
		// Only checks that a value exists; the stored times are not consulted, so an old session
		// still counts as active.
		return !TextUtils.isEmpty(value);
	}

	@Override
	public String toString() {
		return value + "(create:" + createTime + " update:" + updateTime + ")";
	}
}
