/*
 * Gson-backed holder for a badge push's body text and image URL, filled by its static converter.
 */
package com.daltetix.websocket;

import com.daltetix.common.gson.GsonWrap;

public class UserBadgeMessageBean {
    public String body;
    public String pushImage;

    public static UserBadgeMessageBean convertUserBadgeMessageBean(String result) {
        return GsonWrap.buildGson().fromJson(result, UserBadgeMessageBean.class);
    }
}
