/*
 * Holds one stored row for a chapter's end-of-chapter activity, with book and chapter ids, raw
 * JSON text, and expiry and creation times. The Cursor constructor fills every field from columns
 * of the same names, and the JSON stays an unparsed string for the caller to decode.
 */
package com.jaltelio.QDReader.component.entity;

import android.database.Cursor;

public class EssenceChapterEndActivityEntry {
    private int id;
    
    private long qdBookId;
    
    private long chapterId;
    
    private String jsonContent;
    
    /**
     * Stored as read; nothing here compares it with the current time.
     */
    private long expiredTime;
    
    private long createTime;
    
    public EssenceChapterEndActivityEntry() {
        
    }
    
    /**
     * Looks up each column by name, so the cursor must include all six: id, qdBookId, chapterId,
     * jsonContent, createTime and expiredTime.
     */
    public EssenceChapterEndActivityEntry(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("id")));
        setQdBookId(cursor.getLong(cursor.getColumnIndex("qdBookId")));
        setChapterId(cursor.getLong(cursor.getColumnIndex("chapterId")));
        setJsonContent(cursor.getString(cursor.getColumnIndex("jsonContent")));
        setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
        setExpiredTime(cursor.getLong(cursor.getColumnIndex("expiredTime")));
        
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getQdBookId() {
        return qdBookId;
    }

    public void setQdBookId(long qdBookId) {
        this.qdBookId = qdBookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
