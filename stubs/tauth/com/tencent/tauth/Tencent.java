// Stand-in for the QQ connect SDK's com.tencent.tauth.Tencent (not served). QQ sign-in and sharing are an outside
// service that is not rebuilt: no session is ever valid, and login and share answer onError at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class Tencent {
    static final int ERROR_UNAVAILABLE = -1;
    static final String UNAVAILABLE = "QQ is not available on this device";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return unavailable(listener);
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        return unavailable(listener);
    }

    public void logout(Context context) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        unavailable(listener);
    }

    /** Hands a returned activity result to the listener: nothing is returned without QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static int unavailable(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_UNAVAILABLE, UNAVAILABLE, null));
        }
        return ERROR_UNAVAILABLE;
    }
}
