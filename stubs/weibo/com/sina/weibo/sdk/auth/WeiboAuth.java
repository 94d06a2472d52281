// Stand-in for the old Weibo SDK (com.sina.weibo.sdk, not served for this API). Web sign-in. Weibo sign-in is an
// outside service that is not rebuilt: it answers onWeiboException at once.
package com.sina.weibo.sdk.auth;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {
    private final AuthInfo authInfo;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void anthorize(WeiboAuthListener listener) {
        if (listener != null) {
            listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
        }
    }
}
