/*
 * Gives empty bodies for onLoading, onPaging and onBuy of GetChapterContentCallBack and keeps the
 * chapter the request is for, so subclasses need not write those three.
 */
package com.daltetix.pages.chapterdownload;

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
    public void onPaging(ChapterContentItem chapterContentItem, long thisChapterId) {

    }

    @Override
    public void onBuy(String params, long thisChapterId) {

    }
}
