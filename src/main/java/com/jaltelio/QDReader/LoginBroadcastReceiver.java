package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * What the main screen hears: a login (the user's data is synced again), a new message (the dot
 * shows), new cloud settings (the dot follows their switch), a gift to announce (its dialog
 * shows) and a logout (the tabs show again).
 */
class LoginBroadcastReceiver extends BroadcastReceiver {
    private final MainGroupActivity activity;

    LoginBroadcastReceiver(MainGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(action)) {
            activity.reloadAfterLogin();
        } else if ("com.jaltelio.QDReader.message.NEW".equals(action)) {
            activity.updateSmallDots(true);
        } else if ("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED".equals(action)) {
            activity.updateSmallDots(false);
        } else if ("com.jaltelio.QDReader.ACITON_POP_GIFT_TIP".equals(action)) {
            activity.showGiftBagDialog();
        } else if ("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE".equals(action)) {
            activity.updateSmallDots(false);
            activity.refreshTabs();
        }
    }
}
