package com.pingan.paimkit.module.login.listener;

/**
 * 被踢下线的通知
 */
public interface OnKickListener {

	/**
	 * @param isKick 是否被踢
	 * @param msg 说明
	 */
	void onLogoutResult(boolean isKick, String msg);
}
