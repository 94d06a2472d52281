/*
 * Unregisters a receiver, skipping null arguments and turning the IllegalArgumentException that
 * Android throws for an unregistered receiver into a warning log, so a second call does not crash.
 */
package com.daltetix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

/**
 * Unregisters a receiver that may already be gone.
 */
public class ReceiverUtil {

    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w("ReceiverUtil", "receiver not registered: " + e.getMessage());
        }
    }
}
