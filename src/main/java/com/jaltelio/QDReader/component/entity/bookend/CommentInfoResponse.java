/*
 * Holds a list of CommentInfo items with a total count and separate book and chapter comment
 * counts. Nothing ties totalCount to the list size or to the sum of the other two counts; each
 * value is kept as set.
 */
package com.jaltelio.QDReader.component.entity.bookend;

import java.util.List;

public class CommentInfoResponse {
    private int bookCommentCount;
    private int chapterCommentCount;
    private List<CommentInfo> items;
    private int totalCount;

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<CommentInfo> getItems() {
        return this.items;
    }

    public void setItems(List<CommentInfo> items) {
        this.items = items;
    }

    public int getBookCommentCount() {
        return this.bookCommentCount;
    }

    public void setBookCommentCount(int bookCommentCount) {
        this.bookCommentCount = bookCommentCount;
    }

    public int getChapterCommentCount() {
        return this.chapterCommentCount;
    }

    public void setChapterCommentCount(int chapterCommentCount) {
        this.chapterCommentCount = chapterCommentCount;
    }

    /**
     * Prints only totalCount and items; the book and chapter counts are left out of the output.
     */
    public String toString() {
        return "CommentInfoResponse{totalCount=" + this.totalCount + ", items=" + this.items + '}';
    }
}
