/*
 * Contract for a Bitmap cache keyed by strings, with insertion, lookup, removal, key listing and
 * clearing.
 */
package com.jaltelio.QDReader.framework.core.bitmap;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Interface for memory cache
 */
public interface MemoryCache {

    boolean put(String key, Bitmap value);

    Bitmap get(String key);

    Bitmap remove(String key);

    Collection<String> keys();

    void clear();

}
