/*
 * Stores report lines that could not be sent in a one-table SQLite database and hands them back
 * for resending. Failed sends call insert, and each new send calls queryAll, which reads every
 * stored line and empties the table in the same transaction. Both methods are synchronized on the
 * singleton and close the helper when done, so the database is reopened on each call.
 */
package com.ixlefen.ywlogin.mta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixlefen.ywlogin.YWLoginApplication;

import java.util.ArrayList;
import java.util.List;

public class YWLoginMtaCacheUtil {
    public static final int DATABASE_VERSION = 1;

    public static DBHelper dbHelper;
    public final static String TABLE_NAME = "mta_err_cache";
    public final static String DATA = "data";

    public static class SingletonHolder {
        public static final YWLoginMtaCacheUtil INSTANCE = new YWLoginMtaCacheUtil();
    }

    public static YWLoginMtaCacheUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * With no application instance, dbHelper stays null; insert and queryAll then fail inside
     * their try blocks, so nothing is stored and queryAll returns an empty list. The singleton is
     * built only once, so this setup is not retried.
     */
    private YWLoginMtaCacheUtil() {
        if (YWLoginApplication.getInstance() == null) {
            return;
        }
        dbHelper = new DBHelper(YWLoginApplication.getInstance(), "ywloginmta.db", null, DATABASE_VERSION);
    }

    /**
     * Each row holds an autoincrement id plus one text column with a full report line.
     */
    private void createTable(SQLiteDatabase sqLiteDatabase) {
        final StringBuilder sql = new StringBuilder();
        sql.append("create table if not exists ");
        sql.append(TABLE_NAME);
        sql.append(" (_id integer primary key autoincrement,");
        sql.append(DATA + " text");
        sql.append(");");
        sqLiteDatabase.execSQL(sql.toString());
    }

    public synchronized void insert(List<String> cache) {
        SQLiteDatabase db = null;
        // A null or empty list returns before the database is opened; empty strings inside the
        // list are skipped.
        if (cache == null || cache.isEmpty()) {
            return;
        }
        try {
            db = dbHelper.getWritableDatabase();
            // One transaction covers the whole batch, so the rows are written together.
            db.beginTransaction();
            for (String text : cache) {
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(DATA, text);
                db.insert(TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(dbHelper);
        }
    }


    public synchronized List<String> queryAll() {
        SQLiteDatabase db = null;
        List<String> result = new ArrayList<String>();
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.query(TABLE_NAME, new String[]{DATA},
                    null, null,
                    null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        result.add(cursor.getString(cursor.getColumnIndex(DATA)));
                    } while (cursor.moveToNext());
                }
            }
            // The table is cleared and its autoincrement counter reset in the same transaction as
            // the read. A failure rolls all of it back and the lines stay stored; on success,
            // reading drains the cache.
            db.delete(TABLE_NAME, null, null);
            db.execSQL("update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // setTransactionSuccessful is skipped on error, so ending the transaction here
                // rolls it back.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            close(cursor);
            close(dbHelper);
        }
        return result;
    }

    private void close(DBHelper dbHelper) {
        if (dbHelper != null) {
            try {
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void close(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            YWLoginMtaCacheUtil.this.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {

        }

    }
}
