/*
 * Describes the publicaccount_contact table: its column names, a content URI for it, and the
 * per-column properties that the database kit reads through getTableMap. getBeanFromCursor and
 * getContentValues convert a cursor row into a PublicAccountContact, and a PublicAccountContact
 * into ContentValues, over the same ten columns. PublicAccountDao uses them for its reads and
 * writes.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.HashMap;
import java.util.Map;

public class PublicAccountColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "publicaccount_contact";
	/**
	 * Built once from the authority and the table name, so renaming TABLE_NAME also changes the
	 * URI.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

    public static final String USERNAME = "user_name";
    public static final String NICKNAME = "nick_name";
    public static final String IMAGEPATH = "image_path";
    public static final String COMPENDIUM = "compendium";
    public static final String HEARTID = "heartId";
    public static final String PHONETIC = "phonetic";
    public static final String FULLJID = "fullJid";
    public static final String MENUS = "menus";
    public static final String HIDEABLE = "hideable";
    public static final String ENABLE = "enable";

    /**
     * Shared by all instances and filled once in the static block; its keys are the column names
     * and also form getFiedName's result.
     */
    private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
    static {
        // user_name is the only column given the three extra boolean flags; every other column
        // uses the two-argument constructor.
        mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));
        mColumnMap.put(NICKNAME, new DBProperty(NICKNAME, 3));
        mColumnMap.put(IMAGEPATH, new DBProperty(IMAGEPATH, 3));
        mColumnMap.put(COMPENDIUM, new DBProperty(COMPENDIUM, 3));
        mColumnMap.put(HEARTID, new DBProperty(HEARTID, 3));
        mColumnMap.put(PHONETIC, new DBProperty(PHONETIC, 3));
        mColumnMap.put(FULLJID, new DBProperty(FULLJID, 3));
        mColumnMap.put(MENUS, new DBProperty(MENUS, 3));
        mColumnMap.put(HIDEABLE, new DBProperty(HIDEABLE, 1));
        mColumnMap.put(ENABLE, new DBProperty(ENABLE, 1));
        
    }

	@Override
    public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
    public Uri getTableContent(){
		return CONTENT_URI;
	}

	@Override
	protected Map<String, DBProperty> getTableMap() {
		return mColumnMap;
	}
	
	@Override
	public String[] getFiedName() {
		// HashMap key order is unspecified, so callers must not rely on the order of this array.
		return mColumnMap.keySet().toArray(new String[]{});
	}
	
	/**
	 * The two flag columns are read with getInt and the rest with getString. Adding a column means
	 * updating the map, this method and getContentValues together.
	 */
	public PublicAccountContact getBeanFromCursor(Cursor cursor) {
		PublicAccountContact mContact = new PublicAccountContact();
		mContact.setUsername(getString(cursor, PublicAccountColumns.USERNAME));
		mContact.setNickname(getString(cursor, PublicAccountColumns.NICKNAME));
		mContact.setImagePath(getString(cursor, PublicAccountColumns.IMAGEPATH));
		mContact.setCompendium(getString(cursor, PublicAccountColumns.COMPENDIUM));
		mContact.setHeartID(getString(cursor, PublicAccountColumns.HEARTID));
		mContact.setPhonetic(getString(cursor, PublicAccountColumns.PHONETIC));
		mContact.setFullJid(getString(cursor, PublicAccountColumns.FULLJID));
		mContact.setMenus(getString(cursor, PublicAccountColumns.MENUS));
		mContact.setHideable(getInt(cursor, PublicAccountColumns.HIDEABLE));
		mContact.setEnable(getInt(cursor, PublicAccountColumns.ENABLE));
		return mContact;
	}
	
	/**
	 * Includes user_name, so an update built from these values also rewrites the key with its
	 * current value.
	 */
	public ContentValues getContentValues(PublicAccountContact mContact) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(PublicAccountColumns.USERNAME, mContact.getUsername());
		contentValues.put(PublicAccountColumns.NICKNAME, mContact.getNickname());
		contentValues.put(PublicAccountColumns.IMAGEPATH, mContact.getImagePath());
		contentValues.put(PublicAccountColumns.COMPENDIUM, mContact.getCompendium());
		contentValues.put(PublicAccountColumns.HEARTID, mContact.getHeartID());
		contentValues.put(PublicAccountColumns.PHONETIC, mContact.getPhonetic());
		contentValues.put(PublicAccountColumns.FULLJID, mContact.getFullJid());
		contentValues.put(PublicAccountColumns.MENUS, mContact.getMenus());
		contentValues.put(PublicAccountColumns.HIDEABLE, mContact.getHideable());
		contentValues.put(PublicAccountColumns.ENABLE, mContact.getEnable());
		return contentValues;
	}
}
