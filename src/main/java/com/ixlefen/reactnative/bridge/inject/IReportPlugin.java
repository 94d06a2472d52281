/*
 * Abstract contract for sending report events built from JavaScript maps. report and reportV2 take
 * a plain Context, while reportTriggerScroll also receives the React context and an activity.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

public abstract class IReportPlugin {

    /**
     * 打点接口
     * @param params
     */
    public abstract void report(Context context, ReadableMap params);

    /**
     * 打点接口v2
     * @param params
     */
    public abstract void reportV2(Context context, ReadableMap params);

    public abstract void reportTriggerScroll(ReactContext reactContext, Activity activity, ReadableMap params);

}
