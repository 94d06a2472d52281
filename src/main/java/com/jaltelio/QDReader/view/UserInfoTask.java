package com.jaltelio.QDReader.view;

import android.os.Message;

import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDHttpResp;

import org.json.JSONObject;

/**
 * Off the main thread: asks the user center address for the reader and hands its answer to the
 * profile page as message 1027 (arg1 0 for an answer, 1 for none). An unknown address asks nothing.
 */
class UserInfoTask implements Runnable {
    private final UserCenterView view;
    private final String url;

    UserInfoTask(UserCenterView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        if (url == null || url.length() == 0 || url.startsWith("null")) {
            return;
        }
        QDHttpResp resp = new QDHttp().get(url);
        JSONObject json = resp == null ? null : resp.toJson();
        Message.obtain(view.viewBinder, 1027, json == null ? 1 : 0, 0, json).sendToTarget();
    }
}
