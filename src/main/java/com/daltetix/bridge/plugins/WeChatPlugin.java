/*
 * Exposes two hybrid-bridge routes backed by WeChat: one opens the WeChat app, the other runs a
 * WeChat login and resolves the user's unionId. mapping() registers each route path with an
 * HBInvocation naming a private method of this instance. Both methods check that WeChat is
 * installed and new enough, and return an HBInvokeResult already in error if not. The login
 * returns its result at once and completes it later: an observer on WechatObservable receives the
 * auth code, getWechatToken exchanges it, and getWechatUnionId makes a second request when the
 * token response has no unionid.
 */
package com.daltetix.bridge.plugins;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welvitec.app.wxapi.WechatObservable;
import com.welvitec.app.wxapi.WechatObserver;
import com.jaltelio.QDReader.component.api.UserApi;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.WechatResultBean;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.login.WeiXinUtil;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import io.reactivex.subscribers.ResourceSubscriber;

import java.util.HashMap;
import java.util.Map;

public class WeChatPlugin implements IHBPlugin {

    private static final String TAG = "WeChatPlugin";
    /**
     * Route path to invocation; mapping() re-puts the same two keys on every call, so repeated
     * calls overwrite entries rather than add more.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();
    public static final String KEY_FOLLOW_PUBLIC_ADDRESS = "com.welvitec.follow_public_address";
    /**
     * Kept in a field so a newer login can unregister an older pending observer, and so the
     * observer can unregister itself after one code.
     */
    public WechatObserver mWechatObserver;


    @Override
    public Map<String, HBInvocation> mapping() {
        // The second argument must match the name of a private method below, so renaming either
        // method means changing these strings too.
        generateInvocation("/wechat/unionId","wechatLogin");
        generateInvocation("/wechat/open","wechatOpen");
        return invocationMap;
    }

    private HBInvokeResult wechatOpen() {
        Log.d(TAG, "wechatOpen");
        Context context = MainApplication.getInstance();
        final HBInvokeResult result = new HBInvokeResult();
        String errMsg = null;
        WeiXinUtil weiXinUtil = new WeiXinUtil();
        // Installation is checked before version, so a missing app gives the not-installed
        // message; errMsg stays null only when both checks pass.
        if (!weiXinUtil.isInstalled(context)) {
            errMsg = context.getString(R.string.weixing_not_exisits);
        } else if (!weiXinUtil.isVersionSupported(context)) {
            errMsg = context.getString(R.string.weixing_low_version);
        }


        // Failure is reported synchronously through the returned result, and no WeChat request is
        // sent.
        if (!TextUtils.isEmpty(errMsg)) {
            result.onError(new Throwable(errMsg));
            return result;
        }
        weiXinUtil.openWXApp(context);
        // Opening has no payload, so success carries an empty string.
        result.setResultData("");
        return result;
    }


    private HBInvokeResult wechatLogin() {
        Log.d(TAG, "wechatLogin");
        Context context = MainApplication.getInstance();
        final HBInvokeResult result = new HBInvokeResult();
        String errMsg = null;
        WeiXinUtil weiXinUtil = new WeiXinUtil();
        if (!weiXinUtil.isInstalled(context)) {
            errMsg = context.getString(R.string.weixing_not_exisits);
        } else if (!weiXinUtil.isVersionSupported(context)) {
            errMsg = context.getString(R.string.weixing_low_version);
        }


        if (!TextUtils.isEmpty(errMsg)) {
            result.onError(new Throwable(errMsg));
            return result;
        }
        // Sends the auth request with the user-info scope; WeChat's reply reaches this class
        // later, through WechatObservable.
        weiXinUtil.sendCustomCcopeByWechat(context, WeiXinUtil.getWxScopeUserInfo(), KEY_FOLLOW_PUBLIC_ADDRESS);//利用微信客户端进行登录
        // Drops the observer of an earlier unfinished login so a later code does not also complete
        // that older result.
        if (mWechatObserver != null) {
            WechatObservable.getInstance().deleteObserver(mWechatObserver);
        }
        // Passes the code on together with this call's result, then removes itself so it runs only
        // for one code.
        mWechatObserver = wechatCode -> {
            getWechatToken(wechatCode.code,result);
            WechatObservable.getInstance().deleteObserver(mWechatObserver);
        };
        WechatObservable.getInstance().addObserver(mWechatObserver);
        // Returned before login finishes; getWechatToken or getWechatUnionId later fills it with
        // data or an error.
        return result;
    }


    /**
     * 获取wechat token
     */
    public final void getWechatToken(String code, HBInvokeResult result) {
        // UserApi builds the token-exchange URL from the app id, the app secret and the one-time
        // code.
        String url = UserApi.getWXLoginTokenUrl(WeiXinUtil.getAppId(), WeiXinUtil.getAppSecret(), code);
        RetrofitManager.getInstance().getService(HomeService.class).getWechatToken(url).subscribe(new ResourceSubscriber<WechatResultBean>() {
            @Override
            public void onNext(WechatResultBean resultBean) {
                Log.d("RNBridgeWechatModule", resultBean.toString());
                if (resultBean == null) {
                    result.onError(new Throwable("出错"));
                    return;
                }
                // A token response that already has a unionid completes the call with {"unionId":
                // value}; otherwise the access token and openid are used for a second request.
                if (TextUtils.isEmpty(resultBean.unionid)) {
                    String accessToken = resultBean.access_token;
                    String openid = resultBean.openid;
                    getWechatUnionId(accessToken, openid,result);
                } else {
                    Map<String,String> resultMap = new HashMap<>();
                    resultMap.put("unionId",resultBean.unionid);
                    result.setResultData(resultMap);
                }
            }

            @Override
            public void onError(Throwable t) {
                // Network and parse failures all become the same generic error; the original
                // throwable is not passed on.
                result.onError(new Throwable("出错"));
            }

            @Override
            public void onComplete() {
            }
        });

    }


    /**
     * 获取UnionId
     */
    private void getWechatUnionId(String accessToken, String openid, HBInvokeResult result) {
        // The user-info request needs both values, so a missing one ends the call in error without
        // a request.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(openid)) {
            result.onError(new Throwable("出错"));
            return;
        }
        // Positional arguments: %1$s takes the access token and %2$s the openid.
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%1$s&openid=%2$s", accessToken, openid);
        // The same service method is called with this full URL, and the reply is read as a
        // WechatResultBean.
        RetrofitManager.getInstance().getService(HomeService.class).getWechatToken(url).subscribe(new ResourceSubscriber<WechatResultBean>() {
            @Override
            public void onNext(WechatResultBean resultBean) {
                Log.d(TAG, resultBean.toString());
                // Succeeds only if the user-info reply has a non-empty unionid; any other reply
                // ends the call in error.
                if (resultBean != null && !TextUtils.isEmpty(resultBean.unionid)) {
                    Map<String,String> resultMap = new HashMap<>();
                    resultMap.put("unionId",resultBean.unionid);
                    result.setResultData(resultMap);
                } else {
                    result.onError(new Throwable("出错"));
                }
            }

            @Override
            public void onError(Throwable t) {
                result.onError(new Throwable("出错"));
            }

            @Override
            public void onComplete() {
            }
        });

    }

    /**
     * A path that is already present has its invocation replaced.
     */
    private void generateInvocation(String url, String methodName) {
        HBInvocation invocation = new HBInvocation(this, methodName);
        invocationMap.put(url, invocation);
    }
}
