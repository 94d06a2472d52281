/*
 * Bridges UI requests from JavaScript (toasts, showing and hiding the vast reward, and go-to-top
 * toggling) to an injected IUiPlugin, exposed under the name RNBridgeUIModule. Promise-taking
 * calls pass the promise to the plugin to settle. The go-to-top calls take no promise and return
 * nothing to JavaScript.
 */
package com.ixlefen.reactnative.bridge;

import androidx.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixlefen.reactnative.bridge.inject.IUiPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.Map;

/**
 * NativeModule
 * UI相关操作模块
 */
public class YRNBridgeUiModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeUIModule";

    private ReactApplicationContext mContext;

    private IUiPlugin mPlugin;

    public YRNBridgeUiModule(ReactApplicationContext reactContext, @NonNull IUiPlugin plugin) {
        super(reactContext);
        this.mPlugin = plugin;
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        // The plugin supplies these constants without any context argument, unlike the theme
        // module.
        return mPlugin.getConstants();
    }

    @ReactMethod
    public void toast(ReadableMap param, Promise promise) {
        if (param == null) {
            // A null map rejects with code -1 and an empty message, so JavaScript receives no
            // reason text.
            promise.reject("-1", "");
            return;
        }
        String content = ReactUtils.getString(param, "content");
        // time is passed to the plugin as the toast duration argument.
        int time = ReactUtils.getInt(param, "time");

        Log.d(TAG, "showToast = " + content);
        mPlugin.toast(mContext, content, time, promise);
    }

    @ReactMethod
    public void showVastReward(final Promise promise) {
        mPlugin.showVastReward(mContext, promise);
    }

    @ReactMethod
    public void hideVastReward(final Promise promise) {
        mPlugin.hideVastReward(mContext, promise);
    }


    @ReactMethod
    public void enableGoToTop(ReadableMap paramsMap) {
        // paramsMap must be non-null, because toString is called on it for the log before the
        // plugin runs.
        Log.d(TAG, "enableGoToTop: " + paramsMap.toString());
        mPlugin.enableGoToTop(mContext, paramsMap);
    }

    @ReactMethod
    public void disableGoToTop(ReadableMap paramsMap) {
        Log.d(TAG, "disableGoToTop: " + paramsMap.toString());
        mPlugin.disableGoToTop(mContext, paramsMap);
    }
}
