/*
 * Names the local database file and schema version that SQLiteOpenHelper uses to choose between
 * creating and upgrading. A fresh install runs onCreate, which builds the imageInfo table (user
 * id, image URL, local path) and the news read-state table. An existing database at a lower
 * version runs onUpgrade instead, which adds only the news read-state table.
 */
package com.pingan.eztpro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "pss_fc.db";
	private static final int DB_VERSION = 2;

	public DatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table imageInfo(userId text,imageUrl text,localPath text)");
		db.execSQL("create table NEWS_ISREAD_TABLE(_id integer primary key AUTOINCREMENT,news_type text,news_id text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			db.execSQL("create table NEWS_ISREAD_TABLE(_id integer primary key AUTOINCREMENT,news_type text,news_id text)");
		}
	}
}
