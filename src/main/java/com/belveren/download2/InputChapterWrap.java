/*
 * Copies the six chapter fields the downloader needs out of a ComicChapter.
 * ComicDownloader2.download builds these wraps on the calling thread, before posting, so the
 * worker thread reads only these copies.
 */
package com.belveren.download2;

import com.belveren.entity.net.ComicChapter;

/**
 * A chapter handed to the downloader, as DownloadDelegate stores it in a DownloadChapterEntity.
 */
class InputChapterWrap {
    long chapterId;
    String chapterName;
    int chapterOrder;
    int vipStatus;
    long cphid;
    int chapterPages;

    /**
     * A plain field copy that keeps no reference back to the ComicChapter.
     */
    static InputChapterWrap from(ComicChapter chapter) {
        InputChapterWrap wrap = new InputChapterWrap();
        wrap.chapterId = chapter.getChapterId();
        wrap.chapterName = chapter.getChapterName();
        wrap.chapterOrder = chapter.getChapterOrder();
        wrap.vipStatus = chapter.getVipStatus();
        wrap.cphid = chapter.getCphid();
        wrap.chapterPages = chapter.getChapterPages();
        return wrap;
    }
}
