package com.jaltelio.QDReader;

import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDHttpCookie;

import org.json.JSONObject;

/** The check of the kept login: the guid and key that the login service answers replace the kept ones. */
class YwKeyCallback extends DefaultYWCallback {
    private final MainGroupActivity activity;

    YwKeyCallback(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoCheckLoginStatus(int status, String sessionKey, JSONObject guidKey) {
        keep(guidKey);
    }

    /** Keeps the account's guid and key, and the cookies that carry them. */
    static void keep(JSONObject data) {
        if (data == null || !data.has("ywGuid")) {
            return;
        }
        QDConfig.getInstance().SetSetting("SettingYWGuid", String.valueOf(data.optLong("ywGuid")));
        QDConfig.getInstance().SetSetting("SettingYWKey", data.optString("ywKey"));
        QDHttpCookie.getInstance().syncCookies();
    }
}
