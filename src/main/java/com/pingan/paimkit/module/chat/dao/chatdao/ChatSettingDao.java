/*
 * Reads and writes per-conversation chat settings. getChatSetting returns the stored row or a
 * default bean, and every setter goes through an update-then-insert upsert keyed by user_name.
 * Single-column setters first load the full current setting, so the upsert writes the other
 * columns back unchanged.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatSetting;

/**
 * DAO over the chat_setting table, rows matched by user_name.
 */
public class ChatSettingDao extends BaseDao {

	/**
	 * Set by initColumn. Every method below dereferences it, so it must be set before any query or
	 * write.
	 */
	private ChatSettingColumns mColumns;

	public ChatSettingDao(DBHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * The stored setting, or a default one (nothing set) when the user has no row.
	 */
	public ChatSetting getChatSetting(String username) {
		ChatSetting setting = null;
		Cursor cursor = queryWhere(ChatSettingColumns.USERNAME + " = ?", new String[] { username });
		if (cursor != null) {
			// Only the first matching row is used, and the cursor is closed whether or not a row
			// was found.
			if (cursor.moveToFirst()) {
				setting = mColumns.getBeanFromCursor(cursor);
			}
			close(cursor);
		}
		// A missing row and a null cursor both yield a fresh bean that carries just the user name,
		// so callers never get null.
		if (setting == null) {
			setting = new ChatSetting();
			setting.setUsername(username);
		}
		return setting;
	}

	/**
	 * 更新，不存在时插入
	 */
	public boolean updateChatSetting(ChatSetting setting) {
		ContentValues values = mColumns.getContentValues(setting);
		long index = update(values, ChatSettingColumns.USERNAME);
		// A result of 0 means no row matched the user name, so the same values are inserted
		// instead. Success is reported only for a positive result.
		if (index == 0) {
			index = insert(values);
		}
		return index > 0;
	}

	/**
	 * Writes one column, creating the row first when the user has none.
	 */
	private boolean updateColumn(String username, String column, Object value) {
		ChatSetting setting = getChatSetting(username);
		ContentValues values = mColumns.getContentValues(setting);
		// A null value fails the instanceof check and is stored as null through the String branch.
		// Boolean settings arrive already turned into 1 or 0; for example, setStick(u, true) puts
		// stick = 1.
		if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else {
			values.put(column, (String) value);
		}
		long index = update(values, ChatSettingColumns.USERNAME);
		if (index == 0) {
			index = insert(values);
		}
		return index > 0;
	}

	public boolean isShowMemberNickName(String username) {
		return getChatSetting(username).getShowNickname();
	}

	public boolean updateShowMemberNickName(String username, boolean isShow) {
		return updateColumn(username, ChatSettingColumns.SHOWNICKNAME, isShow ? 1 : 0);
	}

	public boolean setDraft(String username, String draft) {
		return updateColumn(username, ChatSettingColumns.DRAFT, draft);
	}

	public boolean setChatBackground(String username, String path) {
		return updateColumn(username, ChatSettingColumns.BACKGROUND, path);
	}

	public boolean setLastInputStyle(String username, int style) {
		return updateColumn(username, ChatSettingColumns.INPUTSTYLE, style);
	}

	public boolean setStick(String username, boolean stick) {
		return updateColumn(username, ChatSettingColumns.STICK, stick ? 1 : 0);
	}

	@Override
	protected void initColumn() {
		mColumns = new ChatSettingColumns();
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
