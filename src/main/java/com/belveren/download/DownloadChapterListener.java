/*
 * Base for the callbacks of a single chapter content request: it keeps the requested chapter in
 * mChapterItem and gives empty onLoading, onPaging and onBuy. The remaining callbacks, such as the
 * onSuccess and onError in BookDownloader, are left to subclasses.
 */
package com.belveren.download;

import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;

public abstract class DownloadChapterListener implements GetChapterContentCallBack {

    protected ChapterItem mChapterItem;

    public DownloadChapterListener(ChapterItem chapterItem) {
        mChapterItem = chapterItem;
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onPaging(ChapterContentItem chapterContentItem, long l) {

    }

    @Override
    public void onBuy(String s, long l) {

    }
}
