package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.ChatProcessResult;

/**
 * 公众号监听器
 *
 * <ul>
 * 成功用到的 int：
 * <li>PublicAccountListener.PUBLICACCOUNT_ATTENTION</li>
 * <li>PublicAccountListener.PUBLICACCOUNT_UNSUBSCRIBE</li>
 * </ul>
 */
public interface PublicAccountListener {

	/** 关注公众号 */
	static final int PUBLICACCOUNT_ATTENTION = 0;

	/** 解除公众号关注 */
	static final int PUBLICACCOUNT_UNSUBSCRIBE = 1;

	/** 成功回调 */
	public void onExecuteSuccess(int what);

	/** 失败回调 */
	public void onExecuteError(int what, ChatProcessResult result);
}
