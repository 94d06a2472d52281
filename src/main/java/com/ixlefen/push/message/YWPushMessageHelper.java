package com.ixlefen.push.message;

import android.text.TextUtils;

import org.json.JSONObject;

public class YWPushMessageHelper {
    /** The library's message id ("ywMsgId") in a message's extra JSON; "" when absent or unreadable. */
    public static String getPassThroughMessageID(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return "";
        }
        try {
            return new JSONObject(extra).optString("ywMsgId");
        } catch (Exception e) {
            return "";
        }
    }
}
