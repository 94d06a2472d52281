/*
 * Turns incoming push payloads into Android notifications and tracks the shown ones for later
 * click and delete broadcasts. Both process overloads parse a Message and dispatch on noticeType,
 * but only the YWPushMessage path builds a notification. Its content and delete PendingIntents
 * target PushReceiver broadcasts keyed by the push message's hashCode. That same hashCode is the
 * key in sMessageHashMap, which PushReceiver reads and clears when the notification is clicked or
 * dismissed.
 */
package com.daltetix.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.jaltelio.QDReader.core.util.QDStringUtil;
import com.daltetix.R;
import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.message.YWPushMessage;

import org.json.JSONObject;

public class MessageProcessor {
    public static final String EXTRA_YW_PUSH_ID = "ywPushID";
    /**
     * Shown push messages keyed by their hashCode; entries are added after a notification is
     * posted and removed by PushReceiver.
     */
    public static SparseArray<YWPushMessage> sMessageHashMap = new SparseArray<>();

    /**
     * 推送消息处理
     */
    public static void process(Context context, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        // Any exception from parsing or handling is printed and swallowed, so a bad payload never
        // reaches the caller.
        try {
            Message message = new Message(jsonObject);
            // Only notice type 0 (TYPE_NORMAL) is handled; other types are ignored.
            switch (message.noticeType) {
                case Message.TYPE_NORMAL:
                    handleMessage(context, message);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * YWPushMessage 推送处理
     */
    public static void process(Context context, YWPushMessage yWPushMessage) {
        if (yWPushMessage == null) {
            return;
        }
        try {
            // getMessage() must hold a JSON object string; otherwise the JSONException is caught
            // below and nothing is shown.
            JSONObject jsonObject = new JSONObject(yWPushMessage.getMessage());
            Message message = new Message(jsonObject);
            switch (message.noticeType) {
                case Message.TYPE_NORMAL:
                    handleMessage(context, message, yWPushMessage);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通消息
     */
    private static void handleMessage(Context context, Message message) {

    }

    /**
     * 展示通知并记录 YWPushMessage
     */
    private static void handleMessage(Context context, Message message, YWPushMessage yWPushMessage) {
        if (context == null || yWPushMessage == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // 适配8.0及以上 必须给每个NotificationChannel分配一个id
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so this can
            // run for every message; low importance makes these notifications silent.
            NotificationChannel notificationChannel = new NotificationChannel("com.welvitec.app",
                    "应用通知", NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.welvitec.app");
        PendingIntent contentIntent = getContentIntent(context, message, yWPushMessage);
        // A message without actionUrl gets no notification and is neither reported as shown nor
        // stored in the map.
        if (contentIntent == null) {
            return;
        }
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(message.title);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setDeleteIntent(getDeleteIntent(context, yWPushMessage));
        mBuilder.setContentText(message.body);
        mBuilder.setTicker(message.body);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // msgId is cast to int for the notification id, so a later message with the same low 32
        // bits replaces the earlier notification.
        nm.notify((int) message.msgId, mBuilder.build());

        // The shown report and the map entry happen only after notify has been called.
        YWPushSDK.onPassThroughNotificationShowed(context, yWPushMessage);
        sMessageHashMap.put(yWPushMessage.hashCode(), yWPushMessage);
    }

    private static PendingIntent getContentIntent(Context context, Message message, YWPushMessage yWPushMessage) {
        if (TextUtils.isEmpty(message.actionUrl)) {
            return null;
        }
        Intent intent = new Intent();
        intent.setAction(PushReceiver.ACTION_CLICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("msgId", message.msgId);
        intent.putExtra("action", message.actionUrl);
        // The body is passed through getStringByLength with 30 before it goes into the intent.
        intent.putExtra("msgBody", QDStringUtil.getStringByLength(message.body, 30));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_YW_PUSH_ID, yWPushMessage.hashCode());
        // request code per message so each notification keeps its own extras
        return PendingIntent.getBroadcast(context, yWPushMessage.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static PendingIntent getDeleteIntent(Context context, YWPushMessage yWPushMessage) {
        Intent intent = new Intent();
        intent.setAction(PushReceiver.ACTION_NOTIFICATION_DELETE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_YW_PUSH_ID, yWPushMessage.hashCode());
        // The request code matches the content intent, but the action differs, so the two
        // PendingIntents stay distinct and neither overwrites the other's extras.
        return PendingIntent.getBroadcast(context, yWPushMessage.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
