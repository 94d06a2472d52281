package com.jaltelio.QDReader.webview.engine.webview.offline.common.util;

import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.concurrent.ExecutorService;

/**
 * Executors of the web view engine, by priority (the program's pools).
 */
public class WebViewThreadPool {
    public static ExecutorService getInstance(int priority) {
        return ThreadPool.getInstance(priority);
    }
}
