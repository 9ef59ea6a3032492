/*
 * Opens a database by name and version; on creation it instantiates each column class the subclass
 * lists and executes its create-table SQL. A class that fails to instantiate, or whose SQL fails,
 * is logged and skipped, so the other tables are still created.
 */
package com.pingan.paimkit.core.dbkit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.core.im.log.PALog;

/**
 * SQLiteOpenHelper：创建数据库时为子类给出的每个DatabaseColumns建一张表
 */
public abstract class DBHelper extends SQLiteOpenHelper {

	private static final String TAG = DBHelper.class.getSimpleName();

	public DBHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	protected abstract Class<DatabaseColumns>[] getDatabaseColumnSubClasses();

	@Override
	public void onCreate(SQLiteDatabase db) {
		Class<DatabaseColumns>[] classes = getDatabaseColumnSubClasses();
		for (Class<DatabaseColumns> clazz : classes) {
			try {
				DatabaseColumns columns = clazz.newInstance();
				db.execSQL(columns.getCreateTableSql());
			} catch (Exception e) {
				PALog.e(TAG, "建表失败:" + clazz.getName() + " " + e.getMessage());
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade reruns the create step over the existing tables without dropping anything, so
		// only tables whose SQL succeeds are added.
		onCreate(db);
	}
}
