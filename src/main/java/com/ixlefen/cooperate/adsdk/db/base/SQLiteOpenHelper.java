package com.ixlefen.cooperate.adsdk.db.base;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 * 类似系统的SQLiteOpenHelper
 * 此类在中间多加了一层锁
 */
public abstract class SQLiteOpenHelper {
	protected static final String TAG = SQLiteOpenHelper.class.getSimpleName();
	protected final String mName;
	protected final int mNewVersion;
	protected final SQLiteDatabase.CursorFactory mFactory;
	protected SQLiteDatabase mDatabase = null;
	protected boolean mIsInitializing = false;

	/**
	 * Create a helper object to create, open, and/or manage a database. The database is not actually created or opened
	 * until one of {@link #getWritableDatabase} or {@link #getReadableDatabase} is called.
	 *
	 * @param name    of the database file, or null for an in-memory database
	 * @param factory to use for creating cursor objects, or null for the default
	 * @param version number of the database (starting at 1)
	 */
	public SQLiteOpenHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {

		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}

		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * Create and/or open a database that will be used for reading and writing. The first time this is called, the
	 * database will be opened and {@link #onCreate}, {@link #onUpgrade} and/or {@link #onOpen} will be called.
	 * <p/>
	 * <p/>
	 * Once opened successfully, the database is cached, so you can call this method every time you need to write to the
	 * database. (Make sure to call {@link #close} when you no longer need the database.) Errors such as bad permissions
	 * or a full disk may cause this method to fail, but future attempts may succeed if the problem is fixed.
	 * </p>
	 * <p/>
	 * <p/>
	 * Database upgrade may take a long time, you should not call this method from the application main thread,
	 * including from {@link android.content.ContentProvider#onCreate ContentProvider.onCreate()}.
	 * </p>
	 *
	 * @return a read/write database object valid until {@link #close} is called
	 * @throws SQLiteException if the database cannot be opened for writing
	 */
	@SuppressWarnings("resource")
	public synchronized SQLiteDatabase getWritableDatabase() throws SQLiteException {
		// Only an open, writable cached database is reused. A cached read-only one falls through
		// and is replaced below.
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase; // The database is already open for business
		}

		// Guards against onCreate, onUpgrade or onOpen calling back into this helper while it is
		// still opening.
		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}
		SQLiteDatabase db = null;
		try {

			mIsInitializing = true;

			// A null name opens an in-memory database that is never backed by a file.
			if (mName == null) {
				db = SQLiteDatabase.create(null);
			} else {
				db = SQLiteDatabase.openDatabase(getDatabasePath(mName).getPath(), mFactory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}

			onWritableDatabaseOpen(db);

			int version = db.getVersion();
			// A stored version of 0 means a fresh file, so onCreate runs. A stored version above
			// mNewVersion runs neither callback and is never lowered.
			if (version != mNewVersion) {
				// Creation or upgrade and setVersion share one transaction. If either throws, the
				// version stays old and the work is retried on the next open.
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						if (version < mNewVersion) {
							onUpgrade(db, version, mNewVersion);
						}
					}

					if (version < mNewVersion) {
						db.setVersion(mNewVersion);
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			onOpen(db);
		} catch (Exception e) {
			mIsInitializing = false;

			if (db != null) {
				try {
					db.close();
				} catch (Exception e1) {

				}
			}

			throw new SQLiteException(e.toString());
		} catch (Throwable e) {
			mIsInitializing = false;

			if (db != null) {
				try {
					db.close();
				} catch (Exception e1) {

				}
			}

			throw new SQLiteException("getWritableDatabase ERROR");
		}
		mIsInitializing = false;
		// The old cached database is closed only after the new one opened successfully, so a
		// failed open leaves the old one in place.
		if (mDatabase != null) {
			try {
				mDatabase.close();
			} catch (Exception e) {

			}
		}
		mDatabase = db;
		return db;
	}

	/**
	 * Create and/or open a database. This will be the same object returned by {@link #getWritableDatabase} unless some
	 * problem, such as a full disk, requires the database to be opened read-only. In that case, a read-only database
	 * object will be returned. If the problem is fixed, a future call to {@link #getWritableDatabase} may succeed, in
	 * which case the read-only database object will be closed and the read/write object will be returned in the future.
	 * <p/>
	 * <p/>
	 * Like {@link #getWritableDatabase}, this method may take a long time to return, so you should not call it from the
	 * application main thread, including from {@link android.content.ContentProvider#onCreate ContentProvider.onCreate()}.
	 * </p>
	 *
	 * @return a database object valid until{@link #getWritableDatabase} or {@link #close} is called.
	 * @throws SQLiteException if the database cannot be opened
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Any open cached database satisfies a read, even a read-only one.
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase; // The database is already open for business
		}

		if (mIsInitializing) {
			throw new IllegalStateException("getReadableDatabase called recursively");
		}

		// Writable is tried first. Read-only is the fallback only on SQLiteException and only for
		// a named file.
		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			if (mName == null) {
				throw e; // Can't open a temp database read-only!
			}
		}

		SQLiteDatabase db = null;
		try {

			mIsInitializing = true;

			final String path = getDatabasePath(mName).getPath();
			db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

			onReadableDatabaseOpen(db);

			// A read-only handle cannot create or upgrade, so any version mismatch fails here.
			// This includes a new empty file at version 0.
			if (db.getVersion() != mNewVersion) {
				throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + mNewVersion + ": " + path);
			}

			onOpen(db);

			mDatabase = db;

			return mDatabase;

		} finally {

			mIsInitializing = false;

			// The database is closed here whenever it did not become mDatabase, which happens on
			// any exception above.
			if (db != null && db != mDatabase) {
				db.close();
			}
		}
	}

	public synchronized void check(SQLiteDatabase db) {

	}

	/**
	 * Close any open database object.
	 */
	public synchronized void close() {

		if (mIsInitializing) {
			throw new IllegalStateException("Closed during initialization");
		}

		// mDatabase is reset so the next get call reopens the file.
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	/**
	 * dbName is used directly as a file path. Missing parent directories are created first.
	 */
	public File getDatabasePath(String dbName) {
		File fDB = new File(dbName);
		if (!fDB.getParentFile().exists()) {
			// Directory creation is serialized across all helper instances.
			synchronized (SQLiteOpenHelper.class) {
				fDB.getParentFile().mkdirs();
			}
		}

		return fDB;
	}

	/**
	 * Called when the database is created for the first time. This is where the creation of tables and the initial
	 * population of the tables should happen.
	 *
	 * @param db The database.
	 */
	public abstract void onCreate(SQLiteDatabase db);

	/**
	 * Called when the database needs to be upgraded. The implementation should use this method to drop tables, add
	 * tables, or do anything else it needs to upgrade to the new schema version.
	 * <p/>
	 * <p> The SQLite ALTER TABLE documentation can be found <a href="http://sqlite.org/lang_altertable.html">
	 * here</a>. If you add new columns you can use ALTER TABLE to insert them into a live table. If you rename or
	 * remove columns you can use ALTER TABLE to rename the old table, then create the new table and then populate the
	 * new table with the contents of the old table.
	 * </p><p>
	 * This method executes within a transaction. If an exception is thrown, all changes will automatically be rolled
	 * back.
	 * </p>
	 *
	 * @param db         The database.
	 * @param oldVersion The old database version.
	 * @param newVersion The new database version.
	 */
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public void onOpen(SQLiteDatabase db) {

	}

	protected abstract void onReadableDatabaseOpen(SQLiteDatabase db);

	protected abstract void onWritableDatabaseOpen(SQLiteDatabase db);

}
