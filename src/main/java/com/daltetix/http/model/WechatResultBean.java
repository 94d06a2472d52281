/*
 * Holds token fields, their expiry in seconds as an int, scope and user ids; the snake_case field
 * names match the JSON keys directly.
 */
package com.daltetix.http.model;

public class WechatResultBean {
    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

    @Override
    public String toString() {
        // Prints all six fields, including access_token and refresh_token in full, so any log of
        // this object contains both tokens.
        return "WechatResultBean{" +
                "access_token='" + access_token + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", openid='" + openid + '\'' +
                ", scope='" + scope + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
