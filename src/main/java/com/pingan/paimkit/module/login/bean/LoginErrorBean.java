/*
 * Login and logout error: a code, an optional message, and the user-facing text built from them.
 */
package com.pingan.paimkit.module.login.bean;

import com.pingan.paimkit.common.bean.BaseErrorBean;

/**
 * 登录/登出失败的信息
 * 错误码：10000 参数为空，10001 返回数据无法解密，10002 解析失败，10003 服务器拒绝，0 网络异常
 */
public class LoginErrorBean extends BaseErrorBean {

	public LoginErrorBean(int errorCode) {
		super(errorCode, null);
	}

	public LoginErrorBean(int errorCode, String errorMassage) {
		super(errorCode, errorMassage);
	}

	/**
	 * 给用户看的说明：服务器拒绝时为其message（"404:用户不存在"给出"用户不存在"），无说明或无法解密时为"登录失败"
	 */
	@Override
	public String toString() {
		String message = getErrorMassage() == null || getErrorCode() == 10001 ? "登录失败" : getErrorMassage();
		// Only text up to the first colon is cut, so "a:b:c" gives "b:c". A message with no colon
		// stays whole, because indexOf gives -1 and substring(0) follows. Code 10001 always shows
		// the default text, even when a message exists.
		return getErrorCode() == 10003 ? message.substring(message.indexOf(':') + 1) : message;
	}
}
