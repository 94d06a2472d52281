/*
 * Shows a loading message, then signals that loading is over.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface ILoadingFinishListener {
    void onLoadingShow(String msg);

    void onLoadingFinish();
}
