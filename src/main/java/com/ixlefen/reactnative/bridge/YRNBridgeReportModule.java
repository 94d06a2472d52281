/*
 * Forwards analytics data from JavaScript to an injected IReportPlugin without reading it; a null
 * map is ignored and no result is returned.
 */
package com.ixlefen.reactnative.bridge;

import android.content.Context;
import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixlefen.reactnative.bridge.inject.IReportPlugin;

public class YRNBridgeReportModule extends ReactContextBaseJavaModule{
    private static final String TAG = "RNBridgeReportModule";
    private IReportPlugin mPlugin;
    /**
     * Holds the application context rather than the React context, and report and reportV2 pass it
     * to the plugin.
     */
    private Context mContext;
    public YRNBridgeReportModule(ReactApplicationContext reactContext, @NonNull IReportPlugin plugin) {
        super(reactContext);
        mContext = reactContext.getApplicationContext();
        mPlugin = plugin;
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 数据上报
     *  @param options 上报的数据
     */
    @ReactMethod
    public void report(ReadableMap options) {
        if (options == null) {
            return;
        }
        mPlugin.report(mContext, options);
    }

    /**
     * 数据上报
     *  @param options 上报的数据
     */
    @ReactMethod
    public void reportV2(ReadableMap options) {
        if (options == null) {
            return;
        }
        mPlugin.reportV2(mContext, options);
    }

    @ReactMethod
    public void reportTriggerScroll(ReadableMap options) {
        if (options == null) {
            return;
        }
        // Unlike report and reportV2, this method passes the React context and the current
        // Activity, which is null when none is in the foreground.
        mPlugin.reportTriggerScroll(getReactApplicationContext(), getCurrentActivity(), options);
    }
}
