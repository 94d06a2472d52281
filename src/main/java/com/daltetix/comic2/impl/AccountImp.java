/*
 * Maps the plugin's account calls onto the host login screen, user manager and reader settings.
 */
package com.daltetix.comic2.impl;

import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.daltetix.login.LoginActivity;
import com.belveren.inject.IAccount;

public class AccountImp implements IAccount {

    @Override
    public void doLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean isUserLogin(Context context) {
        // The context argument is not used; login state comes from the user manager singleton.
        return QDUserManager.getInstance().isLogin();
    }

    @Override
    public long getLongUserId(Context callApp) {
        return QDUserManager.getInstance().getQDUserId();
    }

    @Override
    public boolean isNightMode() {
        // Night mode is stored as an int, so only 1 reads as on and any other value as off;
        // setNightMode writes 1 or 0.
        return QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
    }

    @Override
    public void setNightMode(Context activity, boolean isNightMode) {
        QDReaderUserSetting.getInstance().setSettingIsNight(isNightMode ? 1 : 0);
    }

}
