/*
 * Defaults every IUserInfo answer to the logged-out case: an unknown preference, empty id strings
 * and the not-logged-in type, for a host to override in part.
 */
package com.ixlefen.cooperate.adsdk.config;

import com.ixlefen.cooperate.adsdk.config.interf.IUserInfo;
import com.ixlefen.cooperate.adsdk.model.LoginType;
import com.ixlefen.cooperate.adsdk.model.UserLike;

/** IUserInfo of nobody logged in; the host overrides what it knows. */
public class SimpleUserInfo implements IUserInfo {
    @Override
    public UserLike getUserLike() {
        return UserLike.UNKNOWN;
    }

    @Override
    public String getUin() {
        return "";
    }

    @Override
    public String getYWKey() {
        return "";
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.NOT_LOGIN;
    }
}
