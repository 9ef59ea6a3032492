/*
 * Declares the sync_version table for the database kit: its name, content URI and three columns,
 * all registered in one static map that getTableMap and getFiedName read.
 */
package com.pingan.paimkit.plugins.syncdata.syncrequest.dao;

import android.net.Uri;

import com.pingan.paimkit.core.dbkit.DBProperty;
import com.pingan.paimkit.core.dbkit.DatabaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * sync_version 表：每个同步类型（k1..k10 的数字）一行，记录本地版本和服务器版本
 */
public class SyncVersionColumns extends DatabaseColumns {

	public static final String TABLE_NAME = "sync_version";
	public static final Uri CONTENT_URI = Uri.parse("content://com.pingan.core.im.db/" + TABLE_NAME);

	public static final String SYNC_KEY = "sync_key";
	public static final String LOCAL_VALUE = "local_value";
	public static final String SERVER_VALUE = "server_value";

	private static final Map<String, DBProperty> mColumnMap = new HashMap<String, DBProperty>();
	static {
		// sync_key is declared with the same extra DBProperty flags as user_name in
		// ConversationColumns, which ConversationDao uses as its row key.
		mColumnMap.put(SYNC_KEY, new DBProperty(SYNC_KEY, 1, true, false, true));
		mColumnMap.put(LOCAL_VALUE, new DBProperty(LOCAL_VALUE, 1));
		mColumnMap.put(SERVER_VALUE, new DBProperty(SERVER_VALUE, 1));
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
		// Column order follows HashMap iteration and is unspecified.
		return mColumnMap.keySet().toArray(new String[] {});
	}
}
