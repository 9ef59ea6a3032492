/*
 * Wraps one SQLite database and forwards query, insert, update, delete and raw SQL calls to it,
 * returning only the cursor from query. open creates a DatabaseOpenHelper and takes its database,
 * so it must run before any other method; until then the database field is null and every call on
 * it throws. close shuts the database first and then the helper, skipping whichever was never
 * created, so calling it before open does nothing.
 */
package com.pingan.eztpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDao {
	private Context context;
	private SQLiteDatabase databases;
	private DatabaseOpenHelper openHelper;

	public BaseDao(Context context) {
		this.context = context;
	}

	public void open() {
		openHelper = new DatabaseOpenHelper(context);
		databases = openHelper.getReadableDatabase();
	}

	public void close() {
		if (databases != null) {
			databases.close();
		}
		if (openHelper != null) {
			openHelper.close();
		}
	}

	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// The returned cursor reads from the open database, so the caller should finish with it
		// and close it before this DAO's close runs.
		return databases.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy);
	}

	public void delete(String tableName, String whereClause, String[] whereArgs) {

		databases.delete(tableName, whereClause, whereArgs);
	}

	public void add(String tableName, String nullColumnHack, ContentValues values) {

		databases.insert(tableName, nullColumnHack, values);

	}

	public void update(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {

		databases.update(tableName, values, whereClause, whereArgs);

	}

	public void exeSql(String sql) {
		databases.execSQL(sql);
	}

}
