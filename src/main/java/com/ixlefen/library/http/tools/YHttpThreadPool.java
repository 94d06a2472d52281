/*
 * Keeps one lazily built executor per priority key, and every caller using that key shares it;
 * access is synchronized on the class.
 */
package com.ixlefen.library.http.tools;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One executor per priority of HttpRequestSetting.Priority, made on first use.
 */
public class YHttpThreadPool {
    private static final SparseArray<ExecutorService> sPools = new SparseArray<>();

    public static synchronized ExecutorService getInstance(int priority) {
        ExecutorService pool = sPools.get(priority);
        // A pool that has been shut down is replaced rather than handed out again.
        if (pool == null || pool.isShutdown()) {
            // The pool size is the core count with a floor of 2, so 8 cores give 8 threads. The
            // queue is unbounded, so extra tasks wait instead of being rejected, and idle threads
            // end after 30 seconds.
            int n = Math.max(2, Runtime.getRuntime().availableProcessors());
            ThreadPoolExecutor executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            executor.allowCoreThreadTimeOut(true);
            pool = executor;
            sPools.put(priority, pool);
        }
        return pool;
    }
}
