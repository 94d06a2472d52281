/*
 * Abstract contract for cache handling in which each clear method has a matching getter that
 * returns that cache's size as a long.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.content.Context;

public abstract class ICachePlugin {
    public abstract void clearCache();

    public abstract long getCacheSize();

    public abstract void clearChapterCache();

    public abstract long getChapterCache();

    public abstract void clearOtherCache(Context context);

    public abstract long getOtherCache();
}
