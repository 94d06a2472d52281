/*
 * A process-wide LRU cache of QDRichPageCacheItem, keyed by two ids joined with "_". Each entry's
 * size is the largest end index among its pages, so the 150000 limit bounds the sum of those
 * indices. put always stores under a key ending in "_new", while get tries the plain key first and
 * then the "_new" one. clearCache() swaps in a brand-new LruCache, and clearPageCache removes
 * entries chosen by book prefix and page type.
 */
package com.jaltelio.QDReader.readerengine.cache;

import androidx.collection.LruCache;

import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class QDRichPageCache {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile QDRichPageCache mInstance;

    public static QDRichPageCache getInstance() {
        if (null == mInstance) {
            synchronized (QDRichPageCache.class) {
                if (null == mInstance)
                    mInstance = new QDRichPageCache();
            }
        }
        return mInstance;

    }

    /* 缓存总大小上限，每项大小按其页面最大结束位置计算 */
    private static final int MAX_CONTENT_SIZE = 150000;

    /**
     * The whole cache is replaced by clearCache(), so every method reads this field afresh.
     */
    private LruCache<String, QDRichPageCacheItem> mLruCache;

    private QDRichPageCache() {

        // The constructor builds the cache through clearCache, which runs with mLruCache still
        // null.
        clearCache();
    }

    public synchronized void clearCache() {
        if (mLruCache != null) {
            mLruCache.evictAll();
            mLruCache = null;
        }
        mLruCache = new LruCache<String, QDRichPageCacheItem>(MAX_CONTENT_SIZE) {

            @Override
            protected int sizeOf(String key, QDRichPageCacheItem item) {
                int i = 0;

                for (int j = 0; j < item.getPageItems().size(); j++) {
                    QDRichPageItem pageItem = item.getPageItems().get(j);
                    if (i < pageItem.getEndIndex())
                        i = pageItem.getEndIndex();
                }
                return i;
            }

        };
    }

    public void clearPageCache(long bookId, QDRichPageType qdRichPageType) {
        ArrayList<String> removeKeys = new ArrayList<>();
        // The loop runs over a snapshot copy, and removals wait for the second loop, so the live
        // map is not changed while being iterated.
        LinkedHashMap<String, QDRichPageCacheItem> snapshot = (LinkedHashMap<String, QDRichPageCacheItem>) mLruCache.snapshot();
        Iterator<Map.Entry<String, QDRichPageCacheItem>> it = snapshot.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, QDRichPageCacheItem> next = it.next();
            String key = next.getKey();
            QDRichPageCacheItem item = next.getValue();
            // Items with no pages are never removed here. For a specific type, only the first
            // page's type decides. Keys start with the book id, since the callers of put and get
            // pass the chapter id first.
            if (key.startsWith(bookId + "_") && item.getPageItems().size() > 0) {
                if (qdRichPageType == QDRichPageType.PAGE_TYPE_ALL) {
                    removeKeys.add(key);
                } else if (item.getPageItems().get(0).getPageType() == qdRichPageType) {
                    removeKeys.add(key);
                }
            }
        }
        for (String key : removeKeys) {
            mLruCache.remove(key);
        }
    }

    /**
     * Both the plain key and its "_new" variant are removed, in bookId_chapterId order.
     */
    public void clearCache(long bookId, long chapterId) {

        String key = bookId + "_" + chapterId;
        mLruCache.remove(key);

        key += "_new";
        mLruCache.remove(key);

    }

    public void put(long bookId, long chapterId, QDRichPageCacheItem item) {
        // Example: bookId 7 and chapterId 42 store under "42_7_new".
        mLruCache.put(chapterId + "_" + bookId + "_new", item);
    }

    /**
     * For the same ids, "42_7" is checked first and then "42_7_new". Any exception is logged and
     * turns into null.
     */
    public QDRichPageCacheItem get(long bookId, long chapterId) {
        try {
            QDRichPageCacheItem item = null;
            item = mLruCache.get(chapterId + "_" + bookId);
            if (item == null) {
                item = mLruCache.get(chapterId + "_" + bookId + "_new");
            }

            return item;
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * Only the plain key is removed; an entry stored by put under "_new" stays.
     */
    public void remove(long bookId, long chapterId) {
        mLruCache.remove(chapterId + "_" + bookId);
    }

    private QDRichPageCacheItem getInternal(long bookId, long chapterId) {
        try {
            QDRichPageCacheItem item = null;
            item = mLruCache.get(chapterId + "_" + bookId);
            return item;
        } catch (Exception e) {
            Logger.exception(e);
            return null;
        }
    }

    /**
     * from is removed only when to is present. The result is true only if from also existed at
     * that moment. Both lookups count as access and move entries to most recently used.
     */
    public boolean rename(String from, String to) {
        boolean hasFrom = false;
        try {

            QDRichPageCacheItem item = null;
            item = mLruCache.get(to);
            if (item != null) {
                QDRichPageCacheItem itemFrom;
                itemFrom = mLruCache.get(from);
                if (itemFrom != null) {
                    hasFrom = true;
                }
                mLruCache.remove(from);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        return hasFrom;
    }

}
