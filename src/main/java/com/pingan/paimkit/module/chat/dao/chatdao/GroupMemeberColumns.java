/*
 * Maps GroupMemberContact beans to and from rows of the group_member table, where each member of
 * each group has its own row under an _id. Reads can also run on a cursor joined with friend data;
 * in that case a non-empty friend image_path is used instead of the member's own image, and
 * remark_name supplies a remark. Writes store only the member table's own columns.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.HashMap;
import java.util.Map;

/**
 * Column set and mapping for the group member table, one row per (group_id, user_name).
 */
public class GroupMemeberColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "group_member";
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	public static final String ID = "_id";
	public static final String GROUPID = "group_id";
	public static final String USERNAME = "user_name";
	public static final String MEMBERNICK = "member_nick";
	/**
	 * The member's own image column is named image_pathm, which keeps it distinct from the friend
	 * image_path that getBeanFromCursor also reads from a joined cursor.
	 */
	public static final String IMAGEPATH = "image_pathm";
	public static final String MEMBERROLE = "member_role";
	public static final String MEMBERSTATUS = "member_status";
	public static final String LOCAL = "local";
	public static final String CREATETIME = "create_time";

	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		// Static and shared by all instances. _id is in the map, but getContentValues never writes
		// it.
		mColumnMap.put(ID, new DBProperty(ID, 1, true, true, false));
		mColumnMap.put(GROUPID, new DBProperty(GROUPID, 3));
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3));
		mColumnMap.put(MEMBERNICK, new DBProperty(MEMBERNICK, 3));
		mColumnMap.put(IMAGEPATH, new DBProperty(IMAGEPATH, 3));
		mColumnMap.put(MEMBERROLE, new DBProperty(MEMBERROLE, 3));
		mColumnMap.put(MEMBERSTATUS, new DBProperty(MEMBERSTATUS, 3));
		mColumnMap.put(LOCAL, new DBProperty(LOCAL, 1));
		mColumnMap.put(CREATETIME, new DBProperty(CREATETIME, 3));
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, DBProperty> getTableMap() {
		return mColumnMap;
	}

	@Override
	public String[] getFiedName() {
		return mColumnMap.keySet().toArray(new String[] {});
	}

	/**
	 * Reads one member row. When the row comes from the join with friends_contact, remark_name is
	 * the friend's remark (used only when isShowMarkName is true) and a non-empty image_path of the
	 * friend is preferred over the member's own image_pathm.
	 */
	public GroupMemberContact getBeanFromCursor(Cursor cursor, boolean isShowMarkName) {
		GroupMemberContact contact = new GroupMemberContact();
		contact.setGroupId(getString(cursor, GROUPID));
		contact.setUsername(getString(cursor, USERNAME));
		contact.setMemberNick(getString(cursor, MEMBERNICK));
		contact.setMemberRole(getString(cursor, MEMBERROLE));
		contact.setMemberStauts(getString(cursor, MEMBERSTATUS));
		contact.setLoacl(getInt(cursor, LOCAL));
		contact.setCreateTime(getString(cursor, CREATETIME));
		String image = getString(cursor, "image_path");
		// Falls back to the member's own image when the joined friend image is null or empty. For
		// example, image_path null and image_pathm "/m.png" give "/m.png".
		contact.setImagePath(TextUtils.isEmpty(image) ? getString(cursor, IMAGEPATH) : image);
		// Without the flag, the remark is left unset even when the cursor carries one.
		if (isShowMarkName) {
			contact.setMemberRemark(getString(cursor, "remark_name"));
		}
		return contact;
	}

	/**
	 * _id is left out. The image written is whatever the bean holds, and after a joined read that
	 * may be the friend's picture rather than the member's own.
	 */
	public ContentValues getContentValues(GroupMemberContact contact) {
		ContentValues values = new ContentValues();
		values.put(GROUPID, contact.getGroupId());
		values.put(USERNAME, contact.getUserName());
		values.put(MEMBERNICK, contact.getMemberNick());
		values.put(IMAGEPATH, contact.getImagePath());
		values.put(MEMBERROLE, contact.getMemberRole());
		values.put(MEMBERSTATUS, contact.getMemberStauts());
		values.put(LOCAL, contact.getLoacl());
		values.put(CREATETIME, contact.getCreateTime());
		return values;
	}
}
