/*
 * Contract for a QQ login flow: start a request from an activity, pass the activity's result back
 * through loginByQQ, then release held state with onDestroy.
 */
package com.daltetix.login.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltetix.login.callback.QQLoginCallBack;

public interface IQQLoginProcess {
    void sendLoginRequest(Activity activity, String inviteCode, QQLoginCallBack loginCallBack);

    /**
     * QQ登录
     *
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    void loginByQQ(Context context, int requestCode, int resultCode, Intent data, QQLoginCallBack loginCallBack);

    void onDestroy();
}
