/*
 * Defines a QQ login backend: sendLoginRequest starts a login, loginByQQ handles the returned
 * activity result, and onDestroy releases the backend.
 */
package com.jaltelio.QDReader.component.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IQQLoginProcess {
     void sendLoginRequest(Activity Ctx, String versionCode, QDLoginManager.QQLoginCallBack qqLoginCallBack);

     void loginByQQ(Context ctx, int requestCode, int resultCode, Intent data, QDLoginManager.QQLoginCallBack callBack);

     void onDestroy();
}
