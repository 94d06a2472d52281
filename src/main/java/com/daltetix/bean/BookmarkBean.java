/*
 * Mutable holder for one bookmark: its own id, the chapter id and name, a reading location, the
 * text of a first line, an update time and a header flag. Every field is read and written through
 * plain accessors with no checks, so any value, including null strings, is stored as given.
 */
package com.daltetix.bean;

public class BookmarkBean {

    private long bookmarkId;

    private long chapterId;

    private String chapterName;

    private long readingLocation;

    private String firstLineString;

    private long updateTime;

    /**
     * Defaults to false. The accessor pair is named isHeader/setHeader rather than after the
     * field, so bean-style introspection sees this as a boolean property called header.
     */
    private boolean isHeader;

    public long getBookmarkId() {
        return bookmarkId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public long getReadingLocation() {
        return readingLocation;
    }

    public String getFirstLineString() {
        return firstLineString;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public void setBookmarkId(long bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setReadingLocation(long readingLocation) {
        this.readingLocation = readingLocation;
    }

    public void setFirstLineString(String firstLineString) {
        this.firstLineString = firstLineString;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
