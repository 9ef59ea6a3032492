package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.List;

/**
 * 返回公众号列表的操作监听器（如搜索公众号）
 */
public interface PublicAccountResponseListener {

	/** 成功回调 */
	void onExecuteSuccess(int methodType, List<PublicAccountContact> contacts);

	/** 失败回调 */
	void onExecuteError(int methodType, int code);
}
