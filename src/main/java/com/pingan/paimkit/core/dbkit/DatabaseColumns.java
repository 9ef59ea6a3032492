/*
 * Describes one table: subclasses supply its name, content Uri, column map and field names, and
 * this class builds the CREATE TABLE statement from the column map and reads typed values from a
 * Cursor by column name, so callers never handle column indexes.
 */
package com.pingan.paimkit.core.dbkit;

import android.database.Cursor;
import android.net.Uri;

import java.util.Map;

/**
 * 一张表的定义：表名、内容Uri和各列（{@link DBProperty}），并提供按列名读取游标的方法
 */
public abstract class DatabaseColumns {

	public abstract String getTableName();

	public abstract Uri getTableContent();

	protected abstract Map<String, DBProperty> getTableMap();

	public abstract String[] getFiedName();

	/**
	 * 建表语句
	 */
	public String getCreateTableSql() {
		// Column definitions are joined by ", " in the map's iteration order. For a table t whose
		// two columns give "a TEXT" and "b INTEGER", the result is CREATE TABLE IF NOT EXISTS t (a
		// TEXT, b INTEGER).
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sb.append(getTableName()).append(" (");
		boolean first = true;
		for (DBProperty property : getTableMap().values()) {
			if (!first) {
				sb.append(", ");
			}
			sb.append(property.toColumnSql());
			first = false;
		}
		sb.append(')');
		return sb.toString();
	}

	protected String getString(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		// A column missing from the cursor (index -1) and a NULL value both give null, so callers
		// need not check the projection first.
		if (index < 0 || cursor.isNull(index)) {
			return null;
		}
		return cursor.getString(index);
	}

	protected int getInt(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		// A missing column and a NULL both read as 0, the same as a stored 0.
		if (index < 0 || cursor.isNull(index)) {
			return 0;
		}
		return cursor.getInt(index);
	}

	protected long getLong(Cursor cursor, String columnName) {
		int index = cursor.getColumnIndex(columnName);
		if (index < 0 || cursor.isNull(index)) {
			return 0;
		}
		return cursor.getLong(index);
	}
}
