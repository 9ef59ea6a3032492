/*
 * Maps the conversation table to ChatConversation and back. A static column map declares the five
 * stored columns, getBeanFromCursor reads one cursor row into a bean by column name, and
 * getContentValues turns a bean into a full row. ConversationDao and PMConversationManager use
 * both directions, so a column added here must also go into the map and into both methods.
 */
package com.pingan.paimkit.module.conversation.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.HashMap;
import java.util.Map;

/**
 * conversation 表：每个会话一行。名称、头像、最后一条消息和草稿在读取时从各自的表取得
 */
public class ConversationColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "conversation";
	/**
	 * Uses the same content authority as SyncVersionColumns, so only the last path segment tells
	 * the two tables apart.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	public static final String USERNAME = "user_name";
	public static final String CONVERSATIONTYPE = "conversation_type";
	public static final String UNREADCOUNT = "unread_count";
	public static final String LASTPACKETID = "last_packet_id";
	public static final String STICKTIME = "stick_time";

	/**
	 * Built once in the static block and shared by every instance; getTableMap and getFiedName
	 * both read it.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		mColumnMap.put(USERNAME, new DBProperty(USERNAME, 3, true, false, true));
		mColumnMap.put(CONVERSATIONTYPE, new DBProperty(CONVERSATIONTYPE, 3));
		mColumnMap.put(UNREADCOUNT, new DBProperty(UNREADCOUNT, 1));
		mColumnMap.put(LASTPACKETID, new DBProperty(LASTPACKETID, 3));
		mColumnMap.put(STICKTIME, new DBProperty(STICKTIME, 1));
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
		// HashMap key order is unspecified, so callers must not rely on the position of a column
		// in this array.
		return mColumnMap.keySet().toArray(new String[] {});
	}

	public ChatConversation getBeanFromCursor(Cursor cursor) {
		ChatConversation conversation = new ChatConversation();
		conversation.setmUsername(getString(cursor, USERNAME));
		conversation.setmConversationType(getString(cursor, CONVERSATIONTYPE));
		conversation.setmUnreadCount(getInt(cursor, UNREADCOUNT));
		conversation.setmLastPacketId(getString(cursor, LASTPACKETID));
		conversation.setStickTime(getLong(cursor, STICKTIME));
		return conversation;
	}

	/**
	 * Puts all five columns every time, so an update made with these values also overwrites
	 * unread_count and stick_time with whatever the bean holds at that moment.
	 */
	public ContentValues getContentValues(ChatConversation conversation) {
		ContentValues values = new ContentValues();
		values.put(USERNAME, conversation.getmUsername());
		values.put(CONVERSATIONTYPE, conversation.getmConversationType());
		values.put(UNREADCOUNT, conversation.getmUnreadCount());
		values.put(LASTPACKETID, conversation.getmLastPacketId());
		values.put(STICKTIME, conversation.getStickTime());
		return values;
	}
}
