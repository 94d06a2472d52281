/*
 * Finds the name of the current process by trying, in order, the Application call from Android P,
 * then this pid among the running app processes, then the package name.
 */
package com.qq.reader.apm.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /** Name of the running process, e.g. "pkg" or "pkg:remote"; the package name when none is found. */
    public static String getProcessName(Context context) {
        // On Android P and later the name comes from Application; an empty result falls through to
        // the activity manager lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        // Reached when the service is missing or lists no process with this pid.
        return context.getPackageName();
    }
}
