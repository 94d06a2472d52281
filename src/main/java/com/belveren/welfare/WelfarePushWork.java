/*
 * Background WorkManager job scheduled every 24 hours by the welfare list dialog's toggle. Each
 * run shows the welfare notification.
 */
package com.belveren.welfare;

import android.content.Context;
import androidx.annotation.NonNull;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.daltetix.util.WelfareNotificationUtil;

import java.util.Calendar;

public class WelfarePushWork extends Worker {
    public WelfarePushWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        //显示福利通知
        try {
            WelfareNotificationUtil.showNotification(getApplicationContext(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Exceptions are only printed and success is always returned, so a failed run is never
        // retried and the periodic schedule continues.
        return Result.success();

    }

    private boolean compareCurrentHour(int endHour) {
        // True only when the local hour of day (0 to 23) equals endHour.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == endHour;
    }

    private boolean inWelfareTime(Context context) {
        return WelfareNotificationUtil.getWelfareEndTime(context) > System.currentTimeMillis();
    }

}
