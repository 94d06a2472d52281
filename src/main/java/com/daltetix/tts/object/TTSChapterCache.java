/*
 * Keeps one process-wide LRU cache of per-chapter TTS data keyed by book and chapter id, and
 * remembers the ids of the latest put so the no-argument get can fetch that chapter.
 */
package com.daltetix.tts.object;

import android.util.LruCache;

public class TTSChapterCache {
    private long mBookId;
    private long mChapterId;
    /**
     * No sizeOf override is given, so LruCache counts each entry as 1, and this caps the cache at
     * 100000 chapters, not characters.
     */
    private static final int MAX_CONTENT_SIZE = 100000;
    private LruCache<String, TTSChapterCacheItem> mLruCache;
    private static volatile TTSChapterCache mInstance;

    public static TTSChapterCache getInstance() {
        synchronized (TTSChapterCache.class){
            if (mInstance == null) {
                mInstance = new TTSChapterCache();
            }
        }
        return mInstance;
    }

    private TTSChapterCache() {
        clearCache();
    }

    public void clearCache() {
        if (mLruCache != null) {
            mLruCache.evictAll();
            mLruCache = null;
        }

        mLruCache = new LruCache<>(MAX_CONTENT_SIZE);
    }

    public void remove(long chapterId, long bookId) {
        mLruCache.remove(bookId + "_" + chapterId);
    }

    public void put(long chapterId, long bookId, TTSChapterCacheItem item) {
        mBookId = bookId;
        mChapterId = chapterId;
        // Keys put the book id first even though the parameters come chapter first: book 12,
        // chapter 345 gives "12_345".
        mLruCache.put(bookId + "_" + chapterId, item);
    }

    /**
     * Looks up whichever chapter the last put stored; before any put both ids are 0, so the key is
     * "0_0".
     */
    public TTSChapterCacheItem get() {
        try {
            return mLruCache.get(mBookId + "_" + mChapterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TTSChapterCacheItem get(long chapterId, long bookId) {
        try {
            return mLruCache.get(bookId + "_" + chapterId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
