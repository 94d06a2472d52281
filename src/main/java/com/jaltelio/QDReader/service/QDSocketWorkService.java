/*
 * Supplies the app-specific parts of QDWebSocketBaseService: the message handler, PendingIntents
 * that restart this service, the push host from settings, request headers and system notifications
 * for push messages. On create it runs SocketInitTask on pool 1. reconnectIfUrlSet sends the
 * reopen broadcast only when PushUrlProvider returns a non-empty URL.
 */
package com.jaltelio.QDReader.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import com.welvitec.app.R;
import com.jaltelio.QDReader.MainGroupActivity;
import com.jaltelio.QDReader.components.api.PushUrlProvider;
import com.jaltelio.QDReader.components.entity.PushMessage;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.CookieHelper;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.socket.QDWebSocketBaseService;
import com.jaltelio.QDReader.socket.handler.MessageHandler;

import java.util.HashMap;

public class QDSocketWorkService extends QDWebSocketBaseService {

	@Override
	public void onCreate() {
		super.onCreate();

		QDThreadPool.getInstance(1).submit(new SocketInitTask(this));
		
	}

	/**
	 * 判断获取长连接的地址
	 */

	final void reconnectIfUrlSet() {
		String pushUrl = PushUrlProvider.getPushUrl();
		if (!TextUtils.isEmpty(pushUrl)) {
			QDLog.d("socket url:" + pushUrl);
			sendReopenConnectionBroadcast();
		}

	}

	private void sendReopenConnectionBroadcast() {
		sendBroadcast(new Intent("com.jaltelio.QDReader.socket.ACTION_REOPEN_CONNECTION"));
	}


	@Override
	protected MessageHandler createMessageHandler() {
		return new SocketMessageHandler(this);
	}

	/**
	 * Request code 0 and flags 0 mean that intents differing only in extras share one
	 * PendingIntent, while different actions keep them separate.
	 */
	@Override
	protected PendingIntent createPendingIntent(String action) {
		PendingIntent pendIntent = null;
		Context context = this;
		if (context != null) {
			Intent mIntent = new Intent(context, QDSocketWorkService.class);
			mIntent.setAction(action);
			pendIntent = PendingIntent.getService(context, 0, mIntent,
					0);
		}
		return pendIntent;

	}

	@Override
	public void showNotification(Object pushMessage) {

		// Anything that is not a PushMessage throws ClassCastException. A null message, or one
		// with empty content, shows nothing.
		PushMessage message = (PushMessage) pushMessage;
		if (message != null && !TextUtils.isEmpty(message.content)) {

			Intent intent = new Intent();

			// A message with actionUrl opens whatever activity handles that URI; otherwise it
			// opens MainGroupActivity.
			if (!TextUtils.isEmpty(message.actionUrl)) {
				Uri uri = Uri.parse(message.actionUrl);
				intent.setData(uri);
			} else {
				intent.setClass(QDSocketWorkService.this,
						MainGroupActivity.class);
			}

			intent.putExtra("msgId", message.msgId);
			intent.putExtra("action", message.actionUrl);
			intent.putExtra("msgBody", message.content);
			if (message.msgType == 9999) {
				intent.putExtra("xgNotification", true);
			}
			// Request code is the notification id with FLAG_UPDATE_CURRENT: each shown
			// notification keeps its own PendingIntent and extras.
			PendingIntent contentIntent = PendingIntent.getActivity(
					QDSocketWorkService.this, (int) message.msgId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					QDSocketWorkService.this);
			builder.setAutoCancel(true);
			builder.setContentTitle(message.title);

			builder.setContentIntent(contentIntent);
			builder.setContentText(message.content);
			builder.setSmallIcon(R.mipmap.icon);

			NotificationManager manager = (NotificationManager) QDSocketWorkService.this
					.getSystemService(NOTIFICATION_SERVICE);
			// Casting msgId to int keeps its low 32 bits, so for example 4294967297 becomes 1. IDs
			// that map to the same int replace each other's notification.
			manager.notify((int) message.msgId, builder.build());
		}
	}

	@Override
	protected String getPushHost() {

			// Returns an empty string until a push host has been stored.
			return QDConfig.getInstance().GetSetting(
					"SettingLastGetPushHostContent", "");

	}

	@Override
	protected HashMap<String, String> getHeaders() {
		// Each header is added only when its value is non-empty, so the map may be empty.
		HashMap<String, String> headers = new HashMap<String, String>();
		String qdInfo = AppConfig.getInstance().getQDInfo();
		String cookie = CookieHelper.getInstance().getCookie(null);
		if (cookie != null && cookie.length() > 0) {
			headers.put("Cookie", cookie);
		}

		if (qdInfo != null && qdInfo.length() > 0) {
			headers.put("QDInfo", qdInfo);
		}

		return headers;
	}

}
