/*
 * Finds the current process name by matching this process's pid against ActivityManager's list of
 * running processes. It returns "unknown" when no entry matches or when any step throws.
 */
package com.daltetix.hx_navigator;

import android.app.ActivityManager;
import android.content.Context;

import java.util.Iterator;

public class ProcessUtils {
    public ProcessUtils() {
    }

    public static String getProcessName(Context context) {
        try {
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();

            while(iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo rp = iterator.next();
                // Matching on the pid rather than the name finds the entry for whichever of the
                // app's processes runs this code.
                if (rp.pid == android.os.Process.myPid()) {
                    return rp.processName;
                }
            }
        } catch (Exception e) {
            // fall through to "unknown"
        }

        return "unknown";
    }
}
