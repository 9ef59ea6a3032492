/*
 * Wraps a per-conversation message DAO and a shared chat-setting DAO behind methods keyed by the
 * other party's username. Each message call builds a fresh ChatMessgeDao from the default DB
 * helper and the username as given. Setting calls reuse one ChatSettingDao and first normalize the
 * username through JidManipulator. Paged reads pass through markTimeFlag so the UI knows where to
 * show times. The logout and wipe helpers skip the DAOs: they find every message table by name and
 * update or delete rows in each.
 */
package com.pingan.paimkit.module.chat.processing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageNotice;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatMessgeDao;
import com.pingan.paimkit.module.chat.dao.chatdao.ChatSettingDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息和会话设置的本地处理。username为会话对方的用户名或jid，每个会话一张消息表。
 */
public class BaseProcessing {

	/** 第一条消息和与前一条间隔超过5分钟的消息显示时间 */
	private static final long TIME_FLAG_INTERVAL = 5 * 60 * 1000;

	/**
	 * Built once from the helper available at construction, while message DAOs are re-created on
	 * every call with whatever helper defaultDbHelper returns then.
	 */
	protected ChatSettingDao chatSettingDao;

	public BaseProcessing() {
		chatSettingDao = new ChatSettingDao(PMDataManager.defaultDbHelper());
	}

	private ChatMessgeDao getMessageDao(String username) {
		return new ChatMessgeDao(PMDataManager.defaultDbHelper(), username);
	}

	/**
	 * Setting reads and writes both use this key, so any two username forms that getUsername maps
	 * to the same result share one setting row.
	 */
	private String getSettingKey(String username) {
		return com.pingan.core.im.parser.JidManipulator.Factory.create().getUsername(username);
	}

	public boolean isExistMsg(String username, String packetId) {
		return getMessageDao(username).isExistMsg(packetId);
	}

	public boolean insertMessage(String username, BaseChatMessage message) {
		return getMessageDao(username).insertMessage(message);
	}

	/**
	 * 分页读取：pageSize条，offset为分界的_id（0为最新一页），结果按_id升序，并标出需要显示时间的消息
	 */
	public List<BaseChatMessage> getMessageList(String username, int pageSize, int offset, boolean isDesc) {
		// Time flags are computed within this page only, so the first message of every page is
		// flagged even if the message before it on the previous page is less than five minutes
		// older.
		List<BaseChatMessage> list = getMessageDao(username).getMessageList(pageSize, offset, isDesc);
		markTimeFlag(list);
		return list;
	}

	public List<BaseChatMessage> getMessageListById(String username, int id, boolean isDesc) {
		List<BaseChatMessage> list = getMessageDao(username).getMessageListById(id, isDesc);
		markTimeFlag(list);
		return list;
	}

	/**
	 * Flags the first message, and any message more than 300000 ms from the one just before it in
	 * the list; exactly 300000 ms is not enough. Example: times 0, 200000, 600000 give true,
	 * false, true, since 600000 - 200000 = 400000. Math.abs makes the test independent of sort
	 * direction. A null list is left as is.
	 */
	private void markTimeFlag(List<BaseChatMessage> list) {
		if (list == null) {
			return;
		}
		Long last = null;
		for (BaseChatMessage message : list) {
			long time = message.getMsgCreateCST();
			message.setTimeFlag(last == null || Math.abs(time - last) > TIME_FLAG_INTERVAL);
			last = time;
		}
	}

	public boolean updateMessageStateRead(String username, List<String> ids) {
		return getMessageDao(username).updateMessageStateRead(ids);
	}

	public boolean deleteChatMessage(String username, String packetId) {
		return getMessageDao(username).deleteChatMessage(packetId);
	}

	public boolean deleteAllChatMessage(String username) {
		return getMessageDao(username).deleteAllChatMessage();
	}

	public boolean updateMsgState(String username, String packetId, int state) {
		return getMessageDao(username).updateMessageReadState(packetId, state);
	}

	public boolean updateMsgUploadState(String username, String packetId, int isUpload) {
		return getMessageDao(username).updateMessageUpload(packetId, isUpload);
	}

	public boolean updateMessageAll(String username, BaseChatMessage message) {
		return getMessageDao(username).updateMessageAll(message);
	}

	public int getLastMesssageId(String username) {
		return getMessageDao(username).getLastMesssageId();
	}

	public String getLastPacketId(String username) {
		return getMessageDao(username).getLastPacketId();
	}

	/**
	 * 所有消息表的名字
	 */
	private List<String> getMessageTables(SQLiteDatabase db) {
		List<String> tables = new ArrayList<String>();
		// In LIKE, _ matches any single character, so the pattern selects every table named
		// chatmsg followed by at least one more character.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name LIKE ?",
				new String[] { "table", "chatmsg_%" });
		try {
			while (cursor.moveToNext()) {
				tables.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return tables;
	}

	/**
	 * 登出时：还在发送中的本人消息都改为发送失败
	 */
	public void updateAllMessageState() {
		DBHelper helper = PMDataManager.defaultDbHelper();
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("msgState", -1);
		// Each table is updated by its own call with no enclosing transaction, so an exception
		// partway leaves the earlier tables already changed.
		for (String table : getMessageTables(db)) {
			db.update(table, values, "msgState = ? AND msgProto = ?", new String[] { "0", "1" });
		}
	}

	/**
	 * 删除本地所有会话的消息
	 */
	public boolean deleteAllMessage() {
		DBHelper helper = PMDataManager.defaultDbHelper();
		if (helper == null) {
			return false;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		for (String table : getMessageTables(db)) {
			// Rows are deleted but the tables remain; the method returns true whenever a helper
			// exists, even if no message table was found.
			db.delete(table, null, null);
		}
		return true;
	}

	/**
	 * 由群通知生成一条系统消息
	 */
	public ChatMessageNotice getNoticeDroidMsg(String from, String content, String packetId, String command) {
		// The notice is only built, not stored; its recipient is the current user's jid and its
		// time is the device clock at the moment of the call.
		ChatMessageNotice notice = new ChatMessageNotice();
		notice.setMsgPacketId(packetId);
		notice.setMsgFrom(from);
		notice.setMsgTo(PMDataManager.getInstance().getJid());
		notice.setMsgProto(0);
		notice.setMsgState(0);
		notice.setMsgContent(content);
		notice.setmCommand(command);
		notice.setMsgCreateCST(System.currentTimeMillis());
		return notice;
	}

	public ChatSetting getChatSetting(String username) {
		return chatSettingDao.getChatSetting(getSettingKey(username));
	}

	/**
	 * These getters dereference the result of getChatSetting directly, so they rely on the DAO
	 * returning an object for every key.
	 */
	public String getDraft(String username) {
		return getChatSetting(username).getDraft();
	}

	public boolean setDraft(String username, String draft) {
		return chatSettingDao.setDraft(getSettingKey(username), draft);
	}

	public String getChatBackground(String username) {
		return getChatSetting(username).getBackground();
	}

	public boolean setChatBackground(String username, String path) {
		return chatSettingDao.setChatBackground(getSettingKey(username), path);
	}

	public int getLastInputStyle(String username) {
		return getChatSetting(username).getInputStyle();
	}

	public boolean setLastInputStyle(String username, int style) {
		return chatSettingDao.setLastInputStyle(getSettingKey(username), style);
	}

	public boolean getStick(String username) {
		return getChatSetting(username).isStick();
	}

	public boolean setStick(String username, boolean stick) {
		return chatSettingDao.setStick(getSettingKey(username), stick);
	}
}
