// Stand-in for the old Weibo SDK (com.sina.weibo.sdk, not served for this API). Debug log.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
