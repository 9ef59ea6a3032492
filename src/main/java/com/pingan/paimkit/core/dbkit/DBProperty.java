/*
 * Describes one column and renders it as SQL for a create-table statement.
 */
package com.pingan.paimkit.core.dbkit;

/**
 * 数据库表的一列：列名、类型（1 INTEGER，2 REAL，3 TEXT，4 BLOB）及主键/自增/非空约束
 */
public class DBProperty {

	private String mName;
	private int mType;
	private boolean mPrimaryKey;
	private boolean mAutoIncrement;
	private boolean mNotNull;

	public DBProperty(String name, int type) {
		this(name, type, false, false, false);
	}

	public DBProperty(String name, int type, boolean primaryKey, boolean autoIncrement, boolean notNull) {
		mName = name;
		mType = type;
		mPrimaryKey = primaryKey;
		mAutoIncrement = autoIncrement;
		mNotNull = notNull;
	}

	/**
	 * 列定义，例如 "user_name TEXT PRIMARY KEY NOT NULL"
	 */
	public String toColumnSql() {
		StringBuilder sb = new StringBuilder(mName).append(' ');
		// Type 3 and any unknown code become TEXT; for example, type 9 gives TEXT.
		switch (mType) {
		case 1:
			sb.append("INTEGER");
			break;
		case 2:
			sb.append("REAL");
			break;
		case 4:
			sb.append("BLOB");
			break;
		default:
			sb.append("TEXT");
			break;
		}
		if (mPrimaryKey) {
			sb.append(" PRIMARY KEY");
			// AUTOINCREMENT is emitted only together with PRIMARY KEY; the flag alone is ignored.
			// For name id, type 1 and all flags set, the result is "id INTEGER PRIMARY KEY
			// AUTOINCREMENT NOT NULL".
			if (mAutoIncrement) {
				sb.append(" AUTOINCREMENT");
			}
		}
		if (mNotNull) {
			sb.append(" NOT NULL");
		}
		return sb.toString();
	}
}
