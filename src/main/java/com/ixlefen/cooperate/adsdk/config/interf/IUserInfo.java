package com.ixlefen.cooperate.adsdk.config.interf;

import com.ixlefen.cooperate.adsdk.model.LoginType;
import com.ixlefen.cooperate.adsdk.model.UserLike;

/** The logged-in user as the host knows it; asked each time a request is built. */
public interface IUserInfo {
    UserLike getUserLike();

    String getUin();

    String getYWKey();

    LoginType getLoginType();
}
