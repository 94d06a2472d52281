package com.jaltelio.QDReader.view;

import android.os.Message;

import com.jaltelio.QDReader.components.api.UserInfoCallback;
import com.jaltelio.QDReader.core.log.QDLog;

import org.json.JSONObject;

/**
 * The server's word about the reader goes to the profile page as its message 1027, in the form
 * the page reads (Result 0 and Data with UserId, NickName, HeadImage, Balance, UserType); a
 * signed-out answer carries UserId 0, which shows the visitor's page.
 */
class UserInfoResponseHandler implements UserInfoCallback {
    private final UserCenterView view;

    UserInfoResponseHandler(UserCenterView view) {
        this.view = view;
    }

    @Override
    public void onUserInfo(JSONObject data) {
        if (view.isRefreshing()) {
            view.setRefreshing(false);
        }
        if (data == null) {
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("UserId", data.optBoolean("isLogin", true) ? data.optLong("userId") : 0);
            info.put("NickName", data.optString("nickName"));
            info.put("HeadImage", data.optString("headImage"));
            info.put("Balance", String.valueOf(data.optLong("balance")));
            info.put("UserType", data.optInt("vipLevel"));
            view.userInfo = info;
            JSONObject answer = new JSONObject();
            answer.put("Result", 0);
            answer.put("Data", info);
            Message.obtain(view.viewBinder, 1027, 0, 0, answer).sendToTarget();
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }
}
