/*
 * Exercises BaseDao and DatabaseOpenHelper against a real SQLite file under Robolectric. The first
 * test writes one row into each of two tables through the DAO, updates and reads back one row, and
 * deletes the other. The second builds a version-1 database by hand, then opens it through the
 * helper and checks that NEWS_ISREAD_TABLE now exists and the version reads 2.
 */
package com.pingan.eztpro.db;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    @Test
    public void storesQueriesUpdatesAndDeletesRows() {
        BaseDao dao = new BaseDao(RuntimeEnvironment.getApplication());
        // The DAO is opened before any add, update or query and closed only after the last cursor
        // is closed.
        dao.open();
        ContentValues v = new ContentValues();
        v.put("userId", "u1");
        v.put("imageUrl", "http://host/a.png");
        v.put("localPath", "/tmp/a.png");
        dao.add("imageInfo", null, v);
        ContentValues read = new ContentValues();
        read.put("news_type", "1");
        read.put("news_id", "n9");
        // This second table gets a row only so the later delete has something to remove and the
        // empty count proves it.
        dao.add("NEWS_ISREAD_TABLE", null, read);

        ContentValues path = new ContentValues();
        path.put("localPath", "/tmp/b.png");
        // Only localPath is in the values, so the update rewrites that one column on rows whose
        // userId is u1.
        dao.update("imageInfo", path, "userId=?", new String[] {"u1"});
        Cursor c = dao.query("imageInfo", null, "userId=?", new String[] {"u1"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("/tmp/b.png", c.getString(c.getColumnIndex("localPath")));
        c.close();

        dao.delete("NEWS_ISREAD_TABLE", "news_id=?", new String[] {"n9"});
        c = dao.query("NEWS_ISREAD_TABLE", null, null, null, null, null, null);
        // The table held just the n9 row, so a count of 0 shows the delete matched it.
        assertEquals(0, c.getCount());
        c.close();
        dao.close();
    }

    @Test
    public void upgradeFromTheFirstVersionAddsTheReadMarkTable() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("pss_fc.db"), null);
        old.execSQL("create table imageInfo(userId text,imageUrl text,localPath text)");
        // Version 1 with only imageInfo is the starting state the helper has to move up from.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DatabaseOpenHelper(context).getWritableDatabase();
        // sqlite_master lists every table, so exactly one row named NEWS_ISREAD_TABLE means the
        // table was created once.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] {"NEWS_ISREAD_TABLE"});
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(2, db.getVersion());
        db.close();
    }
}
