/*
 * Lazily created singleton over one SQLite database with two tables. One holds packets queued for
 * the client, each stamped with the user who was current when it was saved. The other holds users,
 * and updateCurrentUser leaves exactly one of them flagged current. The packet dao reads the
 * current user on every save, and getPackets returns a user's packets oldest first, for the caller
 * to process and delete one by one. Listeners hear of new packets only when the saver asks.
 */
package com.pingan.core.im.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.log.PALog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 客户端数据库：待交给客户端处理的数据包，以及当前登录用户
 */
public class IMClientDBController {

	private static final String TAG = IMClientDBController.class.getSimpleName();

	private static final String DB_NAME = "pa_im_client.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_PACKET = "im_packet";
	private static final String TABLE_CONVERSATION = "im_conversation";

	private static IMClientDBController instance;

	private final DBHelper dbHelper;
	private final IMClientPacketDao packetDao;
	private final IMClientConversationDao conversationDao;

	private IMClientDBController(Context context) {
		dbHelper = new DBHelper(context);
		packetDao = new IMClientPacketDao();
		conversationDao = new IMClientConversationDao();
	}

	public static synchronized IMClientDBController getInstance() {
		if (instance == null) {
			// Built from the application context stored in AppGlobal, so that context must be set
			// before first use.
			instance = new IMClientDBController(AppGlobal.getInstance().getApplicationContext());
		}
		return instance;
	}

	public IMClientPacketDao getIMClientPacketDao() {
		return packetDao;
	}

	public IMClientConversationDao getIMClientConversationDao() {
		return conversationDao;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_PACKET + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " packet_id TEXT, username TEXT, xml TEXT, create_time INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_CONVERSATION + " (username TEXT PRIMARY KEY,"
					+ " is_current INTEGER, update_time INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * 数据库中数据包变化的监听
	 */
	public interface DBChangeListener {
		void onDBChange();
	}

	/**
	 * 待处理数据包：保存时记录所属用户，取出后删除
	 */
	public class IMClientPacketDao {

		/**
		 * A copy-on-write list lets listeners register while a notification is running, and
		 * addIfAbsent keeps each listener only once.
		 */
		private final CopyOnWriteArrayList<DBChangeListener> listeners = new CopyOnWriteArrayList<DBChangeListener>();

		public void addDBChangeListener(DBChangeListener listener) {
			listeners.addIfAbsent(listener);
		}

		/**
		 * @param isNotify 保存后是否立即通知监听
		 */
		public void savePacket(PAPacket packet, boolean isNotify) {
			ContentValues values = new ContentValues();
			values.put("packet_id", packet.getPacketID());
			String currentUser = conversationDao.getCurrentUser();
			// A missing current user is stored as an empty string, matching how getPackets queries
			// a null username, so those packets can still be read back.
			values.put("username", currentUser == null ? "" : currentUser);
			values.put("xml", packet.toXML());
			values.put("create_time", System.currentTimeMillis());
			dbHelper.getWritableDatabase().insert(TABLE_PACKET, null, values);
			PALog.v(TAG, "保存数据包:" + packet.getPacketID());
			if (isNotify) {
				notifyDBChange();
			}
		}

		public void notifyDBChange() {
			for (DBChangeListener listener : listeners) {
				listener.onDBChange();
			}
		}

		/**
		 * 当前用户的待处理数据包，按保存顺序；每项为 {_id, xml}
		 */
		public List<String[]> getPackets(String username) {
			List<String[]> list = new ArrayList<String[]>();
			Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_PACKET, new String[] { "_id", "xml" },
					"username = ?", new String[] { username == null ? "" : username }, null, null, "_id");
			try {
				while (cursor.moveToNext()) {
					list.add(new String[] { cursor.getString(0), cursor.getString(1) });
				}
			} finally {
				cursor.close();
			}
			return list;
		}

		public void deletePacket(String id) {
			dbHelper.getWritableDatabase().delete(TABLE_PACKET, "_id = ?", new String[] { id });
		}
	}

	/**
	 * 登录用户记录
	 */
	public class IMClientConversationDao {

		public void updateCurrentUser(String username) {
			if (username == null) {
				return;
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The reset and the insert commit together, so a failure leaves the previous current
			// user still flagged.
			db.beginTransaction();
			try {
				ContentValues reset = new ContentValues();
				reset.put("is_current", 0);
				db.update(TABLE_CONVERSATION, reset, null, null);
				ContentValues values = new ContentValues();
				values.put("username", username);
				values.put("is_current", 1);
				values.put("update_time", System.currentTimeMillis());
				// CONFLICT_REPLACE turns a repeat login into a replacement of that user's row,
				// setting its flag and update time.
				db.insertWithOnConflict(TABLE_CONVERSATION, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}

		/**
		 * 当前登录用户，没有时为null
		 */
		public String getCurrentUser() {
			Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_CONVERSATION, new String[] { "username" },
					"is_current = ?", new String[] { "1" }, null, null, null);
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		}
	}
}
