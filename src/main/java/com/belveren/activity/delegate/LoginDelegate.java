/*
 * Listens for the login-complete broadcast from construction onward, and posts Event 1310 on the
 * default EventBus when it arrives and the account reports a logged-in user. onDestroy must be
 * called to unregister, and only once.
 */
package com.belveren.activity.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belveren.bus.Event;

import org.greenrobot.eventbus.EventBus;

public class LoginDelegate {
    private Context mContext;
    private BroadcastReceiver mReceiver;

    public LoginDelegate(Context context) {
        mContext = context;
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE".equals(action)) {
                    boolean flag = AccountDelegate.isUserLogin(context);

                    if (flag) {
                        EventBus.getDefault().post(new Event(1310));
                    }
                }
            }
        };
        register();
    }

    public void register() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE");
        mContext.registerReceiver(mReceiver, localIntentFilter);
    }

    public void onDestroy() {
        // Throws IllegalArgumentException if the receiver is not registered, for example on a
        // second call.
        mContext.unregisterReceiver(mReceiver);
    }

}
