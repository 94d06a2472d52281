/*
 * Abstract contract behind YRNBridgeUserModule, which listens for activity results carrying the
 * two login request codes below to settle a pending login.
 */
package com.ixlefen.reactnative.bridge.inject;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Promise;

/**
 * getUserId must return a decimal long string: the module treats values above zero as logged in
 * and rejects on any parse failure.
 */
public abstract class IUserPlugin {

    // 登录
    public static final int PLUGIN_LOGIN_REQUEST = 6000;
    // 快捷登录
    public static final int PLUGIN_LOGIN_QUICK_REQUEST = 6001;
    // 登录结果码
    public static final int PLUGIN_LOGIN_RESULT_CODE = 6010;

    /**
     * 登录
     *
     * @param promise
     */
    public abstract void login(final Activity activity, final Promise promise);

    /**
     * 检查登录
     *
     * @param promise
     */
    public abstract void isLogin(Promise promise);

    /**
     * 退出登录
     *
     * @param promise
     */
    public abstract void logout(final Context context, final Promise promise);

    /**
     * 快捷登录
     *
     * @param promise
     */
    public abstract void quickLogin(final Activity activity, final Promise promise);

    /**
     * 获取用户ID
     *
     * @return
     */
    public abstract String getUserId();
}
