/*
 * Holds a push's body, image URL and title, parsed by its static Gson converter from a JSON
 * string.
 */
package com.daltetix.websocket;

import com.daltetix.common.gson.GsonWrap;

public class UserExpMessageBean {
    public String body;
    public String pushImage;
    public String title;
    public static UserExpMessageBean convertUserExpMessageBean(String result)
    {
        return GsonWrap.buildGson().fromJson(result, UserExpMessageBean.class);
    }

}
