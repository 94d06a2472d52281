/*
 * Connects login to React Native: it opens the quick or full login screen, logs out, reports
 * whether a user is logged in, and returns the user id as a string.
 */
package com.daltetix.pluginImpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.login.LoginActivity;
import com.daltetix.login.QuickLoginActivity;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.reactnative.bridge.inject.IUserPlugin;

public class UserPluginImpl extends IUserPlugin {

    /**
     * Starts quick login with request code 6001; the result goes back to the activity and not
     * through the promise.
     */
    @Override
    public void quickLogin(Activity activity, Promise success) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, QuickLoginActivity.class), 6001);
        }

    }

    /**
     * Uses quick login (6001) while getHasReceiveWelfare is 0 and full login (6000) otherwise; a
     * null activity does nothing.
     */
    @Override
    public void login(Activity activity, Promise promise) {
        if (activity != null) {
            if (WelfareState.getInstance().getHasReceiveWelfare() == 0) {
                activity.startActivityForResult(new Intent(activity, QuickLoginActivity.class), 6001);
            } else {
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 6000);
            }
        }
    }

    /**
     * Logout runs only when a promise is given; an exception from loginOut rejects the promise
     * with that exception.
     */
    @Override
    public void logout(Context context, Promise promise) {
        try {
            if (promise != null) {
                QDLoginManager.loginOut(context);
                promise.resolve("logout success");
            }
        } catch (Exception e) {
            Log.d("UserPluginImpl", "log out error");
            if (promise != null) {
                promise.reject(e);
            }
        }
    }

    @Override
    public void isLogin(Promise promise) {
        if (promise != null) {
            WritableNativeMap map = new WritableNativeMap();
            map.putBoolean("isLogin", QDUserManager.getInstance().isLogin());
            promise.resolve(map);
        }
    }

    /**
     * The GUID is turned into text with String.valueOf, and any exception yields "0".
     */
    @Override
    public String getUserId() {
        try {
            return String.valueOf(QDUserManager.getInstance().getYWGuid());
        } catch (Exception e) {
            Log.d("UserPluginImpl", "getUserId error");
            return "0";
        }
    }

}
