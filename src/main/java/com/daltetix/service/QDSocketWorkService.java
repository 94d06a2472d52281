/*
 * Runs the app's push web socket on top of QDWebSocketBaseService and supplies its URL, headers,
 * alarm intents, message callback and notifications. onCreate fetches the push host on a pool
 * thread and, if the host is not empty, broadcasts a reopen-connection action. Incoming text is
 * parsed as JSON and passed to MsgProcess. showNotification turns a Message into a notification
 * that opens its action URL or MainActivity. getSocketUrl reads the host from the
 * "SettingLastGetPushHostContent" setting.
 */
package com.daltetix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jaltelio.QDReader.component.api.MsgApi;
import com.jaltelio.QDReader.component.entity.Message;
import com.jaltelio.QDReader.component.push.MsgProcess;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.socket.QDWebSocketBaseService;
import com.jaltelio.QDReader.socket.conn.QDMsgReceiveCallBack;
import com.jaltelio.QDReader.socket.utils.QDMsgType;
import com.daltetix.R;
import com.daltetix.pages.main.MainActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class QDSocketWorkService extends QDWebSocketBaseService {

    @Override
    public void onCreate() {
        super.onCreate();

        // MsgApi.getPushHost runs on a pool thread instead of inside onCreate.
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                updateUrl();
            }
        });
    }

    private void updateUrl() {
        String socketHost = MsgApi.getPushHost();
        // If the host is empty, no reopen is requested and the connection keeps its current URL.
        if (!TextUtils.isEmpty(socketHost)) {
            QDLog.d("socket url:" + socketHost);
            sendReopenAction();
        }
    }

    private void sendReopenAction() {
        Intent intent = new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION");
        sendBroadcast(intent);
    }

    @Override
    protected QDMsgReceiveCallBack getQDMsgReceiverCallBack() {
        return new QDMsgReceiveCallBack() {
            @Override
            public void receiveQDMsg(QDMsgType msgType, String content) {
                Log.d("aaa receive", "type=" + msgType + "; content=" + content);
                // Socket messages carry a prefix before the first colon. For example, "3:{...}"
                // becomes "{...}". With no colon, indexOf gives -1 and substring(0) keeps the
                // whole text.
                if (msgType == QDMsgType.MSG_TYPE_SOCKET) {
                    int index = content.indexOf(":");
                    content = content.substring(index + 1);
                    QDLog.d("reslove content = " + content);
                }

                // Content that is not valid JSON, and any failure inside processing, is logged and
                // the message is dropped.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    MsgProcess.getInstance(QDSocketWorkService.this).process(jsonObject);
                } catch (Exception e) {
                    QDLog.exception(e);
                }
            }

            @Override
            public void disConnect() {
                Log.d("aaa disConnect", "disConnect");
            }

            @Override
            public void connect() {
                Log.d("aaa connect", "connect");
            }
        };
    }

    @Override
    protected PendingIntent getPendingIntent(String action) {
        // Request code 0 with the action as the only distinguishing field means the same action
        // always yields an equal PendingIntent, so an alarm can be cancelled by rebuilding it.
        Intent alarmIntent = new Intent(QDSocketWorkService.this, QDSocketWorkService.class);
        alarmIntent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(QDSocketWorkService.this, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    @Override
    public void showNotification(Object msg) {
        // msg must be a Message or null; any other type fails this cast.
        Message msgObj = (Message) msg;
        if (msgObj == null || TextUtils.isEmpty(msgObj.MsgBody))
            return;

        Intent intent = new Intent();

        // An action URL produces an implicit intent resolved by its URI; without one, the intent
        // opens MainActivity explicitly.
        if (!TextUtils.isEmpty(msgObj.ActionUrl)) {
            Uri uri = Uri.parse(msgObj.ActionUrl);
            intent.setData(uri);
        } else {
            intent.setClass(QDSocketWorkService.this, MainActivity.class);
        }

        intent.putExtra("msgId", msgObj.MsgId);
        intent.putExtra("action", msgObj.ActionUrl);
        intent.putExtra("msgBody", msgObj.MsgBody);
        if (msgObj.FormatType == 9999) {
            intent.putExtra("xgNotification", true);
        }
        // PendingIntent equality ignores extras. The MsgId request code keeps one intent per
        // message, and FLAG_UPDATE_CURRENT overwrites extras only for a repeated MsgId.
        PendingIntent pendingIntent = PendingIntent.getActivity(QDSocketWorkService.this, (int) msgObj.MsgId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "HXSocketMessage");
        mBuilder.setAutoCancel(true);
        mBuilder.setContentTitle(msgObj.Title);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setContentText(msgObj.MsgBody);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is MsgId cast to int, so a repeated id replaces the earlier
        // notification. Ids that differ only above the low 32 bits also collide.
        notificationManager.notify((int) msgObj.MsgId, mBuilder.build());
    }

    @Override
    protected String getSocketUrl() {
        // An empty default means no host has been stored yet.
        return QDConfig.getInstance().GetSetting("SettingLastGetPushHostContent", "");
    }

    @Override
    protected HashMap<String, String> getSocketHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        String QDInfo = QDAppInfo.getInstance().getQDInfoEncryptChang();
        String cookie = QDHttpCookie.getInstance().getCookies();

        // Each header is added only when its value is non-empty, so the map can be empty.
        if (cookie != null && cookie.length() > 0)
            headers.put("Cookie", cookie);
        if (QDInfo != null && QDInfo.length() > 0)
            headers.put("QDInfo", QDInfo);

        return headers;
    }
}
