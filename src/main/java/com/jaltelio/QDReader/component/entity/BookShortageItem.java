/*
 * Describes one book on the book-shortage page as a Serializable holder, so it can be passed whole
 * wherever Java serialization is used. No serialVersionUID is declared, so the default one is
 * computed from the class shape and changes whenever a field is added or removed. The tags field
 * is typed as the List interface, so the list actually stored must itself be serializable for
 * serialization to succeed.
 */
package com.jaltelio.QDReader.component.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A book offered on the book-shortage page.
 */
public class BookShortageItem implements Serializable {
    private String bookId;
    private String bookName;
    private String authorName;
    private String desc;
    private String bookStatusDesc;
    private String recommendStr;
    /**
     * intelliRecomInfoStr and wholeSale have getters but no setters, so only code that writes
     * fields directly, such as a reflection-based JSON reader, can fill them; otherwise they stay
     * null and 0.
     */
    private String intelliRecomInfoStr;
    private int wholeSale;
    private List<String> tags;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBookStatusDesc() {
        return bookStatusDesc;
    }

    public void setBookStatusDesc(String bookStatusDesc) {
        this.bookStatusDesc = bookStatusDesc;
    }

    public String getRecommendStr() {
        return recommendStr;
    }

    public void setRecommendStr(String recommendStr) {
        this.recommendStr = recommendStr;
    }

    public String getIntelliRecomInfoStr() {
        return intelliRecomInfoStr;
    }

    public int getWholeSale() {
        return wholeSale;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
