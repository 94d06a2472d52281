/*
 * Exposes the app's local SQLite store as a content provider over six tables: user, session,
 * chapter, book, user_books and downloads. A static UriMatcher turns each incoming URI into an
 * integer code, and each entry point (getType, query, insert, delete, update) switches on that
 * code to pick a table. The identity projection maps limit which columns a query may name. All
 * database access goes through one DatabaseHelper created in onCreate, which builds the schema on
 * first open and, on any version bump, adds missing tables and columns. Writes notify observers of
 * the affected URI, and applyBatch wraps the inherited per-operation dispatch in a single
 * transaction.
 */
package cn.xs8.app.dao;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataCenterProvider extends ContentProvider {

    private static final String TAG = "DataCenterProvider";

    /**
     * Match codes returned by sUriMatcher; each distinct value selects one branch in the switch
     * statements below, and NO_MATCH (-1) falls through to their default branch, which throws.
     */
    private static final int USERS = 1;
    private static final int USER_ID = 2;
    private static final int CHAPTER = 3;
    private static final int BOOKS = 5;
    private static final int DOWNLOAD = 6;
    private static final int USER_BOOKS = 8;
    private static final int SESSION = 9;
    private static final int SESSION_ID = 10;

    /**
     * File name of the database that DatabaseHelper opens or creates in the app's database
     * directory.
     */
    private static final String DATABASE_NAME = "datacenter.db";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open of an existing
     * database; onUpgrade ignores the version numbers it receives, so any bump reruns all of its
     * checks.
     */
    private static final int DATABASE_VERSION = 12;
    /**
     * Identity maps from requested column name to real column name. Handed to SQLiteQueryBuilder,
     * they act as the set of columns a query on that table may name, and a null projection selects
     * every value in the map.
     */
    private static HashMap<String, String> sUsersProjectionMap;
    private static HashMap<String, String> sChaptersProjectionMap;
    private static HashMap<String, String> sBooksProjectionMap;
    private static HashMap<String, String> sUserBooksProjectionMap;
    private static HashMap<String, String> sSessionProjectionMap;
    private static HashMap<String, String> sDownLoadProjectionMap;
    /**
     * Filled once in the static block below before any instance exists, and only read afterwards.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(DataCenter.AUTHORITY, "sessions", SESSION);
        // The # wildcard matches only a numeric segment, so sessions/12 yields SESSION_ID while
        // sessions/abc matches nothing and is rejected as an unknown URI.
        sUriMatcher.addURI(DataCenter.AUTHORITY, "sessions/#", SESSION_ID);

        sUriMatcher.addURI(DataCenter.AUTHORITY, "users", USERS);
        sUriMatcher.addURI(DataCenter.AUTHORITY, "users/#", USER_ID);

        sUriMatcher.addURI(DataCenter.AUTHORITY, "chapters", CHAPTER);

        sUriMatcher.addURI(DataCenter.AUTHORITY, "books", BOOKS);

        sUriMatcher.addURI(DataCenter.AUTHORITY, "user_books", USER_BOOKS);

        sUriMatcher.addURI(DataCenter.AUTHORITY, "downloads", DOWNLOAD);

        // Any column a caller passes in a projection for users or users/# must be a key here,
        // because the builder rejects names the map does not contain.
        sUsersProjectionMap = new HashMap<String, String>();
        sUsersProjectionMap.put("id", "id");
        sUsersProjectionMap.put("username", "username");
        sUsersProjectionMap.put("password", "password");
        sUsersProjectionMap.put("user_coin", "user_coin");
        sUsersProjectionMap.put("client_auth", "client_auth");
        sUsersProjectionMap.put("vip_level", "vip_level");
        sUsersProjectionMap.put("bind_mobile", "bind_mobile");

        sChaptersProjectionMap = new HashMap<String, String>();
        sChaptersProjectionMap.put("_id", "_id");
        sChaptersProjectionMap.put("tid", "tid");
        sChaptersProjectionMap.put("bid", "bid");
        sChaptersProjectionMap.put("title", "title");
        sChaptersProjectionMap.put("datetime", "datetime");
        sChaptersProjectionMap.put("is_readed", "is_readed");

        sChaptersProjectionMap.put("is_VIP", "is_VIP");
        sChaptersProjectionMap.put("path", "path");

        sBooksProjectionMap = new HashMap<String, String>();
        sBooksProjectionMap.put("_id", "_id");
        sBooksProjectionMap.put("id", "id");
        sBooksProjectionMap.put("name", "name");
        sBooksProjectionMap.put("is_update", "is_update");
        sBooksProjectionMap.put("downloaded", "downloaded");
        sBooksProjectionMap.put("path", "path");
        sBooksProjectionMap.put("coverpath", "coverpath");
        sBooksProjectionMap.put("author", "author");
        sBooksProjectionMap.put("intro", "intro");

        sBooksProjectionMap.put("vipbook", "vipbook");
        sBooksProjectionMap.put("readedbook", "readedbook");
        sBooksProjectionMap.put("lastread", "lastread");
        sBooksProjectionMap.put("readtext", "readtext");
        sBooksProjectionMap.put("pubtime", "pubtime");

        sBooksProjectionMap.put("downloadvip", "downloadvip");
        sBooksProjectionMap.put("punchbook", "punchbook");
        sBooksProjectionMap.put("readchapterindex",
                "readchapterindex");
        sBooksProjectionMap.put("chaptercount", "chaptercount");
        sBooksProjectionMap.put("bookrecommend", "bookrecommend");

        sUserBooksProjectionMap = new HashMap<String, String>();
        sUserBooksProjectionMap.put("_id", "_id");
        sUserBooksProjectionMap.put("uid", "uid");
        sUserBooksProjectionMap.put("bid", "bid");

        sUserBooksProjectionMap.put("title_name",
                "title_name");
        sUserBooksProjectionMap.put("date_time", "date_time");
        sUserBooksProjectionMap.put("category", "category");
        sUserBooksProjectionMap.put("is_Sync", "is_Sync");
        sUserBooksProjectionMap.put("tid", "tid");

        sSessionProjectionMap = new HashMap<String, String>();
        sSessionProjectionMap.put("id", "id");
        sSessionProjectionMap.put("ssid", "ssid");
        sSessionProjectionMap.put("sskey", "sskey");
        sSessionProjectionMap.put("time", "time");

        sDownLoadProjectionMap = new HashMap<String, String>();
        sDownLoadProjectionMap.put("bid", "bid");
        sDownLoadProjectionMap.put("tid", "tid");
        sDownLoadProjectionMap.put("title", "title");
        sDownLoadProjectionMap.put("author", "author");
        sDownLoadProjectionMap.put("download_time",
                "download_time");
        sDownLoadProjectionMap.put("is_downloading",
                "is_downloading");
        sDownLoadProjectionMap.put("other", "other");
    }

    /**
     * Owns opening, creating and upgrading datacenter.db; the provider keeps a single instance, so
     * every entry point works on the same database object.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        private Context mContext;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet, so a fresh install gets the
            // full schema from the DataCenter create statements and never passes through
            // onUpgrade.
            db.execSQL(DataCenter.User.getCreateTableSql());
            db.execSQL(DataCenter.Session.getCreateTableSql());
            db.execSQL(DataCenter.Chapter.getCreateTableSql());
            db.execSQL(DataCenter.Book.getCreateTableSql());
            db.execSQL(DataCenter.UserBooks.getCreateTableSql());
            db.execSQL(DataCenter.DownLoad.getCreateTableSql());
        }

        /**
         * Instead of stepping from oldVersion to newVersion, checks each table and column and
         * creates only what is absent. Each step is guarded, so a database at any older version
         * ends with the same set, and rerunning it on a database that already has them changes
         * nothing. A column added here is only queryable through query() once its name is also in
         * the table's projection map.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 缺失的表和列按需补齐
            if (!tabIsExist(db, "downloads")) {
                db.execSQL(DataCenter.DownLoad.getCreateTableSql());
            }
            if (!checkColumnExists(db, "book", "downloadvip")) {
                // ALTER TABLE ADD appends a nullable column, so existing book rows read null for
                // downloadvip until they are written.
                db.execSQL(" ALTER TABLE book ADD downloadvip INTEGER ");
            }
            if (!checkColumnExists(db, "book", "punchbook")) {
                db.execSQL(" ALTER TABLE book ADD punchbook INTEGER "); // 打卡书籍
            }
            if (!checkColumnExists(db, "book", "readchapterindex")) {
                db.execSQL(" ALTER TABLE book ADD readchapterindex TEXT ");// 所阅读的书序号
            }
            if (!checkColumnExists(db, "book", "chaptercount")) {
                db.execSQL(" ALTER TABLE book ADD chaptercount TEXT ");// 所阅读的书总序号
            }
            if (!checkColumnExists(db, "user", "password")) {
                db.execSQL(" ALTER TABLE user ADD password TEXT ");
            }
            if (!checkColumnExists(db, "book", "bookrecommend")) {
                db.execSQL(" ALTER TABLE book ADD bookrecommend TEXT ");
            }
            if (!checkColumnExists(db, "user", "bind_mobile")) {
                db.execSQL(" ALTER TABLE user ADD bind_mobile TEXT ");
            }
        }

        /**
         * Looks up the table's row in sqlite_master and matches its stored CREATE statement text
         * with LIKE '%column%', so the result is true when the name appears anywhere in that text.
         * Any exception is logged and reported as false, which makes onUpgrade attempt the ALTER.
         */
        private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
            boolean result = false;
            Cursor cursor = null;
            try {
                // 查询一行
                cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
                        new String[] {
                                tableName, "%" + columnName + "%"
                        });
                // Returning from inside try still runs the finally block, so the cursor is closed
                // on this path too.
                if (null != cursor && cursor.moveToFirst())
                    return true;
                result = false;
            } catch (Exception e) {
                Log.e(TAG, "checkColumnExists..." + e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return result;
        }

        /**
         * Counts sqlite_master rows of type table with the trimmed name; a null name, a zero count
         * or any swallowed exception gives false, and onUpgrade then runs the CREATE.
         */
        public boolean tabIsExist(SQLiteDatabase db, String tabName) {
            boolean result = false;
            if (tabName == null) {
                return false;
            }
            Cursor cursor = null;
            try {
                String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
                cursor = db.rawQuery(sql, new String[] {
                        tabName.trim()
                });
                // count(*) yields exactly one row, so moveToNext succeeds unless rawQuery itself
                // failed.
                if (cursor.moveToNext()) {
                    int count = cursor.getInt(0);
                    if (count > 0) {
                        result = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * Created in onCreate before the other entry points run; the database itself opens lazily on
     * the first getReadableDatabase or getWritableDatabase call.
     */
    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Constructing the helper does no disk work, so provider startup stays cheap; returning
        // true reports that the provider loaded.
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Maps each recognised URI to a dir type for collection paths and an item type for the two
     * numeric-id paths; an unmatched URI throws instead of returning null.
     */
    @Override
    public String getType(Uri uri) {
        String mimeType = null;
        switch (sUriMatcher.match(uri)) {
            case USERS:
                mimeType =  "vnd.android.cursor.dir/vnd.xs8.user";
                break;
            case USER_ID:
                mimeType = "vnd.android.cursor.item/vnd.xs8.user";
                break;
            case CHAPTER:
                mimeType = "vnd.android.cursor.dir/vnd.xs8.chapter";
                break;
            case BOOKS:
                mimeType  = "vnd.android.cursor.dir/vnd.xs8.book";
                break;
            case USER_BOOKS:
                mimeType = "vnd.android.cursor.dir/vnd.xs8.userbooks";
                break;
            case DOWNLOAD:
                mimeType = "vnd.android.cursor.dir/vnd.xs8.downloads";
                break;
            case SESSION:
                mimeType = "vnd.android.cursor.dir/vnd.xs8.session";
                break;
            case SESSION_ID:
                mimeType = "vnd.android.cursor.item/vnd.xs8.session";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return mimeType;
    }

    /**
     * Configures an SQLiteQueryBuilder per match code, then runs it with the caller's selection
     * and either the caller's sort or the table default. Failures during setup or the query are
     * printed and swallowed, so a rejected column name or SQL error yields null rather than an
     * exception; only an unknown URI throws.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String defaultSortOrder = null;
        switch (sUriMatcher.match(uri)) {
            case USERS:
                try {
                    qb.setTables("user");
                    qb.setProjectionMap(sUsersProjectionMap);
                    // User and session tables are ordered by id, since their projection maps hold
                    // id rather than _id.
                    defaultSortOrder = "id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_ID:
                try {
                    // For users/7 this adds the fixed condition id=7, which the builder combines
                    // with any caller selection using AND, so selection username=? narrows to that
                    // one id.
                    qb.appendWhere("id=" + uri.getLastPathSegment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    qb.setTables("user");
                    qb.setProjectionMap(sUsersProjectionMap);
                    defaultSortOrder = "id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CHAPTER:
                try {
                    qb.setTables("chapter");
                    qb.setProjectionMap(sChaptersProjectionMap);
                    defaultSortOrder = "_id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case BOOKS:
                try {
                    qb.setTables("book");
                    qb.setProjectionMap(sBooksProjectionMap);
                    defaultSortOrder = "_id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case USER_BOOKS:
                try {
                    qb.setTables("user_books");
                    qb.setProjectionMap(sUserBooksProjectionMap);
                    defaultSortOrder = "_id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case DOWNLOAD:
                try {
                    qb.setTables("downloads");
                    qb.setProjectionMap(sDownLoadProjectionMap);
                    defaultSortOrder = "_id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SESSION:
                try {
                    qb.setTables("session");
                    qb.setProjectionMap(sSessionProjectionMap);
                    defaultSortOrder = "id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SESSION_ID:
                try {
                    qb.appendWhere("id=" + uri.getLastPathSegment());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    qb.setTables("session");
                    qb.setProjectionMap(sSessionProjectionMap);
                    defaultSortOrder = "id DESC";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;
        // A null or empty sortOrder falls back to the per-table default; for example, a users
        // query with no sort is ordered id DESC, highest ids first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = defaultSortOrder;
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        Cursor c = null;
        try {
            c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (c != null) {
            // Registers the cursor on the request URI so that insert, update and delete
            // notifications for that URI make observers re-query.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /**
     * Only collection URIs are accepted; users/7 or sessions/3 hit the default branch and throw.
     * The new row id is appended to the table's CONTENT_ID_URI_BASE, so row 42 in book gives that
     * base plus /42, and that item URI is both notified and returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = "";
        Uri base = null;
        switch (sUriMatcher.match(uri)) {
            case USERS:
                table = "user";
                base = DataCenter.User.CONTENT_ID_URI_BASE;
                break;
            case CHAPTER:
                table = "chapter";
                base = DataCenter.Chapter.CONTENT_ID_URI_BASE;
                break;
            case BOOKS:
                table = "book";
                base = DataCenter.Book.CONTENT_ID_URI_BASE;
                break;
            case USER_BOOKS:
                table = "user_books";
                base = DataCenter.UserBooks.CONTENT_ID_URI_BASE;
                break;
            case DOWNLOAD:
                table = "downloads";
                base = DataCenter.DownLoad.CONTENT_ID_URI_BASE;
                break;
            case SESSION:
                table = "session";
                base = DataCenter.Session.CONTENT_ID_URI_BASE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        long rowId = db.insert(table, null, values);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so any result not above
        // zero is turned into an SQLException here.
        if (rowId > 0) {
            Uri noteUri = ContentUris.withAppendedId(base, rowId);
            getContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * Passes the caller's where straight to SQLiteDatabase.delete; a null where removes every row
     * of the matched table and returns how many were removed.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        String finalWhere;
        int count;
        switch (sUriMatcher.match(uri)) {
            case USERS:
                count = db.delete("user", where, whereArgs);
                break;
            case USER_ID:
                // The id from the path is placed before any caller condition, so users/7 with
                // where username=? deletes with id=7 AND username=?, and whereArgs still bind only
                // the caller's placeholders.
                finalWhere = "id=" + uri.getLastPathSegment();
                if (where != null) {
                    finalWhere = finalWhere + " AND " + where;
                }
                count = db.delete("user", finalWhere, whereArgs);
                break;
            case CHAPTER:
                count = db.delete("chapter", where, whereArgs);
                break;
            case BOOKS:
                count = db.delete("book", where, whereArgs);
                break;
            case USER_BOOKS:
                count = db.delete("user_books", where, whereArgs);
                break;
            case DOWNLOAD:
                count = db.delete("downloads", where, whereArgs);
                break;
            case SESSION:
                count = db.delete("session", where, whereArgs);
                break;
            case SESSION_ID:
                finalWhere = "id=" + uri.getLastPathSegment();
                if (where != null) {
                    finalWhere = finalWhere + " AND " + where;
                }
                count = db.delete("session", finalWhere, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notification goes to the request URI after every matched delete, even when count is
        // zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Any failure opening the database or updating is rethrown as SQLException carrying only the
     * message, so callers see a single exception type. Each matched branch assigns count before
     * the notify.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = null;
        try {
            db = mOpenHelper.getWritableDatabase();
        } catch (Exception e1) {
            throw new SQLException(e1.getMessage());
        }
        String finalWhere;
        int count = 0;
        switch (sUriMatcher.match(uri)) {
            case USERS:
                try {
                    count = db.update("user", values, where, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            case USER_ID:
                try {
                    finalWhere = "id=" + uri.getLastPathSegment();
                    // Same id-plus-condition composition as in delete; sessions/3 with where
                    // time<? updates only rows matching id=3 AND time<?.
                    if (where != null) {
                        finalWhere = finalWhere + " AND " + where;
                    }
                    count = db.update("user", values, finalWhere, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            case CHAPTER:
                try {
                    count = db.update("chapter", values, where, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            case BOOKS:
                try {
                    count = db.update("book", values, where, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            case DOWNLOAD:
                try {
                    count = db.update("downloads", values, where, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            case USER_BOOKS:
                try {
                    count = db.update("user_books", values, where, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            case SESSION:
                try {
                    count = db.update("session", values, where, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            case SESSION_ID:
                try {
                    finalWhere = "id=" + uri.getLastPathSegment();
                    if (where != null) {
                        finalWhere = finalWhere + " AND " + where;
                    }
                    count = db.update("session", values, finalWhere, whereArgs);
                } catch (Exception e) {
                    throw new SQLException(e.getMessage());
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the request URI are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The inherited applyBatch calls this provider's insert, update and delete for each operation
     * in order. Those calls get the same SQLiteDatabase from mOpenHelper, so they all run inside
     * the transaction opened here. If any operation throws, setTransactionSuccessful is skipped,
     * endTransaction rolls every earlier operation back, and the exception propagates to the
     * caller.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        ContentProviderResult[] results = null;
        db.beginTransaction();
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

}
