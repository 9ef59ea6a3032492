/*
 * Immutable pair of a result code and a message for a group operation, set once in the
 * constructor.
 */
package com.pingan.paimkit.module.chat.bean;

/**
 * 群操作结果：结果码（250 参数错误，251 解析错误，252 存储错误，253 服务器拒绝，101 网络错误）和说明
 */
public class ChatProcessResult {

	private int mResultCode;
	private String mMassage;

	public ChatProcessResult(int resultCode, String massage) {
		mResultCode = resultCode;
		mMassage = massage;
	}

	public int getmResultCode() {
		return mResultCode;
	}

	public String getmMassage() {
		return mMassage;
	}
}
