/*
 * Receives the click and delete broadcasts that MessageProcessor attaches to push notifications. A
 * delete drops the message's entry from MessageProcessor.sMessageHashMap. A click reports the
 * stored message to YWPushSDK if it is still in the map, then removes it and opens
 * PushEmptyActivity with the action URL.
 */
package com.daltetix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.message.YWPushMessage;

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_CLICK = "com.daltetix.push.click";
    public static final String ACTION_NOTIFICATION_DELETE = "com.daltetix.push.notification.delete";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returns early because a switch on a null String would throw a NullPointerException.
        if (action == null) {
            return;
        }
        switch (action) {
            case ACTION_CLICK:
                handleActionClick(context, intent);
                break;
            case ACTION_NOTIFICATION_DELETE:
                handleActionDelete(context, intent);
                break;
            default:
                break;
        }
    }


    private void handleActionDelete(Context context, Intent intent) {
        // -1 marks a missing extra; a message whose hashCode is really -1 is treated the same way
        // and stays in the map.
        int ywPushID = intent.getIntExtra(MessageProcessor.EXTRA_YW_PUSH_ID, -1);
        if (ywPushID != -1) {
            MessageProcessor.sMessageHashMap.remove(ywPushID);
        }
    }

    private void handleActionClick(Context context, Intent intent) {
        String actionUrl = intent.getStringExtra("action");
        String type = "push";
        Log.d("YWPush", "handleActionClick: action url = " + actionUrl + ",type = " + type);
        int ywPushID = intent.getIntExtra(MessageProcessor.EXTRA_YW_PUSH_ID, -1);

        if (ywPushID != -1) {
            YWPushMessage yWPushMessage = MessageProcessor.sMessageHashMap.get(ywPushID);
            // A message that is no longer in the map, for example in a new process where the
            // static map starts empty, is not reported as clicked, but the app still opens.
            if (yWPushMessage != null) {
                YWPushSDK.onPassThroughNotificationClicked(context, yWPushMessage);
                MessageProcessor.sMessageHashMap.remove(ywPushID);
            }
        }
        Intent mainIntent = new Intent(context, PushEmptyActivity.class);
        mainIntent.putExtra("from", "push");
        mainIntent.putExtra("actionUrl", actionUrl);
        // NEW_TASK is required because a receiver's context is not an activity.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }
}
