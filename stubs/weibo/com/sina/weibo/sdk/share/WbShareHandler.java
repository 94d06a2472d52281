// Stand-in for the Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler (not served for this API). The Weibo app is an
// outside service that is not rebuilt: it is looked up through the package manager, but no share is ever sent to it
// and no result comes back.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return isWbAppInstalled();
    }

    public boolean isWbAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setProgressColor(int color) {
    }

    public void shareMessage(WeiboMultiMessage message, boolean onlyClient) {
    }

    /** Hands the Weibo app's answer to the callback: none arrives without the app. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
