package com.ixlefen.pay.core.utils;

import android.util.Log;

/** Log of the pay library under the tag "YWPay". */
public class LogUtil {
    public static final String TAG = "YWPay";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void exception(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
