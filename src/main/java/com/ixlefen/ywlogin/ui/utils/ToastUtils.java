/*
 * Uses the application instance as the context, so callers need none of their own. The resource
 * overload resolves its string and then takes the same path as the text overload.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlefen.ywlogin.YWLoginApplication;

/** Short toasts on the application context, from any thread; empty texts are not shown. */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showToast(final CharSequence text) {
        final Context context = YWLoginApplication.getInstance();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Posting to the main looper lets background threads call this, since the toast is built
        // and shown on the main thread.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(int resId) {
        Context context = YWLoginApplication.getInstance();
        if (context != null) {
            showToast(context.getString(resId));
        }
    }
}
