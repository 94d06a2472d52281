/*
 * Holds a comic's details as plain fields with getters and setters, with no checks or derived
 * values.
 */
package com.belveren.entity.net;

/**
 * A comic's details as the comic book API sends them; Converter copies them into a ComicEntity.
 */
public class Comic {
    /**
     * The book key, the same bookId that ChapterList and DownloadComicEntity carry.
     */
    private long bookId;
    private String bookName;
    /**
     * authorId and authorName are stored apart, so one may be set without the other.
     */
    private long authorId;
    private String authorName;
    /**
     * subCategoryName and description are free text and may be null.
     */
    private String subCategoryName;
    private String description;
    /**
     * A String, unlike the int vipStatus and isOffline beside it.
     */
    private String bookStatus;
    private int vipStatus;
    /**
     * An int rather than a boolean, defaulting to 0 until set.
     */
    private int isOffline;
    /**
     * 1 sells by chapter, 2 sells the whole book.
     */
    private int chargeType;
    /**
     * type and source are ints whose values are not interpreted here.
     */
    private int type;
    private int source;
    /**
     * cpid and cpbid match the same-named fields of ChapterList and DownloadComicEntity.
     */
    private long cpid;
    private long cpbid;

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
}
