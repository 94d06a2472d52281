package com.jaltelio.QDReader.components.api;

import org.json.JSONObject;

/** Told, on the main thread, what the server says about the signed-in reader (null when it couldn't be asked). */
public interface UserInfoCallback {
    void onUserInfo(JSONObject data);
}
