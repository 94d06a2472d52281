/*
 * Holds a Context and handles the four-argument verify-code login: a subclass hook is tried first,
 * and if it declines, an ImageVerifyDialog built from those arguments and this callback is shown.
 */
package com.ixlefen.ywlogin.callbacks;

import android.content.Context;

import app.login.imagecode.ImageVerifyDialog;

public abstract class LoginCallback extends DefaultYWCallback {

    public final Context mContext;

    public LoginCallback(Context context) {
        this.mContext = context;
    }

    /**
     * This overloads the two-argument interface method rather than overriding it.
     */
    public void onVerifyCodeLogin(String phoneArea, String phone, String code, String token) {
        boolean handled = handleVerifyCodeLogin(phoneArea, phone, code, token);
        if (!handled) {
            ImageVerifyDialog dialog = new ImageVerifyDialog(mContext, phoneArea, phone, code, token, this);
            dialog.show();
        }
    }

    @Override
    public void openWebPage(String url) {
    }

    /**
     * Returns false by default, so the dialog opens unless a subclass overrides this.
     */
    public boolean handleVerifyCodeLogin(String phoneArea, String phone, String code, String token) {
        return false;
    }

}
