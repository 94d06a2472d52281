/*
 * Stores per-book reading sessions for read-time statistics in one SQLite file, named
 * QD_READ_TIME_NEW, in the app's database folder. getInstance hands out a shared instance and
 * builds a new one when the base-class handle mDB is missing or closed. The private constructor
 * opens the file through the base class. createTables builds the user_book_read_time table and
 * stamps version 2, while upgradeDB adds the two unlock columns to a database whose stored version
 * is 1 or lower.
 */
package com.ixlefen.readtimestatisticssdk.db;

import android.content.Context;
import android.util.Log;

import com.jaltelio.QDReader.framework.sql.QDBaseDatabase;
import com.ixlefen.readtimestatisticssdk.ApplicationContext;

import java.io.File;

public class ReadTimeMainDatabase extends QDBaseDatabase
{
    /**
     * Shared instance; getInstance replaces it instead of reopening it when its connection is
     * gone.
     */
    private static ReadTimeMainDatabase mInstance;
    private static final String CREATE_STATISTIC_TABLE = "" +
            "create table if not exists user_book_read_time(" +
            "Id integer primary key autoincrement," +             // 自增ID
            "User_id integer," +                                  /* 用户ID */
            "Book_id integer," +                                  /* 书籍ID */
            "Book_name text," +                                   /* 书籍NAME */
            "Book_type integer," +
            "Date_start text," +                                  /* 记录start 日期 */
            "Starttime integer," +                                /* 开始时间 */
            "Endtime integer," +                                  /* 结束时间 */
            "Start_chapterid integer," +                          /* 开始阅读章节 */
            "End_chapterid integer," +                            /* 结束章节 */
            "Read_time text," +                                   /* 阅读时长 */
            "Is_report integer," +                                /* 是否上报 */
                "Chapter_VIP integer," +
                "Unlock_Status integer," +
                "Unlock_Reason integer" +
            ");";




    /**
     * Version that createTables and upgradeDB write, and that upgradeDB compares the stored
     * version against.
     */
    private static final int DataBaseVersion = 2;

    /**
     * Synchronized so that two threads cannot each find a closed handle and each build a new
     * instance.
     */
    public static synchronized ReadTimeMainDatabase getInstance()
    {
        if(mInstance == null || mInstance.mDB == null || !mInstance.mDB.isOpen()){
            mInstance = new ReadTimeMainDatabase();
        }
        return mInstance;
    }

    private ReadTimeMainDatabase()
    {
        if(mDB == null || !mDB.isOpen()){
            Context applicationContext = ApplicationContext.getInstance();
            File dbDirectory = applicationContext.getDatabasePath("QD_READ_TIME_NEW");
            // The folder of the database file is created when it is missing, before openDataBase
            // opens (or creates) the file.
            if (!dbDirectory.getParentFile().exists()) {
                dbDirectory.getParentFile().mkdirs();
            }
            openDataBase(dbDirectory);
        }
    }

    @Override
    protected void createTables() {
        if(mDB == null){
            return;
        }
        try {
            // The table creation and the version stamp commit together; if either throws,
            // endTransaction runs without the success mark and both are rolled back.
            mDB.beginTransaction();
            mDB.execSQL(CREATE_STATISTIC_TABLE);
            mDB.setVersion(DataBaseVersion);
            mDB.setTransactionSuccessful();

        } catch (Exception e) {
            // The error is only printed, so the caller is not told that the table may be missing.
            e.printStackTrace();
        } finally {
            mDB.endTransaction();
        }
    }

    @Override
    protected void upgradeDB() {
        if(mDB == null){
            return;
        }
        int oldVersion = mDB.getVersion();
        Log.d("xys","upgradeDB: " + oldVersion);
        // 版本1及以下：补充解锁状态与解锁原因两列
        if (oldVersion != DataBaseVersion && oldVersion <= 1) {
            // There is no transaction here, so if the second ALTER fails the first column stays
            // and the stored version is left unchanged.
            try {
                mDB.execSQL("ALTER TABLE user_book_read_time ADD COLUMN Unlock_Status integer");
                mDB.execSQL("ALTER TABLE user_book_read_time ADD COLUMN Unlock_Reason integer");
                mDB.setVersion(DataBaseVersion);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void checkDataBase() {
        // Because the statement uses create table if not exists, calling this again leaves an
        // existing table and its rows in place.
        createTables();
    }

    @Override
    public void closeDB() {
        super.closeDB();
    }


}
