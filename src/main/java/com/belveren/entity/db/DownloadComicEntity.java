/*
 * Holds one download-manager row as a mutable bean. DownloadComicEntityDao builds it through the
 * full constructor when reading and reads its getters when binding insert or update statements, so
 * each field type mirrors its column type.
 */
package com.belveren.entity.db;

/**
 * Database row for one comic in the download manager. status: 1 waiting, 2 downloading, 3
 * stopped, 4 error, 5 done; total and done count its chapters, size is its bytes on disk.
 */
public class DownloadComicEntity {
    /**
     * Boxed so that null can mean not yet inserted. In that case the DAO leaves the key unbound
     * and writes the new row id back here after the insert.
     */
    private Long id;
    /**
     * Unique across rows through the table's index. A plain insert of a second row for the same
     * book fails, while insertOrReplace replaces the old row.
     */
    private long bookId;
    /**
     * Apart from id, this is the only field that may be null, matching the one data column without
     * NOT NULL.
     */
    private String bookName;
    private int status;
    private long createTime;
    private long updateTime;
    private long cpid;
    private long cpbid;
    /**
     * The setters store any value; nothing here keeps done within 0..total.
     */
    private int total;
    private int done;
    private long size;

    /**
     * Leaves id null and every number at 0, so status is 0, outside the listed states, until
     * setStatus runs.
     */
    public DownloadComicEntity() {
    }

    public DownloadComicEntity(Long id, long bookId, String bookName, int status, long createTime, long updateTime,
                               long cpid, long cpbid, int total, int done, long size) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.cpid = cpid;
        this.cpbid = cpbid;
        this.total = total;
        this.done = done;
        this.size = size;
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

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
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

    public long getCpid() {
        return cpid;
    }

    public void setCpid(long cpid) {
        this.cpid = cpid;
    }

    public long getCpbid() {
        return cpbid;
    }

    public void setCpbid(long cpbid) {
        this.cpbid = cpbid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
