package com.jaltelio.QDReader.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltelio.QDReader.core.config.AppConfig;

/** A new message came for the reader: it is marked unread, and the profile page asks for the reader again (with its message count). */
class MessageReceiver extends BroadcastReceiver {
    private final UserCenterView view;

    MessageReceiver(UserCenterView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppConfig.getInstance().setMessageNotify(true);
        view.setRefreshingSuper(false);
    }
}
