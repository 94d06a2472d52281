/*
 * Abstract contract for app-level services a host supplies: getImei, constants, a preference-event
 * callback and app update. App update reports its outcome through the given promise.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.content.Context;

import com.facebook.react.bridge.Promise;

import java.util.Map;

public abstract class IAppPlugin {

    public abstract String getImei();

    public abstract Map<String, Object> getConstants();

    public abstract void onPreferenceEventFinished();

    /**
     * 更新应用
     * @param context           上下文
     * @param promise           一个可以resolved或rejected的promise。
     */
    public abstract void updateApp(final Context context, final Promise promise);
}
