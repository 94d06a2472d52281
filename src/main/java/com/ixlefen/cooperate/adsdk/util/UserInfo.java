package com.ixlefen.cooperate.adsdk.util;

import com.ixlefen.cooperate.adsdk.config.interf.IUserInfo;
import com.ixlefen.cooperate.adsdk.model.LoginType;
import com.ixlefen.cooperate.adsdk.model.UserLike;

/**
 * The current user, asked from the host's IUserInfo on each call, so a login or logout shows in
 * the next request. Without one, nobody is logged in.
 */
public class UserInfo {
    private static volatile IUserInfo iUserInfo;

    public static void setiUserInfo(IUserInfo userInfo) {
        iUserInfo = userInfo;
    }

    public static UserLike getUserLike() {
        IUserInfo info = iUserInfo;
        UserLike like = info == null ? null : info.getUserLike();
        return like == null ? UserLike.UNKNOWN : like;
    }

    public static String getUin() {
        IUserInfo info = iUserInfo;
        return info == null ? null : info.getUin();
    }

    public static String getYWKey() {
        IUserInfo info = iUserInfo;
        return info == null ? null : info.getYWKey();
    }

    public static LoginType getLoginType() {
        IUserInfo info = iUserInfo;
        LoginType type = info == null ? null : info.getLoginType();
        return type == null ? LoginType.NOT_LOGIN : type;
    }
}
