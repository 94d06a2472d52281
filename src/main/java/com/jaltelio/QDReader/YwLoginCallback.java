package com.jaltelio.QDReader;

import com.ixlefen.ywlogin.callbacks.LoginCallback;

import org.json.JSONObject;

/** The visitor login of the main screen: the account it gets (guid and key) is kept for the next starts. */
class YwLoginCallback extends LoginCallback {

    YwLoginCallback(MainGroupActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(JSONObject data) {
        YwKeyCallback.keep(data);
    }
}
