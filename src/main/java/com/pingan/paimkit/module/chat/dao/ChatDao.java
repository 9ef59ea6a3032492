/*
 * Bundles group writes across tables. createGroup and addMember open a transaction on the writable
 * database and give that same database to GroupDao and GroupMemeberDao. Their rows commit only if
 * the method reaches setTransactionSuccessful: for createGroup, after the group write succeeds;
 * for addMember, after every member write succeeds. The other methods build DAOs from the helper
 * and issue one or two separate updates. Kicks and quits keep rows and set their local value to -1
 * instead of deleting them.
 */
package com.pingan.paimkit.module.chat.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupDao;
import com.pingan.paimkit.module.chat.dao.chatdao.GroupMemeberDao;

import java.util.List;

/**
 * 群相关的组合操作：群表、群成员表、会话设置表在一个事务中一起修改
 */
public class ChatDao {

	private static final String TAG = ChatDao.class.getSimpleName();

	private DBHelper mDbHelper;

	public ChatDao(DBHelper dbHelper) {
		mDbHelper = dbHelper;
	}

	/**
	 * 新建群：保存群信息、全部成员和会话设置
	 */
	public boolean createGroup(String groupId, GroupContact group, List<GroupMemberContact> members,
			ChatSetting chatSetting) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		GroupDao groupDao = new GroupDao(mDbHelper, db);
		GroupMemeberDao memberDao = new GroupMemeberDao(mDbHelper, db);
		ChatSettingDao settingDao = new ChatSettingDao(mDbHelper);
		boolean result = false;
		// Everything written between here and endTransaction commits together. Ending without
		// setTransactionSuccessful rolls those writes back.
		db.beginTransaction();
		try {
			// Writes into the caller's object, so the passed GroupContact comes back with this id
			// and local set to true.
			group.setGroupId(groupId);
			group.setLocal(true);
			if (!groupDao.updateGroup(groupDao.getGroupColumn().getContentValues(group))) {
				// The finally block still runs and ends the transaction unmarked, so nothing from
				// this call is committed.
				return false;
			}
			if (members != null) {
				for (GroupMemberContact member : members) {
					member.setGroupId(groupId);
					ContentValues values = memberDao.getGroupMemberColumn().getContentValues(member);
					// Each row is keyed by group id and username. The result isn't checked, so
					// only the group write or an exception ends the create early.
					memberDao.updateGroupMember(values, groupId, member.getUserName());
				}
			}
			if (chatSetting != null) {
				settingDao.updateChatSetting(chatSetting);
			}
			db.setTransactionSuccessful();
			result = true;
		} catch (Exception e) {
			// Exceptions are logged and swallowed. The transaction then rolls back and the method
			// returns false.
			PALog.e(TAG, "createGroup:" + e.getMessage());
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 添加群成员，每个ContentValues须含group_id和user_name
	 */
	public boolean addMember(String groupId, List<ContentValues> members) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		GroupMemeberDao memberDao = new GroupMemeberDao(mDbHelper, db);
		boolean result = false;
		db.beginTransaction();
		try {
			for (ContentValues values : members) {
				if (!memberDao.updateGroupMember(values, groupId, values.getAsString("user_name"))) {
					// The first member write that fails aborts the loop, and members written
					// earlier in this call roll back with it.
					return false;
				}
			}
			db.setTransactionSuccessful();
			result = true;
		} finally {
			// There is no catch, so an exception still ends the transaction (rolling it back) and
			// then reaches the caller.
			db.endTransaction();
		}
		return result;
	}

	/**
	 * 踢出群成员：成员标为已退出（local -1）
	 */
	public boolean kickMember(String groupId, String username) {
		GroupMemeberDao memberDao = new GroupMemeberDao(mDbHelper);
		// A single update outside any transaction. The row stays, with local set to -1.
		return memberDao.updateGroupMemberLocal(groupId, username, -1);
	}

	/**
	 * 本人退出群：群和本人的成员记录都标为已退出
	 */
	public boolean memberQuitGroup(String groupId) {
		GroupDao groupDao = new GroupDao(mDbHelper);
		GroupMemeberDao memberDao = new GroupMemeberDao(mDbHelper);
		// The member update result is not used. The return value reflects only the group update.
		memberDao.updateGroupMemberLocal(groupId, PMDataManager.getInstance().getUsername(), -1);
		return groupDao.updateGroupLocal(groupId, -1);
	}

	/**
	 * 修改群名称，之后群名称不再由成员名拼成
	 */
	public boolean updateGroupName(String groupId, String name) {
		GroupDao groupDao = new GroupDao(mDbHelper);
		boolean result = groupDao.updateGroupByColumnName(groupId, "nick_name", name);
		if (result) {
			// Runs only after the name write succeeds. "1" reads as a user-set name in ChatUtil
			// and GroupContact, where anything but "0" is true.
			groupDao.updateGroupByColumnName(groupId, "name_status", "1");
		}
		return result;
	}

	public boolean updateGroupHeadImg(String groupId, String imagePath) {
		GroupDao groupDao = new GroupDao(mDbHelper);
		return groupDao.updateGroupByColumnName(groupId, "image_path", imagePath);
	}
}
