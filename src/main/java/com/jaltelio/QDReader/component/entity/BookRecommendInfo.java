/*
 * Holds a chapter-end recommendation block as mutable fields, each with a getter and setter, plus
 * a nested Item class with one instance per recommended book. Nothing here checks or derives a
 * value: every getter returns exactly what was last set, which is null for objects and 0 for ints
 * until a setter runs.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * The ranked books recommended at a chapter end: title, link and the items drawn on the page.
 */
public class BookRecommendInfo {
    private String title;
    private String subTitle;
    private String url;
    private String randId;
    /**
     * jsonItems is stored apart from items and the class never converts between them, so setting
     * one leaves the other unchanged.
     */
    private String jsonItems;
    /**
     * setItems stores the caller's list reference as given, so later changes to that list show
     * through getItems.
     */
    private List<Item> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRandId() {
        return randId;
    }

    public void setRandId(String randId) {
        this.randId = randId;
    }

    public String getJsonItems() {
        return jsonItems;
    }

    public void setJsonItems(String jsonItems) {
        this.jsonItems = jsonItems;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public static class Item {
        private String bookId;
        private String bookName;
        /**
         * rankNum is a plain int that the class neither validates nor orders by, so a rank of 0
         * cannot be told apart from a rank that was never set.
         */
        private int rankNum;
        private String intelliRecomInfoStr;
        /**
         * Like items, the tags list is stored and returned by reference, not copied.
         */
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

        public int getRankNum() {
            return rankNum;
        }

        public void setRankNum(int rankNum) {
            this.rankNum = rankNum;
        }

        public String getIntelliRecomInfoStr() {
            return intelliRecomInfoStr;
        }

        public void setIntelliRecomInfoStr(String intelliRecomInfoStr) {
            this.intelliRecomInfoStr = intelliRecomInfoStr;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }
    }
}
