/*
 * Holds one chapter-download record as plain fields with getters and setters and has no logic of
 * its own. It can be built empty and filled field by field, or filled all at once through the
 * all-fields constructor. id is the only boxed field; the rest are primitives plus one String.
 */
package com.belveren.entity.db;

public class DownloadChapterEntity {
    /**
     * Boxed so it can be null, which the primitive fields below cannot be; an object made with the
     * no-argument constructor has a null id, while its numeric fields start at 0.
     */
    private Long id;
    private long bookId;
    private long chapterId;
    private int status;

    private long createTime;
    private long updateTime;
    private int pageSize;
    private int downloadPageSize;
    private int chapterOrder;
    private int vipStatus;
    private long cphid;
    private long cpbid;
    private long cpid;
    private String chapterName;
    private long chapterUpdateTime;

    /**
     * Leaves id and chapterName null and every numeric field 0.
     */
    public DownloadChapterEntity() {
    }

    /**
     * Arguments are assigned in parameter order. Several neighbours share a type, for example
     * createTime and updateTime, or cphid, cpbid and cpid, so passing them in the wrong order
     * still compiles and silently stores swapped values.
     */
    public DownloadChapterEntity(Long id, long bookId, long chapterId, int status, long createTime, long updateTime,
            int pageSize, int downloadPageSize, int chapterOrder, int vipStatus, long cphid, long cpbid, long cpid,
            String chapterName, long chapterUpdateTime) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.pageSize = pageSize;
        this.downloadPageSize = downloadPageSize;
        this.chapterOrder = chapterOrder;
        this.vipStatus = vipStatus;
        this.cphid = cphid;
        this.cpbid = cpbid;
        this.cpid = cpid;
        this.chapterName = chapterName;
        this.chapterUpdateTime = chapterUpdateTime;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setters store the value as given, with no range or null checks, so a negative or null value
     * is kept as is.
     */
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * downloadPageSize and pageSize are independent fields; nothing here keeps one within the
     * bounds of the other.
     */
    public int getDownloadPageSize() {
        return downloadPageSize;
    }

    public void setDownloadPageSize(int downloadPageSize) {
        this.downloadPageSize = downloadPageSize;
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

    public long getCphid() {
        return cphid;
    }

    public void setCphid(long cphid) {
        this.cphid = cphid;
    }

    public long getCpbid() {
        return cpbid;
    }

    public void setCpbid(long cpbid) {
        this.cpbid = cpbid;
    }

    public long getCpid() {
        return cpid;
    }

    public void setCpid(long cpid) {
        this.cpid = cpid;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public long getChapterUpdateTime() {
        return chapterUpdateTime;
    }

    public void setChapterUpdateTime(long chapterUpdateTime) {
        this.chapterUpdateTime = chapterUpdateTime;
    }
}
