package com.belveren.inject;

import android.content.Context;

/**
 * The host's account, handed to the comic plugin through PluginManager.init.
 */
public interface IAccount {
    void doLogin(Context context);

    boolean isUserLogin(Context context);

    long getLongUserId(Context callApp);

    boolean isNightMode();

    void setNightMode(Context activity, boolean isNightMode);
}
