/*
 * Carries a comic's chapter list together with the book fields that come with it, as plain getters
 * and setters with no checks.
 */
package com.belveren.entity.net;

import java.util.List;

/**
 * A comic's chapter list, with the book's name, author and content provider ids, and its
 * limited-free state: limitFreeBook 1 is free until limitExpiredTime (ms).
 */
public class ChapterList {
    private long bookId;
    /**
     * bookName and authorName may be null; nothing here checks them.
     */
    private String bookName;
    private String authorName;
    /**
     * cpid and cpbid are the same-named ids that DownloadComicEntity also stores for a book.
     */
    private long cpid;
    private long cpbid;
    private int limitFreeBook;
    /**
     * Defaults to 0 until set; it is a long so that a millisecond time fits.
     */
    private long limitExpiredTime;
    /**
     * Null until set. Each chapter keeps its own chapterOrder, independent of its position in this
     * list.
     */
    private List<ComicChapter> chapters;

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

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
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

    public List<ComicChapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<ComicChapter> chapters) {
        this.chapters = chapters;
    }
}
