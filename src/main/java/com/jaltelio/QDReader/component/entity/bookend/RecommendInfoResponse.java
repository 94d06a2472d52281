/*
 * Holds a list of RecommendInfo items, an author id and four counts: bookListTotal and
 * authorTotal, plus two counts prefixed "show". Each value is stored as set through its getter and
 * setter, and the class never relates the counts to each other or to the list size.
 */
package com.jaltelio.QDReader.component.entity.bookend;

import java.util.List;

public class RecommendInfoResponse {
    private int authorTotal;
    private String authorId;
    private int bookListTotal;
    /**
     * Null until setItems runs; the getter hands back this same stored list, so changes a caller
     * makes to it show up here.
     */
    private List<RecommendInfo> items;
    private int showAuthorTotal;
    private int showBookListTotal;

    public List<RecommendInfo> getItems() {
        return this.items;
    }

    public void setItems(List<RecommendInfo> items) {
        this.items = items;
    }

    public int getShowBookListTotal() {
        return this.showBookListTotal;
    }

    public void setShowBookListTotal(int showBookListTotal) {
        this.showBookListTotal = showBookListTotal;
    }

    public int getBookListTotal() {
        return this.bookListTotal;
    }

    public void setBookListTotal(int bookListTotal) {
        this.bookListTotal = bookListTotal;
    }

    public int getShowAuthorTotal() {
        return this.showAuthorTotal;
    }

    public void setShowAuthorTotal(int showAuthorTotal) {
        this.showAuthorTotal = showAuthorTotal;
    }

    public int getAuthorTotal() {
        return this.authorTotal;
    }

    public void setAuthorTotal(int authorTotal) {
        this.authorTotal = authorTotal;
    }

    public String getAuthorId() {
        return this.authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Lists every field and quotes only authorId, so an unset list or id prints as the word null.
     */
    public String toString() {
        return "RecommendInfoResponse{items=" + this.items + ", showBookListTotal=" + this.showBookListTotal + ", bookListTotal=" + this.bookListTotal + ", showAuthorTotal=" + this.showAuthorTotal + ", authorTotal=" + this.authorTotal + ", authorId='" + this.authorId + '\'' + '}';
    }
}
