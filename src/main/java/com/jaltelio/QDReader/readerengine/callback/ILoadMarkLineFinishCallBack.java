/*
 * A single notice that the mark lines have finished loading.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface ILoadMarkLineFinishCallBack {
    void onLoadMarkLineFinish();
}
