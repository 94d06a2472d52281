/*
 * Abstract contract that YRNBridgeThemeModule forwards to. Methods that take a promise must settle
 * it themselves, because the module never does.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.content.Context;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

public abstract class IThemePlugin {

    public abstract Map<String, Object> getConstants(Context context);

    public abstract void getLastThemeByOptions(Context context, ReadableMap param, Promise promise);

    /**
     * When called from YRNBridgeThemeModule, the Context here is the current activity, which may
     * be null, not the application context.
     */
    public abstract void setTheme(Context context, ReadableMap param, Promise promise);

    public abstract void registerTheme(Context context, ReadableMap param);

    public abstract void checkTheme(Context context, ReadableMap rnParams, Promise promise);

    public abstract void downloadTheme(Context context, final ReadableMap rnParams, final Promise promise);

}
