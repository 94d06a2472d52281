package com.jaltelio.QDReader.core.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.ArrayList;

/**
 * Collects items and writes them out on a low-priority thread: {@link #flushData} gets them in
 * batches (every {@link #FLUSH_COUNT} items, or when asked), {@link #postData} then sends what was
 * written.
 */
public abstract class CachedLowThreadHandler<T> {
    protected static final int FLUSH_COUNT = 20;

    private final ArrayList<T> mCache = new ArrayList<>();
    private final Handler mHandler;

    protected CachedLowThreadHandler() {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /** Writes the items out (on the handler's thread). */
    protected abstract void flushData(ArrayList<T> list);

    /** Sends what was written (on the handler's thread). */
    protected abstract void postData();

    public void add(T item) {
        boolean full;
        synchronized (mCache) {
            mCache.add(item);
            full = mCache.size() >= FLUSH_COUNT;
        }
        if (full) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    flush();
                }
            });
        }
    }

    private void flush() {
        ArrayList<T> list;
        synchronized (mCache) {
            list = new ArrayList<>(mCache);
            mCache.clear();
        }
        flushData(list);
    }

    /** Writes out what is cached and sends it. */
    public void doStaff() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flush();
                postData();
            }
        });
    }
}
