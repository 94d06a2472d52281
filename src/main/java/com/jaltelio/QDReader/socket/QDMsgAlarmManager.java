/*
 * Schedules and cancels repeating wake-up alarms for a websocket service, with each alarm
 * identified by an intent action. Scheduling asks the service for its PendingIntent, while
 * cancelling rebuilds one from the target class and action. So setTargetClass must be called
 * before cancelAlarmCommon can do anything. After onDestroy drops the alarm manager, both
 * operations do nothing.
 */
package com.jaltelio.QDReader.socket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.jaltelio.QDReader.socket.utils.Logger;

public class QDMsgAlarmManager {
    private AlarmManager mAlarmManager;
    private QDWebSocketBaseService mService;
    private Class<?> targetClass;

    public QDMsgAlarmManager(QDWebSocketBaseService qdMsgService) {
        this.mService = qdMsgService;
        this.mAlarmManager = (AlarmManager) this.mService.getSystemService("alarm");
        if (this.mService == null) {
            throw new IllegalStateException("servie is null ,can't use msg function");
        }
    }

    public void setTargetClass(Class<?> targetClass) {
        // Clearing with null is always allowed, but a non-null class can only be set while none is
        // held.
        if (targetClass != null && this.targetClass != null) {
            throw new IllegalStateException("can not set twice target class");
        }
        this.targetClass = targetClass;
    }

    public void initAlarmCommon(String action, long delay, long repeat) {
        // delay is an absolute wall-clock time, so the log shows the time left: now plus 60000
        // logs 60000.
        Logger.d("initAlarmCommon:action:" + action + "  delay:" + (delay - System.currentTimeMillis()) + "   repeat:" + repeat + "  ");
        PendingIntent pi = this.mService.getPendingIntent(action);
        if (pi != null && this.mAlarmManager != null) {
            try {
                // RTC_WAKEUP: trigger time is wall-clock, and the alarm wakes the device
                this.mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, delay, repeat, pi);
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
    }

    public void cancelAlarmCommon(String action) {
        Logger.d("cancelAlarmCommon:action:" + action);
        if (this.targetClass == null) {
            Logger.d("cancelAlarmCommon:targetClass is null");
            return;
        }
        Intent i = new Intent(this.mService, this.targetClass);
        i.setAction(action);
        // Cancel only removes an alarm whose PendingIntent matches this one's component, action
        // and request code 0.
        PendingIntent pi = PendingIntent.getService(this.mService, 0, i, 0);
        if (this.mAlarmManager != null && pi != null) {
            this.mAlarmManager.cancel(pi);
        }
    }

    public void onDestroy() {
        this.mAlarmManager = null;
    }
}
