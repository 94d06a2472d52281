/*
 * Wraps one page of paragraph comments: code and msg at the top, and data holding the paging
 * fields, two author flags and two lists of the same item type, one for the page and one for hot
 * comments. Gson fills them through reflection.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * One page of the comments of a paragraph, read by Gson.
 */
public class ParagraphCommentList {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pageIndex;
        private int isLast;
        private int total;
        private int isAuthor;
        private int isAuthorize;
        private List<ParagraphCommentItem> items;
        /**
         * hotCommentList uses the same ParagraphCommentItem type as items, and either list may be
         * null when its key is absent.
         */
        private List<ParagraphCommentItem> hotCommentList;

        public String getPageIndex() {
            return pageIndex;
        }

        public int getIsLast() {
            return isLast;
        }

        public int getTotal() {
            return total;
        }

        public int getIsAuthor() {
            return isAuthor;
        }

        public int getIsAuthorize() {
            return isAuthorize;
        }

        public List<ParagraphCommentItem> getItems() {
            return items;
        }

        /**
         * setItems replaces only the reference to the page list; hotCommentList keeps its parsed
         * value, so an entry found in both lists is not removed from the hot list.
         */
        public void setItems(List<ParagraphCommentItem> items) {
            this.items = items;
        }

        public List<ParagraphCommentItem> getHotCommentList() {
            return hotCommentList;
        }
    }
}
