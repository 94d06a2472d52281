// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. What the login page reads: its look, the views the app added, and whom to tell of the user's choice.
package com.unicom.xiaowo.account.shield.core;

import java.util.HashMap;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private final HashMap<String, AuthRegisterViewConfig> registeredViews = new HashMap<>();
    private LoginThemeConfig themeConfig;
    private Callback callback;

    /** Told of the masked number before the page shows it. */
    public interface Listener {
        void onRequestTokenSecurityPhone(String securityPhone);
    }

    /** Told what the user did on the login page. */
    public interface Callback {
        Listener getListener();

        void onLoginResult(String result);

        void onCancel();

        void onSwitchAccount();

        void onError(String message);
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public LoginThemeConfig getThemeConfig() {
        return themeConfig;
    }

    public void setThemeConfig(LoginThemeConfig themeConfig) {
        this.themeConfig = themeConfig;
    }

    public HashMap<String, AuthRegisterViewConfig> getRegisteredViews() {
        return registeredViews;
    }

    public void clearRegisteredViews() {
        registeredViews.clear();
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
