/*
 * Describes the friends_contact table to the DatabaseColumns base class through its name, content
 * URI and a column-property map. It also converts between a table row and a FriendsContact.
 * getBeanFromCursor and getContentValues cover the same fifteen columns that the map registers. A
 * column added to one of the three must be added to the other two for reads, writes and the map to
 * agree.
 */
package com.pingan.paimkit.module.contact.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.HashMap;
import java.util.Map;

/**
 * friends_contact 表的列定义及与 FriendsContact 的转换
 */
public class FriendsColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "friends_contact";
	/**
	 * The URI is the fixed authority string followed by the table name.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	public static final String USERNAME = "user_name";
	public static final String NICKNAME = "nick_name";
	public static final String REMARKNAME = "remark_name";
	public static final String IMAGEPATH = "image_path";
	public static final String MOBILEPHONE = "mobile_phone";
	public static final String EMAIL = "email";
	public static final String HEARTID = "heartid";
	public static final String REGION = "region";
	public static final String SEX = "sex";
	public static final String SIGNCONTENT = "sign_content";
	public static final String SOURCE = "source";
	public static final String SUBSCRIPTION = "subscription";
	public static final String CONTACTGROUP = "contact_group";
	public static final String AUTHINFO = "auth_info";
	public static final String AUTHIMGURL = "auth_img_url";

	/**
	 * Static and shared by every instance, filled once when the class loads. Every column gets the
	 * same second argument; only the user_name entry passes the three extra boolean arguments.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));
		mColumnMap.put(NICKNAME, new DBProperty(NICKNAME, 3));
		mColumnMap.put(REMARKNAME, new DBProperty(REMARKNAME, 3));
		mColumnMap.put(IMAGEPATH, new DBProperty(IMAGEPATH, 3));
		mColumnMap.put(MOBILEPHONE, new DBProperty(MOBILEPHONE, 3));
		mColumnMap.put(EMAIL, new DBProperty(EMAIL, 3));
		mColumnMap.put(HEARTID, new DBProperty(HEARTID, 3));
		mColumnMap.put(REGION, new DBProperty(REGION, 3));
		mColumnMap.put(SEX, new DBProperty(SEX, 3));
		mColumnMap.put(SIGNCONTENT, new DBProperty(SIGNCONTENT, 3));
		mColumnMap.put(SOURCE, new DBProperty(SOURCE, 3));
		mColumnMap.put(SUBSCRIPTION, new DBProperty(SUBSCRIPTION, 3));
		mColumnMap.put(CONTACTGROUP, new DBProperty(CONTACTGROUP, 3));
		mColumnMap.put(AUTHINFO, new DBProperty(AUTHINFO, 3));
		mColumnMap.put(AUTHIMGURL, new DBProperty(AUTHIMGURL, 3));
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
		// HashMap key order is unspecified, so the column order in this array need not match the
		// order of the put calls above.
		return mColumnMap.keySet().toArray(new String[] {});
	}

	/**
	 * 游标须已指向一行
	 */
	public FriendsContact getBeanFromCursor(Cursor cursor) {
		// The cursor is not moved here, so the caller positions it on a row first; each column is
		// read through the inherited getString(cursor, name).
		FriendsContact contact = new FriendsContact();
		contact.setUsername(getString(cursor, USERNAME));
		contact.setNickname(getString(cursor, NICKNAME));
		contact.setRemarkName(getString(cursor, REMARKNAME));
		contact.setImagePath(getString(cursor, IMAGEPATH));
		contact.setMobilePhone(getString(cursor, MOBILEPHONE));
		contact.setEmail(getString(cursor, EMAIL));
		contact.setHeartid(getString(cursor, HEARTID));
		contact.setRegion(getString(cursor, REGION));
		contact.setSex(getString(cursor, SEX));
		contact.setSignContent(getString(cursor, SIGNCONTENT));
		contact.setSource(getString(cursor, SOURCE));
		contact.setSubscription(getString(cursor, SUBSCRIPTION));
		contact.setContactGroup(getString(cursor, CONTACTGROUP));
		contact.setAuthInfo(getString(cursor, AUTHINFO));
		contact.setAuthImgUrl(getString(cursor, AUTHIMGURL));
		return contact;
	}

	/**
	 * 总是带上 user_name，FriendsDao 按它更新或插入
	 */
	public ContentValues getContentValues(FriendsContact contact) {
		// Every column is put, null fields included, and ContentValues keeps a null as an explicit
		// NULL. An update built from a partly filled contact therefore clears the columns left
		// unset.
		ContentValues values = new ContentValues();
		values.put(USERNAME, contact.getUserName());
		values.put(NICKNAME, contact.getNickname());
		values.put(REMARKNAME, contact.getRemarkName());
		values.put(IMAGEPATH, contact.getImagePath());
		values.put(MOBILEPHONE, contact.getMobilePhone());
		values.put(EMAIL, contact.getEmail());
		values.put(HEARTID, contact.getHeartid());
		values.put(REGION, contact.getRegion());
		values.put(SEX, contact.getSex());
		values.put(SIGNCONTENT, contact.getSignContent());
		values.put(SOURCE, contact.getSource());
		values.put(SUBSCRIPTION, contact.getSubscription());
		values.put(CONTACTGROUP, contact.getContactGroup());
		values.put(AUTHINFO, contact.getAuthInfo());
		values.put(AUTHIMGURL, contact.getAuthImgUrl());
		return values;
	}
}
