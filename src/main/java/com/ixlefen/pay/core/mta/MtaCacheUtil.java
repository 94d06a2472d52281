/*
 * Caches strings in a single-table SQLite database behind a lazily created singleton. insert
 * stores a list in one transaction. queryAll reads every row, deletes them all and resets the row
 * id counter in one transaction, then returns what it read. Both methods are synchronized on the
 * instance and close the helper when they finish, so each call reopens the database. The helper is
 * created only if AppContext has an instance when getInstance is first called. Otherwise both
 * methods catch the resulting exception: insert stores nothing and queryAll returns an empty list.
 */
package com.ixlefen.pay.core.mta;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixlefen.pay.core.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class MtaCacheUtil {
    private static final String TABLE_NAME = "mta_err_cache";
    private static final String DATA = "data";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static but assigned only by the private constructor, which runs once through the holder
     * class.
     */
    private static DBHelper dbHelper;

    /**
     * The JVM initialises this holder on the first getInstance call, so creation is lazy and
     * happens once even across threads.
     */
    private static class SingletonHolder {
        private static final MtaCacheUtil INSTANCE = new MtaCacheUtil();
    }

    private MtaCacheUtil() {
        if (AppContext.getInstance() != null) {
            dbHelper = new DBHelper(AppContext.getInstance(), "ywpaymta.db", null, DATABASE_VERSION);
        }
    }

    public static MtaCacheUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE_NAME + " (_id integer primary key autoincrement,data text);");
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

    /**
     * Closing the helper closes its database. The next getWritableDatabase call opens it again.
     */
    private void close(DBHelper dbHelper) {
        try {
            if (dbHelper != null) dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so that an insert cannot interleave with the read-and-delete in queryAll.
     */
    public synchronized void insert(List<String> mtaList) {
        if (mtaList == null || mtaList.isEmpty()) {
            return;
        }
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            for (String mta : mtaList) {
                // Null or empty strings are skipped and never stored.
                if (TextUtils.isEmpty(mta)) continue;
                ContentValues values = new ContentValues();
                values.put(DATA, mta);
                writableDatabase.insert(TABLE_NAME, null, values);
            }
            // Without this mark, endTransaction would roll back every insert made in the loop.
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(dbHelper);
        }
    }

    // 读出所有缓存的记录并清空缓存表
    public synchronized List<String> queryAll() {
        List<String> mtaList = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = dbHelper.getWritableDatabase();
            writableDatabase.beginTransaction();
            cursor = writableDatabase.query(TABLE_NAME, new String[]{DATA},
                    null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mtaList.add(cursor.getString(cursor.getColumnIndex(DATA)));
                } while (cursor.moveToNext());
            }
            // The delete runs in the same transaction as the read, so a failure before the commit
            // rolls it back and keeps the rows.
            writableDatabase.delete(TABLE_NAME, null, null);
            // Resets the autoincrement counter in sqlite_sequence, so the next stored row starts
            // again at id 1.
            writableDatabase.execSQL("update sqlite_sequence set seq=0 where name='" + TABLE_NAME + "'");
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction commits only if setTransactionSuccessful was reached. Otherwise
                // it undoes the delete.
                if (writableDatabase != null && writableDatabase.inTransaction()) {
                    writableDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            close(cursor);
            close(dbHelper);
        }
        return mtaList;
    }

    /**
     * onCreate runs only when the database file is first created. onUpgrade is empty because the
     * version is fixed at 1.
     */
    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
