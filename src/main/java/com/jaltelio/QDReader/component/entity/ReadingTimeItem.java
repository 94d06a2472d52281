/*
 * Stores one reading-time record and copies its start, end and last-send times, send count and
 * date to and from a database row under matching column names. toString prints the times as
 * readable dates for logs.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用于阅读计时数据存储的javabean
 */
public class ReadingTimeItem {
    public String date;
    public long startTime;
    public long endTime;
    public long lastSendTime;
    public int sendCount;

    public ReadingTimeItem() {
    }

    public ReadingTimeItem(Cursor cursor) {
        if (cursor == null)
            return;
        // Columns are looked up by name, so the column order of the query does not matter.
        startTime = cursor.getLong(cursor.getColumnIndex("StartTime"));
        endTime = cursor.getLong(cursor.getColumnIndex("EndTime"));
        lastSendTime = cursor.getLong(cursor.getColumnIndex("LastSendTime"));
        sendCount = cursor.getInt(cursor.getColumnIndex("SendCount"));
        date = cursor.getString(cursor.getColumnIndex("Date"));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("StartTime", startTime);
        values.put("EndTime", endTime);
        values.put("LastSendTime", lastSendTime);
        values.put("SendCount", sendCount);
        values.put("Date", date);
        return values;
    }


    @Override
    public String toString() {
        StringBuffer ts = new StringBuffer();
        ts.append(" startTime=" + getTime(startTime));
        ts.append(" endTime=" + getTime(endTime));
        ts.append(" lastSendTime=" + getTime(lastSendTime));
        ts.append(" sendCount=" + sendCount);
        ts.append(" date=" + date);
        return ts.toString();
    }

    /**
     * One formatter per instance, used only by getTime.
     */
    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Treats its argument as seconds since the epoch and multiplies by 1000 before formatting. For
     * example, 60 prints as one minute past the epoch in the device's default time zone. Zero
     * prints as "0" instead of the epoch date.
     */
    public String getTime(long time) {
        if (time == 0)
            return "0";
        else
            return formatter2.format(new Date(time * 1000));
    }
}
