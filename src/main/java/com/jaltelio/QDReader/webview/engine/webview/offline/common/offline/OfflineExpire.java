/*
 * Saves an expiry value for each package in the private "local_html" SharedPreferences under
 * "expire_<id>", writing synchronously through commit.
 */
package com.jaltelio.QDReader.webview.engine.webview.offline.common.offline;

import android.content.Context;
import android.content.SharedPreferences;

class OfflineExpire {
    static void updateExpire(Context context, String businessId, int expireTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("local_html", Context.MODE_PRIVATE);
        String key = "expire_" + businessId;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, expireTime);
        editor.commit();
    }
}
