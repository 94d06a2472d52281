// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. The entry point: each request answers on the main thread with resultCode 1 and the reason.
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.unicom.xiaowo.account.shield.core.LoginManager;
import com.unicom.xiaowo.account.shield.util.FinishNotifier;

public final class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;

    private UniAccountHelper() {
    }

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void initLogin(Context context, String appId, String appSecret) {
        this.context = context.getApplicationContext();
    }

    public void preGetToken(int timeoutMs, ResultListener listener) {
        refuse(listener);
    }

    public void requestToken(LoginThemeConfig config, ResultListener listener) {
        LoginManager.getInstance().setThemeConfig(config);
        refuse(listener);
    }

    public void getToken(ResultListener listener) {
        refuse(listener);
    }

    public void addRegistViewConfig(String key, AuthRegisterViewConfig config) {
        LoginManager.getInstance().getRegisteredViews().put(key, config);
    }

    /** Closes the login page, if one is open. */
    public void quitAuthActivity() {
        FinishNotifier.getInstance().notifyFinish();
    }

    private void refuse(final ResultListener listener) {
        if (listener == null) {
            return;
        }
        final String answer;
        try {
            answer = new JSONObject()
                    .put("resultCode", "1")
                    .put("resultMsg", context == null ? "sign-in is not set up" : "the operator can't be reached")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer);
            }
        });
    }
}
