/*
 * Holds the notification id shared by the update progress and completion notices.
 */
package com.daltetix.upgrade.notification;

public class NotificationType {
    /**
     * 应用更新，下载中通知栏
     */
    public final static int APP_UPDATE_DOWNLOAD_BEGIN = 1000;
}
