/*
 * Holds one page of the bought-books list: a page index and a last-page flag, plus the books of
 * this page, each with ids, names, and its status and word count as strings. Gson fills every
 * field through reflection, since there are no setters.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * One page of the user's bought books, read by Gson.
 */
public class OrderList {
    /**
     * pageIndex is a String, not a number, so no arithmetic is done on it here; isLast is a plain
     * int that the caller must interpret.
     */
    private String pageIndex;
    private int isLast;
    private List<ItemsBean> items;

    public String getPageIndex() {
        return pageIndex;
    }

    public int getIsLast() {
        return isLast;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String bookId;
        private String bookName;
        private String authorId;
        private String authorName;
        /**
         * bookStatusStr and wordsCountStr are text, so they cannot be compared or sorted
         * numerically without parsing.
         */
        private String bookStatusStr;
        private String wordsCountStr;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getAuthorId() {
            return authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getBookStatusStr() {
            return bookStatusStr;
        }

        public String getWordsCountStr() {
            return wordsCountStr;
        }
    }
}
