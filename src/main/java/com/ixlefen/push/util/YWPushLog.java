/*
 * Wraps android.util.Log so every log call checks YWPushSDK.isLogDebug() when it is made, and
 * toasts check isAPIDebug(). Log lines use the tag "YWPush" unless a tag is given.
 */
package com.ixlefen.push.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixlefen.push.YWPushSDK;

/**
 * Log of the push library, written only while YWPushSDK.setDebugMode(true) is in force; toasts
 * are shown only in API debug mode.
 */
public class YWPushLog {
    public static final String TAG = "YWPush";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (YWPushSDK.isLogDebug()) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (YWPushSDK.isLogDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void printStackTrace(Throwable e) {
        if (YWPushSDK.isLogDebug() && e != null) {
            Log.w(TAG, e);
        }
    }

    public static void showToast(final Context context, final String msg) {
        if (!YWPushSDK.isAPIDebug() || context == null) {
            return;
        }
        // A toast has to be made on a thread with a Looper. Posting to the main looper lets
        // background tasks call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
