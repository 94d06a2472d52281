/*
 * Plain data record for one chapter of a book, with a no-argument constructor, a constructor
 * taking every field, and a getter and setter per field. Converter fills it from ComicChapter and
 * reads it back the other way.
 */
package com.belveren.entity.db;

import com.belveren.util.NoProguard;

public class ChapterEntity implements NoProguard {
    public ChapterEntity() {
    }

    public ChapterEntity(Long id, Long bookId, long chapterId, String chapterName, int chapterOrder, int vipStatus,
                         long updateTime, long cphid, long recordUpdateTime, int chapterPages) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.chapterOrder = chapterOrder;
        this.vipStatus = vipStatus;
        this.updateTime = updateTime;
        this.cphid = cphid;
        this.recordUpdateTime = recordUpdateTime;
        this.chapterPages = chapterPages;
    }

    /**
     * id and bookId are boxed Longs and can be null; entities built by Converter leave id null.
     * Every other numeric field defaults to 0.
     */
    private Long id;

    private Long bookId;

    private long chapterId;

    private String chapterName;

    private int chapterOrder;

    private int vipStatus;

    /**
     * updateTime is copied from the chapter data, while recordUpdateTime is set by Converter to
     * the local time the entity was built.
     */
    private long updateTime;

    private long cphid;

    private long recordUpdateTime;

    /**
     * Copied from the chapter as is; nothing here derives it from a page list.
     */
    private int chapterPages;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterOrder() {
        return chapterOrder;
    }

    public void setChapterOrder(int chapterOrder) {
        this.chapterOrder = chapterOrder;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCphid() {
        return cphid;
    }

    public void setCphid(long cphid) {
        this.cphid = cphid;
    }

    public long getRecordUpdateTime() {
        return recordUpdateTime;
    }

    public void setRecordUpdateTime(long recordUpdateTime) {
        this.recordUpdateTime = recordUpdateTime;
    }

    public int getChapterPages() {
        return chapterPages;
    }

    public void setChapterPages(int chapterPages) {
        this.chapterPages = chapterPages;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
