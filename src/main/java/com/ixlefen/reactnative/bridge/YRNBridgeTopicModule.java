/*
 * Bridges topic calls from JavaScript to an injected ITopicPlugin. getTopic and checkDownloadTopic
 * wrap the plugin's synchronous return values in result maps and resolve them here. downloadTopic
 * and setTopic hand the promise to the plugin, which must settle it. Parameters are read from the
 * JavaScript map by the keys id, url and updateTime through ReactUtils.
 */
package com.ixlefen.reactnative.bridge;

import androidx.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.ITopicPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

public class YRNBridgeTopicModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeTopicModule";

    private ReactApplicationContext mContext;
    private ITopicPlugin mPlugin;

    public YRNBridgeTopicModule(ReactApplicationContext context, @NonNull ITopicPlugin plugin) {
        super(context);
        this.mPlugin = plugin;
        this.mContext = context;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void getTopic(final Promise promise) {
        Log.d(TAG, "getTopic: ");
        // Resolves {code: 0, id: ...}. code is fixed at 0, and id is whatever string the plugin
        // returns.
        WritableNativeMap resultMap = new WritableNativeMap();
        resultMap.putInt("code", 0);
        resultMap.putString("id", mPlugin.getTopic(mContext));
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void checkDownloadTopic(ReadableMap rnParams, final Promise promise) {
        // A missing promise ends the call, and a missing map rejects it, before anything reaches
        // the plugin or gets logged.
        if (promise == null) {
            return;
        }
        if (rnParams == null) {
            promise.reject("E_INVALID_PARAMS", "params is null");
            return;
        }
        Log.d(TAG, "checkDownloadTopic: ");
        String id = ReactUtils.getString(rnParams, "id");
        String updateTime = ReactUtils.getString(rnParams, "updateTime");

        WritableNativeMap resultMap = new WritableNativeMap();
        // The plugin's int is passed through as status without interpretation; for example, a
        // return of 1 resolves {status: 1}.
        resultMap.putInt("status", mPlugin.checkDownloadTopic(mContext, id, updateTime));
        promise.resolve(resultMap);
    }

    @ReactMethod
    public void downloadTopic(ReadableMap rnParams, final Promise promise) {
        // The guards run in the same order as in checkDownloadTopic: a null promise returns
        // silently, and a null map rejects with E_INVALID_PARAMS.
        if (promise == null) {
            return;
        }
        if (rnParams == null) {
            promise.reject("E_INVALID_PARAMS", "params is null");
            return;
        }
        Log.d(TAG, "downloadTopic: ");
        String id = ReactUtils.getString(rnParams, "id");
        String url = ReactUtils.getString(rnParams, "url");
        String updateTime = ReactUtils.getString(rnParams, "updateTime");
        // The plugin receives the promise and is responsible for settling it; nothing in this
        // method resolves or rejects it.
        mPlugin.downloadTopic(mContext, id, url, updateTime, promise);
    }

    @ReactMethod
    public void setTopic(ReadableMap rnParams, final Promise promise) {
        if (promise == null) {
            return;
        }
        if (rnParams == null) {
            promise.reject("E_INVALID_PARAMS", "params is null");
            return;
        }
        String id = ReactUtils.getString(rnParams, "id");
        // Only the id key is read here, and the plugin settles the promise.
        mPlugin.setTopic(mContext, id, promise);
    }
}
