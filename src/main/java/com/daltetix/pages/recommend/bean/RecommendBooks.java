/*
 * Plain mutable record: an empty constructor, an all-fields constructor, and a getter and setter
 * per field that read or write it directly, with no checks or copies.
 */
package com.daltetix.pages.recommend.bean;

import java.util.Date;

/**
 * A stored set of recommended books: whose it is, its kind and title, the books as JSON with
 * their md5, and the day it was fetched.
 */
public class RecommendBooks {
    /**
     * Boxed Long, unlike userId, so the id can be null when the object has none yet.
     */
    private Long id;
    private long userId;
    private int type;
    private String title;
    /**
     * Nothing here ties count to the number of books in booksJsonStr; each is set on its own.
     */
    private int count;
    /**
     * Not computed here; setMd5Key and the constructor store whatever string they are given.
     */
    private String md5Key;
    private String booksJsonStr;
    /**
     * The same Date object is stored and returned, so changing it later also changes this record.
     */
    private Date date;

    public RecommendBooks() {
    }

    public RecommendBooks(Long id, long userId, int type, String title, int count, String md5Key,
                          String booksJsonStr, Date date) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.title = title;
        this.count = count;
        this.md5Key = md5Key;
        this.booksJsonStr = booksJsonStr;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    public String getBooksJsonStr() {
        return booksJsonStr;
    }

    public void setBooksJsonStr(String booksJsonStr) {
        this.booksJsonStr = booksJsonStr;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
