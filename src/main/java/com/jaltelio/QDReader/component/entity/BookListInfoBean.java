package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * A book list (a reader's list of recommended books) as the server sends it: its name, creator,
 * recommendation, book and collect counts and the ids of its first books.
 */
public class BookListInfoBean {
    private String id;
    private String name;
    private String recommendation;
    private int bookCount;
    private int collectCount;
    private String nickName;
    private List<String> bookId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public int getBookCount() {
        return bookCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public String getNickName() {
        return nickName;
    }

    public List<String> getBookId() {
        return bookId;
    }
}
