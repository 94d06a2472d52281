package com.jaltelio.QDReader.framework.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;

/**
 * One SQLite database file: opened (created when missing) by {@link #openDataBase}, which then lets
 * the subclass check its tables and upgrade them; the usual calls go to the open connection.
 */
public abstract class QDBaseDatabase {
    protected SQLiteDatabase mDB;

    /** Creates the tables that are missing. */
    protected abstract void createTables();

    /** Moves an older schema up to the current version. */
    protected abstract void upgradeDB();

    /** Makes sure the tables are there after opening. */
    protected abstract void checkDataBase();

    protected void openDataBase(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        mDB = SQLiteDatabase.openOrCreateDatabase(file, null);
        checkDataBase();
        upgradeDB();
    }

    public void closeDB() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
        }
    }

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    public boolean tableIsExist(String table) {
        Cursor cursor = null;
        try {
            cursor = mDB.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDB.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDB.insert(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return mDB.replace(table, nullColumnHack, values);
    }

    /** Inserts the row, or replaces the row that has the same key. */
    public long saveOrUpdate(String table, ContentValues values) {
        return mDB.replace(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDB.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDB.delete(table, whereClause, whereArgs);
    }

    public void execSQL(String sql) {
        mDB.execSQL(sql);
    }

    public SQLiteStatement compileStatement(String sql) {
        return mDB.compileStatement(sql);
    }

    public void beginTransaction() {
        mDB.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDB.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDB.endTransaction();
    }
}
