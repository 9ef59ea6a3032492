/*
 * Stores and reads chat messages in one SQLite table through the BaseDao helpers, converting rows
 * to and from BaseChatMessage beans with ChatMessageColumns. That columns object is built in
 * initColumn from the id it receives, creates the table there, and supplies the table name, field
 * names and content Uri. Every method that reaches the table depends on it being set first. Single
 * messages are matched by msgPacketId for upsert, update, delete and lookup, while paging and the
 * last-message helpers order by _id and skip rows whose display column is -1.
 */
package com.pingan.paimkit.module.chat.dao.chatdao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatMessgeDao extends BaseDao {

	/**
	 * Assigned only in initColumn; getTableName and every row conversion dereference it.
	 */
	private ChatMessageColumns chatMessageColumns;
	public ChatMessgeDao(DBHelper dbHelper, SQLiteDatabase _db, String _id) {
		super(dbHelper, _db, null, null, _id);
	}

	public ChatMessgeDao(DBHelper dbHelper, String _id) {
		super(dbHelper, null, null, null, _id);
	}

	public boolean insertMessage(BaseChatMessage baseChatMessage) {
		// Upsert keyed on msgPacketId: it tries an update first and inserts only when no row
		// changed. A packet id that is already stored is therefore overwritten rather than
		// duplicated.
		ContentValues contentValues = chatMessageColumns
				.contentValues(baseChatMessage);
		long index = update(contentValues,
				"msgPacketId = ?",
				new String[] { baseChatMessage.getMsgPacketId() });
		if (index == 0)
			index = insert(contentValues);

		return index > 0 ? true : false;
	}

	/**
	 * Selects only the msgPacketId column and reports true when at least one row matches. A query
	 * exception is printed and treated as not found.
	 */
	public boolean isExistMsg(String id) {
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = query(
					new String[] { "msgPacketId" },
					"msgPacketId = ?",
					new String[] { id });
			if (cursor != null && cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(cursor);
		}
		return result;
	}

	/**
	 * The three bound values are always -1 for display, maxId for the _id bound and lastId for the
	 * LIMIT, so lastId acts as the page size. Example: maxId=50, lastId=20, isLast=false selects
	 * _id 49 down to 30; addFirst reverses them, so the list holds 30..49. Every branch returns
	 * rows in ascending _id order.
	 */
	public List<BaseChatMessage> getMessageList(int lastId, int maxId,
			boolean isLast) {
		LinkedList<BaseChatMessage> listMsgs = new LinkedList<BaseChatMessage>();
		String sql = "SELECT * FROM " + getTableName() + " WHERE  "
				+ "display"
				+ " <> ? and ";
		boolean isFirst = true;
		// maxId 0 means no anchor: any _id above 0, newest first, capped at lastId rows.
		if (maxId == 0) {
			sql += "_id"
					+ " > ? ORDER BY _id DESC LIMIT 0,?";
		} else {
			// Forward page: rows after maxId arrive already ascending, so they are appended and
			// isFirst is cleared.
			if (isLast) {
				sql += "_id"
						+ " > ? ORDER BY _id  LIMIT 0,?";
				isFirst = false;
			} else {
				sql += "_id"
						+ " < ? ORDER BY _id DESC LIMIT 0,?";
			}
		}

		Cursor cursor = rawQuery(sql,
				new String[] { String.valueOf(-1), String.valueOf(maxId),
						String.valueOf(lastId) });
		if (cursor == null) {
			return listMsgs;
		}

		while (cursor != null && cursor.moveToNext()) {
			BaseChatMessage baseChatMessage = chatMessageColumns
					.getBeanFromCusor(cursor);
			if (isFirst) {
				listMsgs.addFirst(baseChatMessage);
			} else {
				listMsgs.add(baseChatMessage);
			}
		}
		close(cursor);

		return listMsgs;
	}

	/**
	 * Returns every displayable row with _id at or above maxId, read newest first. isLast true
	 * prepends each row, giving ascending order; false keeps descending order. Unlike
	 * getMessageList, this returns null when the cursor is null.
	 */
	public List<BaseChatMessage> getMessageListById(int maxId, boolean isLast) {
		String sql = "SELECT * FROM " + getTableName() + " WHERE "
				+ "display"
				+ " <> ? AND " + "_id" + " >= ? ORDER BY _id DESC ";
		Cursor cursor = rawQuery(sql,
				new String[] { String.valueOf(-1), String.valueOf(maxId) });
		if (cursor == null) {
			return null;
		}
		LinkedList<BaseChatMessage> listMsgs = new LinkedList<BaseChatMessage>();
		while (cursor != null && cursor.moveToNext()) {
			BaseChatMessage baseChatMessage = chatMessageColumns
					.getBeanFromCusor(cursor);
			if (isLast) {
				listMsgs.addFirst(baseChatMessage);
			} else {
				listMsgs.add(baseChatMessage);
			}
		}
		close(cursor);

		return listMsgs;
	}

	/**
	 * Sets msgState to 2 for each packet id one update at a time. Update counts are ignored, so
	 * the result is true even when no row matched.
	 */
	public boolean updateMessageStateRead(List<String> listMsgId) {
		ContentValues contentValues = new ContentValues();
		for (String id : listMsgId) {
			contentValues.clear();
			contentValues.put("msgState",
					2);
			update(contentValues,
					"msgPacketId = ?",
					new String[] { id });
		}
		return true;
	}

	public boolean updateAllMessageState() {
		return false;
	}

	public int getMessageCount() {
		int count = 0;
		// Counts every row, including those with display -1 that the list queries hide.
		String sql = "SELECT COUNT(*) FROM " + getTableName();
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null && cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		close(cursor);
		return count;
	}

	/**
	 * True only when a row with this packet id was updated; an unknown id returns false.
	 */
	public boolean updateMessageReadState(String msgId, int eState) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("msgState", eState);
		int count = update(contentValues, "msgPacketId"
				+ " =? ", new String[] { msgId });
		return count > 0;
	}

	public boolean updateMessageUpload(String msgId, int isUpload) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isUpLoad", isUpload);
		int count = update(contentValues, "msgPacketId"
				+ " =? ", new String[] { msgId });
		return count > 0;
	}

	/**
	 * 按packetId更新整条消息
	 * 
	 * @param baseChatMessage
	 * @return
	 */
	public boolean updateMessageAll(BaseChatMessage baseChatMessage) {
		// Updates in place only. Unlike insertMessage, there is no insert fallback, so an unsaved
		// message yields false.
		ContentValues contentValues = chatMessageColumns
				.contentValues(baseChatMessage);
		int count = update(contentValues,
				"msgPacketId = ?",
				new String[] { baseChatMessage.getMsgPacketId() });
		return count > 0;
	}

	public List<BaseChatMessage> searchMsg(String msgKeyword) {
		List<BaseChatMessage> lists = null;

		// SQLite LIKE matches ASCII letters without regard to case, so the Java contains check
		// below narrows the hits to case-exact matches. Only msgContentType 0 rows are searched,
		// and each is cast to ChatMessageText. The list is null when the cursor is null.
		Cursor cursor = queryWhere("msgContentType"
				+ " = ? AND " + "msgContent"
				+ " LIKE ? ",
				new String[] { String.valueOf(0),
						"%" + msgKeyword + "%" });

		if (cursor != null) {
			lists = new ArrayList<BaseChatMessage>();
			while (cursor.moveToNext()) {
				BaseChatMessage baseChatMessage = chatMessageColumns
						.getBeanFromCusor(cursor);
				ChatMessageText chatMessageText = (ChatMessageText) baseChatMessage;
				if (chatMessageText.getMsgContent().toString()
						.contains(msgKeyword)) {
					lists.add(baseChatMessage);
				}
			}
			close(cursor);
			cursor = null;
		}
		close(cursor);

		return lists;
	}

	public int getMessageIndex(String _id, boolean isChar) {
		return -1;

	}

	/**
	 * 删除一列消息 by packetId
	 * 
	 * @param packetId
	 *            packetId
	 * @return 成功true 失败false
	 */
	public boolean deleteChatMessage(String packetId) {
		// Deletes by packet id; false when nothing matched.
		int result = delete("msgPacketId = ?",
				new String[] { packetId });
		return result > 0;
	}

	/**
	 * 删除所有消息
	 * 
	 * @return 成功true 失败false
	 */
	public boolean deleteAllChatMessage() {
		return clearTable() > 0;
	}

	/**
	 * 通过packetId获取一个ChatMessage
	 * 
	 * @param _id
	 *            packetId
	 * @return 返回BaseChatMessage
	 */
	public BaseChatMessage getChatMessageById(String _id) {
		BaseChatMessage baseChatMessage = null;
		// TextUtils.isEmpty rejects both null and "" before querying; getChatMessageByPacketId
		// rejects only null.
		if (TextUtils.isEmpty(_id)) {
			return null;
		}
		Cursor cursor = queryWhere("msgPacketId = ?",
				new String[] { _id });
		if (cursor != null && cursor.moveToNext()) {
			baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
		}
		close(cursor);
		return baseChatMessage;
	}

	/**
	 * Same lookup as getChatMessageById, but an empty string still reaches the query.
	 */
	public BaseChatMessage getChatMessageByPacketId(String _id) {
		BaseChatMessage baseChatMessage = null;
		if (_id == null) {
			return null;
		}
		Cursor cursor = queryWhere("msgPacketId = ?",
				new String[] { String.valueOf(_id) });
		if (cursor != null && cursor.moveToNext()) {
			baseChatMessage = chatMessageColumns.getBeanFromCusor(cursor);
		}
		close(cursor);
		return baseChatMessage;
	}

	/**
	 * 获取最后一个消息的id
	 * @return 最大的_id，表为空时为0，查询失败为-1
	 */
	public int getLastMesssageId() {
		// MAX over an empty table still yields one row holding NULL. getString returns that as
		// null, which is mapped to "0". -1 is returned only when there is no cursor or no row.
		String sql = "SELECT MAX(_id) FROM " + getTableName();
		Cursor cursor = rawQuery(sql, null);
		if (cursor != null && cursor.moveToNext()) {
			String str_id = cursor.getString(0);
			close(cursor);
			if (TextUtils.isEmpty(str_id)) {
				str_id = "0";
			}
			return Integer.parseInt(str_id);
		}
		close(cursor);
		return -1;
	}
	
	/**
	 * 获取最后一个消息的packetId
	 * @return packetId，没有时返回空串
	 */
	public String getLastPacketId(){
		Cursor cursor = null;
		String packetId = "";
		try{
			// Newest displayable row by _id. If none exists, the read below throws, and the catch
			// leaves packetId as the empty string.
			String sql = "SELECT msgPacketId FROM " + getTableName() +" WHERE "+"display"+" <> -1 "+"ORDER BY _id DESC LIMIT 0,1";
			cursor = rawQuery(sql, null);
			if(cursor != null){
				cursor.moveToFirst();
				packetId = cursor.getString(cursor.getColumnIndex("msgPacketId"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			close(cursor);
		}
		return packetId;
	}

	@Override
	protected void initColumn(Object _id) {
		// Builds the columns from the string id and creates its table before any query can use
		// getTableName.
		super.initColumn(_id);
		chatMessageColumns = new ChatMessageColumns((String) _id);
		createTable(chatMessageColumns);
	}

	@Override
	protected String getTableName() {
		return chatMessageColumns.getTableName();
	}

	@Override
	protected String[] getFieldNames() {
		return chatMessageColumns.getFiedName();
	}

	@Override
	public Uri getTableContent() {
		return chatMessageColumns.getTableContent();
	}

	public boolean updateChatMessageState(String msgId) {
		return false;
	}
}
