/*
 * Stores and reads group membership rows, keyed by the pair of group_id and user_name, using the
 * BaseDao helpers. Writes follow an update-then-insert pattern, so a missing row is created
 * instead of being reported as a failure. Reads that need display data join the member row with
 * friends_contact on user_name to pick up remark_name and image_path. The list readers fetch user
 * names with one query and then call getGroupMember once per name. Every method that reaches
 * mColumns depends on initColumn having set it first.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.ArrayList;
import java.util.List;

public class GroupMemeberDao extends BaseDao {

    /**
     * Column helper created in initColumn; it supplies the table name, field names, content URI
     * and the cursor and ContentValues conversions used below.
     */
    private GroupMemeberColumns mColumns;

	public GroupMemeberDao(DBHelper dbHelper, Context context, Handler handler) {
		super(dbHelper, context, handler);
	}

	public GroupMemeberDao(DBHelper dbHelper, SQLiteDatabase database) {
		super(dbHelper, database);
	}

	public GroupMemeberDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * 更新群成员，不存在时插入
	 * 
	 * @param gropId
	 *            群Id
	 * @param username
	 *            群成员Username
	 * @return 是否成功
	 */
	public boolean updateGroupMember(ContentValues contentValues, String gropId, String username) {
		boolean result = true;
		// update returns the number of rows matched, so zero means no row exists for this user in
		// this group. The inserted row holds only what contentValues carries, so callers must put
		// user_name and group_id in it, or later lookups by that pair will not find the row.
		long index = update(contentValues, "user_name=? and group_id=?", new String[] { username, gropId });
		if (index == 0) {
			index = insert(contentValues);
		}
		// Judges whichever step ran last: for example, update matches 0 rows and insert returns
		// 12, giving true; an insert result of 0 or below gives false.
		if (index <= 0) {
			result = false;
		}
		return result;
	}

	/**
	 * 更新群成员的指定字段，成员不存在时插入
	 *
	 * @param groupId
	 * @param groupMemberId
	 * @return 是否成功
	 */
	public boolean updateGroupMemberColumn(String columnName, String columnValue, String groupId, String groupMemberId) {
		boolean result = true;
		ContentValues content = new ContentValues();
		content.put(columnName, columnValue);
		int updateFlag = update(content, "group_id=? and user_name=?", new String[] {groupId, groupMemberId});
		if (updateFlag == 0){
		    // The key columns are added only on the insert path, so the new row carries just the
		    // one column plus its keys.
		    content.put("user_name", groupMemberId);
		    content.put("group_id", groupId);
		    long insertFlag = insert(content);
		    if(insertFlag <= 0){
		        result = false;
		    }
		}else if(updateFlag <= 0){
            result = false;
        }
		return result;
	}

	/**
	 * 删除指定的群成员
	 */
	public boolean deleteGroupMember(String groupId, String groupMemberId) {
		int result = delete("group_id=? and user_name=?", new String[] { groupId, groupMemberId });
		return result > 0;
	}

	/**
	 * 查询群成员昵称，有好友备注名时优先返回备注名
	 * 
	 * @param groupId
	 * @param userName
	 */
	public String getGroupMemberNickname(String groupId, String userName) {
		String nickName = "";
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		// The inner select narrows the member table to one group and user before the LEFT JOIN, so
		// a member with no friend row still comes back, with remark_name null.
		sql.append("SELECT m.*,f.").append("remark_name").append(" remark_name FROM ( SELECT * FROM ").append(getTableName()).append(" WHERE ")
				.append("group_id").append(" = ?").append(" AND ").append("user_name").append(" = ?")
				.append(" ) m LEFT JOIN ").append("friends_contact").append(" f ON m.user_name = f.user_name");
		try {
			cursor = rawQuery(sql.toString(), new String[] { groupId, userName });
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					String remarkName = cursor.getString(cursor.getColumnIndex("remark_name"));
					String nick_name = cursor.getString(cursor.getColumnIndex("member_nick"));
					// A non-empty remark name wins; otherwise member_nick is used, which may
					// itself be null.
					if (!TextUtils.isEmpty(remarkName)) {
						nickName = remarkName;
					} else {
						nickName = nick_name;
					}
				}

			} else {
				// Returns null when no cursor comes back, but an empty string when the query runs
				// and finds no row or throws.
				nickName = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return nickName;
	}

	/**
	 * 查询群成员自带昵称，成员不存在会返回null
	 * 
	 * @param gropId
	 * @param usrName
	 */
	public String getOneMemeberNickName(String gropId, String usrName) {
		String nickName = null;
		// A null or empty id skips the query and returns null.
		if (!TextUtils.isEmpty(gropId) && !TextUtils.isEmpty(usrName)) {
			Cursor cursor = query(new String[] { "member_nick" }, "group_id = ? AND user_name = ?", new String[] { gropId, usrName });
			if (null != cursor) {
				if (cursor.moveToNext()) {
					nickName = cursor.getString(cursor.getColumnIndex("member_nick"));
				}
				close(cursor);
			}
		}
		return nickName;
	}

	/**
	 * 获取单个群成员用户所有信息
	 * 
	 * @param groupId
	 * @param userName
	 */
	public GroupMemberContact getGroupMember(String groupId, String userName, boolean isShowMarkName) {
		if (groupId == null || userName == null) {
			return null;
		}
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		// Same join as getGroupMemberNickname, but it also pulls the friend's image_path; both
		// joined columns are null for members who are not friends.
		sql.append("SELECT m.*,f.").append("remark_name").append(" remark_name,f.").append("image_path").append(" image_path FROM ( SELECT * FROM ").append(getTableName()).append(" WHERE ")
				.append("group_id").append(" = ?").append(" AND ").append("user_name").append(" = ?")
				.append(" ) m LEFT JOIN ").append("friends_contact").append(" f ON m.user_name = f.user_name");
		cursor = rawQuery(sql.toString(), new String[] { groupId, userName });
		GroupMemberContact contact = null;
		try {
			if (null != cursor) {
				if (cursor.moveToNext()) {
					// Only the first row is used; isShowMarkName is passed through unchanged to
					// the column helper.
					contact = mColumns.getBeanFromCursor(cursor, isShowMarkName);
				}
			}
		} finally {
			close(cursor);
		}
		return contact;
	}

	/**
	 * 插入群组成员
	 *
	 * @param list
	 */
	public boolean insertGroupMemberList(List<GroupMemberContact> list) {
        boolean result = true;
        try {
            // All upserts share one transaction, so the list is written as a unit.
            // setTransactionSuccessful is reached only if the loop finishes, and endTransaction
            // runs either way.
            beginTransaction();
            ContentValues contentValues = null;
            for (GroupMemberContact member : list) {
            	contentValues = mColumns.getContentValues(member);
                // The boolean result of each upsert is ignored, so this method returns false only
                // when an exception is thrown, for example for a null list.
                updateGroupMember(contentValues, member.getGroupId(), member.getUserName());
            }
            setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return result;
    }

	/**
	 * 更新群成员群内状态
	 */
	public boolean updateGroupMemberLocal(String groupId, String username, int local) {
		ContentValues content = new ContentValues();
		content.put("local", local);
		int result = update(content, "group_id=? and user_name=?", new String[] { groupId, username });
		return result > 0;
	}

	/**
	 * 更新群所有成员的群内状态
	 */
	public boolean updateGroupAllMemberLocal(String groupId, int local) {
		ContentValues content = new ContentValues();
		content.put("local", local);
		int result = update(content, "group_id=?", new String[] { groupId });
		return result > 0;
	}

 /**
     * 获取群组内所有未退出的群成员
     * 
     * @param groupId
     */
    public List<GroupMemberContact> getAllMembersFilterLeave(String groupId) {
        List<GroupMemberContact> result = new ArrayList<GroupMemberContact>();
        // Rows whose local value is -1 are skipped; getAllMembers below uses the same filter and
        // builds the same list.
        Cursor cursor = queryWhere("group_id=? and local<> -1", new String[] { groupId });
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex("user_name"));
                // Costs one extra joined query per member; if the row is gone by then,
                // getGroupMember returns null and a null entry is added.
                GroupMemberContact fc = getGroupMember(groupId, username, true);
                result.add(fc);
            }
            if (null != cursor) {
                cursor.close();
            }
            return result;
        } else {
            return result;
        }
    } 
     /**
     * 获取群组内所有群成员
     * 
     * @param groupId
     */
	public List<GroupMemberContact> getAllMembers(String groupId) {
		List<GroupMemberContact> result = new ArrayList<GroupMemberContact>();
		Cursor cursor = queryWhere("group_id = ? AND local <> -1",
				new String[] { groupId });
		if (null != cursor) {
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("user_name"));
				GroupMemberContact fc = getGroupMember(groupId, username, true);
				result.add(fc);
			}
			if (null != cursor) {
				cursor.close();
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * 获取群所有群成员信息（不含自己），不考虑备注名
	 * 
	 * @param groupId
	 */
	public List<GroupMemberContact> getPrivateMembers(String groupId) {
		List<GroupMemberContact> result = new ArrayList<GroupMemberContact>();
		Cursor cursor = queryWhere("group_id = ? AND local <> -1", new String[] { groupId });
		if (null != cursor) {
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor.getColumnIndex("user_name"));
				// The logged-in user's name, read from PMDataManager, is left out, and false is
				// passed as isShowMarkName, unlike in getAllMembers.
				if (!PMDataManager.getInstance().getUsername().equals(username)) {
					GroupMemberContact fc = getGroupMember(groupId, username, false);
					result.add(fc);
				}
			}
			if (null != cursor) {
				cursor.close();
			}
			return result;
		} else {
			return result;
		}

	}

	// 检测一个用户是否已经存在于一个群组内
	public boolean isExistGroupMember(String groupId, String userName) {
		boolean isExist = false;
		// A row with local -1 counts as absent, so this returns false for that member even though
		// the row exists.
		Cursor cursor = queryWhere("group_id=? and user_name=? and local <> -1", new String[] { groupId, userName });
		if (null != cursor) {
			if (cursor.moveToNext()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}

		return isExist;
	}

	@Override
	protected void initColumn() {
		// Must run before the other methods here, since the table name, field names and
		// conversions all come from mColumns.
		mColumns = new GroupMemeberColumns();
	}

	public GroupMemeberColumns getGroupMemberColumn() {
		return mColumns;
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
