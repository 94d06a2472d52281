/*
 * Copies a push payload's JSON fields into public fields. optLong and optInt return 0 for missing
 * keys and optString returns an empty string, so a payload without noticetype counts as
 * TYPE_NORMAL.
 */
package com.daltetix.push;

import org.json.JSONObject;

public class Message {
    // 普通消息
    public static final int TYPE_NORMAL = 0;

    public long msgId;
    public int noticeType;
    public String title;
    public String body;
    public String actionUrl;
    public String pushImage;

    public Message(JSONObject jsonObject) {
        msgId = jsonObject.optLong("msgid");
        noticeType = jsonObject.optInt("noticetype");
        title = jsonObject.optString("title");
        body = jsonObject.optString("content");
        actionUrl = jsonObject.optString("actionurl");
        pushImage = jsonObject.optString("pushimage");
    }
}
