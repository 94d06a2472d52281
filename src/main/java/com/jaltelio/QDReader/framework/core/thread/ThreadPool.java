package com.jaltelio.QDReader.framework.core.thread;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executors by priority: 0 general work, 1 network, 2 database and files, 3 downloads (one at a time,
 * may be shut down and comes back new), others a cached pool each.
 */
public class ThreadPool {
    private static final SparseArray<ExecutorService> sPools = new SparseArray<>();

    public static synchronized ExecutorService getInstance(int priority) {
        ExecutorService pool = sPools.get(priority);
        if (pool == null || pool.isShutdown()) {
            pool = create(priority);
            sPools.put(priority, pool);
        }
        return pool;
    }

    private static ExecutorService create(int priority) {
        switch (priority) {
            case 0:
            case 1:
            case 2:
                int n = Math.max(2, Runtime.getRuntime().availableProcessors());
                ThreadPoolExecutor executor = new ThreadPoolExecutor(n, n, 30, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>());
                executor.allowCoreThreadTimeOut(true);
                return executor;
            case 3:
                return Executors.newSingleThreadExecutor();
            default:
                return Executors.newCachedThreadPool();
        }
    }
}
