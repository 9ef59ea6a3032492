/*
 * Loads and saves the two sync version numbers, a server value and a local value, kept in one row
 * per sync key. getSyncVersion fills an IMSyncVersion from the row that matches its key.
 * updateSyncVersion writes the object back, updating first and inserting only when no row matched.
 * The table name, fields and content Uri all come from the SyncVersionColumns built in initColumn.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pingan.paimkit.core.dbkit.BaseDao;
import com.pingan.paimkit.core.dbkit.DBHelper;
import com.pingan.paimkit.plugins.syncdata.IMSyncVersion;

/**
 * 同步版本号的读写
 */
public class SyncVersionDao extends BaseDao {

	private SyncVersionColumns mColumns;

	public SyncVersionDao(DBHelper helper) {
		super(helper);
	}

	/**
	 * 从表中读出版本号填入 version；没有记录时保持为 0
	 */
	public void getSyncVersion(IMSyncVersion version) {
		Cursor cursor = queryWhere(SyncVersionColumns.SYNC_KEY + " = ?",
				new String[] { String.valueOf(version.getKey()) });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Both columns are looked up by name, and initValue receives the server value
				// before the local one.
				long server = cursor.getLong(cursor.getColumnIndex(SyncVersionColumns.SERVER_VALUE));
				long local = cursor.getLong(cursor.getColumnIndex(SyncVersionColumns.LOCAL_VALUE));
				version.initValue(server, local);
			}
			// The cursor is closed only when the query returned one; a null cursor, like an empty
			// result, leaves version untouched.
			close(cursor);
		}
	}

	/**
	 * 按类型更新，不存在时插入
	 */
	public boolean updateSyncVersion(IMSyncVersion version) {
		ContentValues values = new ContentValues();
		values.put(SyncVersionColumns.SYNC_KEY, version.getKey());
		values.put(SyncVersionColumns.LOCAL_VALUE, version.getValue());
		values.put(SyncVersionColumns.SERVER_VALUE, version.getServerValue());
		long index = update(values, SyncVersionColumns.SYNC_KEY + " = ?",
				new String[] { String.valueOf(version.getKey()) });
		// Zero rows updated means no row holds this key yet (for example a key never saved), so
		// the same values, key included, are inserted.
		if (index == 0) {
			index = insert(values);
		}
		// True when the update touched a row or the insert returned a positive result.
		return index > 0;
	}

	@Override
	protected void initColumn() {
		// getTableName, getFieldNames and getTableContent all read mColumns, so they need this to
		// have run first.
		mColumns = new SyncVersionColumns();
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
