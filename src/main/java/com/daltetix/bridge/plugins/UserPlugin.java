/*
 * Exposes account actions to the bridge: user agent lookup, logout and two login routes. Both
 * login routes first pass ProbationManager's interception. On agree they start a login screen
 * through LoginHelpActivity and answer from its listener with the guid; on refuse they report an
 * error. Because those answers come from callbacks, the login result may be filled in after the
 * method returns.
 */
package com.daltetix.bridge.plugins;

import android.util.Log;

import com.jaltelio.QDReader.component.login.QDLoginManager;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.MainApplication;
import com.daltetix.login.LoginActivity;
import com.daltetix.login.LoginHelpActivity;
import com.daltetix.login.QuickLoginActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class UserPlugin implements IHBPlugin {
    private static final String TAG = "UserPlugin";

    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    private void generateInvocation(String key, String value) {
        invocationMap.put(key, new HBInvocation(this, value));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/user/logout", "logout");
        generateInvocation("/user/login", "login");
        generateInvocation("/user/quickLogin", "quickLogin");
        generateInvocation("/user/useragent", "userAgent");
        return invocationMap;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult userAgent() {
        Log.d(TAG, "userAgent");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Whatever QDAppInfo reports is passed through unchanged as the result data.
        String userAgent = QDAppInfo.getInstance().getUserAgent();
        hbInvokeResult.setResultData(userAgent);
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult logout() {
        Log.d(TAG, "logout");
        HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // Any exception from loginOut becomes an error with a fixed message, and the original
        // cause is not attached.
        try {
            QDLoginManager.loginOut(MainApplication.getInstance().getApplicationContext());
            hbInvokeResult.setResultData("");
        }catch (Exception e){
            hbInvokeResult.onError(new Throwable("log out error"));
        }
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult login() {
        Log.d(TAG, "login");
        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        // The current activity is handed on as is; this method does not check it for null or
        // finishing.
        ProbationManager.getInstance().probationInterception(MainApplication.getInstance().getActivity(), new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                LoginHelpActivity.OnLoginListener listener = () -> {
                    // Success is judged only by a positive guid once the listener fires, and 0 or
                    // a negative value gives the same error as a refusal. For example, guid 12345
                    // yields {"guid": "12345"}.
                    long guid = QDUserManager.getInstance().getYWGuid();
                    Map<String, String> map = new HashMap<>();
                    if (guid > 0) {
                        map.put("guid", "" + guid);
                        hbInvokeResult.setResultData(map);
                    } else {
                        hbInvokeResult.onError(new Throwable("登录失败"));
                    }
                };
                // The welfare receive state picks the screen: 0 opens the quick login screen and
                // any other value opens the regular one.
                if (WelfareState.getInstance().getHasReceiveWelfare() == 0) {
                    LoginHelpActivity.start(MainApplication.getInstance().getActivity(), QuickLoginActivity.class, listener);
                }else {
                    LoginHelpActivity.start(MainApplication.getInstance().getActivity(), LoginActivity.class, listener);
                }
            }

            @Override
            public void onRefuse() {
                // A refusal reports the same message as a failed login, so callers cannot tell the
                // two apart.
                hbInvokeResult.onError(new Throwable("登录失败"));
            }
        });
        return hbInvokeResult;
    }

    @SuppressWarnings("unused")
    private HBInvokeResult quickLogin() {
        Log.d(TAG, "quickLogin");
        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        ProbationManager.getInstance().probationInterception(MainApplication.getInstance().getActivity(), new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                LoginHelpActivity.OnLoginListener listener = () -> {
                    long guid = QDUserManager.getInstance().getYWGuid();
                    Map<String, String> map = new HashMap<>();
                    if (guid > 0) {
                        map.put("guid", "" + guid);
                        hbInvokeResult.setResultData(map);
                    } else {
                        hbInvokeResult.onError(new Throwable("登录失败"));
                    }
                };
                // Unlike login, this route always opens the quick login screen, whatever the
                // welfare state.
                LoginHelpActivity.start(MainApplication.getInstance().getActivity(), QuickLoginActivity.class, listener);
            }

            @Override
            public void onRefuse() {
                hbInvokeResult.onError(new Throwable("登录失败"));
            }
        });
        return hbInvokeResult;
    }
}
