/*
 * Receives the broadcasts sent by the notification's buttons and turns each command extra into a
 * TTSEvent on the shared bus. Next, previous, resume, pause and stop each map to one event, and an
 * unknown or missing extra posts nothing. Stop also cancels the notification and dismisses the
 * float window.
 */
package com.daltetix.tts.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.component.events.TTSEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.daltetix.tts.floatwindow.FloatWindowControler;
import com.daltetix.tts.util.TTSStateUtils;

public class StatusBarReceiver extends BroadcastReceiver {
    public static final String TAG = "Yu1000";
    /**
     * Must match the action that NotificationUtils puts on every button intent.
     */
    public static final String ACTION_STATUS_BAR = "com.ixlefen.notification.STATUS_BAR_ACTIONS";
    public static final String EXTRA_NEXT = "cmd_next";
    public static final String EXTRA_PRE = "cmd_pre";
    public static final String EXTRA_RESUME = "cmd_resume";
    public static final String EXTRA_PAUSE = "cmd_pause";
    public static final String EXTRA = "extra";
    public static final String EXTRA_STOP = "cmd_stop";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Any non-empty action is accepted. Only the extra is checked, not whether the action
        // equals ACTION_STATUS_BAR.
        if (!TextUtils.isEmpty(intent.getAction())) {
            String extra = intent.getStringExtra(EXTRA);
            if (TextUtils.equals(extra, EXTRA_NEXT)) {
                Log.e(TAG, "onReceive: play next");
                TTSEvent event3 = new TTSEvent(6, "NEXT_CHAPTER");
                BusProvider.getInstance().post(event3);
            } else if (TextUtils.equals(extra, EXTRA_PRE)) {
                Log.e(TAG, "onReceive: play pre");
                TTSEvent event4 = new TTSEvent(7, "PRE_CHAPTER");
                BusProvider.getInstance().post(event4);
            } else if (TextUtils.equals(extra, EXTRA_RESUME)) {
                Log.e(TAG, "onReceive: resume");
                // The RESUME event here carries code 33, not the 21 that MediaButtonReceiver posts
                // for RESUME.
                TTSEvent event2 = new TTSEvent(33, "RESUME");
                BusProvider.getInstance().post(event2);
            } else if (TextUtils.equals(extra, EXTRA_PAUSE)) {
                Log.e(TAG, "onReceive: pause");
                TTSEvent event1 = new TTSEvent(20, "PAUSE");
                BusProvider.getInstance().post(event1);
            }else if (TextUtils.equals(extra, EXTRA_STOP)) {
                Log.e(TAG, "onReceive: stop");
                // Stop posts its event first and then tears down the notification and float
                // window, so listeners get the event before the notification is cancelled.
                TTSEvent event1 = new TTSEvent(5, TTSStateUtils.setStopHashMap("STOP", 0));
                BusProvider.getInstance().post(event1);
                NotificationUtils.cancelAudioNotification(context);
                FloatWindowControler.dismissWindowNotShowAgain(context);
            }
        }
    }
}
