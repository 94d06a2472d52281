/*
 * Obtains the user's WeChat openid and caches it for later calls. A cached value is returned at
 * once; otherwise a WeChat authorization is started and a one-shot observer is registered on
 * WechatObservable. That observer exchanges the returned code for a token over HTTP and reports
 * the openid, or a negative error code, through WeiXinUtilCallback.
 */
package com.welvitec.app.wxapi;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.api.UserApi;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.WechatResultBean;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.login.WeiXinUtil;

import io.reactivex.subscribers.ResourceSubscriber;

public class WechatUtils {

    private static WechatUtils instance = new WechatUtils();
    /**
     * Holds the last openid fetched; while it is null or empty, getOpenId goes to WeChat again.
     */
    public String mWxOpenid = null;
    private WechatObserver mWechatObserver;

    private WechatUtils() {

    }

    public static WechatUtils getInstance() {
        if (instance == null) {
            instance = new WechatUtils();
        }
        return instance;
    }

    public void getOpenId(Context context, WeiXinUtilCallback callback) {
        if (callback == null) {
            return;
        }
        if (!TextUtils.isEmpty(mWxOpenid)) {
            callback.onSuccess(0, mWxOpenid);
            return;
        }

        new WeiXinUtil().sendCustomCcopeByWechat(context, WeiXinUtil.getWxScopeUserInfo(), "com.welvitec.app.get_weixin_open_id");
        // Only the latest request's observer stays registered, so an earlier pending request is no
        // longer notified.
        if (mWechatObserver != null) {
            WechatObservable.getInstance().deleteObserver(mWechatObserver);
        }
        mWechatObserver = (resp) -> {
            // Unregisters itself first so that a response is handled only once.
            WechatObservable.getInstance().deleteObserver(mWechatObserver);
            if (resp != null && !TextUtils.isEmpty(resp.code)) {//用户同意了微信调用App授权
                String url = UserApi.getWXLoginTokenUrl(WeiXinUtil.getAppId(), WeiXinUtil.getAppSecret(), resp.code);
                RetrofitManager.getInstance()
                        .getService(HomeService.class)
                        .getWechatToken(url)
                        .subscribe(new ResourceSubscriber<WechatResultBean>() {
                            @Override
                            public void onNext(WechatResultBean wechatResultBean) {
                                // A null body fails with -3; otherwise the openid is cached before
                                // the callback runs, even if it is empty.
                                if (wechatResultBean == null) {
                                    callback.onFail(-3, "openid 请求失败");
                                    return;
                                }
                                mWxOpenid = wechatResultBean.openid;
                                callback.onSuccess(0, wechatResultBean.openid);
                            }

                            @Override
                            public void onError(Throwable t) {
                                callback.onFail(-2, "openid 请求失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // Reached when resp is null or carries no code.
                callback.onFail(-1, "微信授权失败");
            }
        };
        // Registered after the authorization request is sent; it runs when
        // WechatObservable.notifyOnChange is called.
        WechatObservable.getInstance().addObserver(mWechatObserver);
    }

    /**
     * errCode is 0 on success, and -1, -2 or -3 on failure.
     */
    public interface WeiXinUtilCallback {
        void onSuccess(int errCode, String openId);

        void onFail(int errCode, String failMsg);
    }
}
