package com.ixlefen.ywlogin.ui.utils;

import android.util.Log;

/** Error log of the login screens (tag "YWLogin"). */
public class YWLoginLog {
    public static final String TAG = "YWLogin";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
