/*
 * Holds a result code and message, set only in the constructor; PMContactManager uses 200 for
 * success and 500 for failures it detects itself.
 */
package com.pingan.paimkit.module.contact.bean;

/**
 * 好友操作的处理结果：结果码（200 为成功）和提示信息
 */
public class ContactProcessResult {

	private int mResultCode;
	private String mMassage;

	public ContactProcessResult(int resultCode, String massage) {
		mResultCode = resultCode;
		mMassage = massage;
	}

	public int getmResultCode() {
		return mResultCode;
	}

	public String getmMassage() {
		return mMassage;
	}

	@Override
	public String toString() {
		return "ContactProcessResult [mResultCode=" + mResultCode + ", mMassage=" + mMassage + "]";
	}
}
