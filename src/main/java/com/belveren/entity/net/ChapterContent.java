/*
 * Holds a chapter's pages as pairs of page id and image address.
 */
package com.belveren.entity.net;

import java.util.List;

/**
 * The image addresses of a chapter's pages.
 */
public class ChapterContent {
    /**
     * Null until setContentList is called; the passed list is kept, not copied.
     */
    private List<ContentListBean> contentList;

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    public static class ContentListBean {
        /**
         * Identifies which page the imgUrl beside it belongs to.
         */
        private long pageId;
        private String imgUrl;

        public long getPageId() {
            return pageId;
        }

        public void setPageId(long pageId) {
            this.pageId = pageId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
