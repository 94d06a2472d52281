/*
 * Exposes login actions to the hybrid bridge. mapping() binds five route paths to private methods
 * of this class through HBInvocation, and the bridge calls the method named for each route. The
 * login handlers return an HBInvokeResult with empty-string data straight away rather than waiting
 * for the login to finish, while wechatOwn returns a map. quickLogin, qqLogin and wechatLogin
 * share one LoginPresenter, created by whichever of them runs first and attached to the activity
 * that is current at that moment. qqLogin also installs an activity-result listener that forwards
 * one result to the presenter and then removes itself.
 */
package com.daltetix.bridge.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.daltetix.MainApplication;
import com.daltetix.base.HxActivityResultListener;
import com.daltetix.login.ActivityResultListener;
import com.daltetix.login.LoginPresenter;
import com.daltetix.login.WeiXinUtil;
import com.daltetix.util.Navigator;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

public class LoginPlugin implements IHBPlugin {
    private static final String TAG = "LoginPlugin";
    /**
     * Created on first use by quickLogin, qqLogin or wechatLogin and kept afterwards, so it stays
     * attached to the activity that was current at that first call.
     */
    private LoginPresenter loginPresenter;
    /**
     * Route path to invocation, filled by mapping(); calling mapping() again puts the same keys,
     * so entries are replaced, not duplicated.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap();

    private void generateInvocation(String key, String targetMethodName) {
        invocationMap.put(key, new HBInvocation(this, targetMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/QQ/login", "qqLogin");
        generateInvocation("/quick/login", "quickLogin");
        generateInvocation("/multiple/login", "multipleLogin");
        generateInvocation("/wechat/own", "wechatOwn");
        generateInvocation("/weixin/login", "wechatLogin");
        return invocationMap;
    }

    private HBInvokeResult multipleLogin() {
        Log.d(TAG, "multipleLogin");
        HBInvokeResult result = new HBInvokeResult();
        Navigator.openMoreLogin(MainApplication.getInstance(), 99);
        // The result is filled at once; nothing from the opened login screen flows back through
        // it.
        result.setResultData("");
        return result;
    }

    private HBInvokeResult quickLogin() {
        Log.d(TAG, "quickLogin");
        HBInvokeResult result = new HBInvokeResult();
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter();
            loginPresenter.attach(MainApplication.getInstance().getActivity());
        }
        // The phone-login statistic is recorded right after the "auto" login starts, whatever its
        // outcome.
        loginPresenter.loginByType("auto");
        TogetherStatistic.statisticWelfareLoginClick("phone");
        result.setResultData("");
        return result;
    }

    private HBInvokeResult qqLogin() {
        Log.d(TAG, "qqLogin");
        HBInvokeResult result = new HBInvokeResult();
        Activity activity = MainApplication.getInstance().getActivity();

        // The QQ flow starts only if the current activity can hold a result listener; otherwise
        // the caller still gets an empty result.
        if (activity instanceof HxActivityResultListener){
            if (loginPresenter == null) {
                loginPresenter = new LoginPresenter();
                loginPresenter.attach(MainApplication.getInstance().getActivity());
            }

            ((HxActivityResultListener)activity).setActivityResultListener(new ActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                    // Forwards the result to the presenter, then removes the listener, so it
                    // handles a single activity result.
                    loginPresenter.onActivityResult(requestCode, resultCode, intent);
                    ((HxActivityResultListener)activity).removeActivityResultListener();
                    return true;
                }
            });
            // The listener is set before login starts so that a result arriving after
            // loginByType("qq") is not missed.
            loginPresenter.loginByType("qq");
        }
        result.setResultData("");
        return result;
    }

    private HBInvokeResult wechatLogin() {
        Log.d(TAG, "wechatLogin");
        HBInvokeResult result = new HBInvokeResult();

        // Same activity check as qqLogin, but no result listener is installed for the "weixin"
        // flow.
        if (MainApplication.getInstance().getActivity() instanceof HxActivityResultListener){
            if (loginPresenter == null) {
                loginPresenter = new LoginPresenter();
                loginPresenter.attach(MainApplication.getInstance().getActivity());
            }
            loginPresenter.loginByType("weixin");
        }
        result.setResultData("");
        return result;
    }

    private HBInvokeResult wechatOwn() {
        Log.d(TAG, "wechatOwn");
        HBInvokeResult result = new HBInvokeResult();
        WeiXinUtil weiXinUtil = new WeiXinUtil();
        Map<String, Boolean> map = new HashMap<>();
        // The caller reads the "hasWechat" key; its value comes from the WeiXinUtil install check
        // against the application context.
        map.put("hasWechat", weiXinUtil.isInstalled(MainApplication.getInstance()));
        result.setResultData(map);
        return result;

    }
}
