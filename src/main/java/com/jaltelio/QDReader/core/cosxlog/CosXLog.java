/*
 * Sends log messages to the Tencent Mars Xlog library once init has opened its file appender. The
 * other methods forward to the Mars Log facade only after init has run, so calls made earlier are
 * silently dropped.
 */
package com.jaltelio.QDReader.core.cosxlog;

import android.content.Context;
import android.util.Log;

import com.jaltelio.QDReader.core.config.QDPath;
import com.tencent.mars.xlog.Xlog;

public class CosXLog {
    private static final String TAG = "CosXLog";
    /**
     * Set to true only as the last step of init; every wrapper checks it before touching the Mars
     * Log facade.
     */
    private static boolean isInit = false;

    public static void init(Context context, boolean isDebug) {
        // The native libraries are loaded before any Xlog call, because those calls go through
        // native code.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
        String logPath = QDPath.getXLogPath();
        if (isDebug) {
            Log.d(TAG,"initXLog: XLog Path = " + logPath);
        }

        // The app-private cache directory is passed with logPath to appenderOpen. Debug builds log
        // from DEBUG level and echo to the console; other builds log from INFO with the console
        // off.
        final String cachePath = context.getFilesDir() + "/xlog";

        // init xlog
        if (isDebug) {
            Xlog.appenderOpen(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, cachePath, logPath, "xLog", 0, "");
            Xlog.setConsoleLogOpen(true);

        } else {
            Xlog.appenderOpen(Xlog.LEVEL_INFO, Xlog.AppednerModeAsync, cachePath, logPath, "xLog", 0, "");
            Xlog.setConsoleLogOpen(false);
        }

        // Installs Xlog as the backend of the static Mars Log calls that the wrappers below make.
        com.tencent.mars.xlog.Log.setLogImp(new Xlog());
        isInit = true;
    }

    public static void appenderClose() {
        if (isInit) {
            com.tencent.mars.xlog.Log.appenderClose();
        }
    }

    public static void i(String tag, String msg) {
        if (isInit) {
            com.tencent.mars.xlog.Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (isInit) {
            com.tencent.mars.xlog.Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isInit) {
            com.tencent.mars.xlog.Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isInit) {
            com.tencent.mars.xlog.Log.e(tag, msg);
        }
    }
}
