/*
 * Reads and changes the welfare notification preference for JavaScript. checkWelfareNotification
 * combines the system notification permission with the stored push authorization and reports
 * status 1 only when both are on. setWelfareNotification stores the new authorization. When
 * enabling while system notifications are off, it instead posts showWelfareAuth to the main thread
 * and answers code 1 without storing anything. Both methods reject with E_NO_ACTIVITY when there
 * is no current activity.
 */
package com.daltetix.rn.module;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.daltetix.util.WelfareNotificationUtil;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

public class RNBridgeNotificationModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNBridgeNotificationModule";

    public RNBridgeNotificationModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 获取提醒状态
     * @param promise
     */
    @ReactMethod
    public void checkWelfareNotification(Promise promise) {
        WritableNativeMap map = new WritableNativeMap();
        Activity activity = getCurrentActivity();
        // With no current activity, the promise is rejected.
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }
        boolean isOpen = false;
        // Below KitKat the permission is not queried and is treated as on, so isPushAuth alone
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isOpen = WelfareNotificationUtil.isNotificationEnabled(activity);
        } else {
            isOpen = true;
        }
        // Permission on and push authorized gives 1; permission on with authorization off gives 0;
        // permission off gives 0 whatever is stored.
        if (isOpen) {
            if (WelfareNotificationUtil.isPushAuth(activity)) {
                map.putInt("status", 1);
            } else {
                map.putInt("status", 0);
            }
        } else {
            map.putInt("status", 0);
        }

        promise.resolve(map);
    }

    /**
     * 设置提醒状态
     * @param param
     * @param promise
     */
    @ReactMethod
    public void setWelfareNotification(ReadableMap param, final Promise promise) {
        if (param == null) {
            promise.reject("E_INVALID_PARAM", "param is null");
            return;
        }
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }
        WritableNativeMap map = new WritableNativeMap();
        // Only a status of 1 enables; any other value, including a missing key, goes to the
        // disable branch.
        int status = ReactUtils.getInt(param, "status");
        if (status == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!WelfareNotificationUtil.isNotificationEnabled(activity)) {
                    // The authorization dialog is posted to the main thread, and the promise below
                    // is resolved right away, before that dialog is shown.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            WelfareNotificationUtil.showWelfareAuth(activity, true);
                        }
                    });
                    // Code 1 tells the caller that the authorization prompt was shown instead of
                    // the setting being saved.
                    map.putInt("code", 1);
                } else {
                    WelfareNotificationUtil.setPushAuth(activity, true);
                    map.putInt("code", 0);
                }
            } else {
                WelfareNotificationUtil.setPushAuth(activity, true);
                map.putInt("code", 0);
            }
        } else {
            // Disabling stores false without any permission check.
            WelfareNotificationUtil.setPushAuth(activity, false);
            map.putInt("code", 0);
        }

        promise.resolve(map);
    }
}
