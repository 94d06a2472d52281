/*
 * Models a socket message's business type, subtype and nested JSON body string. The converter
 * parses the whole message as an HttpResult wrapping this type, using a TypeToken so Gson keeps
 * the generic argument.
 */
package com.daltetix.websocket;

import com.google.gson.reflect.TypeToken;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.HttpResult;

public class UserMessageBean {
    public int bizType;
    public int bizSubType;
    public String bizBody;

    public static HttpResult<UserMessageBean> convertUserMessageBean(String result) {
        TypeToken<HttpResult<UserMessageBean>> typeToken = new TypeToken<HttpResult<UserMessageBean>>() {
        };
        return GsonWrap.buildGson().fromJson(result, typeToken.getType());
    }
}
