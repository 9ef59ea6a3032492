/*
 * Reads and writes friend contacts in one local table through the query, insert, update and delete
 * helpers inherited from BaseDao. A FriendsColumns instance turns cursor rows into FriendsContact
 * beans and beans into ContentValues. The contact_group column splits rows into the blacklist and
 * everyone else, and the subscription column decides which non-blacklisted rows count as friends.
 * updateOrInsertFriendContact looks a contact up by user_name, then either updates or inserts it,
 * and reports which one happened through the FRIEND_* codes. mColumns is set only in initColumn,
 * so every method here needs that call to have run first.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名称 : FriendsDao.java <br>
 * -----------------------------------------------<br>
 * 功能描述: 关于friends的数据库的连接 <br>
 * -----------------------------------------------<br>
 */
public class FriendsDao extends BaseDao {

	private static final String TAG = FriendsDao.class.getSimpleName();
	/**
	 * Result codes of updateOrInsertFriendContact; FRIEND_OPERATION_FAIL is also returned for a
	 * null contact or an empty user name.
	 */
	public static final int FRIEND_UPDATE = 1;// 更新好友成功
	public static final int FRIEND_INSERT = 2;// 插入好友成功
	public static final int FRIEND_OPERATION_FAIL = 3;// 操作失败
	/**
	 * Maps between table columns and FriendsContact beans and supplies the table name, field names
	 * and content Uri; it stays null until initColumn runs.
	 */
	private FriendsColumns mColumns;

	public FriendsDao(DBHelper helper, Context context, Handler handler) {
		super(helper, context, handler);

	}

	public FriendsDao(DBHelper helper) {
		super(helper);

	}

	/**
	 * 获取好友列表
	 * 
	 * @return
	 */
	public List<FriendsContact> getFriendsList() {
		// ifnull turns a null contact_group into an empty string so such rows pass the <> test; a
		// plain NULL <> 'blacklist' is not true in SQL and would drop them. Only subscription
		// values 6 and 3 are kept.
		Cursor cursor = queryWhere("ifnull(contact_group,'') <> ? AND (subscription= ? OR subscription = ? )",
				new String[] { "blacklist", String.valueOf(6), String.valueOf(3) });
		// A null cursor yields null rather than an empty list, so callers must check for both.
		if (cursor != null) {
			List<FriendsContact> list = new ArrayList<FriendsContact>();
			// moveToFirst followed by the isAfterLast loop reads every row once; on an empty
			// cursor isAfterLast is already true and the list stays empty.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FriendsContact data = mColumns.getBeanFromCursor(cursor);
				list.add(data);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
		return null;
	}
	
	@SuppressWarnings("boxing")
    public List<FriendsContact> getFriendsListByKey(String keyWord, boolean isInclude) {
		Cursor cursor;
		// isInclude also admits subscription -1. Both branches wrap keyWord in % on each side, so
		// it matches anywhere in nick_name or remark_name; a % or _ inside keyWord acts as a LIKE
		// wildcard, and a null keyWord becomes the text null.
		if (isInclude) {
			cursor = queryWhere(
					"ifnull(contact_group,'') <> ? AND (subscription= ? OR subscription= ? OR subscription = ? ) AND (nick_name like ? OR remark_name like ?) ",
					new String[] { "blacklist", String.valueOf(6), String.valueOf(3), String.valueOf(-1),
							"%" + keyWord + "%","%" + keyWord + "%" });
		} else {
			cursor = queryWhere(
					"ifnull(contact_group,'') <> ? AND (subscription= ? OR subscription = ? ) AND (nick_name like ? OR remark_name like ?) ",
					new String[] { "blacklist", String.valueOf(6), String.valueOf(3),
							"%" + keyWord + "%","%" + keyWord + "%" });
		}

		if (cursor != null) {
			List<FriendsContact> list = new ArrayList<FriendsContact>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FriendsContact data = mColumns.getBeanFromCursor(cursor);
				list.add(data);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
		return null;
	}

	/**
	 * 获取黑名单列表
	 * 
	 * @return
	 */
	public List<FriendsContact> getBlackList() {
		// Exact match on blacklist, so rows with a null contact_group never appear here, while
		// getFriendsList can include them.
		Cursor cursor = queryWhere("contact_group = ? ", new String[] { "blacklist" });
		if (cursor != null) {
			List<FriendsContact> list = new ArrayList<FriendsContact>();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				FriendsContact data = mColumns.getBeanFromCursor(cursor);
				list.add(data);
				cursor.moveToNext();
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
		return null;
	}

	/**
	 * 通过用户名获取userinfo
	 * 
	 * @param userName
	 * @return
	 */
	public FriendsContact getUserInfoByUsername(String userName) {
		Cursor cursor = queryWhere("user_name = ? ", new String[] { userName });
		FriendsContact friend = null;
		if (cursor != null) {
			// If several rows share the user name, each one overwrites friend and the last row
			// read is returned; with no rows friend stays null.
			while (cursor.moveToNext()) {
				friend = mColumns.getBeanFromCursor(cursor);
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return friend;
		} else {
			return null;
		}
	}

	/**
	 * 添加contact(找不到已存在的相应的联系人)
	 * 
	 * @param friendsContact
	 */
	public boolean insertFriendContact(FriendsContact friendsContact) {
		PALog.v(TAG, "insertFriendContact:"+friendsContact);
		// Rows without a user name are refused, since user_name is the column that every update
		// and delete in this class names.
		if (friendsContact != null && !TextUtils.isEmpty(friendsContact.getUserName())) {
			ContentValues values = mColumns.getContentValues(friendsContact);
			long rowID = insert(values);
			// A negative row id from insert counts as failure.
			return rowID >= 0;
		}
		return false;
	}

	/**
	 * 更新联系人（已存在的相应的联系人）
	 * 
	 * @param friendsContact
	 */
	public boolean updateFriendContact(FriendsContact friendsContact) {
		// friendsContact must be non-null because toString runs before any check. Unlike the other
		// update helpers here, a result of zero still returns true.
		PALog.v(TAG, "updateFriendContact:"+friendsContact.toString());
		ContentValues values = mColumns.getContentValues(friendsContact);
		int rowID = update(values, "user_name");
		return rowID >= 0;
	}
	
	/**
	 * 插入或者更新好友信息，已经拼装好的IContact
	 * 
	 * @param friendsContact
	 * @return
	 */
	public int updateOrInsertFriendContact(FriendsContact friendsContact) {
		int rowId = FRIEND_OPERATION_FAIL;
		if (friendsContact != null && !TextUtils.isEmpty(friendsContact.getUserName())) {
			PALog.v(TAG, "updateOrInsertFriendContact:"+friendsContact.toString());
			// Example: for user name u1 with a stored row, the lookup finds it and a successful
			// update returns FRIEND_UPDATE; with no stored row it inserts and returns
			// FRIEND_INSERT; a failed update or insert leaves FRIEND_OPERATION_FAIL.
			FriendsContact contact = getUserInfoByUsername(friendsContact.getUserName());
			if (contact != null && contact.getUserName().equals(friendsContact.getUserName())) {
				if (updateFriendContact(friendsContact)) {
					rowId = FRIEND_UPDATE;
				}
			} else {
				if (insertFriendContact(friendsContact)) {
					rowId = FRIEND_INSERT;
				}
			}
		}
		return rowId;
	}

	/**
	 * 通过用户名删除好友
	 * 
	 * @param username
	 * @return
	 */
	public boolean removeFriendContactByUsername(String username) {
		int rowID = delete("user_name", username);
		// Only a positive count of deleted rows counts as success, so an unknown user name returns
		// false.
		return rowID > 0;
	}

	/**
	 * 添加到黑名单
	 * 
	 * @param username
	 */
	public boolean addToBlackList(String username) {
		// Only user_name and contact_group are written; the row then matches getBlackList and
		// drops out of both friend queries.
		ContentValues values = new ContentValues();
		values.put("user_name", username);
		values.put("contact_group", "blacklist");

		int rowID = update(values, "user_name");
		return rowID > 0;
	}
	
	/**
	 * 更新好友的Subscription
	 * 
	 * @param username
	 */
	public boolean upadteSubscriptionByUsername(String username,String sub) {
		// sub is stored as given; getFriendsList keeps only rows whose subscription is 3 or 6, and
		// the inclusive search also keeps -1.
		ContentValues values = new ContentValues();
		values.put("user_name", username);
		values.put("subscription", sub);

		int rowID = update(values, "user_name");
		return rowID > 0;
	}

	/**
	 * 移除黑名单
	 * 
	 * @param username
	 *            需要移除的用户名
	 */
	public boolean removeToBlackList(String username) {
		ContentValues values = new ContentValues();
		values.put("user_name", username);
		// Sets the group to friends rather than clearing it, so the row passes the <> blacklist
		// test again.
		values.put("contact_group", "friends");

		int rowID = update(values, "user_name");
		return rowID > 0;
	}

	/**
	 * 设置备注名
	 * 
	 * @param userName
	 *            聊天对象
	 * @param remarkName
	 *            备注名
	 */
	public boolean setRemarkNmae(String userName, String remarkName) {
		ContentValues values = new ContentValues();
		values.put("user_name", userName);
		values.put("remark_name", remarkName);
		int rowID = update(values, "user_name");
		return rowID > 0;
	}

	@Override
	protected String getTableName() {
		return mColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return mColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return mColumns.getTableContent();
	}

	@Override
	protected void initColumn() {
		// The only place mColumns is assigned; the getters above and every query read it.
		mColumns = new FriendsColumns();
	}
}
