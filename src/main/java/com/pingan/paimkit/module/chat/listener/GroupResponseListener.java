package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.List;

/**
 * 返回群信息的群操作监听器，错误码见 {@link com.pingan.paimkit.module.chat.bean.ChatProcessResult}
 */
public interface GroupResponseListener {

	/** 成功回调，返回一个群 */
	void onExecuteSuccess(int methodType, GroupContact groupContact);

	/** 成功回调，返回群列表 */
	void onExecuteSuccess(int methodType, List<GroupContact> groupContacts);

	/** 失败回调 */
	void onExecuteError(int methodType, int code);
}
