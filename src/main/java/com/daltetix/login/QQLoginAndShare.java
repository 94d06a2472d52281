/*
 * Keeps a single lazily created SDK client for QQ login and sharing behind a lazily created
 * singleton. getTencent builds the client from the application context on the first call and
 * reuses it after that.
 */
package com.daltetix.login;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQLoginAndShare {
    private static QQLoginAndShare mInstance = null;
    Tencent mTencent;

    public static QQLoginAndShare getInstance() {
        if (null == mInstance) {
            mInstance = new QQLoginAndShare();
        }
        return mInstance;
    }

    public Tencent getTencent(Context context) {
        if (mTencent != null) return mTencent;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        return mTencent;
    }
}
