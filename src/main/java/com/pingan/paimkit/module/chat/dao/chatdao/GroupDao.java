/*
 * Keeps group contacts in a single SQLite table through the BaseDao helpers, with GroupColumns
 * mapping GroupContact beans to rows and back. Rows are keyed by user_name. Most methods read or
 * write one column of the matching row, and the getters fall back to defaults when the row is
 * absent. Groups are stored one by one or in a batch inside a transaction. The list queries filter
 * on the local and address_book columns.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.ArrayList;
import java.util.List;

public class GroupDao extends BaseDao {
	private GroupColumns mColumns;

	public GroupDao(DBHelper dbHelper) {
		super(dbHelper, null, null);
	}

	public GroupDao(DBHelper dbHelper, Context context, Handler mhandler) {
		super(dbHelper, context, mhandler);
	}

	public GroupDao(DBHelper dbHelper, SQLiteDatabase db) {
		super(dbHelper, db);
	}

	public boolean updateGroup(ContentValues contentValues) {
		// The BaseDao update overload is given user_name as the key column. When it changes no
		// row, the values are inserted, making this an upsert per group.
		long index = update(contentValues, "user_name");
		if (index == 0) {
			index = insert(contentValues);
		}
		return index > 0 ? true : false;
	}

	public boolean insertGroupList(List<GroupContact> listGroups) {
		boolean isSuccess;
		try {
			// If any group throws, setTransactionSuccessful is skipped, so endTransaction ends the
			// transaction unmarked and false is returned. updateGroup's own result is ignored, so
			// a group that neither updates nor inserts does not fail the batch.
			beginTransaction();
			ContentValues values;
			GroupContact gContact;
			for (int i = 0; i < listGroups.size(); i++) {
				gContact = listGroups.get(i);
				values = mColumns.getContentValues(gContact);
				updateGroup(values);
			}
			setTransactionSuccessful();
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			endTransaction();
		}
		return isSuccess;
	}

	/**
	 * get one gContact
	 * 
	 * @param groupId
	 *            userName
	 * @return GroupContact
	 */
	public GroupContact getGroup(String groupId) {
		// Returns the first row matching user_name, or null when none exists.
		GroupContact gContact = null;
		Cursor cursor = queryWhere("user_name" + "=?",
				new String[] { groupId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				gContact = mColumns.getBeanFromCursor(cursor);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return gContact;
	}

	/**
	 * 删除一个群
	 * 
	 * @param userName
	 * @return
	 */
	public boolean deleteGroup(String userName) {
		// True only if at least one row was deleted.
		int count = delete("user_name" + "=?",
				new String[] { userName });
		return count > 0;
	}

	/**
	 * 是否接受群信息
	 * 
	 * @param userName
	 * @return
	 */
	public boolean isNewMessageNotify(String userName) {

		// Notification defaults to on: a missing cursor, no row, a null value or an exception all
		// give true. Only a stored "0" gives false.
		Cursor cursor = query(new String[] { "msg_switch" },
				"user_name" + " = ?", new String[] { userName });
		if (cursor != null) {
			String str_result = "1";
			try {
				if (cursor.moveToNext()) {
					str_result = cursor.getString(cursor
							.getColumnIndex("msg_switch"));
				}
				return "0".equals(str_result) ? false : true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				close(cursor);
			}
		}
		return true;
	}

	/**
	 * 更新群的新消息通知
	 * 
	 * @param userName
	 * @param isbool
	 * @return
	 */
	public boolean updateNewMessageNotify(String userName, boolean isbool) {
		ContentValues contentValues = new ContentValues();
		// getLeap writes "1" or "0", the same encoding isNewMessageNotify reads back.
		contentValues.put("msg_switch", getLeap(isbool));
		int count = update(contentValues, "user_name" + " = ?",
				new String[] { userName });
		return count > 0;
	}

	/**
	 * 修改群的local
	 * 
	 * @param userName
	 * @param local
	 * @return 修改成功 ture 失败 false
	 */
	public boolean updateGroupLocal(String userName, int local) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("local", local);
		int count = update(contentValues, "user_name" + "=?",
				new String[] { userName });
		// Logged at error level on every call, whether or not a row changed.
		PALog.e("daot","修改群local:"+local+",groupId:"+userName);
		return count > 0;
	}

	/**
	 * 获得群的列表
	 * 
	 * @return
	 */
	public List<GroupContact> getGroupsList() {
		List<GroupContact> listGroups = new ArrayList<GroupContact>();

		// Literal conditions with an empty argument array: excludes local -1 and keeps
		// address_book 0. The returned list is never null, only empty.
		String selection = "local" + "<>-1" + " and " + "address_book" +"=0";						
		Cursor cursor = queryWhere(selection, new String[] {});
		GroupContact gContact;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				gContact = mColumns.getBeanFromCursor(cursor);
				listGroups.add(gContact);
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return listGroups;
	}

	/**
	 * get Group lists by nick_name
	 * 
	 * @param nick_name
	 * @return
	 */
	public List<GroupContact> getGroupsListByKeyword(String nick_name) {
		List<GroupContact> listGroups = null;

		// Only local "1" rows match. The keyword is wrapped in % and not escaped, so % or _ inside
		// it act as wildcards. Returns null when the cursor is null.
		Cursor cursor = queryWhere("local" + " = ? AND "
				+ "nick_name" + " LIKE ?", new String[] { "1",
				"%" + nick_name + "%" });
		if (cursor != null) {
			listGroups = new ArrayList<GroupContact>();
			while (cursor.moveToNext()) {
				listGroups.add(mColumns.getBeanFromCursor(cursor));
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listGroups;
	}

	/**
	 * Same as getGroupsListByKeyword with the extra condition address_book "0".
	 */
	public List<GroupContact> getGroupsListByKeywordAddress(String nick_name) {
		List<GroupContact> listGroups = null;
		Cursor cursor = queryWhere("local" + " = ? AND " + "address_book" + " = ? AND "
				+ "nick_name" + " LIKE ?", new String[] { "1","0" ,
				"%" + nick_name + "%" });
		if (cursor != null) {
			listGroups = new ArrayList<GroupContact>();
			while (cursor.moveToNext()) {
				listGroups.add(mColumns.getBeanFromCursor(cursor));
			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listGroups;
	}

	/**
	 * 是否是本地有的群
	 * 
	 * @param userName
	 * @return
	 */
	public boolean isExistGroup(String userName) {
		// True exactly when a row with this user_name exists; the cursor is closed on both paths.
		Cursor cursor = queryWhere("user_name" + "=?",
				new String[] { userName });
		boolean isExist = false;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				isExist = true;
				cursor.close();
				cursor = null;
			} else {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor = null;
				}
			}
		}
		return isExist;
	}

	/**
	 * 根据所传的columns更新群信息
	 * 
	 * @param userName
	 * @param columns
	 * @param value
	 * @return
	 */
	public boolean updateGroupByColumnName(String userName, String columns,
			String value) {
		// columns is used directly as the column key, so it must name a real column of the group
		// table. The value is stored as a String.
		ContentValues contentValues = new ContentValues();
		contentValues.put(columns, value);

		int count = update(contentValues, "user_name" + "=?",
				new String[] { userName });
		return count > 0;
	}

	/**
	 * 更新群的gversion
	 * 
	 * @param userName
	 * @param gversion
	 * @return
	 */
	public boolean updataGroupGversion(String userName, String gversion) {
		return updateGroupByColumnName(userName, "gversion",
				gversion);
	}

	/**
	 * 获得群的头像地址
	 * 
	 * @param userName
	 * @return
	 */
	public String getGroupHeadImg(String userName) {
		// Defaults to "" when the row is missing or image_path is empty or null.
		String headImgAddr = "";
		Cursor cursor = queryWhere("user_name" + "=?",
				new String[] { userName });
		if (cursor.moveToNext()) {
			headImgAddr = cursor.getString(cursor
					.getColumnIndex("image_path"));
		}
		if (TextUtils.isEmpty(headImgAddr)) {
			headImgAddr = "";
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return headImgAddr;
	}

	/**
	 * 获得群名称
	 * 
	 * @param userName
	 *            userName
	 * @return
	 */
	public String getGroupName(String userName) {

		// Returns null when no row matches.
		Cursor cursor = queryWhere("user_name" + "=?",
				new String[] { userName });
		String groupName = null;
		if (cursor.moveToNext()) {
			groupName = cursor.getString(cursor
					.getColumnIndex("nick_name"));
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return groupName;
	}

	/**
	 * 获得群 version
	 * 
	 * @param userName
	 *            userName
	 * @return
	 */
	public String getGroupVersion(String userName) {
		Cursor cursor = queryWhere("user_name" + "=?",
				new String[] { userName });
		String version = "";
		if (cursor.moveToNext()) {
			version = cursor.getString(cursor
					.getColumnIndex("version"));
		}
		// A missing row or empty version reads as "0", so callers always get a comparable value.
		if (TextUtils.isEmpty(version)) {
			version = "0";
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return version;
	}

	/**
	 * 获得群 gVersion
	 * 
	 * @param userName
	 *            userName
	 * @return
	 */
	public String getGroupGVersion(String userName) {
		// Same defaulting as getGroupVersion, but for the gversion column.
		Cursor cursor = queryWhere("user_name" + "=?",
				new String[] { userName });
		String gVersion = "";
		if (cursor.moveToNext()) {
			gVersion = cursor.getString(cursor
					.getColumnIndex("gversion"));
		}
		if (TextUtils.isEmpty(gVersion)) {
			gVersion = "0";
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return gVersion;
	}

	/**
	 * 获得群 local
	 * 
	 * @param userName
	 *            userName
	 * @return
	 */
	public int getGroupLocal(String userName) {
		// Returns 0 when no row matches.
		Cursor cursor = queryWhere("user_name" + "=?",
				new String[] { userName });
		int local = 0;
		if (cursor.moveToNext()) {
			local = cursor.getInt(cursor.getColumnIndex("local"));
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return local;
	}

	private String getLeap(boolean isbool) {
		return isbool ? "1" : "0";
	}

	/**
	 * Exposes the same GroupColumns instance this DAO uses for its table name and row mapping.
	 */
	public GroupColumns getGroupColumn() {
		return mColumns;
	}

	@Override
	protected void initColumn() {
		// Only creates the column mapping; no table creation happens here.
		mColumns = new GroupColumns();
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

}
