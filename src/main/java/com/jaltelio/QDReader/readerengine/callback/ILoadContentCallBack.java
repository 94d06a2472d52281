/*
 * Reports a chapter's loading start, finish and failure; a failure carries a message and an error
 * code.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface ILoadContentCallBack {
    void onLoadingCallBack(long chapterId, String chapterName);

    void onLoadFinishCallBack(long chapterId);

    void onLoadErrorCallBack(String errStr, int errCode, long chapterId, String chapterName);
}
