package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.List;

/**
 * 返回群成员列表的群操作监听器
 */
public interface GroupMemberListener {

	/** 成功回调 */
	void onExecuteSuccess(int methodType, List<GroupMemberContact> members);

	/** 失败回调 */
	void onExecuteError(int methodType, int code);
}
