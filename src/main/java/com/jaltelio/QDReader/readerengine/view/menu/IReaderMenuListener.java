/*
 * Declares what a reader menu asks of the reading engine: the current page, chapter, position and
 * percent, the chapter at a given percent, the kind of reader, and whether bookmarks can be added
 * or deleted. QDBaseReaderMenu keeps one as mReaderMenuListener and falls back to fixed defaults
 * whenever it is null.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.QDLocalBookMarkItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;

public interface IReaderMenuListener {
    QDRichPageItem getCurrentPageItem();

    ChapterItem getCurrentChapterItem();

    String getChapterName();

    boolean isBuyPage();

    boolean isVolumePage();

    boolean isLoadingPage();

    boolean isCopyrightPage();

    boolean isLogin();

    long[] getCurrPosition();

    float getCurrPercent();

    String getChapterNameByPercent(float scale);

    boolean isQDReader();

    boolean isQDEpubReader();

    boolean isTxtReader();

    boolean addBookMark();

    boolean delBookMark(QDBookMarkItem bookMarkItem);

    boolean delLocalBookMark(QDLocalBookMarkItem bookMarkItem);

    boolean delBookMarks(long chapterId);

    boolean isChapterCommentEnable();

    boolean hasNextChapter();

    boolean hasPrevChapter();

}
