package com.pingan.paimkit.module.login.listener;

/**
 * 登出请求的处理结果
 */
public interface OnLogoutListener {

	/**
	 * @param state 200 为成功
	 * @param msg 说明
	 */
	void onLogoutResult(int state, String msg);
}
