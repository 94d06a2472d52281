/*
 * Lazily creates one shared executor using double-checked locking; the volatile field publishes
 * the fully built pool to other threads.
 */
package com.ixlefen.readx.floatwindow;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimpleThreadPool {

    private static volatile ExecutorService executorService ;

    public static ExecutorService getInstance() {
        if (executorService == null) {
            synchronized (SimpleThreadPool.class) {
                if (executorService == null) {
                    // Core size 3, maximum 5 and a 10-second keep-alive. Because the deque is
                    // unbounded, the pool never grows past 3 threads and extra tasks wait in the
                    // queue. Every thread gets the same name.
                    executorService = new ThreadPoolExecutor (3, 5, 10, TimeUnit.SECONDS,new LinkedBlockingDeque<Runnable>(),new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r,"CheckFloatThread:");
                        }
                    });
                }
            }
        }

        return executorService;
    }

}
