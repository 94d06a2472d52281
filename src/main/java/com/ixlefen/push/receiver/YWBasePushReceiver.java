/*
 * Abstract receiver declaring hooks for a shown notification, a clicked notification and a
 * pass-through message. Its onReceive does nothing, so a subclass must override it for broadcasts
 * to reach these hooks.
 */
package com.ixlefen.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.push.message.YWPushMessage;

/**
 * 推送消息广播接收基类
 */
public abstract class YWBasePushReceiver extends BroadcastReceiver {

    public abstract void onNotifactionShowed(Context context, YWPushMessage pushMessage);

    public abstract void onNotifactionClicked(Context context, YWPushMessage pushMessage);

    public abstract void onPassThrough(Context context, YWPushMessage pushMessage);

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
