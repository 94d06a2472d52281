/*
 * Login response: the base fields plus account ids, ticket and session keys, all read from the top
 * level of the JSON object.
 */
package com.ixlefen.ywlogin.model;

import org.json.JSONObject;

public class YWLoginUserModel extends YWLoginAPIModel {

    public long ywGuid;
    public String ywKey;
    // 接口登录凭证
    public String ticket;
    public String sessionKey;
    public String autoLoginSessionKey;
    public int autoLoginKeepTime;
    public long autoLoginExpiredTime;

    public YWLoginUserModel(JSONObject obj) {
        super(obj);

        // A missing number reads as 0 and a missing string as an empty string.
        ywGuid = obj.optLong("ywGuid");
        ywKey = obj.optString("ywKey");
        ticket = obj.optString("ticket");
        sessionKey = obj.optString("sessionKey");
        autoLoginSessionKey = obj.optString("autoLoginSessionKey");
        autoLoginKeepTime = obj.optInt("autoLoginKeepTime");
        autoLoginExpiredTime = obj.optLong("autoLoginExpiredTime");
    }
}
