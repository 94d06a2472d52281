/*
 * One shared instance passes page events to whichever callback was set last. A new setCallBack
 * replaces the old one, and null turns the relays into no-ops.
 */
package com.ixlefen.ywlogin.ui.teenager;

import android.text.SpannableStringBuilder;

/** Holds the host's TeenagerCallBack for the pages; calls without one set do nothing. */
public class TeenagerCallBackUtil {
    private static final TeenagerCallBackUtil INSTANCE = new TeenagerCallBackUtil();

    /**
     * Kept until setCallBack is called again.
     */
    private TeenagerCallBack mCallBack;

    public static TeenagerCallBackUtil getInstance() {
        return INSTANCE;
    }

    public void setCallBack(TeenagerCallBack callBack) {
        mCallBack = callBack;
    }

    public void onTeenagerBack(int status) {
        if (mCallBack != null) {
            mCallBack.onTeenagerBack(status);
        }
    }

    public void onTeenagerToLogin() {
        if (mCallBack != null) {
            mCallBack.onTeenagerToLogin();
        }
    }

    public void onTeenagerStatusChanged(int status) {
        if (mCallBack != null) {
            mCallBack.onTeenagerStatusChanged(status);
        }
    }

    public SpannableStringBuilder buildAgreement() {
        // With no callback set, null means the page shows no agreement line.
        return mCallBack != null ? mCallBack.buildAgreement() : null;
    }
}
