/*
 * Groups a chapter id, the page count the chapter declares and its list of Page objects. Nothing
 * keeps chapterPages equal to pages.size(), so the two can disagree.
 */
package com.belveren.entity.net;

import java.util.List;

/**
 * A chapter's pages in reading order; chapterPages is the count the chapter declares.
 */
public class PageList {
    private long chapterId;
    private int chapterPages;
    private List<Page> pages;

    public long getChapterId() {
        return chapterId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterPages() {
        return chapterPages;
    }

    public void setChapterPages(int chapterPages) {
        this.chapterPages = chapterPages;
    }

    public List<Page> getPages() {
        return pages;
    }

    /**
     * Stores the caller's list reference, so the caller's later changes show through getPages.
     * Null is accepted.
     */
    public void setPages(List<Page> pages) {
        this.pages = pages;
    }
}
