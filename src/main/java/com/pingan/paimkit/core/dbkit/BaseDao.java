/*
 * Wraps one SQLite table for a subclass that supplies its name, field names and change URI, and
 * calls initColumn from the constructor. Every operation goes through getDatabase, which prefers
 * an injected open database and otherwise asks the helper for a writable one. Writes that change
 * rows notify observers of the table URI when a Context was given. To commit, the transaction
 * methods must be called in the order begin, mark successful, end, all on the same database.
 */
package com.pingan.paimkit.core.dbkit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

/**
 * 单表DAO基类：子类在initColumn中给出表定义，基类提供增删改查、事务和建表
 */
public abstract class BaseDao {

	protected DBHelper mDbHelper;
	private SQLiteDatabase mDatabase;
	protected Context mContext;
	protected Handler mHandler;

	public BaseDao(DBHelper dbHelper) {
		this(dbHelper, null, null, null, null);
	}

	public BaseDao(DBHelper dbHelper, Context context, Handler handler) {
		this(dbHelper, null, context, handler, null);
	}

	public BaseDao(DBHelper dbHelper, SQLiteDatabase db) {
		this(dbHelper, db, null, null, null);
	}

	/**
	 * @param id 非空时交给initColumn(Object)，用于一个DAO类对应多张表（如每个会话一张消息表）
	 */
	public BaseDao(DBHelper dbHelper, SQLiteDatabase db, Context context, Handler handler, Object id) {
		mDbHelper = dbHelper;
		mDatabase = db;
		mContext = context;
		mHandler = handler;
		// initColumn runs inside the base constructor, before subclass field initialisers, so
		// overrides cannot rely on subclass fields.
		if (id != null) {
			initColumn(id);
		} else {
			initColumn();
		}
	}

	protected void initColumn() {
	}

	protected void initColumn(Object id) {
		initColumn();
	}

	protected abstract String getTableName();

	protected abstract String[] getFieldNames();

	public abstract Uri getTableContent();

	/**
	 * A closed or absent injected database falls back to the helper's writable database.
	 */
	protected SQLiteDatabase getDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		return mDbHelper.getWritableDatabase();
	}

	/**
	 * 表不存在时按列定义建表
	 */
	protected void createTable(DatabaseColumns columns) {
		// Runs the columns' create SQL as is; whether an existing table is tolerated depends on
		// that SQL.
		getDatabase().execSQL(columns.getCreateTableSql());
	}

	public Cursor query(String[] columns, String selection, String[] selectionArgs) {
		return getDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
	}

	public Cursor queryWhere(String selection, String[] selectionArgs) {
		return query(null, selection, selectionArgs);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase().rawQuery(sql, selectionArgs);
	}

	public long insert(ContentValues values) {
		long row = getDatabase().insert(getTableName(), null, values);
		// notifyChange runs even when the insert fails and returns -1.
		notifyChange();
		return row;
	}

	/**
	 * 以keyColumn列的值（取自values）为条件更新
	 */
	public int update(ContentValues values, String keyColumn) {
		// The key value must be present in values. For example, keyColumn id with values {id: 7,
		// name: x} updates the rows where id = '7' and also rewrites id itself.
		return update(values, keyColumn + " = ?", new String[] { values.getAsString(keyColumn) });
	}

	public int update(ContentValues values, String whereClause, String[] whereArgs) {
		int count = getDatabase().update(getTableName(), values, whereClause, whereArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	/**
	 * 删除column列等于value的行
	 */
	public int delete(String column, String value) {
		return delete(column + " = ?", new String[] { value });
	}

	public int delete(String whereClause, String[] whereArgs) {
		int count = getDatabase().delete(getTableName(), whereClause, whereArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	/**
	 * 清空表，返回删除的行数
	 */
	public int clearTable() {
		// The where clause "1" matches every row, so SQLite reports the number of rows deleted.
		return delete("1", (String[]) null);
	}

	public void close(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public void endTransaction() {
		getDatabase().endTransaction();
	}

	/**
	 * Without a Context, writes happen with no observer notification.
	 */
	private void notifyChange() {
		if (mContext != null) {
			mContext.getContentResolver().notifyChange(getTableContent(), null);
		}
	}
}
