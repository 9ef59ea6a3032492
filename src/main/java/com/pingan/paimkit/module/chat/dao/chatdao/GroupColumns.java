/*
 * Maps GroupContact beans to and from rows of the fixed group_contact table. Several flags are
 * stored as numbers or text: name_status and local hold 1 for true, address_book is inverted so
 * that 0 means saved, and msg_switch is text compared against "0". getContentValues writes only
 * the columns a server sync should overwrite. getBeanFromCursor also reads the notification switch
 * and the version.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.GroupContact;

import java.util.HashMap;
import java.util.Map;

/**
 * Column set and mapping for the group table, one row per group keyed by user_name (the group id).
 */
public class GroupColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "group_contact";
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	public static final String USERNAME = "user_name";
	public static final String NICKNAME = "nick_name";
	public static final String IMAGEPATH = "image_path";
	public static final String GROUPTYPE = "group_type";
	public static final String MAXNUMBER = "max_number";
	public static final String NAMESTATUS = "name_status";
	public static final String ADDRESSBOOK = "address_book";
	public static final String MSGSWITCH = "msg_switch";
	public static final String LOCAL = "local";
	public static final String VERSION = "version";
	public static final String GVERSION = "gversion";

	/**
	 * Static and shared by all instances. It declares more columns than getContentValues writes.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));
		mColumnMap.put(NICKNAME, new DBProperty(NICKNAME, 3));
		mColumnMap.put(IMAGEPATH, new DBProperty(IMAGEPATH, 3));
		mColumnMap.put(GROUPTYPE, new DBProperty(GROUPTYPE, 3));
		mColumnMap.put(MAXNUMBER, new DBProperty(MAXNUMBER, 1));
		mColumnMap.put(NAMESTATUS, new DBProperty(NAMESTATUS, 1));
		mColumnMap.put(ADDRESSBOOK, new DBProperty(ADDRESSBOOK, 1));
		mColumnMap.put(MSGSWITCH, new DBProperty(MSGSWITCH, 3));
		mColumnMap.put(LOCAL, new DBProperty(LOCAL, 1));
		mColumnMap.put(VERSION, new DBProperty(VERSION, 3));
		mColumnMap.put(GVERSION, new DBProperty(GVERSION, 3));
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
		// The order follows HashMap iteration and is not fixed.
		return mColumnMap.keySet().toArray(new String[] {});
	}

	public GroupContact getBeanFromCursor(Cursor cursor) {
		GroupContact contact = new GroupContact();
		contact.setGroupId(getString(cursor, USERNAME));
		contact.setNickname(getString(cursor, NICKNAME));
		contact.setImagePath(getString(cursor, IMAGEPATH));
		contact.setGroupType(getString(cursor, GROUPTYPE));
		contact.setMaxNumber(getInt(cursor, MAXNUMBER));
		// Only a stored 1 reads as true here, and the same holds for local below.
		contact.setNamestatus(getInt(cursor, NAMESTATUS) == 1);
		// address_book 0 means saved to the address book, as the server's adrBookStatus "0".
		contact.setAddressBook(getInt(cursor, ADDRESSBOOK) == 0);
		// msg_switch is "0" only when notifications were turned off.
		contact.setMsgswitch(!"0".equals(getString(cursor, MSGSWITCH)));
		// local uses the same 1-means-true rule as name_status, and getContentValues writes it
		// back as 1 or 0.
		contact.setLocal(getInt(cursor, LOCAL) == 1);
		// version is read here but never written by getContentValues, so writing a row from these
		// values leaves the stored version as it was.
		contact.setVersion(getString(cursor, VERSION));
		return contact;
	}

	/**
	 * Always includes USERNAME, since GroupDao.updateGroup keys on it. msg_switch and the versions
	 * are left out so an upsert from the server keeps the local switch and the synced versions.
	 */
	public ContentValues getContentValues(GroupContact contact) {
		ContentValues values = new ContentValues();
		values.put(USERNAME, contact.getGroupId());
		values.put(NICKNAME, contact.getNickname());
		values.put(IMAGEPATH, contact.getImagePath());
		values.put(GROUPTYPE, contact.getGroupType());
		values.put(MAXNUMBER, contact.getMaxNumber());
		values.put(NAMESTATUS, contact.getNamestatus() ? 1 : 0);
		// This is the inverse of the read: true is stored as 0 and false as 1, so a round trip
		// keeps the value. For example, a group saved to the address book is written as 0 and read
		// back as true.
		values.put(ADDRESSBOOK, contact.getAddressBook() ? 0 : 1);
		values.put(LOCAL, contact.getLocal() ? 1 : 0);
		return values;
	}
}
