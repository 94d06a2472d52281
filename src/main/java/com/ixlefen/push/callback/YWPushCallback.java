package com.ixlefen.push.callback;

import android.content.Context;

import com.ixlefen.push.message.YWPushMessage;

/** Messages from the push service, handed to the host app. */
public interface YWPushCallback {
    void onPassThrough(Context context, YWPushMessage message);

    void onNotificationShowed(Context context, YWPushMessage message);

    void onNotificationClicked(Context context, YWPushMessage message);
}
