/*
 * Holds an integer error code and its message text; both are set once in the constructor and only
 * read afterwards.
 */
package com.pingan.paimkit.common.bean;

/**
 * 错误信息：错误码和说明
 */
public class BaseErrorBean {

	private int mErrorCode;
	private String mErrorMassage;

	public BaseErrorBean(int errorCode, String errorMassage) {
		mErrorCode = errorCode;
		mErrorMassage = errorMassage;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMassage() {
		return mErrorMassage;
	}
}
