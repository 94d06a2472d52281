package com.jaltelio.QDReader.framework.core.bitmap;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Collection;

/**
 * The program's bitmap memory cache, keyed by string (URL, resource key), sized to an eighth of
 * the heap.
 */
public class QDBitmapManager {
    private static final MemoryCache sCache = new LruMemoryCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));

    public static void addBitmapToCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && !bitmap.isRecycled()) {
            sCache.put(key, bitmap);
        }
    }

    /** The cached bitmap, or null when there is none (or it was recycled). */
    public static Bitmap getBitmapFromCache(String key) {
        if (key == null) {
            return null;
        }
        Bitmap bitmap = sCache.get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            sCache.remove(key);
            return null;
        }
        return bitmap;
    }

    public static Bitmap removeBitmap(String key) {
        return key == null ? null : sCache.remove(key);
    }

    public static void clear() {
        sCache.clear();
    }

    private static final class LruMemoryCache implements MemoryCache {
        private final LruCache<String, Bitmap> mCache;

        LruMemoryCache(int maxBytes) {
            mCache = new LruCache<String, Bitmap>(maxBytes) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
        }

        @Override
        public boolean put(String key, Bitmap value) {
            mCache.put(key, value);
            return true;
        }

        @Override
        public Bitmap get(String key) {
            return mCache.get(key);
        }

        @Override
        public Bitmap remove(String key) {
            return mCache.remove(key);
        }

        @Override
        public Collection<String> keys() {
            return mCache.snapshot().keySet();
        }

        @Override
        public void clear() {
            mCache.evictAll();
        }
    }
}
