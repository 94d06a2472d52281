/*
 * Gives the ad SDK the current user's identity. The uin and key come from QDUserManager, the
 * reader preference is always GIRL, and the login type is derived from the stored login_recommand
 * setting.
 */
package com.daltetix.ads;

import android.text.TextUtils;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.cooperate.adsdk.config.SimpleUserInfo;
import com.ixlefen.cooperate.adsdk.model.LoginType;
import com.ixlefen.cooperate.adsdk.model.UserLike;

public class QRUserInfo extends SimpleUserInfo {

    @Override
    public UserLike getUserLike() {
        return UserLike.GIRL;
    }

    @Override
    public String getUin() {
        return String.valueOf(QDUserManager.getInstance().getYWGuid());
    }

    @Override
    public String getYWKey() {
        return QDUserManager.getInstance().getYWKey();
    }

    @Override
    public LoginType getLoginType() {
        // Mapping: an empty or missing setting, or non-numeric text, gives NOT_LOGIN; -1 gives
        // LOGIN_QQ; 0 gives LOGIN_WX; any other number, such as 5, gives LOGIN_OTHER.
        String strLoginReomand = QDConfig.getInstance().GetSetting("login_recommand", "");
        if (TextUtils.isEmpty(strLoginReomand)) {
            return LoginType.NOT_LOGIN;
        }

        try {
            int iLoginRecommand = Integer.parseInt(strLoginReomand);
            switch (iLoginRecommand) {
                case -1:
                    return LoginType.LOGIN_QQ;
                case 0:
                    return LoginType.LOGIN_WX;
                default:
                    return LoginType.LOGIN_OTHER;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return LoginType.NOT_LOGIN;
        }
    }
}
