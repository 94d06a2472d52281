/*
 * Exposes navigation calls from JavaScript to an injected INavigationPlugin. Each method unpacks
 * its ReadableMap, looks up the current Activity where the plugin needs one, and forwards the
 * values. The module keeps no navigation state of its own. open, openWeb, tab clicks and page
 * focus return nothing, and only close hands a Promise on for the plugin to settle. A null options
 * map ends any call early, and a missing Activity quietly drops open, openWeb and onTabClick.
 */
package com.ixlefen.reactnative.bridge;

import android.app.Activity;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.ixlefen.reactnative.bridge.inject.INavigationPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class YRNBridgeNavigationModule extends ReactContextBaseJavaModule {
    private static final String TAG = "RNBridgeNavigationModule";
    private static final String LOG_TAG = "RNBridgeNavigation";
    private INavigationPlugin mPlugin;
    private ReactApplicationContext mContext;
    public YRNBridgeNavigationModule(ReactApplicationContext reactContext, @NonNull INavigationPlugin plugin) {
        super(reactContext);
        this.mPlugin = plugin;
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this string, not under the class
        // name.
        return TAG;
    }

    @ReactMethod
    public void open(ReadableMap options) {
        if (null == options) {
            return;
        }
        String url = ReactUtils.getString(options, "url");
        Log.d(LOG_TAG, "open = " + url + "options = " + options.toString());
        String type = ReactUtils.getString(options, "type");
        ReactUtils.getInt(options, "rootTag");
        // The plugin takes an Activity, so the call is dropped without any error when none is
        // current.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        mPlugin.open(activity, type, url);
    }

    /**
     * @param options
     *  url: url
     *  method: get、post
     */
    @ReactMethod
    public void openWeb(ReadableMap options) {
        if (options == null) {
            return;
        }
        String url = ReactUtils.getString(options, "url");
        String method = ReactUtils.getString(options, "method");
        HashMap<String, Object> params = ReactUtils.getMap(options, "params");
        ReactUtils.getInt(options, "rootTag");
        // Builds a query-style string with no URL encoding and a trailing separator; params a=1
        // and b=x give a=1&b=x& (or b=x&a=1&), in HashMap iteration order.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Log.d(LOG_TAG, "paramters Key = " + entry.getKey() + ", Value = " + entry.getValue());
            // Entries with a null key or a null value are left out of the string.
            if (entry.getValue() == null || entry.getKey() == null) {
                continue;
            }
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(String.valueOf(entry.getValue()));
            sb.append("&");
        }
        String paramsStr = sb.toString();
        // openWeb always asks the plugin for a push, whatever the caller sends.
        String type = "push";
        // The plugin receives the method upper-cased, so post from JavaScript arrives as POST.
        String methodUpperCase = method.toUpperCase();
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        mPlugin.openWeb(activity, type, methodUpperCase, url, paramsStr);
        return;
    }

    /**
     * @param options
     *  rootTag: 页面的rootTag
     *  closeNative: 是否关闭原生页面
     */
    @ReactMethod
    public void close(ReadableMap options, Promise promise) {
        if (options == null) {
            promise.reject("-1", "error");
            return;
        }
        int reactTag = ReactUtils.getInt(options, "rootTag");
        boolean closeNative = ReactUtils.getBoolean(options, "closeNative");
        Log.d(LOG_TAG, "close  reactTag=" + reactTag);
        // A rootTag of zero or below is rejected at once with code -1. Any positive tag passes the
        // promise to the plugin, which then resolves or rejects it.
        if (reactTag <= 0) {
            promise.reject("-1", "error");
        } else {
            mPlugin.close(reactTag, promise, closeNative);
        }
        return;
    }

    /**
     * @param options
     * paths
     */
    @ReactMethod
    public void setRootPaths(ReadableMap options) {
        if (options == null) {
            return;
        }
        ReadableArray rootPaths = options.getArray("paths");
        ArrayList<String> roots = new ArrayList<>();
        // A missing or empty paths array still reaches the plugin, as an empty list.
        if (rootPaths != null && rootPaths.size() > 0) {
            for(int i = 0; i < rootPaths.size(); i++) {
                roots.add(rootPaths.getString(i));
            }
        }
        mPlugin.setRootPaths(roots);
    }

    @ReactMethod
    public void onTabClick(ReadableMap map) {
        if (map == null) {
            return;
        }
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        String path = map.getString("path");
        if (path == null) {
            return;
        }
        if (path != null) {
            mPlugin.onTabClick(activity, path);
        }
    }

    @ReactMethod
    public void onPageFocus(ReadableMap map) {
        if (map == null) {
            return;
        }
        String path = map.getString("path");
        // A null or empty path is ignored. Unlike open and onTabClick, this method passes the
        // current Activity to the plugin even when it is null.
        if (!TextUtils.isEmpty(path)) {
            mPlugin.onPageFocus(getCurrentActivity(), path);
        }
    }
}
