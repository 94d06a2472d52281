package com.daltetix.util;

import android.content.Context;

/**
 * The notification switch, as the book detail menu asks for it.
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationHelper.areNotificationsEnabled(context);
    }

    /**
     * Sends the user to the settings page where notifications are allowed.
     */
    public static void requestPermission(Context context) {
        NotificationHelper.open(context);
    }
}
