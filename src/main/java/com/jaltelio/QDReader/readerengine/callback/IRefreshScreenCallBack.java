/*
 * Redraw requests from the engine: plain, after a chapter change, or setting the hongbao button's
 * visibility.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface IRefreshScreenCallBack {
    void onRefreshScreen();

    void onHongBaoRefreshScreen(boolean isNeedShowHongbaoBtn);

    void onChangeChapterRefreshScreen();

    void showAutoBuyHelpPop(int isAutoBuy);
}
