/*
 * Shows a single status-bar notification that tracks an app update download, then replaces it with
 * a completion notice. create must run first: it fetches the system NotificationManager once,
 * builds a progress notification on the "update" channel and posts it under
 * NotificationType.APP_UPDATE_DOWNLOAD_BEGIN. update reuses the shared static builder to rewrite
 * the percentage. At 100 it cancels that entry and posts a completion notification on a separate
 * "done" channel under the same id. All state is held in static fields, so every caller drives the
 * same notification.
 */
package com.daltetix.upgrade.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.MainApplication;
import com.daltetix.R;

public class HxNotificationManager {

    private static final String TAG = "HxNotificationManager";

    /**
     * Shared by showAudioNotification and update; update swaps in a new builder on the "done"
     * channel once progress reaches 100.
     */
    private static NotificationCompat.Builder builder = null;
    private static NotificationManager notificationManager = null;

    private static Notification notification = null;

    public static void create() {
        showAudioNotification();
    }

    /**
     * p is the download percentage: any value other than exactly 100 is shown as progress, so 99
     * rewrites the text to end in "99%", while 100 switches to the completion notice. Before
     * create has run, notificationManager is null and nothing happens.
     */
    public static void update(int p) {
        if (notificationManager != null) {
            QDLog.d(TAG, "update " + p);
            if (p != 100) {
                builder.setContentText("下载中..." + p + "%");
                notification = builder.build();
                notificationManager.notify(NotificationType.APP_UPDATE_DOWNLOAD_BEGIN, notification);
            } else {
                // The completion notice reuses the same id, so the progress entry is cancelled
                // before the new one is posted in its place.
                notificationManager.cancel(NotificationType.APP_UPDATE_DOWNLOAD_BEGIN);

                builder = new NotificationCompat.Builder(MainApplication.getInstance(), "done");
                long[] vibration = {0};

                // Notification channels exist only from Android O on; on older versions the zero
                // vibration pattern is set on the builder instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = createNotificationChannel("done", "下载完成", NotificationManager.IMPORTANCE_LOW);
                    channel.setVibrationPattern(vibration);
                    channel.enableVibration(false);
                    notificationManager.createNotificationChannel(channel);
                }else{
                    builder.setVibrate(vibration);
                }

                // Wraps an empty Intent with no action or component, with FLAG_IMMUTABLE combined
                // with FLAG_UPDATE_CURRENT.
                PendingIntent pi = PendingIntent.getActivity(MainApplication.getInstance(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pi)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setContentTitle(MainApplication.getInstance().getResources().getString(R.string.app_name) + "最新版")
                        .setAutoCancel(true)
                        .setContentText("下载完成");
                notification = builder.build();
                // Sets the ongoing flag directly on the built Notification, in addition to
                // setOngoing on the builder.
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                try {
                    notificationManager.notify(NotificationType.APP_UPDATE_DOWNLOAD_BEGIN, notification);
                } catch (Exception e) {
                    CosXLog.e(TAG, " error " + Log.getStackTraceString(e));
                }
            }
        }
    }

    public static void showAudioNotification() {
        // Runs only once: after the manager is cached, later calls post nothing, so the initial 0%
        // notification appears only on the first call.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                builder = new NotificationCompat.Builder(MainApplication.getInstance(), "update");
                long[] vibration = {0};

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel id must match the id given to the builder above, or the
                    // notification would target a channel that was never created.
                    NotificationChannel channel = createNotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_LOW);
                    channel.setVibrationPattern(vibration);
                    channel.enableVibration(false);
                    notificationManager.createNotificationChannel(channel);
                }else{
                    builder.setVibrate(vibration);
                }

                PendingIntent pi = PendingIntent.getActivity(MainApplication.getInstance(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pi)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setOngoing(true)
                        .setSmallIcon(R.drawable.ic_notification_small)
                        .setContentTitle(MainApplication.getInstance().getResources().getString(R.string.app_name) + "最新版")
                        .setContentText("下载中...0%");
                notification = builder.build();
                notification.flags |= Notification.FLAG_ONGOING_EVENT;
                try {
                    notificationManager.notify(NotificationType.APP_UPDATE_DOWNLOAD_BEGIN, notification);
                } catch (Exception e) {
                    CosXLog.e(TAG, " error " + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Thin wrapper; NotificationChannel needs API 26, and both callers reach it only inside their
     * SDK_INT >= O branch.
     */
    private static NotificationChannel createNotificationChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }


}
