/*
 * Exposes app-level calls to React Native under the name RNBridgeAppModule and hands each one to
 * the injected IAppPlugin. Constants come from the plugin, and getImei wraps the plugin's value in
 * a map. updateApp passes the promise on for the plugin to settle, and sendEvent forwards the
 * preference-finished event. Each method that takes a promise does nothing when the promise is
 * null.
 */
package com.ixlefen.reactnative.bridge;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.IAppPlugin;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.Map;

@SuppressWarnings("unused")
public class YRNBridgeAppModule extends ReactContextBaseJavaModule {

    private IAppPlugin mPlugin;

    private Context mContext;

    private static final String TAG = "RNBridgeAppModule";

    public YRNBridgeAppModule(ReactApplicationContext reactContext, @NonNull IAppPlugin plugin) {
        super(reactContext);
        mPlugin = plugin;
        // The application context, not the activity, is kept and later passed to updateApp.
        mContext = reactContext.getApplicationContext();
    }

    @Override
    public String getName() {
        // The JavaScript side looks the module up by this tag.
        return TAG;
    }

    @Override
    public Map<String, Object> getConstants() {
        return mPlugin.getConstants();
    }

    @ReactMethod
    public void getImei(Promise promise) {
        if (promise != null) {
            WritableMap retMap = new WritableNativeMap();
            // Resolves with a one-key map {imei: value}, passing on whatever value the plugin
            // returns.
            retMap.putString("imei", mPlugin.getImei());
            promise.resolve(retMap);
        }
    }

    @ReactMethod
    public void updateApp(Promise promise) {
        if (promise != null) {
            // The plugin takes the promise and must resolve or reject it itself.
            mPlugin.updateApp(mContext, promise);
        }
    }

    @ReactMethod
    public void sendEvent(ReadableMap event, Promise promise) {

        // Only the eventName EVENT_FINISH_PREFERENCE triggers plugin work; any other name, or a
        // missing one, is ignored.
        String type = ReactUtils.getString(event, "eventName");

        if (TextUtils.equals(type, "EVENT_FINISH_PREFERENCE")){
            Log.e(TAG, "sendEvent: EVENT_FINISH_PREFERENCE");
            mPlugin.onPreferenceEventFinished();
        }
        // Resolves with null whatever the event name was, so JavaScript cannot tell a handled
        // event from an ignored one.
        if (promise != null) {
            promise.resolve(null);
        }

    }

}
