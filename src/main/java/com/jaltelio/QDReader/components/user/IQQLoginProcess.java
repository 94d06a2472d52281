/*
 * Contract QDLoginManager uses to start a QQ login from an Activity, finish it from the activity
 * result, and release it on destroy.
 */
package com.jaltelio.QDReader.components.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IQQLoginProcess
{

    public abstract void loginByQQ(Context context, int requestCode, int resultCode, Intent intent, QDLoginManager.QQLoginCallBack qqlogincallback);

    public abstract void onDestroy();

    public abstract void sendLoginRequest(Activity activity, String s, QDLoginManager.QQLoginCallBack qqlogincallback);
}
