/*
 * Checks each HTTP response body for a JSON "code" of -100. When that code is present, it tells
 * the request's callback that login is needed and then asks the owner to clear its token. The
 * handler is bound to the main looper in the constructor, so both reactions run on the main thread
 * whatever thread delivered the response. A null body, a body that isn't JSON, or any other code
 * leaves everything untouched.
 */
package com.jaltelio.QDReader.component.user;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixlefen.library.http.IAuthInterceptor;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.tools.YWeakReferenceHandler;

import org.json.JSONObject;

public class QDAuthInterceptor implements IAuthInterceptor, Handler.Callback {
    public static final int LOGIN_FAIL_OR_UNLOGIN = -100;
    private YWeakReferenceHandler handler;
    private IAuthInterceptorCallBack authInterceptorCallBack;

    public QDAuthInterceptor(IAuthInterceptorCallBack authInterceptorCallBack) {
        this.authInterceptorCallBack = authInterceptorCallBack;
        handler = new YWeakReferenceHandler(Looper.getMainLooper(), this);
    }

    @Override
    public void onAuthInterceptor(int httpcode, String data, final Object callBack) {

        if (null != data) {
            // Stays 0 when the body fails to parse, and 0 never matches -100, so a malformed body
            // is ignored.
            int code = 0;
            try {
                JSONObject resp = new JSONObject(data);
                if (null != resp) {
                    code = resp.optInt("code");
                    if (code != 0) {
                        Log.e("AuthorInterceptor", "responseCode = " + code);
                    }
                }
            } catch (Exception e) {
            }
            boolean clearToken = false;
            final boolean unLogin = (code == LOGIN_FAIL_OR_UNLOGIN);
            if (code == LOGIN_FAIL_OR_UNLOGIN)
                clearToken = true;
            final boolean checkOut = clearToken;
            if (unLogin && null != handler) {
                // Example: the body {"code":-100} posts this runnable, which calls onLogin first
                // and clearToken second. callBack must be a QDHttpCallBack or null, because it is
                // cast before onLogin is called.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != callBack) {
                            ((QDHttpCallBack) callBack).onLogin();
                        }
                        if (checkOut && null != authInterceptorCallBack) {
                            authInterceptorCallBack.clearToken();
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public interface IAuthInterceptorCallBack {
        void clearToken();

    }
}
