/*
 * Data record for one book, with a no-argument constructor, a constructor taking all 18 fields,
 * and getters and setters. Converter.Comic2ComicEntity fills every field except id, limitFreeBook
 * and limitExpiredTime; only the full constructor or their setters set those three. id and bookId
 * are primitive longs, yet each has setters for both Long and long.
 */
package com.belveren.entity.db;

import com.belveren.util.NoProguard;

public class ComicEntity implements NoProguard {
    public ComicEntity() {
    }

    /**
     * Parameters follow the order the fields are declared. bookStatus is the one status passed as
     * a String; the others are ints.
     */
    public ComicEntity(long id, long bookId, String bookName, long authorId, String authorName, String subCategoryName,
                       String description, String bookStatus, int vipStatus, int isOffline, int chargeType, int type,
                       int source, long cpid, long cpbid, int limitFreeBook, long limitExpiredTime, long recordUpdateTime) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.authorId = authorId;
        this.authorName = authorName;
        this.subCategoryName = subCategoryName;
        this.description = description;
        this.bookStatus = bookStatus;
        this.vipStatus = vipStatus;
        this.isOffline = isOffline;
        this.chargeType = chargeType;
        this.type = type;
        this.source = source;
        this.cpid = cpid;
        this.cpbid = cpbid;
        this.limitFreeBook = limitFreeBook;
        this.limitExpiredTime = limitExpiredTime;
        this.recordUpdateTime = recordUpdateTime;
    }

    /**
     * Because id is primitive, an unset id reads as 0, never null, even through getId, which boxes
     * it.
     */
    private long id;

    private long bookId;

    private String bookName;

    private long authorId;

    private String authorName;

    private String subCategoryName;

    private String description;

    private String bookStatus;

    private int vipStatus;

    private int isOffline;

    private int chargeType;

    private int type;

    private int source;

    private long cpid;

    private long cpbid;

    /**
     * limitFreeBook and limitExpiredTime are read and written only through the constructor and
     * their accessors; Converter does not set them.
     */
    private int limitFreeBook;

    private long limitExpiredTime;

    /**
     * Converter sets this to System.currentTimeMillis() when it builds the entity.
     */
    private long recordUpdateTime;

    public long getBookId() {
        return bookId;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus = bookStatus;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getIsOffline() {
        return isOffline;
    }

    public void setIsOffline(int isOffline) {
        this.isOffline = isOffline;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public int getLimitFreeBook() {
        return limitFreeBook;
    }

    public void setLimitFreeBook(int limitFreeBook) {
        this.limitFreeBook = limitFreeBook;
    }

    public long getLimitExpiredTime() {
        return limitExpiredTime;
    }

    public void setLimitExpiredTime(long limitExpiredTime) {
        this.limitExpiredTime = limitExpiredTime;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getId() {
        return id;
    }

    /**
     * Unboxes its argument, so setId(null) throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public long getRecordUpdateTime() {
        return recordUpdateTime;
    }

    public void setRecordUpdateTime(long recordUpdateTime) {
        this.recordUpdateTime = recordUpdateTime;
    }

    /**
     * A primitive long argument selects this overload, and a Long argument selects the boxed
     * setter; both store the same field.
     */
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
