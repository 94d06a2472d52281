/*
 * Describes one bookshelf group and maps it to and from a database row. The Cursor constructor
 * reads the columns that getContentValues writes, except that BooksCount is in neither.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

public class CategoryItem {
    
    /**
     * 手动创建Id值(历史阅读)
     */
    public static int HISTROY_READ_CATEGORY = -100;
    
	/**
	 * Values kept in Status: 0 is OK, and negative values mark an entry as added, edited or
	 * deleted.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_ADDED = -1;
	public static final int STATUS_EDITED = -2;
	public static final int STATUS_DELETED = -3;

	public int Id;
	public String Name;
	public long CreateTime;
	public long QDUserId;
	public int QDCategoryId;
	public int BooksCount;
	public int Status;

	/**
	 * Leaves every field at 0 or null, so Status starts as STATUS_OK.
	 */
	public CategoryItem() {}
	/**
	 * The cursor must sit on a row holding all six columns. BooksCount is not read and stays 0.
	 */
	public CategoryItem(Cursor cursor) {
		Id = cursor.getInt(cursor.getColumnIndex("Id"));
		Name = cursor.getString(cursor.getColumnIndex("Name"));
		CreateTime = cursor.getLong(cursor.getColumnIndex("CreateTime"));
		QDUserId = cursor.getLong(cursor.getColumnIndex("QDUserId"));
		QDCategoryId = cursor.getInt(cursor.getColumnIndex("QDCategoryId"));
		Status = cursor.getInt(cursor.getColumnIndex("Status"));
	}
	
	/**
	 * Numbers are boxed so each put picks the typed overload; BooksCount is not stored.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("Id", Integer.valueOf(Id));
		cv.put("CreateTime", Long.valueOf(CreateTime));
		cv.put("Name", Name);
		cv.put("QDUserId", Long.valueOf(QDUserId));
		cv.put("QDCategoryId", Integer.valueOf(QDCategoryId));
		cv.put("Status", Integer.valueOf(Status));
		return cv;
	}

}
