/*
 * Keeps per-book strings keyed by book id in three stores: an in-memory LRU cache, a separate
 * unbounded recommendation map, and the book database reached through QDBookManager. get prefers
 * the database value for books on the shelf, then the cache, then the caller's default; delete
 * clears both the cache and the database.
 */
package com.jaltelio.QDReader.component.report2;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.LruCache;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;

import java.util.List;

public class IntelligenceProvider {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile IntelligenceProvider sInstance;

    private LongSparseArray<String> mRecommendStrMap = new LongSparseArray<>();

    private IntelligenceProvider() {
        // Holds at most 50 entries and evicts the least recently used.
        mCache = new LruCache<>(50);
    }

    private LruCache<Long, String> mCache;

    public static IntelligenceProvider getInstance() {
        if (sInstance == null) {
            synchronized (IntelligenceProvider.class) {
                if (sInstance == null) {
                    sInstance = new IntelligenceProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Null or empty values are dropped, so the cache never holds an empty string.
     */
    public void putCache(long bookId, String value) {
        if (TextUtils.isEmpty(value))
            return;
        mCache.put(bookId, value);
    }

    public void putRecommendStr(long bookId, String value) {
        mRecommendStrMap.put(bookId, value);
    }

    /**
     * Never returns null: a missing or empty value gives "".
     */
    public String getRecommendStr(long bookId) {
        String value = mRecommendStrMap.get(bookId);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public void removeRecomendStr(long bookId) {
        mRecommendStrMap.remove(bookId);
    }

    public String get(long key) {
        return get(key, null);
    }

    public String get(long key, String defaultValue) {
        // For shelf books the database wins, but an empty database value falls through. E.g. a
        // shelf book with "" in the database and "x" in the cache yields "x".
        if (QDBookManager.getInstance().isBookInShelf(key)) {
            String dbValue = get4Db(key);
            if (!TextUtils.isEmpty(dbValue)) {
                return dbValue;
            }
        }
        String cacheValue = mCache.get(key);
        if (TextUtils.isEmpty(cacheValue)) {
            return defaultValue;
        }
        return cacheValue;
    }

    public void delete(List<Long> list) {
        for (Long aLong : list) {
            mCache.remove(aLong);
        }
        QDBookManager.getInstance().deleteIntelligence(list);
    }

    public void put2Db(long bookId, String value) {
        QDBookManager.getInstance().setBookIntelligenceValue(bookId, value);
    }

    public String get4Db(long bookId) {
        return QDBookManager.getInstance().getBookIntelligenceValue(bookId);
    }
}
