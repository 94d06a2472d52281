/*
 * Keeps the collected count and comment count of one book list and moves them to and from a local
 * database row. A row is read through the Cursor constructor and written back through
 * getContentValues, and both use the same three column names, so a value written can be read back
 * unchanged.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.jaltelio.QDReader.framework.core.log.Logger;

/** 本地书单书籍统计信息*/
public class BookListInfoItem {
	/** 被收藏数*/
	public long mBeCollectedCount;
	/** 评论数*/
	public long commentCount;
	/** 书单ID*/
	public long bookListId;

	/**
	 * Plain constructor; the argument order is id first, then collected count, then comment count,
	 * which differs from the field order.
	 */
	public BookListInfoItem(long bookListId, long beCollectedCount,  long commentCount) {
		super();
		this.mBeCollectedCount = beCollectedCount;
		this.commentCount = commentCount;
		this.bookListId = bookListId;
	}
	
	/**
	 * A null cursor returns at once and leaves all three counts at 0. Otherwise the cursor must
	 * already sit on a row and hold all three columns.
	 */
	public BookListInfoItem(Cursor cursor) {
	    if (cursor == null) {
	        return;
        }
        this.bookListId = cursor.getLong(cursor.getColumnIndex("BookListId"));
        this.mBeCollectedCount = cursor.getLong(cursor.getColumnIndex("BeCollectedCount"));
        this.commentCount = cursor.getLong(cursor.getColumnIndex("CommentCount"));
        // Every row read is logged at error level, in the format produced by toString.
        Logger.e(this.toString());
    }
	
	/**
	 * Keys match the column names the Cursor constructor reads.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("BookListId", bookListId);
		cv.put("BeCollectedCount", mBeCollectedCount);
		cv.put("CommentCount", commentCount);
		return cv;
	}
	
	/**
	 * Pairs are joined with no separator, so id 5 with counts 3 and 2 gives
	 * "BookListId=5BeCollectedCount=3CommentCount=2".
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("BookListId=" + this.bookListId);
		buf.append("BeCollectedCount=" + this.mBeCollectedCount);
		buf.append("CommentCount=" + this.commentCount);
		return buf.toString();
	}

}
