/*
 * Immutable, serializable record of one connection event: a state type, a status code and an
 * optional message, handed to connection listeners. The type and code values are listed in
 * PAIMStateListener.
 */
package com.pingan.core.im.aidl;

import java.io.Serializable;

/**
 * IM 连接状态：类型、状态码和附带的消息（授权结果时为JSON）
 */
public class IMConnectState implements Serializable {

	private static final long serialVersionUID = 6524083316497351874L;

	private int type;
	private int code;
	private String msg;

	public IMConnectState(int type, int code, String msg) {
		this.type = type;
		this.code = code;
		this.msg = msg;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		return "type=" + type + " code=" + code + " msg=" + msg;
	}
}
