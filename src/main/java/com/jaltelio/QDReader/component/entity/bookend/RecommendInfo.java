/*
 * Holds one recommended item as Gson reads it. Which fields are filled depends on type; the others
 * stay null or 0. Only authorId, authorTotal and bookListTotal have setters, so only those can be
 * changed after parsing.
 */
package com.jaltelio.QDReader.component.entity.bookend;

import java.util.List;

/**
 * An item recommended on the book-end page: a book (type 1), an author (2) or a book list (3).
 */
public class RecommendInfo {
    private int type;
    private String bookId;
    private String bookName;
    private String recommendStr;
    private String bookListId;
    private String bookListName;
    /**
     * Gson leaves this list null when the key is absent, so callers check it before iterating.
     */
    private List<String> coverBookIdList;
    private String authorId;
    private int authorTotal;
    private int bookListTotal;

    public int getType() {
        return type;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getRecommendStr() {
        return recommendStr;
    }

    public String getBookListId() {
        return bookListId;
    }

    public String getBookListName() {
        return bookListName;
    }

    public List<String> getCoverBookIdList() {
        return coverBookIdList;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public int getAuthorTotal() {
        return authorTotal;
    }

    public void setAuthorTotal(int authorTotal) {
        this.authorTotal = authorTotal;
    }

    public int getBookListTotal() {
        return bookListTotal;
    }

    public void setBookListTotal(int bookListTotal) {
        this.bookListTotal = bookListTotal;
    }
}
