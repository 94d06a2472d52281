/*
 * Callbacks through which ReaderBuyPagePresenter updates the reader buy page.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

public interface IReaderBuyPageView {
    void checkInflateVoucherAndMemberRemind();
    void exchangeTicketSuccess();
    void set48ChapterTips(String chapterTipsStr);
}
