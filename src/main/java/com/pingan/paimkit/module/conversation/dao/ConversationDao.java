/*
 * Reads and writes conversation rows through BaseDao's query, update, insert and delete helpers,
 * always filtering by user_name and converting rows with a ConversationColumns instance. mColumns
 * is set only in initColumn, and every query and table-name override reads it, so those calls need
 * initColumn to have run first.
 */
package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表的读写，按 user_name 区分会话
 */
public class ConversationDao extends BaseDao {

	private ConversationColumns mColumns;

	public ConversationDao(DBHelper helper) {
		super(helper);
	}

	public List<ChatConversation> getConversationList() {
		List<ChatConversation> list = new ArrayList<ChatConversation>();
		// A null selection with null arguments selects every row; a null cursor yields an empty
		// list rather than null.
		Cursor cursor = queryWhere(null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(mColumns.getBeanFromCursor(cursor));
			}
			close(cursor);
		}
		return list;
	}

	public ChatConversation getConversation(String username) {
		ChatConversation conversation = null;
		Cursor cursor = queryWhere(ConversationColumns.USERNAME + " = ?", new String[] { username });
		if (cursor != null) {
			// Only the first matching row is used; null is returned when no row matches or the
			// cursor is null.
			if (cursor.moveToFirst()) {
				conversation = mColumns.getBeanFromCursor(cursor);
			}
			close(cursor);
		}
		return conversation;
	}

	/**
	 * 按用户名更新，不存在时插入
	 */
	public boolean insertOrUpdate(ChatConversation conversation) {
		ContentValues values = mColumns.getContentValues(conversation);
		long index = update(values, ConversationColumns.USERNAME + " = ?",
				new String[] { conversation.getmUsername() });
		// update returns the number of rows changed, so 0 means no row had this user_name, and
		// only then is a new row inserted. For example, a new contact gets 0 from update, and the
		// result of insert then decides the return value.
		if (index == 0) {
			index = insert(values);
		}
		return index > 0;
	}

	/**
	 * 只更新给出的列
	 */
	public boolean updateColumns(String username, ContentValues values) {
		int count = update(values, ConversationColumns.USERNAME + " = ?", new String[] { username });
		return count > 0;
	}

	public boolean deleteConversation(String username) {
		int count = delete(ConversationColumns.USERNAME + " = ?", new String[] { username });
		return count > 0;
	}

	@Override
	protected void initColumn() {
		mColumns = new ConversationColumns();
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
