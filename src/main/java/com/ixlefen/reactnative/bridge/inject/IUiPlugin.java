/*
 * Abstract contract behind YRNBridgeUiModule. toast and the vast reward methods must settle the
 * promise they receive, and getConstants supplies the module's JavaScript constants.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public abstract class IUiPlugin {

    /**
     * duration receives the time value the module reads from the JavaScript map.
     */
    public abstract void toast(Context context, String content, int duration, Promise promise);

    public abstract void showVastReward(Context context, Promise promise);

    public abstract void hideVastReward(Context context, Promise promise);

    /**
     * 开启双击回顶
     *
     * @param context
     * @param map
     */
    public abstract void enableGoToTop(Context context, ReadableMap map);

    /**
     * 关闭双击回顶
     *
     * @param context
     * @param map
     */
    public abstract void disableGoToTop(Context context, ReadableMap map);

    public abstract Map<String, Object> getConstants();
}
