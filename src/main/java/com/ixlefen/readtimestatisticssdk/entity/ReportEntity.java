/*
 * Loads a stored reading-session row into the fields sent in a report, and toString serializes
 * them as a JSON string. The constructor reads only a subset of columns, taking End_chapterid as
 * chapterId and Read_time as totalTime.
 */
package com.ixlefen.readtimestatisticssdk.entity;

import android.database.Cursor;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEntity {
    public long bookId;
    public long chapterId;
    public long startTime;
    public long endTime;
    public long totalTime;
    public String bookName;
    public int bookType;
    public String operation;
    public int Id;
    /**
     * Stays -1 when the cursor is null, since the constructor then assigns nothing.
     */
    public int chapterVIP=-1; // 章节vip
    public long unlockReason; // 解锁原因id
    public int unlockStatus; // 解锁状态


    /**
     * Reads the row at the cursor's current position. Id comes from a column that
     * ReadTimeEntity.getContentValues never writes.
     */
    public ReportEntity(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        Id = cursor.getInt(cursor.getColumnIndex("Id"));
        totalTime = cursor.getLong(cursor.getColumnIndex("Read_time"));
        bookId = cursor.getLong(cursor.getColumnIndex("Book_id"));
        chapterId = cursor.getLong(cursor.getColumnIndex("End_chapterid"));
        startTime = cursor.getLong(cursor.getColumnIndex("Starttime"));
        endTime = cursor.getLong(cursor.getColumnIndex("Endtime"));
        bookType = cursor.getInt(cursor.getColumnIndex("Book_type"));
        chapterVIP = cursor.getInt(cursor.getColumnIndex("Chapter_VIP"));
        unlockStatus=cursor.getInt(cursor.getColumnIndex("Unlock_Status"));
        unlockReason=cursor.getLong(cursor.getColumnIndex("Unlock_Reason"));
    }

    /**
     * Returns the JSON payload, with keys such as readTime and chapterVip; Id, bookName and
     * operation are left out. If a put throws JSONException, the stack trace is printed and the
     * object built so far is still returned.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("readTime", totalTime);
            jsonObject.put("bookId", bookId);
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("bookType", bookType);
            jsonObject.put("chapterVip", chapterVIP);
            jsonObject.put("unlockStatus", unlockStatus);
            jsonObject.put("unlockReason", unlockReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
