/*
 * Exposes a native module that JavaScript sees as RNBridgeSplashScreenModule and passes hide
 * requests to an injected ISplashPlugin, together with whichever activity is in front at call
 * time.
 */
package com.ixlefen.reactnative.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.ixlefen.reactnative.bridge.inject.ISplashPlugin;

/**
 * NativeModule
 * 闪屏模块
 */
public class YRNBridgeSplashScreenModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeSplashScreenModule";

    private ReactApplicationContext mReactContext;

    private ISplashPlugin mPlugin;

    public YRNBridgeSplashScreenModule(ReactApplicationContext reactContext, @NonNull ISplashPlugin plugin) {
        super(reactContext);
        this.mPlugin = plugin;
        this.mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript addresses the module by this string, not by the Java class name.
        return TAG;
    }

    @ReactMethod
    public void show() {
    }

    @ReactMethod
    public void hide() {
        // getCurrentActivity can return null when no activity is attached, and that null goes to
        // the plugin unchanged.
        mPlugin.hideSplashScreen(mReactContext.getCurrentActivity());
    }
}
