/*
 * An Android Service that owns one QDMsgConnController. The controller is built in onCreate with
 * headers and a receive callback from the subclass, and it is started when the subclass provides a
 * URL. Connectivity changes, reopen and watchdog alarm actions, outgoing message requests and
 * relayed XG messages arrive through a runtime receiver or onStartCommand. All of them pass
 * through resolveAction to the controller. Subclasses supply the URL, headers, callback,
 * notification and pending intent.
 */
package com.jaltelio.QDReader.socket;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaltelio.QDReader.socket.conn.QDMsgReceiveCallBack;
import com.jaltelio.QDReader.socket.utils.Logger;
import com.jaltelio.QDReader.socket.utils.QDMsgType;

import java.util.HashMap;

public abstract class QDWebSocketBaseService extends Service {
    /**
     * Null before onCreate and after onDestroy; resolveAction checks it before each use.
     */
    private QDMsgConnController messagePushServiceInterface;

    private static final String TAG = "WebSocketBaseService";

    /**
     * Must equal the controller's action strings, or handleAction falls through to its WORK_OTHER
     * branch.
     */
    private static final String ACTION_REOPEN_CONNECTION = "com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION";
    private static final String ACTION_WATCHING_DOG = "com.jaltelio.QDReader.socket.ACTION_WATCHING_DOG";
    private static final String ACTION_SEND_MESSAGE = "com.jaltelio.QDReader.service.ACTION_SEND_MESSAGE";
    private static final String ACTION_RECEIVE_XGMESSAGE = "com.jaltelio.QDReader.socket.ACTION_RECEIVE_XGMESSAGE";
    /** Signature permission of the manifest: before Android 13 only the app's own broadcasts reach the receiver. */
    private static final String RECEIVER_PERMISSION = "com.welvitec.app.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    /**
     * Returned from onBind so bound clients can reach the service, and through it the controller.
     */
    public class SocketBinder extends Binder {
        public QDWebSocketBaseService getService() {
            return QDWebSocketBaseService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SocketBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The anonymous subclass forwards getHeaders to getSocketHeaders, so headers are asked for
        // at each connect.
        messagePushServiceInterface = new QDMsgConnController(this, getQDMsgReceiverCallBack()) {
            @Override
            protected HashMap<String, String> getHeaders() {
                return getSocketHeaders();
            }
        };
        // The connection starts before the receiver is registered; until the first
        // CONNECTIVITY_ACTION, the controller uses the network snapshot from its constructor.
        startSocketConnect();
        Logger.d(TAG, "msg service onCreate");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_REOPEN_CONNECTION);
        intentFilter.addAction(ACTION_SEND_MESSAGE);
        intentFilter.addAction(ACTION_RECEIVE_XGMESSAGE);
        // Android 13 and later take the not-exported flag; older versions use the
        // permission-guarded registration instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter, RECEIVER_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so that is caught here.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Controller teardown closes the socket and cancels the watchdog; the field is then nulled
        // so later actions are ignored.
        if (messagePushServiceInterface != null) {
            messagePushServiceInterface.onDestroy();
            messagePushServiceInterface = null;
        }
        super.onDestroy();
        Logger.d(TAG, "msg service onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents sent to the service, such as alarm actions, come in here. ACTION_WATCHING_DOG is
        // not in the receiver's filter, so it reaches resolveAction only this way.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                Logger.d(TAG, "onStartCommand:" + action);
                resolveAction(action, intent);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    protected abstract HashMap<String, String> getSocketHeaders();

    protected abstract String getSocketUrl();

    protected abstract PendingIntent getPendingIntent(String title);

    protected abstract QDMsgReceiveCallBack getQDMsgReceiverCallBack();

    public abstract void showNotification(Object type);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive:" + intent.getAction());
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            resolveAction(action, intent);
        }
    };

    /**
     * Dispatches by action; null intents and empty actions are ignored, and unknown actions do
     * nothing.
     */
    private void resolveAction(String action, Intent intent) {
        if (intent == null) {
            return;
        }
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (messagePushServiceInterface != null) {
                messagePushServiceInterface.networkChanged();
            }
        } else if (action.equals(ACTION_REOPEN_CONNECTION)
                || action.equals(ACTION_WATCHING_DOG)) {
            if (messagePushServiceInterface != null) {
                messagePushServiceInterface.handleAction(action, intent);
            }
        } else if (ACTION_SEND_MESSAGE.equals(action)) {
            // Message text is read from the msgcontent extra; empty text is not sent, and send's
            // result is dropped.
            String msgContent = intent.getStringExtra("msgcontent");
            if (messagePushServiceInterface != null && !TextUtils.isEmpty(msgContent)) {
                messagePushServiceInterface.send(msgContent);
            }
        } else if (action.equals(ACTION_RECEIVE_XGMESSAGE)) {
            String msgContent = intent.getStringExtra("msgcontent");
            if (messagePushServiceInterface != null && !TextUtils.isEmpty(msgContent)) {
                // Relayed messages go through the controller's onReceive, so they also refresh the
                // watchdog's last-activity time.
                messagePushServiceInterface.onReceive(QDMsgType.MSG_TYPE_XG, msgContent);
            }
        }
    }

    /**
     * The URL is copied into the controller first because openConnection ignores an empty URL.
     */
    public void startSocketConnect() {
        if (!TextUtils.isEmpty(getSocketUrl())) {
            messagePushServiceInterface.setSocketUrl(getSocketUrl());
            messagePushServiceInterface.start();
        }
    }

    /**
     * Picks up a new URL and queues a close then an open on the controller's worker; unlike
     * realReopen, it does not cancel a pending reopen alarm.
     */
    public void reopenSocketConnect() {
        if (!TextUtils.isEmpty(getSocketUrl())) {
            messagePushServiceInterface.setSocketUrl(getSocketUrl());
            messagePushServiceInterface.closeConnection();
            messagePushServiceInterface.openConnection();
        }
    }

    public QDMsgConnController getQDMsgConnController() {
        return messagePushServiceInterface;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }
}
