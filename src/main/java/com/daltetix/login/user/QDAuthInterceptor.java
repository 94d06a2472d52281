/*
 * Reads each HTTP response body for the code -100, which means login failed or the user is not
 * logged in. On that code it posts a Runnable to the main looper. The Runnable asks the request's
 * callback to start login, then tells the owner's IAuthInterceptorCallBack to clear its token. The
 * handler is built on the main looper with this object as its Handler.Callback, but handleMessage
 * handles nothing, so only posted Runnables do work.
 */
package com.daltetix.login.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.ixlefen.library.http.IAuthInterceptor;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.tools.YWeakReferenceHandler;

import org.json.JSONObject;

/**
 * 检查用户授权是否过期
 */

public class QDAuthInterceptor implements Handler.Callback, IAuthInterceptor {
    public static final int LOGIN_FAIL_OR_UNLOGIN = -100; //登录失败或者是未登录
    private IAuthInterceptorCallBack authInterceptorCallBack;
    private YWeakReferenceHandler handler;

    public QDAuthInterceptor(IAuthInterceptorCallBack callBack) {
        authInterceptorCallBack = callBack;
        handler = new YWeakReferenceHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onAuthInterceptor(final int httpCode, String resultString, final Object callBack) {
        if (resultString == null) {
            return;
        }

        // Starts at 0, so a body that is not JSON or has no "code" field never reaches the
        // re-login path.
        int responseCode = 0;
        boolean clearToken = false, sentLogin = false;
        try {
            JSONObject json = new JSONObject(resultString);
            responseCode = json.optInt("code");
            if (responseCode != 0) {
                Log.e("AuthorInterceptor", "responseCode = " + responseCode);
            }
        } catch (Exception e) {
            //something may be wrong
        }
        if (responseCode == LOGIN_FAIL_OR_UNLOGIN) {
            clearToken = true;
            sentLogin = true;
        }

        if (clearToken && handler != null) {
            CosXLog.i("AuthorInterceptor", "-100, clearToken");
            final boolean checkOut = sentLogin;
            // Posting runs onLogin and clearToken on the main thread. When callBack is non-null it
            // must be a QDHttpCallBack, because it is cast to one here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null)
                        ((QDHttpCallBack) callBack).onLogin();
                    if (checkOut && authInterceptorCallBack != null)
                        authInterceptorCallBack.clearToken();
                }
            });
        }
    }

    public interface IAuthInterceptorCallBack {
        void clearToken();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every Message unhandled.
        return false;
    }

}
