/*
 * Maps one reading-statistics row between a database Cursor and ContentValues. Both directions use
 * the same five column names, so a row read back matches what was written.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

/**
 * 用于存储阅读统计相关数据的javabean
 */
public class ReadStatisticItem {
    public int BookId;
    public long QDBookId;
    public String BookName;
    public long StartTime;
    public long TotalTime;

    public ReadStatisticItem(int BookId, long QDBookId, String BookName) {
        this.BookId = BookId;
        this.QDBookId = QDBookId;
        this.BookName = BookName;
        if (!TextUtils.isEmpty(this.BookName)) {
            // Commas are stripped from the name, so "A,B" becomes "AB". Null or empty names become
            // "", so BookName is never null after this constructor.
            this.BookName=this.BookName.replaceAll(",","");
        }else {
            this.BookName = "";
        }
    }

    public ReadStatisticItem(Cursor cursor) {
        // A null cursor leaves every field at its default, which means 0 for the numbers and a
        // null BookName.
        if (cursor == null) return;
        BookId = cursor.getInt(cursor.getColumnIndex("BookId"));
        QDBookId = cursor.getLong(cursor.getColumnIndex("QDBookId"));
        BookName = cursor.getString(cursor.getColumnIndex("BookName"));
        StartTime = cursor.getLong(cursor.getColumnIndex("StartTime"));
        TotalTime = cursor.getLong(cursor.getColumnIndex("TotalTime"));
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("BookId", BookId);
        values.put("QDBookId", QDBookId);
        values.put("BookName", BookName);
        values.put("StartTime", StartTime);
        values.put("TotalTime", TotalTime);
        return values;
    }
}
