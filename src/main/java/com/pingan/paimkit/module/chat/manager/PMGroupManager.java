/*
 * Lazily created singleton that forwards every group call to a fresh GroupProcessing. Methods that
 * take a listener report their outcome through it, and the others return their value directly.
 * Apart from the singleton reference, the manager keeps no state, so each call works on whatever
 * its new GroupProcessing reads.
 */
package com.pingan.paimkit.module.chat.manager;

import android.content.Context;

import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.processing.GroupProcessing;

import java.util.List;

/**
 * 群管理：群和群成员的查询（本地库）与修改（服务器成功后更新本地库），结果经监听器返回
 */
public class PMGroupManager {

	private static PMGroupManager sInstance;

	/**
	 * synchronized so that two threads calling this for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized PMGroupManager getInstance() {
		if (sInstance == null) {
			sInstance = new PMGroupManager();
		}
		return sInstance;
	}

	private PMGroupManager() {
	}

	/** 每次取当前用户的数据库 */
	private GroupProcessing processing() {
		// A new object per call means no result or state is kept here between calls.
		return new GroupProcessing();
	}

	/**
	 * 创建群，lists为邀请的成员
	 */
	public void createGroup(String groupName, String groupType, List<GroupMemberContact> lists,
			String portraitUrl, GroupResponseListener listener) {
		processing().createGroup(groupName, groupType, lists, portraitUrl, listener);
	}

	/**
	 * 从通讯录中删除群（群仍保留）
	 */
	public void deleteGroup(String groupId, GroupListener listener) {
		// Uses the same "1" status as saveGroupToContact with isSave false, so both calls have the
		// same effect.
		processing().saveGroupToContact(groupId, "1", listener);
	}

	/**
	 * 保存到通讯录（服务器和本地库的状态"0"为已保存）
	 */
	public void saveGroupToContact(String groupId, boolean isSave, GroupListener listener) {
		processing().saveGroupToContact(groupId, isSave ? "0" : "1", listener);
	}

	public void inviteJoinGroup(String groupId, List<GroupMemberContact> members, GroupListener listener) {
		processing().inviteJoinGroup(groupId, members, listener);
	}

	public void kickMember(String groupId, String username, GroupListener listener) {
		processing().kickMember(groupId, username, listener);
	}

	public void memberQuitGroup(String groupId, GroupListener listener) {
		processing().memberQuitGroup(groupId, listener);
	}

	public void setGroupNickName(String groupId, String name, GroupListener listener) {
		processing().updateGroupNickName(groupId, name, listener);
	}

	public void setMemberNickName(String groupId, String nickname, GroupListener listener) {
		processing().updataMemberNickName(groupId, nickname, listener);
	}

	public void setGroupHeadImage(Context context, String groupId, String imagePath,
			GroupResponseListener listener) {
		processing().updataGroupHeadImage(context, groupId, imagePath, listener);
	}

	public void setNotifyMessage(String groupType, String groupId, boolean isNotify, GroupListener listener) {
		// The arguments are reordered: groupType moves from first place here to last place in the
		// GroupProcessing call.
		processing().setNotifyMessage(groupId, isNotify, groupType, listener);
	}

	/**
	 * 打开群聊时校验群信息：本地版本过旧时同步群和成员，否则向服务器比对版本
	 */
	public void matchGroupInfo(String groupId, GroupListener listener) {
		// One GroupProcessing instance serves both the version check and the follow-up call it
		// selects. matchVersion takes no listener, so the listener hears only from that follow-up.
		GroupProcessing processing = processing();
		if (processing.matchVersion(groupId)) {
			processing.getGroupListAndMemberList(groupId, listener);
		} else {
			processing.matchVersionByServer(groupId, listener);
		}
	}

	/**
	 * Local-only settings such as stick and nickname display return their success directly instead
	 * of through a listener.
	 */
	public boolean setStick(String groupId, boolean stick) {
		return processing().setStick(groupId, stick);
	}

	public boolean setGroupNicknameisShow(String groupId, boolean isShow) {
		return processing().setGroupNicknameisShow(groupId, isShow);
	}

	public boolean isNotifyMessage(String groupId) {
		return processing().isNotifyMessage(groupId);
	}

	public boolean isExistMember(String groupId, String username) {
		return processing().isExistMember(groupId, username);
	}

	public GroupContact getGroupInfo(String groupId) {
		return processing().getGroupInfo(groupId);
	}

	public String getGroupName(String groupId) {
		return processing().getGroupName(groupId);
	}

	public String getGroupHeadImg(String groupId) {
		return processing().getGroupHeadImg(groupId);
	}

	public List<GroupContact> getAllGroupList() {
		return processing().getAllGroupList();
	}

	public List<GroupContact> getGroupsListByKeyword(String keyword) {
		return processing().getGroupsListByKeyword(keyword);
	}

	public List<GroupContact> getGroupsListByKeywordAddress(String keyword) {
		return processing().getGroupsListByKeywordAddress(keyword);
	}

	public List<GroupMemberContact> getAllMembersFilterLeave(String groupId) {
		return processing().getAllMembersFilterLeave(groupId);
	}

	public List<GroupMemberContact> getPrivateMembers(String groupId) {
		return processing().getPrivateMembers(groupId);
	}

	public GroupMemberContact getGroupMemberContact(String groupId, String username) {
		return processing().getGroupMemberContact(groupId, username);
	}

	/**
	 * 成员在群里的显示名（好友备注优先）
	 */
	public String getGroupMemberNickanme(String groupId, String username) {
		// Makes exactly the same call as getMemberNickName.
		return processing().getMemberNickName(groupId, username);
	}

	public String getMemberNickName(String groupId, String username) {
		return processing().getMemberNickName(groupId, username);
	}

	public List<BaseChatMessage> searchChatMsg(String groupId, String keyword) {
		return processing().searchGroupMsg(groupId, keyword);
	}
}
