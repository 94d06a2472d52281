/*
 * Concrete-open base for database helpers: it supplies empty read-only and writable open hooks and
 * wraps the parent's database getters. The writable path adds error logging on the way out.
 */
package com.ixlefen.cooperate.adsdk.db.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixlefen.cooperate.adsdk.log.AdLog;

/**
 * 数据库操作对象的基类
 *
 */
public abstract class SDSQLiteOpenHelper extends SQLiteOpenHelper {
	private final static String TAG = "YWAD.SDSQLiteOpenHelper";

	public SDSQLiteOpenHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(name, factory, version);
	}

	/**
	 * Nothing extra is done when a read-only connection is opened.
	 */
	@Override
	protected void onReadableDatabaseOpen(SQLiteDatabase db) {

	}

	@SuppressWarnings("resource")
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() throws SQLiteException {

		SQLiteDatabase db = null;

		try {
			db = super.getWritableDatabase();
		} catch (SQLiteException e) {
			// The failure is logged and the same exception is rethrown, so callers still see it
			// exactly as the parent raised it.
			AdLog.e(TAG, "SQLiteException:"+e.toString());	
			throw e;
		}

		return db;
	}

	@Override
	protected void onWritableDatabaseOpen(SQLiteDatabase db) {

	}

	@SuppressWarnings("resource")
	@Override	
	public synchronized SQLiteDatabase getReadableDatabase() {

		SQLiteDatabase db = null;
		// This is a plain pass-through to the parent's cached read-or-fallback logic.
		db = super.getReadableDatabase();
		return db;
	}
}
