package com.jaltelio.QDReader;

import com.jaltelio.QDReader.core.network.QDHttpResp;

/** Told, on the main thread, when a request begins, how it answered, and when it has ended. */
public interface AsyncTaskCallback {
    void onBegin();

    void onSuccess(QDHttpResp resp);

    void onError(QDHttpResp resp);

    void onEnd();
}
