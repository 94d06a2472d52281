/*
 * Holds the barrage comments of a page as a list of user id and text pairs.
 */
package com.belveren.entity.net;

import java.util.List;

/**
 * The danmaku (barrage) comments of one comic page.
 */
public class BarrageList {
    /**
     * Null until setComicBarrageList is called; the passed list is kept, not copied.
     */
    private List<ComicBarrageListBean> comicBarrageList;

    public List<ComicBarrageListBean> getComicBarrageList() {
        return comicBarrageList;
    }

    public void setComicBarrageList(List<ComicBarrageListBean> comicBarrageList) {
        this.comicBarrageList = comicBarrageList;
    }

    public static class ComicBarrageListBean {
        /**
         * Id of the user who wrote the comment, kept beside its text.
         */
        private long userId;
        private String content;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
