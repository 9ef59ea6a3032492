/*
 * Maps ChatSetting beans to and from rows of the fixed chat_setting table, reached through
 * CONTENT_URI. ChatSettingDao uses getContentValues for its upserts and getBeanFromCursor for its
 * reads. The column map is static and built once.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.ChatSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Column set and mapping for the chat_setting table, one row per conversation user name.
 */
public class ChatSettingColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "chat_setting";
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	public static final String USERNAME = "user_name";
	public static final String DRAFT = "draft";
	public static final String BACKGROUND = "background";
	public static final String INPUTSTYLE = "input_style";
	public static final String STICK = "stick";
	public static final String SHOWNICKNAME = "show_nickname";

	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));
		mColumnMap.put(DRAFT, new DBProperty(DRAFT, 3));
		mColumnMap.put(BACKGROUND, new DBProperty(BACKGROUND, 3));
		mColumnMap.put(INPUTSTYLE, new DBProperty(INPUTSTYLE, 1));
		mColumnMap.put(STICK, new DBProperty(STICK, 1));
		mColumnMap.put(SHOWNICKNAME, new DBProperty(SHOWNICKNAME, 1));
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
		// The array order follows HashMap iteration and is not fixed.
		return mColumnMap.keySet().toArray(new String[] {});
	}

	public ChatSetting getBeanFromCursor(Cursor cursor) {
		ChatSetting setting = new ChatSetting();
		setting.setUsername(getString(cursor, USERNAME));
		setting.setDraft(getString(cursor, DRAFT));
		setting.setBackground(getString(cursor, BACKGROUND));
		setting.setInputStyle(getInt(cursor, INPUTSTYLE));
		// Only a stored 1 reads as true. Any other stored number reads as false, which matches the
		// 1 or 0 that getContentValues writes.
		setting.setStick(getInt(cursor, STICK) == 1);
		setting.setShowNickname(getInt(cursor, SHOWNICKNAME) == 1);
		return setting;
	}

	public ContentValues getContentValues(ChatSetting setting) {
		ContentValues values = new ContentValues();
		// ChatSettingDao passes this column name as the match key for update and then uses the
		// same values for insert, so the user name must be present in every row built here.
		values.put(USERNAME, setting.getUsername());
		values.put(DRAFT, setting.getDraft());
		values.put(BACKGROUND, setting.getBackground());
		values.put(INPUTSTYLE, setting.getInputStyle());
		// Booleans are stored as 1 or 0, and getBeanFromCursor reverses this.
		values.put(STICK, setting.isStick() ? 1 : 0);
		values.put(SHOWNICKNAME, setting.getShowNickname() ? 1 : 0);
		return values;
	}
}
