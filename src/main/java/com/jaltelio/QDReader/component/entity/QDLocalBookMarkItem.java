/*
 * Maps one local bookmark row between a Cursor and ContentValues. The keys written by
 * getContentValues are the column names the Cursor constructor reads, so the two must change
 * together to round-trip a row.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class QDLocalBookMarkItem{

    public QDLocalBookMarkItem(){
        
    }
    /**
     * Expects every column named here in the cursor's projection, with Id read as an int and
     * ReadPercent as a float.
     */
    public QDLocalBookMarkItem(Cursor cursor){
        Id = cursor.getInt(cursor.getColumnIndex("Id"));
        BookId = cursor.getLong(cursor.getColumnIndex("BookId"));
        CreateTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
        Description = cursor.getString(cursor.getColumnIndex("Description"));
		Position = cursor.getLong(cursor.getColumnIndex("Position"));
		Position2 = cursor.getLong(cursor.getColumnIndex("Position2"));
		ReadPercent = cursor.getFloat(cursor.getColumnIndex("ReadPercent"));
    }
    
    public int Id;//标签ID
    public long BookId;
    public String Description;///摘要
    public long Position;///卷ID
    /**
     * Stored and read back as a plain long under the Position2 column.
     */
    public long Position2;///章节中相应的百分比的字数位置，以及当前章节页码本地还是统一章节中的百分比
    public long CreateTime;///创建时间
	public float ReadPercent;//阅读进度
    
    public ContentValues getContentValues(){
        ContentValues values = new ContentValues();
        values.put("Id", Id);
        values.put("BookId", BookId);
        values.put("Description", Description);
		values.put("Position", Position);
		values.put("Position2", Position2);
        values.put("CreateTime", CreateTime);
		values.put("ReadPercent", ReadPercent);
        return values;
    }
}
