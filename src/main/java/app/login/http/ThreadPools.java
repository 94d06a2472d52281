/*
 * Hands out four lazily created, process-wide executors of different shapes: an unbounded cached
 * pool, two separate three-thread fixed pools and a single-thread executor. Each getter checks and
 * replaces its pool under the shared lock, so a pool that has been shut down is rebuilt on the
 * next request. getPool picks among them by an integer code.
 */
package app.login.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static ExecutorService cachedPool = null;
    public static ExecutorService secondFixedPool = null;
    public static ExecutorService singlePool = null;
    public static ExecutorService fixedPool = null;

    /**
     * One monitor serves all four getters, so creating one pool also briefly blocks callers of the
     * others.
     */
    public static Object lock = new Object();

    public static ExecutorService getFixedPool() {
        synchronized (lock) {
            if (fixedPool == null || fixedPool.isShutdown()) {
                fixedPool = Executors.newFixedThreadPool(3);
                return fixedPool;
            }
            return fixedPool;
        }
    }

    /**
     * Codes 0, 1 and 3 map to the cached, second fixed and fixed pools. Every other value, 2
     * included, falls through to the single-thread executor.
     */
    public static ExecutorService getPool(int poolType) {
        if (poolType == 0) {
            return getCachedPool();
        } else if (poolType == 1) {
            return getSecondFixedPool();
        } else if (poolType == 3) {
            return getFixedPool();
        }
        return getSinglePool();
    }

    public static ExecutorService getCachedPool() {
        synchronized (lock) {
            if (cachedPool == null || cachedPool.isShutdown()) {
                cachedPool = Executors.newCachedThreadPool();
                return cachedPool;
            }
            return cachedPool;
        }
    }

    public static ExecutorService getSinglePool() {
        synchronized (lock) {
            if (singlePool == null || singlePool.isShutdown()) {
                singlePool = Executors.newSingleThreadExecutor();
                return singlePool;
            }
            return singlePool;
        }
    }

    public static ExecutorService getSecondFixedPool() {
        synchronized (lock) {
            if (secondFixedPool == null || secondFixedPool.isShutdown()) {
                secondFixedPool = Executors.newFixedThreadPool(3);
                return secondFixedPool;
            }
            return secondFixedPool;
        }
    }
}
