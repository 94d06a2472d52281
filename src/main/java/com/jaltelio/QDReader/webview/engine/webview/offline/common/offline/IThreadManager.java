package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

/**
 * Where the offline package steps run.
 */
interface IThreadManager {
    void runOnNetworkThread(Runnable runnable);

    void runOnUIThread(Runnable runnable);
}
