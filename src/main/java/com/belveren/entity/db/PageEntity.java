/*
 * Holds one stored chapter page as a mutable bean that PageEntityDao fills through the full
 * constructor and reads through the getters. The two constructors differ in whether
 * recordUpdateTime is stamped.
 */
package com.belveren.entity.db;

import com.belveren.util.NoProguard;

/**
 * Database row for one page of a chapter: its order in the chapter, size and image address.
 * recordUpdateTime is when the row was written, so stale pages can be told apart.
 */
public class PageEntity implements NoProguard {
    /**
     * Null until inserted; the DAO then sets it from the new row id.
     */
    private Long id;
    /**
     * bookId, chapterId and pageId are unique together in the table, so the same pageId may recur
     * under another chapter.
     */
    private long bookId;
    private long chapterId;
    private long pageId;
    /**
     * Position of the page in its chapter, kept separate from pageId.
     */
    private int pageOrder;
    /**
     * pageName and imageUrl are the only fields that may be null.
     */
    private String pageName;
    private int pageType;
    private int width;
    private int height;
    private String imageUrl;
    /**
     * Set only by callers and never stamped here, unlike recordUpdateTime.
     */
    private long updateTime;
    private long recordUpdateTime;

    public PageEntity() {
        // Stamps wall-clock milliseconds, so a page built fresh and then saved records when it was
        // made.
        recordUpdateTime = System.currentTimeMillis();
    }

    /**
     * Takes the stored recordUpdateTime as given, so a page read back keeps its original stamp;
     * the arguments follow the DAO's column order.
     */
    public PageEntity(Long id, long bookId, long chapterId, long pageId, int pageOrder, String pageName, int pageType,
                      int width, int height, String imageUrl, long updateTime, long recordUpdateTime) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.pageId = pageId;
        this.pageOrder = pageOrder;
        this.pageName = pageName;
        this.pageType = pageType;
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
        this.updateTime = updateTime;
        this.recordUpdateTime = recordUpdateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getRecordUpdateTime() {
        return recordUpdateTime;
    }

    public void setRecordUpdateTime(long recordUpdateTime) {
        // Overrides the stamp; an instance saved again keeps its first stamp unless this is
        // called.
        this.recordUpdateTime = recordUpdateTime;
    }
}
