package com.ixlefen.pay.core.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker pools of the pay library: 0 for requests and payment SDK calls, any other index for
 * downloads (one thread, so they run in turn).
 */
public class ThreadPool {
    private static ExecutorService sRequestPool;
    private static ExecutorService sDownloadPool;

    public static synchronized ExecutorService getInstance(int type) {
        if (type == 0) {
            if (sRequestPool == null) {
                sRequestPool = Executors.newFixedThreadPool(4);
            }
            return sRequestPool;
        }
        if (sDownloadPool == null) {
            sDownloadPool = Executors.newSingleThreadExecutor();
        }
        return sDownloadPool;
    }
}
