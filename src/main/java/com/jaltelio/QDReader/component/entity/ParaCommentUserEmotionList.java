/*
 * Wraps one page of paragraph emotion users: code and msg at the top, and data with the paging
 * fields and that page's items. Gson fills every field through reflection, since no setters exist.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * One page of the users who gave an emotion to a paragraph, read by Gson.
 */
public class ParaCommentUserEmotionList {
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
        /**
         * total is kept apart from items, so it need not match items.size(); it reads 0 when
         * absent.
         */
        private int total;
        private List<ParaCommentUserEmotionItem> items;

        public String getPageIndex() {
            return pageIndex;
        }

        public int getIsLast() {
            return isLast;
        }

        public int getTotal() {
            return total;
        }

        public List<ParaCommentUserEmotionItem> getItems() {
            return items;
        }
    }
}
