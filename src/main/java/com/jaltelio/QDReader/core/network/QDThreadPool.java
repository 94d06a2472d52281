package com.jaltelio.QDReader.core.network;

import com.jaltelio.QDReader.framework.core.thread.ThreadPool;

import java.util.concurrent.ExecutorService;

/**
 * The core's executors; the same pools as {@link ThreadPool}, by priority.
 */
public class QDThreadPool {
    public static ExecutorService getInstance(int priority) {
        return ThreadPool.getInstance(priority);
    }
}
