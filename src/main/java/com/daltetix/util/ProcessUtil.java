/*
 * Finds the name of the current process by matching this process's pid against the running-process
 * list from ActivityManager, and returns "unknown" when no entry matches or the lookup throws.
 */
package com.daltetix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class ProcessUtil {
    public static String getProcessName(Context context){
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo info : appProcesses) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }catch (Exception e){}
        // Also reached when getRunningAppProcesses returns null, since iterating a null list
        // throws and the exception is caught.
        return "unknown";
    }
}
