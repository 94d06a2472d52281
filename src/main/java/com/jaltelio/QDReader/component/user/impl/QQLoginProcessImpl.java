/*
 * Runs QQ login through the Tencent SDK and reports the outcome to a
 * QDLoginManager.QQLoginCallBack. sendLoginRequest signals onStart, keeps the callback, lazily
 * gets the Tencent instance and starts login with the shared loginListener. The SDK's result
 * reaches the listener when the hosting screen forwards its activity result through loginByQQ. The
 * listener turns success, empty replies, errors and cancellation into onSuccess or onError calls,
 * and onDestroy drops the callback and the SDK instance.
 */
package com.jaltelio.QDReader.component.user.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.QQLoginAndShare;
import com.jaltelio.QDReader.component.user.IQQLoginProcess;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLoginProcessImpl implements IQQLoginProcess {
    
    //QQ登录
    private Tencent mTencent;
    /**
     * Shared by both entry points and replaced on each call, so only the latest callback hears the
     * result; null after onDestroy.
     */
    private QDLoginManager.QQLoginCallBack mQQLoginCallBack;

    @Override
    public void sendLoginRequest(Activity activity, String appVersion, QDLoginManager.QQLoginCallBack callBack) {
        if(callBack != null){
            // onStart fires before the SDK instance is fetched, even when login then cannot start.
            callBack.onStart();
        }
        mQQLoginCallBack = callBack;
        
        quickLogin(activity, appVersion);
    }

    @Override
    public void loginByQQ(Context context, int requestCode, int resultCode, Intent intent, QDLoginManager.QQLoginCallBack callBack) {
        mQQLoginCallBack = callBack;
        // Only these two request codes are handed to the SDK; other activity results are ignored.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener);
        }
    }

    /**
     * 快速登陆QQ登陆
     * 
     * @param activity
     * @param version
     */
    private void quickLogin(final Activity activity, final String version){
        // The instance is fetched once and reused until onDestroy clears it.
        if(mTencent == null){
            mTencent = QQLoginAndShare.getInstance().getTencent(activity);
        }
        login(activity, mTencent);
    }
    
    /**
     * 登陆方法
     * 
     * @param activity
     * @param mTencent
     */
    private void login(final Activity activity, Tencent mTencent){
        // With a null activity or instance nothing is requested and the callback gets no further
        // call.
        if((mTencent != null) && (activity != null)){
            mTencent.login(activity, "all", loginListener);
        }
    }
    
    /**
     * QQ登录回调接口
     */
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(final Object response) {
            // A null reply and an empty JSON object both end as onError with code -1; only a
            // non-empty object goes on to token extraction.
            if (response == null) {
                if(mQQLoginCallBack != null){
                    mQQLoginCallBack.onError("", -1);
                }
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    if(mQQLoginCallBack != null){
                        mQQLoginCallBack.onError("返回为空", -1);
                    }
                } else {
                    initOpenidAndToken((JSONObject)response);
                }
            }
        }

        @Override
        public void onError(UiError e) {
            if(mQQLoginCallBack != null){
                mQQLoginCallBack.onError(e.errorMessage, e.errorCode);
            }
        }

        @Override
        public void onCancel() {
            if(mQQLoginCallBack != null){
                // Cancellation is reported through onError with code -100, apart from the -1
                // failures.
                mQQLoginCallBack.onError("user cancel", -100);
            }
        }
    };

    /**
     * QQ登录认证后，返回token和openid等信息
     * 
     * @param jsonObject
     */
    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            // getString throws when a key is missing; the empty catch sends that case to the
            // onError call below.
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            // All three values must be non-empty; expires_in is only checked, and just openid and
            // the token reach onSuccess.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId) && mQQLoginCallBack != null){
                mQQLoginCallBack.onSuccess(openId, token);
                // Returning here keeps the error callback below from also firing.
                return;
            }
        } catch(Exception e) {
        }
        
        if(mQQLoginCallBack != null){
            mQQLoginCallBack.onError("", -1);
        }
    }
    
    @Override
    public void onDestroy() {
        mQQLoginCallBack = null;
        mTencent = null;
    }
}
