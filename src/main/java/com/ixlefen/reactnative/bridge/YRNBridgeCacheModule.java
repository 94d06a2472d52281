/*
 * Lets React Native clear or measure cached data through the injected ICachePlugin under the name
 * RNBridgeCacheModule. clearCache uses the type key to choose between the chapter cache and all
 * other cache, and it settles the promise once. getCacheSize reads three sizes from the plugin and
 * reports them as strings.
 */
package com.ixlefen.reactnative.bridge;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.ICachePlugin;

public class YRNBridgeCacheModule extends ReactContextBaseJavaModule {

    private ICachePlugin mPlugin;
    private ReactApplicationContext mContext;

    private static final String TAG = "RNBridgeCacheModule";

    public YRNBridgeCacheModule(ReactApplicationContext reactContext, ICachePlugin plugin) {
        super(reactContext);
        mPlugin = plugin;
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void clearCache(ReadableMap map, Promise promise) {
        // Returns without settling the promise when no context is held.
        if (mContext == null) return;
        try {
            // A missing type key rejects the promise instead of falling back to a default.
            if (!map.hasKey("type")) {
                promise.reject("clearCache", "Missing type");
                return;
            }
            String param = map.getString("type");
            // Only the exact value "chapter" clears chapter data; any other string, such as
            // "image", clears the other cache using the application context. A type key that is
            // present but null throws here, and the catch rejects.
            if (param.equals("chapter")) {
                mPlugin.clearChapterCache();
            } else {
                mPlugin.clearOtherCache(mContext.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("clearCache", e);
            return;
        }
        // Resolves only when clearing completed without throwing.
        promise.resolve("clearCache");
    }

    @ReactMethod
    public void getCacheSize(Promise promise) {
        WritableMap map = new WritableNativeMap();
        long chapterCache = 10000;
        long otherCahce = 10000;
        long size = 10000;
        // The three calls run in order and stop at the first exception. Values read before it are
        // kept and the rest stay 10000: if getChapterCache throws, otherCache is real while
        // chapterCache and size both report "10000".
        try {
            otherCahce = mPlugin.getOtherCache();
            chapterCache = mPlugin.getChapterCache();
            size = mPlugin.getCacheSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sizes go out as decimal strings, so 2048 becomes "2048". The promise resolves even after
        // a plugin failure.
        map.putString("chapterCache", chapterCache + "");
        map.putString("otherCache", otherCahce + "");
        map.putString("size", size + "");
        promise.resolve(map);
    }

}
