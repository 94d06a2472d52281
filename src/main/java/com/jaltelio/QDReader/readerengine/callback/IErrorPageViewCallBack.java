/*
 * Lets an error page view pass a retry request to its host.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface IErrorPageViewCallBack extends IPageViewCallBack {
    void onRetry();
}
