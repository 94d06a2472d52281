/*
 * Runs a QQ login through the Tencent SDK. sendLoginRequest reports onStart, stores the callback
 * and calls Tencent.login with scope "all". The hosting activity must then pass its activity
 * result to loginByQQ, which hands results carrying the SDK's request codes to the shared
 * loginListener. The listener turns a JSON reply holding a token, an expiry and an openid into
 * onSuccess(openId, token), and turns a failure, a cancel or an empty reply into onError. The
 * callback and the Tencent instance stay in fields until onDestroy clears them.
 */
package com.daltetix.login.user.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.daltetix.login.QQLoginAndShare;
import com.daltetix.login.callback.QQLoginCallBack;
import com.daltetix.login.user.IQQLoginProcess;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginProcessImpl implements IQQLoginProcess{

    /**
     * Replaced on each sendLoginRequest and loginByQQ call. Results go to whichever callback is
     * set when the listener fires, and are dropped after onDestroy.
     */
    private QQLoginCallBack mQQLoginCallBack;

    private Tencent mTencent;

    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            CosXLog.i("HXLogTag_Login", "QQLoginProcessImpl IUiListener onComplete");
            // A null reply reports ("", -1). An empty JSON object reports a message with code -1.
            if (response == null) {
                if (mQQLoginCallBack != null) {
                    mQQLoginCallBack.onError("", -1);
                }
                return;
            } else {
                // Assumes the SDK always replies with a JSONObject.
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    if (mQQLoginCallBack != null) {
                        mQQLoginCallBack.onError("返回为空", -1);
                    }
                    return;
                }
            }
            initOpenidAndToken((JSONObject)response);
        }

        @Override
        public void onError(UiError e) {
            CosXLog.e("HXLogTag_Login", "QQLoginProcessImpl IUiListener onError");
            if (mQQLoginCallBack != null) {
                mQQLoginCallBack.onError(e.errorMessage, e.errorCode);
            }
        }

        @Override
        public void onCancel() {
            CosXLog.e("HXLogTag_Login", "QQLoginProcessImpl IUiListener onCancel");
            if (mQQLoginCallBack != null) {
                // Cancel is reported as an error with code -100.
                mQQLoginCallBack.onError("user cancel", -100);
            }
        }

        @Override
        public void onWarning(int i) {

        }
    };
    @Override
    public void sendLoginRequest(Activity activity, String appVersion, QQLoginCallBack loginCallBack) {
        CosXLog.i("HXLogTag_Login", "QQLoginProcessImpl sendLoginRequest appVersion: " + appVersion);
        if (loginCallBack != null) {
            loginCallBack.onStart();
        }
        mQQLoginCallBack = loginCallBack;
        quickLogin(activity,appVersion);
    }

    @Override
    public void loginByQQ(Context context, int requestCode, int resultCode, Intent data, QQLoginCallBack loginCallBack) {
        CosXLog.i("HXLogTag_Login", "QQLoginProcessImpl sendLoginRequest requestCode: " + requestCode+ " resultCode: " + resultCode);
        // The callback is replaced before the request code is checked. Results with any other
        // request code get no callback.
        mQQLoginCallBack = loginCallBack;
        // request codes of the QQ SDK login and app bar flows
        if(requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode,resultCode,data, loginListener);
        }
    }

    private void quickLogin(Activity activity, String appVersion) {
        CosXLog.i("HXLogTag_Login", "QQLoginProcessImpl quickLogin");
        // The Tencent instance is fetched once and reused until onDestroy.
        if (mTencent == null) {
            mTencent = QQLoginAndShare.getInstance().getTencent(activity);
        }
        login(activity,mTencent);
    }

    private void login(Activity activity,final Tencent tencent) {
        String scope = "all";
        // With a null activity or Tencent instance, no login starts and no result follows the
        // onStart already sent.
        if (tencent != null && activity != null) {
            tencent.login(activity,scope,loginListener);
        }
    }

    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws when a key is missing, and the catch then falls through to
            // onError("", -1). The same happens when any of the three values is empty.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                CosXLog.i("HXLogTag_Login", "QQLoginProcessImpl initOpenidAndToken"
                        + " expires: " + expires + " openId: " + openId);
                if (mQQLoginCallBack != null) {
                    mQQLoginCallBack.onSuccess(openId,token);
                    // The early return keeps onError from also firing after success. With no
                    // callback set, success falls through to the null-checked error path and
                    // reports nothing.
                    return;
                }
            }
        } catch (Exception e) {
            CosXLog.e("HXLogTag_Login", "QQLoginProcessImpl initOpenidAndToken Exception: " + Log.getStackTraceString(e));
        }
        if (mQQLoginCallBack != null) {
            mQQLoginCallBack.onError("", -1);
        }

    }

    @Override
    public void onDestroy() {
        mQQLoginCallBack = null;
        mTencent = null;
    }
}
