package com.jaltelio.QDReader.webview.engine.webview.offline.common.util;

/**
 * Answer of an asynchronous offline-package step: a result text, a code and a flag.
 */
public interface AsyncCallback {
    void loaded(String result, int code, int flag);
}
