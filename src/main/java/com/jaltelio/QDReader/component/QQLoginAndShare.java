/*
 * Lazily creates one holder object and, on the first request, one Tencent SDK instance bound to
 * the application context; later calls return the cached SDK instance whatever context they pass.
 */
package com.jaltelio.QDReader.component;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class QQLoginAndShare {
    private static QQLoginAndShare mInstance;
    Tencent mTencent;

    public static QQLoginAndShare getInstance(){
        if (mInstance == null) {
            mInstance = new QQLoginAndShare();
        }
        return mInstance;
    }

    public Tencent getTencent(Context context) {
        if (mTencent != null) {
            return mTencent;
        }
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        return mTencent;
    }
}
