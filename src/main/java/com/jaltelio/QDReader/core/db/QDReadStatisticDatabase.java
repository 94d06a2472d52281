/*
 * Opens a ReadingStatistic SQLite file inside a book's folder, first moving it from the older book
 * path when only that copy exists. getInstances turns a read time into a yyyyMMdd day number and
 * sets the shared table name to "reading" plus that number. It then returns the instance cached
 * for that day, or builds and caches a new one. Each database holds a per-day statistic table plus
 * book_read_time and total_read_time. closeAllDB closes every cached handle and empties the cache.
 */
package com.jaltelio.QDReader.core.db;

import android.util.SparseArray;

import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.io.QDFileUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.sql.QDBaseDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QDReadStatisticDatabase extends QDBaseDatabase {
    /**
     * Instances are keyed only by the eight-digit day number, not by bookId.
     */
    private static final SparseArray<QDReadStatisticDatabase> mDBMap = new SparseArray<>();
    /**
     * Shared by all instances and overwritten on every getInstances call, so getTableName reflects
     * the most recent call.
     */
    private static String mTableName;
    private static final String mDBName = "ReadingStatistic";
    /**
     * Initialised when an instance is built, so it captures the table name that getInstances set
     * just before construction.
     */
    private final String CREATE_STATISTIC_TABLE = String.format("create table if not exists %1$s(BookId integer,QDBookId integer,BookName text,StartTime integer,TotalTime integer);", mTableName);
    private final String CREATE_BOOK_READ_TIME_TABLE = "create table if not exists book_read_time(BookId integer,QDBookId integer,BookName text,ReadDate integer,TotalTime integer);";
    private final String CREATE_TOTAL_TIME_TABLE = "create table if not exists total_read_time(ReadDate integer,TotalTime integer,ShelfBookTime integer)";

    private QDReadStatisticDatabase(long bookId) throws Exception {
        String path = QDPath.getBookPath(true) + bookId;
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String dbPath = folder.getAbsolutePath() + "/" + mDBName;
        File file = new File(dbPath);
        // 新位置没有数据库时，迁移旧位置的数据库
        if (!file.exists()) {
            String oldPath = QDPath.getBookPath() + bookId + "/" + mDBName;
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                QDFileUtil.copyFile(oldPath, dbPath);
                QDFileUtil.deleteAllFiles(oldFile);
            }
        }
        openDataBase(file);
    }

    /**
     * A lastReadTime of zero or less falls back to the current time. The formatter is created per
     * call and uses the default time zone; an eight-digit day number fits in an int.
     */
    public static QDReadStatisticDatabase getInstances(long bookId, long lastReadTime) throws Exception {
        synchronized (mDBMap) {
            long time = lastReadTime;
            if (lastReadTime <= 0) {
                time = System.currentTimeMillis();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            int key = Integer.valueOf(formatter.format(new Date(time)));
            mTableName = "reading" + key;

            QDReadStatisticDatabase instance = mDBMap.get(key);
            // A missing, unopened or closed cached instance is rebuilt and replaces the cache
            // entry for that day.
            if (null == instance || null == instance.mDB || !instance.mDB.isOpen()) {
                instance = new QDReadStatisticDatabase(bookId);
                mDBMap.put(key, instance);
            }
            return instance;
        }
    }

    @Override
    protected void createTables() {
        if (mDB == null) {
            return;
        }
        // The three tables are created together or not at all; a failure is logged and rolled back
        // by endTransaction.
        try {
            mDB.beginTransaction();
            mDB.execSQL(CREATE_STATISTIC_TABLE);
            mDB.execSQL(CREATE_BOOK_READ_TIME_TABLE);
            mDB.execSQL(CREATE_TOTAL_TIME_TABLE);
            mDB.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.exception(ex);
        } finally {
            mDB.endTransaction();
        }
    }

    /**
     * No schema versions exist, so there is nothing to upgrade.
     */
    @Override
    protected void upgradeDB() {
    }

    public static String getTableName() {
        return mTableName;
    }

    @Override
    protected void checkDataBase() {
        createTables();
    }

    /**
     * A failure closing one handle is logged and the loop moves on; clearing the map makes the
     * next getInstances open fresh instances.
     */
    public static void closeAllDB() {
        synchronized (mDBMap) {
            for (int i = 0; i < mDBMap.size(); i++) {
                QDReadStatisticDatabase instance = mDBMap.valueAt(i);
                if (instance.mDB != null) {
                    try {
                        instance.mDB.close();
                    } catch (Exception ex) {
                        Logger.exception(ex);
                    }
                }
            }
            mDBMap.clear();
        }
    }
}
