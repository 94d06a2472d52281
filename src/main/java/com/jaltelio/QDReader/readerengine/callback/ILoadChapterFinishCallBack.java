/*
 * Tells the view that a chapter loaded or changed, or asks it to refresh the screen.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface ILoadChapterFinishCallBack {
    void onLoadChapterFinish();

    void onChangeChapterFinish();

    void onRefreshScreen();
}
