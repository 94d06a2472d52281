/*
 * Bridges theme calls from JavaScript to an injected IThemePlugin: constants, setting, checking,
 * downloading and looking up the last theme. Each promise-taking method hands the JavaScript
 * promise to the plugin, so the plugin alone settles it. Only setTheme checks its map first.
 */
package com.ixlefen.reactnative.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixlefen.reactnative.bridge.inject.IThemePlugin;

import java.util.Map;

public class YRNBridgeThemeModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeThemeModule";

    private ReactApplicationContext mContext;
    private IThemePlugin mPlugin;

    public YRNBridgeThemeModule(ReactApplicationContext context, @NonNull IThemePlugin plugin) {
        super(context);
        this.mPlugin = plugin;
        this.mContext = context;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        // The plugin builds the constants from the application context, and they are exposed to
        // JavaScript as fields of the module.
        return mPlugin.getConstants(mContext);
    }

    @ReactMethod
    public void setTheme(ReadableMap rnParams, final Promise promise) {
        if (rnParams == null) {
            promise.reject("E_INVALID_ARGS", "setTheme options must not be null");
            return;
        }
        // Unlike the other calls, setTheme passes the current activity instead of the application
        // context, and that activity can be null when none is in front.
        mPlugin.setTheme(mContext.getCurrentActivity(), rnParams, promise);
    }

    @ReactMethod
    public void checkTheme(ReadableMap rnParams, Promise promise) {
        mPlugin.checkTheme(mContext, rnParams, promise);
    }

    @ReactMethod
    public void downloadTheme(ReadableMap rnParams, final Promise promise){
        mPlugin.downloadTheme(mContext, rnParams, promise);
    }

    @ReactMethod
    public void getLastThemeByOptions(ReadableMap rnParams, Promise promise) {
        mPlugin.getLastThemeByOptions(mContext, rnParams, promise);
    }
}
