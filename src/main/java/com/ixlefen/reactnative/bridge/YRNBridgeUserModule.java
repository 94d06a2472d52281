/*
 * Bridges login-state calls from JavaScript to an injected IUserPlugin and settles login results
 * when an activity result arrives. login and quickLogin store their promise in mLoginPromise and
 * start the plugin's flow with the current activity. A later onActivityResult with request code
 * 6000 or 6001 reads the user id from the plugin and settles that stored promise. A second login
 * before the first result replaces the stored promise.
 */
package com.ixlefen.reactnative.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.NonNull;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.ixlefen.reactnative.bridge.inject.IUserPlugin;

/**
 * NativeModule
 * 用户模块
 */
public class YRNBridgeUserModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeUserModule";

    private Context mContext;
    private IUserPlugin mPlugin;

    /**
     * Holds the promise of the latest login or quickLogin call until an activity result arrives;
     * it is cleared after each login-request result.
     */
    private Promise mLoginPromise;

    public YRNBridgeUserModule(ReactApplicationContext reactContext, @NonNull IUserPlugin plugin) {
        super(reactContext);
        this.mPlugin = plugin;
        // mActivityEventListener is a field initializer, which Java runs right after super(), so
        // the listener is already non-null when it is registered here.
        reactContext.addActivityEventListener(mActivityEventListener);
        mContext = reactContext.getApplicationContext();
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 登录
     *
     * @param promise
     */
    @ReactMethod
    public void login(Promise promise) {
        // A null promise makes the call a no-op: no flow starts and nothing is stored.
        if (promise != null) {
            Log.d(TAG, "login");
            mLoginPromise = promise;
            mPlugin.login(getReactApplicationContext().getCurrentActivity(), promise);
        }
    }

    /**
     * 检查登录
     *
     * @param promise
     */
    @ReactMethod
    public void isLogin(Promise promise) {
        if (promise != null) {
            Log.d(TAG, "isLogin");
            mPlugin.isLogin(promise);
        }
    }

    /**
     * 退出登录
     *
     * @param promise
     */
    @ReactMethod
    public void logout(Promise promise) {
        if (promise != null) {
            Log.d(TAG, "logOut");
            mPlugin.logout(mContext, promise);
        }
    }

    /**
     * 快捷登录
     *
     * @param promise
     */
    @ReactMethod
    public void quickLogin(Promise promise) {
        if (promise != null) {
            Log.d(TAG, "quickLogin");
            mLoginPromise = promise;
            mPlugin.quickLogin(getReactApplicationContext().getCurrentActivity(), promise);
        }
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                // Both login request codes share one result path, and other request codes leave
                // mLoginPromise untouched.
                case IUserPlugin.PLUGIN_LOGIN_REQUEST:
                case IUserPlugin.PLUGIN_LOGIN_QUICK_REQUEST:
                    if (mLoginPromise != null) {
                        try {
                            String userId = mPlugin.getUserId();
                            // A numeric id above zero counts as logged in: "42" resolves {guid:
                            // "42"}, while "0" or a negative id resolves {guid: null}. resultCode
                            // and data are not consulted.
                            if (Long.parseLong(userId) > 0) {
                                WritableNativeMap resultMap = new WritableNativeMap();
                                resultMap.putString("guid", mPlugin.getUserId());
                                mLoginPromise.resolve(resultMap);
                            } else {
                                WritableNativeMap resultMap = new WritableNativeMap();
                                resultMap.putString("guid", null);
                                mLoginPromise.resolve(resultMap);
                            }
                        } catch (Exception e) {
                            // A null or non-numeric id makes Long.parseLong throw
                            // NumberFormatException, which rejects with code -1 and the exception
                            // message.
                            mLoginPromise.reject("-1", e.getMessage());
                        }
                    }
                    // Clearing the field here keeps a later result from settling the same promise
                    // a second time.
                    mLoginPromise = null;
                    break;
            }
        }
    };
}
