/*
 * Turns a matching broadcast into a status-bar notification. The receiver checks the action,
 * splits the intent's "content" extra on commas, and shows one randomly picked piece as the text.
 * Tapping the notification opens MainTabActivity.
 */
package cn.xs8.app.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;

import app.comment.R;

import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.global.AppConfig;

import java.util.Random;

/**
 * 推送消息展示通知栏
 * 
 */
public class AlarmNotifyBroadcast extends BroadcastReceiver {
	private NotificationManager mManager;
	private Notification mNotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action leaves the receiver doing nothing.
		if (TextUtils.equals(intent.getAction(), AppConfig.getNotify_action())) {
			mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
			notification.setSmallIcon(R.drawable.icon);
			notification.setContentTitle(context.getResources().getString(R.string.app_name));
			String extra = intent.getStringExtra("content");
			// A missing extra gives an empty array. String.split drops trailing empty strings, so
			// "," also yields length 0, while "" yields one empty entry and an empty notification
			// text.
			String[] content = extra == null ? new String[0] : extra.split(",");
			if (content.length == 0) {
				return;
			}
			// Only the first four entries can be drawn. For "a,b,c,d,e" the bound is min(4,5)=4,
			// so nextInt returns 0..3 and "e" is never shown.
			int num = new Random().nextInt(Math.min(4, content.length));
			String strS = content[num];
			notification.setContentText(strS);
			notification.setAutoCancel(true);
			notification.setDefaults(Notification.DEFAULT_ALL);
			Intent notifyIntent = new Intent(context, MainTabActivity.class);
			PendingIntent intents = PendingIntent.getActivity(context, 0, notifyIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			notification.setContentIntent(intents);
			// The fixed id 0 makes each new notification replace the previous one instead of
			// stacking.
			mManager.notify(0, notification.build());
		}
	}

}
