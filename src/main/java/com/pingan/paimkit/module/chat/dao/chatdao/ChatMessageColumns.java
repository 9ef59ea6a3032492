/*
 * Maps chat messages to and from rows of a per-conversation table. The constructor fixes the table
 * name once, contentValues turns a message into a row for insert or update, and getBeanFromCusor
 * rebuilds a message from a cursor row. The column map is static and shared by every instance, so
 * all conversation tables have the same columns and only mTableName differs. Message bodies go
 * through the message's own encode and decode, so each message class owns the format of its stored
 * msgContent.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Column set and mapping for one conversation's message table. Each conversation has its own table,
 * named "chatmsg_" plus the user part of the jid (a group id for group chats); characters that are not
 * letters, digits or '_' become '_'. Example: "10001@im.example" gives "chatmsg_10001".
 */
public class ChatMessageColumns extends DatabaseColumns {

	public static final String ID = "_id";
	public static final String MSGPACKETID = "msgPacketId";
	public static final String MSGFROM = "msgFrom";
	public static final String MSGTO = "msgTo";
	public static final String MSGCONTENTTYPE = "msgContentType";
	public static final String MSGCONTENT = "msgContent";
	public static final String MSGSTATE = "msgState";
	public static final String ISUPLOAD = "isUpLoad";
	public static final String MSGPROTO = "msgProto";
	public static final String MSGCREATECST = "msgCreateCST";
	public static final String MEMBERID = "memberId";
	public static final String DISPLAY = "display";

	/**
	 * Shared by all instances and filled once in the static block. getTableMap and getFiedName
	 * both read it, so a column added here must also be handled in contentValues and
	 * getBeanFromCusor before it is written or read.
	 */
	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		mColumnMap.put(ID, new DBProperty(ID, 1, true, true, false));
		mColumnMap.put(MSGPACKETID, new DBProperty(MSGPACKETID, 3));
		mColumnMap.put(MSGFROM, new DBProperty(MSGFROM, 3));
		mColumnMap.put(MSGTO, new DBProperty(MSGTO, 3));
		mColumnMap.put(MSGCONTENTTYPE, new DBProperty(MSGCONTENTTYPE, 1));
		mColumnMap.put(MSGCONTENT, new DBProperty(MSGCONTENT, 3));
		mColumnMap.put(MSGSTATE, new DBProperty(MSGSTATE, 1));
		mColumnMap.put(ISUPLOAD, new DBProperty(ISUPLOAD, 1));
		mColumnMap.put(MSGPROTO, new DBProperty(MSGPROTO, 1));
		mColumnMap.put(MSGCREATECST, new DBProperty(MSGCREATECST, 1));
		mColumnMap.put(MEMBERID, new DBProperty(MEMBERID, 3));
		mColumnMap.put(DISPLAY, new DBProperty(DISPLAY, 1));
	}

	private final String mTableName;

	public ChatMessageColumns(String username) {
		mTableName = getTableName(username);
	}

	/**
	 * 会话对应的消息表名
	 */
	public static String getTableName(String username) {
		// A null user name is treated as empty, which gives just "chatmsg_". With no '@' the whole
		// string is kept, so "a.b" becomes "chatmsg_a_b".
		String name = username == null ? "" : username;
		int at = name.indexOf('@');
		if (at >= 0) {
			name = name.substring(0, at);
		}
		return "chatmsg_" + name.replaceAll("[^A-Za-z0-9_]", "_");
	}

	@Override
	public String getTableName() {
		return mTableName;
	}

	@Override
	public Uri getTableContent() {
		return Uri.parse("content://com.pingan.core.im.db/" + mTableName);
	}

	@Override
	protected Map<String, DBProperty> getTableMap() {
		return mColumnMap;
	}

	@Override
	public String[] getFiedName() {
		// HashMap key order is not defined, so callers must not rely on the column order of this
		// array.
		return mColumnMap.keySet().toArray(new String[] {});
	}

	/**
	 * The message's own encode() gives msgContent. _id is left out so inserts get a new id and
	 * updates keep the stored one.
	 */
	public ContentValues contentValues(BaseChatMessage message) {
		ContentValues values = new ContentValues();
		values.put(MSGPACKETID, message.getMsgPacketId());
		values.put(MSGFROM, message.getMsgFrom());
		values.put(MSGTO, message.getMsgTo());
		values.put(MSGCONTENTTYPE, message.getMsgContentType());
		values.put(MSGCONTENT, message.encode());
		values.put(MSGSTATE, message.getMsgState());
		values.put(ISUPLOAD, message.getIsUpload());
		values.put(MSGPROTO, message.getMsgProto());
		values.put(MSGCREATECST, message.getMsgCreateCST());
		values.put(MEMBERID, message.getMsgMemberId());
		// display is written as 0 on every call, so an update built from these values also sets an
		// existing row's display back to 0.
		values.put(DISPLAY, 0);
		return values;
	}

	/**
	 * Builds the message class that fits msgContentType and lets it decode msgContent.
	 */
	public BaseChatMessage getBeanFromCusor(Cursor cursor) {
		// The subclass is created from msgContentType before decode runs, because decoding
		// msgContent is done by that subclass. _id is read as an int.
		BaseChatMessage message = BaseChatMessage.create(getInt(cursor, MSGCONTENTTYPE));
		message.set_Id(getInt(cursor, ID));
		message.setMsgPacketId(getString(cursor, MSGPACKETID));
		message.setMsgFrom(getString(cursor, MSGFROM));
		message.setMsgTo(getString(cursor, MSGTO));
		message.decode(getString(cursor, MSGCONTENT));
		message.setMsgState(getInt(cursor, MSGSTATE));
		message.setIsUpload(getInt(cursor, ISUPLOAD));
		message.setMsgProto(getInt(cursor, MSGPROTO));
		message.setMsgCreateCST(getLong(cursor, MSGCREATECST));
		message.setMsgMemberId(getString(cursor, MEMBERID));
		return message;
	}
}
