/*
 * Plain data holder for one bookmark row. ReaderBookmarkView fills it from a QDBookMarkItem,
 * mapping Position to chapterId, Position2 to readingLocation, Description to firstLineString and
 * CreateTime to updateTime. BookmarkAdapter then reads it for display. The isHeader flag starts
 * false and is set only by BookmarkAdapter.handleData, which groups rows by chapterId. chapterId
 * and readingLocation are the two values passed to the item-click listener for jumping to the
 * bookmark.
 */
package com.daltetix.pages.reader;

public class BookmarkBean {
    
    private long bookmarkId;
    private long chapterId;
    private String chapterName;

    /**
     * 章节位置
     */
    private long readingLocation;
    /**
     * 章节第一句
     */
    private String firstLineString;
    /**
     * 更新时间
     */
    private long updateTime;
    
    /**
     * 是否是head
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
