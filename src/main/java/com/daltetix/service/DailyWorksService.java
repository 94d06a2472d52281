/*
 * Sends a "networked user" tracking event once per local calendar day, driven by a repeating alarm
 * that restarts this service. onCreate first schedules an RTC alarm carrying ACTION_ONE_HOUR to
 * fire 10 seconds later and then hourly, and it runs dayTask once on a pool thread. Each alarm
 * delivery reaches doStart through onStartCommand or onStart, which hands the action to Run on the
 * same pool. Run calls dayTask and then replaces the alarm with one whose period is randomized.
 * dayTask compares the timestamp stored under "SettingCofUpdateTime" with today's date and reports
 * only when no timestamp exists or the day differs.
 */
package com.daltetix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;

import java.util.Date;

public class DailyWorksService extends Service {
    /**
     * This action tags the alarm's PendingIntent and is the only action Run reacts to; any other
     * non-empty action is submitted to the pool but does nothing.
     */
    private static final String ACTION_ONE_HOUR = "com.jaltelio.QDReader.DailyWorksService.ACTION_ONE_HOUR";
    /**
     * 1000 * 60 * 60 = 3,600,000 ms. The product fits in an int before it is widened to long.
     */
    private final static long ONE_HOUR = 1000 * 60 * 60;  //一个小时的时间间隔
    /**
     * Set in onCreate. The alarm helpers check it for null before use.
     */
    private AlarmManager mAlarmManager;

    public DailyWorksService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("DailyWorksService", "onCreate:");
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        initAlarmCommon(ACTION_ONE_HOUR, ONE_HOUR);
        // dayTask reads and writes settings and sends the event, so it runs on a pool thread
        // rather than the main thread.
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                dayTask();
            }
        });

    }

    @Override
    public void onStart(Intent intent, int startId) {
        doStart(intent);
    }

    private void doStart(Intent intent) {
        // A null intent arrives when the system recreates this START_STICKY service with no
        // pending start, so there is nothing to dispatch.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        Logger.d("DailyWorksService", "onstart:" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        ThreadPool.getInstance(1).submit(new Run(action));
    }

    private void initAlarmCommon(String action, long oneHour) {

        // The cancel builds an equal PendingIntent (same component, same action, request code 0),
        // so any alarm already set for this action is removed before the new one is set.
        cancelAlarmCommon("" + action);

        //开启定时
        Intent intent = new Intent(DailyWorksService.this, DailyWorksService.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(DailyWorksService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (mAlarmManager != null) {
            try {
                // RTC does not wake a sleeping device. The first run comes 10 s from now and later
                // runs every oneHour ms; a failure is logged so onCreate still continues.
                mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10 * 1000, oneHour, pendingIntent);
            } catch (Exception e) {
                Logger.exception(e);
            }

        }


    }

    private void cancelAlarmCommon(String action) {
        //取消定时
        try {
            Intent intent = new Intent(DailyWorksService.this, DailyWorksService.class);
            intent.setAction(action);
            PendingIntent pendingIntent = PendingIntent.getService(DailyWorksService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            if (mAlarmManager != null) {
                mAlarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

    }

    private void initOneHourAlarm() {
        // Removes the fixed one-hour alarm from onCreate, or the previous randomized one, so only
        // one repeating alarm exists for this action.
        cancelAlarmCommon("" + ACTION_ONE_HOUR);


        //开启定时
        Intent intent = new Intent(DailyWorksService.this, DailyWorksService.class);
        intent.setAction(ACTION_ONE_HOUR);
        PendingIntent pendingIntent = PendingIntent.getService(DailyWorksService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        // Math.random() is in [0, 1), so up to just under 300,000 ms is added; for example 0.5
        // gives 3,600,000 + 150,000 = 3,750,000 ms. The same value is both the first delay and the
        // repeat period, and each run draws a new one.
        long time = (long) (ONE_HOUR + Math.random() * 60f * 5 * 1000); //0-5分钟取个随机值
        long systemTime = System.currentTimeMillis();
        systemTime += time;
        Logger.d("DailyWorksService", "initOneHourAlarm:" + (new Date(systemTime)).toLocaleString());
        try {
            mAlarmManager.setRepeating(AlarmManager.RTC, systemTime, time, pendingIntent);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        doStart(intent);
        // START_STICKY asks the system to recreate the service after it is killed, which is why
        // doStart must handle a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void dayTask() {
        Logger.d("DailyWorksService", "dayTask");
        //每天上报一次联网用户
        String updateTime = QDConfig.getInstance().GetSetting("SettingCofUpdateTime", null);

        if (updateTime == null) {
            // The timestamp is saved before reporting. If the save fails, nothing is reported and
            // the next run tries again.
            boolean isSuc = QDConfig.getInstance().SetSetting("SettingCofUpdateTime", "" + System.currentTimeMillis());
            if (!isSuc)
                return;
            CmfuTracker.CmfuTracker("DailyWorksService", true,
                    new CmfuTrackerArgsItem("referrer", "DailyWorksService"),
                    new CmfuTrackerArgsItem("pageTitle", "DailyWorksService"),
                    new CmfuTrackerArgsItem("pagePathName", QDAppInfo.getQIMEI()),
                    new CmfuTrackerArgsItem("pageQueryString", StringUtil.fixTime3(System.currentTimeMillis())));
            Logger.d("DailyWorksService", "上报一次联网用户");
        } else {
            long upTime = Long.parseLong(updateTime);
            Date updateDate = new Date(upTime);
            Date dateNow = new Date(System.currentTimeMillis());

            Logger.d("DailyWorksService", "update:" + updateDate.getDate() + "  " + updateDate.getMonth() + "  " + updateDate.getYear());
            Logger.d("DailyWorksService", "now:" + dateNow.getDate() + "  " + dateNow.getMonth() + "  " + dateNow.getYear());

            // Day, month and year are compared in local time. For example, a value stored at 23:50
            // and a run at 00:05 the next day differ in getDate, so a report goes out even though
            // less than an hour has passed.
            if (updateDate.getDate() != dateNow.getDate() || updateDate.getMonth() != dateNow.getMonth() || updateDate.getYear() != dateNow.getYear()) {
                boolean isSuc = QDConfig.getInstance().SetSetting("SettingCofUpdateTime", "" + System.currentTimeMillis());
                if (!isSuc)
                    return;
                CmfuTracker.CmfuTracker("DailyWorksService", true,
                        new CmfuTrackerArgsItem("referrer", "DailyWorksService"),
                        new CmfuTrackerArgsItem("pageTitle", "DailyWorksService"),
                        new CmfuTrackerArgsItem("pagePathName", QDAppInfo.getQIMEI()),
                        new CmfuTrackerArgsItem("pageQueryString", StringUtil.fixTime3(System.currentTimeMillis())));
                Logger.d("DailyWorksService", "上报一次联网用户");
            }
        }

    }


    /**
     * Carries the start action from the main thread to a pool thread.
     */
    private class Run implements Runnable {
        private String action;

        public Run(String action) {
            this.action = action;
        }

        @Override
        public void run() {

            // Calling equals on the constant keeps a null action from throwing.
            if (ACTION_ONE_HOUR.equals(action)) {
                dayTask();
                initOneHourAlarm();
            }
        }
    }

}
