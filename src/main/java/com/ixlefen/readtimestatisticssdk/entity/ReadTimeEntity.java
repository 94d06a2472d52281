/*
 * Holds one reading-session record and converts it to and from a SQLite row. The Cursor
 * constructor reads a row by column name, and getContentValues writes the same fields under the
 * same names, so a record saved with getContentValues can be read back by the Cursor constructor.
 * The column names in these two methods must stay identical for that round trip to work.
 */
package com.ixlefen.readtimestatisticssdk.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class ReadTimeEntity {
    public String QDBookName;
    public long UserID; // 用户ID
    public long QDBookID; // 书本ID
    public int QDBookType;
    public String DateStart; // 阅读日期
    public long StartTime; // 开始阅读时间
    public long Endtime; // 结束阅读时间
    public long StartChapterid; // 起始章节ID
    public long EndChapterid; // 结束章节ID
    public long ReadTime; // 阅读时长
    public long IsReport; // 是否已上报
    public int ChapterVIP; // 章节vip
    /**
     * Held as long, though the full constructor takes it as int and widens it.
     */
    public long UnlockReason; // 解锁原因id
    public int UnlockStatus; // 解锁状态

    public ReadTimeEntity() {
    }

    /**
     * The parameter order differs from the field order: chapterVIP comes before readTime, and
     * unlockStatus before unlockReason. Callers passing arguments by position must follow this
     * signature, not the field list.
     */
    public ReadTimeEntity(long userID, long QDBookID, String bookName, int bookType,
                          String dateStart, long startTime, long endtime, long startChapterid,
                          long endChapterid, int chapterVIP, long readTime, long isReport,
                          int unlockStatus, int unlockReason) {
        UserID = userID;
        this.QDBookID = QDBookID;
        this.QDBookName = bookName;
        QDBookType = bookType;
        DateStart = dateStart;
        StartTime = startTime;
        Endtime = endtime;
        StartChapterid = startChapterid;
        EndChapterid = endChapterid;
        ReadTime = readTime;
        IsReport = isReport;
        ChapterVIP = chapterVIP;
        UnlockStatus = unlockStatus;
        UnlockReason = unlockReason;
    }


    /**
     * Reads the row at the cursor's current position, so the caller must move the cursor onto a
     * row first. A null cursor leaves every field at its default of 0 or null.
     */
    public ReadTimeEntity(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        // getColumnIndex returns -1 for a column missing from the query, so the query must select
        // every column read here.
        UserID = cursor.getLong(cursor.getColumnIndex("User_id"));
        QDBookID = cursor.getLong(cursor.getColumnIndex("Book_id"));
        QDBookName = cursor.getString(cursor.getColumnIndex("Book_name"));
        QDBookType = cursor.getInt(cursor.getColumnIndex("Book_type"));
        DateStart = cursor.getString(cursor.getColumnIndex("Date_start"));
        StartTime = cursor.getLong(cursor.getColumnIndex("Starttime"));
        Endtime = cursor.getLong(cursor.getColumnIndex("Endtime"));
        StartChapterid = cursor.getLong(cursor.getColumnIndex("Start_chapterid"));
        EndChapterid = cursor.getLong(cursor.getColumnIndex("End_chapterid"));
        ReadTime = cursor.getLong(cursor.getColumnIndex("Read_time"));
        // The column is read with getInt and widened into the long field.
        IsReport = cursor.getInt(cursor.getColumnIndex("Is_report"));
        ChapterVIP = cursor.getInt(cursor.getColumnIndex("Chapter_VIP"));
        UnlockStatus=cursor.getInt(cursor.getColumnIndex("Unlock_Status"));
        UnlockReason=cursor.getLong(cursor.getColumnIndex("Unlock_Reason"));

    }


    /**
     * Builds the values for an insert or update, keyed by the column names the Cursor constructor
     * reads. No Id key is put.
     */
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("User_id", UserID);
        contentValues.put("Book_id", QDBookID);
        contentValues.put("Book_name", QDBookName);
        contentValues.put("Book_type", QDBookType);
        contentValues.put("Date_start", DateStart);
        contentValues.put("Starttime", StartTime);
        contentValues.put("Endtime", Endtime);
        contentValues.put("Start_chapterid", StartChapterid);
        contentValues.put("End_chapterid", EndChapterid);
        contentValues.put("Read_time", ReadTime);
        contentValues.put("Is_report", IsReport);
        contentValues.put("Chapter_VIP", ChapterVIP);
        contentValues.put("Unlock_Status", UnlockStatus);
        contentValues.put("Unlock_Reason", UnlockReason);
        return contentValues;
    }
}
