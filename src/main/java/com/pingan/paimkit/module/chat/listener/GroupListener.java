package com.pingan.paimkit.module.chat.listener;

import com.pingan.paimkit.module.chat.bean.ChatProcessResult;

/**
 * 群监听器
 *
 * <ul>
 * 成功用到的 int：
 * <li>GroupListener.GROUP_CREATE_GROUP</li>
 * <li>GroupListener.GROUP_INVITE_MEMBER</li>
 * <li>GroupListener.GROUP_JOIN_GROUP</li>
 * <li>GroupListener.GROUP_KICK_MEMBER</li>
 * <li>GroupListener.GROUP_EXIT_GROUP</li>
 * <li>GroupListener.GROUP_UPDATE_GROUPNAME</li>
 * <li>GroupListener.GROUP_UPDATE_MEMBER_NICKNAME</li>
 * <li>GroupListener.GROUP_UPDATE_HEADIMAGE</li>
 * <li>GroupListener.GROUP_UPDATE_NEWMSGNOTIFY</li>
 * <li>GroupListener.GROUP_SAVEGROUP</li>
 * <li>GroupListener.GROUP_GETMEMBERINFO_BYGROUPID</li>
 * <li>GroupListener.GROUP_GETGROUPANDMEMBERINFO</li>
 * <li>GroupListener.GROUP_DELETEGROUPFROMCONTACT</li>
 * <li>GroupListener.GROUP_GETGROUPSETTINGINFO</li>
 * <li>GroupListener.GROUP_GETGROUPVERSION</li>
 * </ul>
 * 
 */
public interface GroupListener {

	/** 用来标示错误值 */
	public static final int GROUP_ERROR_VALUE = -1;

	/** 创建群 */
	public static final int GROUP_CREATE_GROUP = 0;

	/** 邀请群成员 */
	public static final int GROUP_INVITE_MEMBER = 2;

	/** 加入到群 */
	public static final int GROUP_JOIN_GROUP = 3;

	/** 将群成员踢出群 */
	public static final int GROUP_KICK_MEMBER = 4;

	/** 退出群 */
	public static final int GROUP_EXIT_GROUP = 5;

	/** 更新群名称 */
	public static final int GROUP_UPDATE_GROUPNAME = 6;

	/** 更新群昵称 */
	public static final int GROUP_UPDATE_MEMBER_NICKNAME = 7;

	/** 更新群头像 */
	public static final int GROUP_UPDATE_HEADIMAGE = 8;

	/** 更新新消息通知 */
	public static final int GROUP_UPDATE_NEWMSGNOTIFY = 9;

	/** 保存群信息 */
	public static final int GROUP_SAVEGROUP = 10;

	/** 通过群ID获取群成员信息 */
	public static final int GROUP_GETMEMBERINFO_BYGROUPID = 11;

	/** 从网络获取群列表 */
	public static final int GROUP_GETGROUPLIST = 12;

	/** 获取群信息及群成员信息 */
	public static final int GROUP_GETGROUPANDMEMBERINFO = 13;

	/** 清空群成员信息 */
	public static final int GROUP_DELETEGROUPFROMCONTACT = 14;

	/** 获取群设置信息 */
	public static final int GROUP_GETGROUPSETTINGINFO = 15;

	/** 获取群版本信息 */
	public static final int GROUP_GETGROUPVERSION = 16;

	/** 执行成功（回调方法中用） */
	void onExecuteSuccess(int what);

	/** 执行失败（回调方法中用） */
	void onExecuteError(int what, ChatProcessResult result);
}
