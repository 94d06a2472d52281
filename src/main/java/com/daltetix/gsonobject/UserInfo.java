/*
 * Wraps the user object that Gson reads under the user key, plus one extra string field.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("user")
    public UserBean user;
    public String userInfoString;

    /**
     * Static nested, so it can be created without an outer UserInfo instance.
     */
    public static class UserBean {
        @SerializedName("avator")
        public String avator;
        @SerializedName("nickName")
        public String nickName;
        @SerializedName("userId")
        public long userId;
        @SerializedName("vipLevel")
        public int vipLevel;
        @SerializedName("isNew")
        public boolean isNew;

    }

}
