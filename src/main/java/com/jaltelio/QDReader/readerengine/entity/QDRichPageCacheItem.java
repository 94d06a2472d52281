/*
 * Keeps one chapter's pagination result in memory: its id, the page list, the styled chapter text,
 * the raw chapter string, a buy-page flag and a comment count. Nothing is computed here. Each
 * getter hands back the stored object itself, so a caller that edits the returned Vector or
 * builder edits the cached data.
 */
package com.jaltelio.QDReader.readerengine.entity;

import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;

import java.util.Vector;

/**
 * 阅读器分页数据本地变量缓存类
 */
public class QDRichPageCacheItem {
    private long chapterId;
    /**
     * Starts as an empty Vector, so getPageItems is non-null unless setPageItems is passed null.
     */
    private Vector<QDRichPageItem> pageItems = new Vector<QDRichPageItem>();
    private QDSpannableStringBuilder chapterContent;
    private boolean isBuyPageCache;
    /**
     * 章节评论数
     */
    private int chapterCommentSize = 0;

    /**
     * Set separately from chapterContent; nothing in this class keeps the raw string and the
     * styled text in step.
     */
    private String originChapterConent;
    private int limitFreeChapter;
    private long limitFreeChapterExpiredTime;

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterContent(QDSpannableStringBuilder chapterContent) {
        this.chapterContent = chapterContent;
    }

    public void setPageItems(Vector<QDRichPageItem> pageItems) {
        this.pageItems = pageItems;
    }

    public long getChapterId() {
        return chapterId;
    }

    public QDSpannableStringBuilder getChapterContent() {
        return chapterContent;
    }

    public Vector<QDRichPageItem> getPageItems() {
        return pageItems;
    }

    public boolean isBuyPageCache() {
        return isBuyPageCache;
    }

    public void setBuyPageCache(boolean buyPageCache) {
        isBuyPageCache = buyPageCache;
    }

    public int getChapterCommentSize() {
        return chapterCommentSize;
    }

    public void setChapterCommentSize(int chapterCommentSize) {
        this.chapterCommentSize = chapterCommentSize;
    }

    public String getOriginChapterConent() {
        return originChapterConent;
    }

    public void setOriginChapterConent(String originChapterConent) {
        this.originChapterConent = originChapterConent;
    }
}
