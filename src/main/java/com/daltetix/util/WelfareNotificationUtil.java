/*
 * Welfare reminder support built around the "userWelfare" preferences. These store the new-user
 * welfare end time and whether the push-permission prompt was set. The class also shows a dialog
 * that leads to system settings and posts a reminder notification that opens the app. It checks by
 * reflection on hidden framework members whether notifications are enabled, and tests whether an
 * activity is the one on top.
 */
package com.daltetix.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.daltetix.R;
import com.daltetix.widget.dialog.CenterDialog2;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WelfareNotificationUtil {


    public static long getWelfareEndTime(Context mContext){
        SharedPreferences mSharedPref = mContext.getSharedPreferences("userWelfare", Context.MODE_PRIVATE);
        // Epoch milliseconds. It is 0 when never set, which showNotification treats as already
        // ended.
        long userWelfareTime = mSharedPref.getLong("newUser", 0);
        return userWelfareTime;
    }

    public static void setWelfareEndTime(Context mContext,long time){
        SharedPreferences.Editor edit = mContext.getSharedPreferences("userWelfare", Context.MODE_PRIVATE).edit();
        edit.putLong("newUser",time);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        edit.commit();
    }

    //是否设置过权限文案的显示
    public static boolean isPushAuth(Context mContext) {
        SharedPreferences mSharedPre = mContext.getSharedPreferences("userWelfare", Context.MODE_PRIVATE);
        boolean isPush = mSharedPre.getBoolean("isPush", false);
        return isPush;
    }

    public static void setPushAuth(Context mContext,boolean isPush) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("userWelfare", Context.MODE_PRIVATE).edit();
        edit.putBoolean("isPush",isPush);
        edit.commit();
    }

    public static void showWelfareAuth(final Context context,boolean isNewUserWelfare) {
        new CenterDialog2(context)
                .setTitle(context.getResources().getString(R.string.welfare_authority))
                .setNegative(context.getResources().getString(R.string.welfare_close))
                .setPositive(context.getResources().getString(R.string.welfare_open))
                .setDesc(context.getResources().getString(R.string.welfare_desc))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button leads to the settings screen; any other button
                        // does nothing here.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                requestPermission(context);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Reminds of the welfare with a notification that opens the app. For the new-user welfare
     * there is nothing to remind of once its time has ended.
     */
    public static void showNotification(Context context, boolean isNewUserWelfare) {
        // For new-user welfare, an end time at or before now means no notification; for example, a
        // never-stored end time of 0 always returns here. Other welfare ignores the end time.
        if (isNewUserWelfare && getWelfareEndTime(context) <= System.currentTimeMillis()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later a channel must exist before notifying, and creating the same
            // "welfare" id on each call is allowed.
            manager.createNotificationChannel(new NotificationChannel("welfare",
                    context.getString(R.string.welfare_txt), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch intent for the package, the notification has no tap action.
        PendingIntent open = launch == null ? null : PendingIntent.getActivity(context, 0, launch,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is a fixed resource number, so each call replaces the earlier notification
        // instead of adding another.
        manager.notify(R.string.welfare_notification_text, new NotificationCompat.Builder(context, "welfare")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(context.getString(R.string.welfare_txt))
                .setContentText(context.getString(R.string.welfare_notification_text))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }

    // 验证是否打开通知
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        // On N and later, the hidden per-package check is called by reflection, and any failure
        // counts as enabled. Below N, the AppOps check is used, and any failure counts as
        // disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            try {
                Method method = manager.getClass().getDeclaredMethod("getService");
                method.setAccessible(true);
                Object stubObj = method.invoke(manager);
                Method method1 = stubObj.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, int.class);
                method1.setAccessible(true);
                return (boolean) method1.invoke(stubObj, pkg, uid);
            } catch (Exception e) {
                return true;
            }

        } else {
            boolean resultB = false;
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // The field is static, so the argument to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; every other mode gives false.
                resultB = ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return resultB;
        }
    }

    /**
     * Names of the hidden AppOpsManager method and constant looked up by reflection below N.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * 去打开通知
     */
    public static void requestPermission(Context context) {

        //跳转到普通的系统首页
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Opens the top-level system settings page. No FLAG_ACTIVITY_NEW_TASK is set, so the
        // context needs to be an Activity.
        context.startActivity(intent);
    }

    public static boolean isTopActivity(Activity activity) {
        if (activity == null) {
            return false;
        }

        // Compares by identity with the activity ActivityManager reports on top; null is never
        // treated as top.
        return activity == ActivityManager.getTopActivity();
    }

}
