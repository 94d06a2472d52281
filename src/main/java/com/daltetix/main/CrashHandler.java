package com.daltetix.main;

import android.content.Context;
import android.util.Log;

import com.daltetix.util.CrashHelper;
import com.daltetix.util.CrashUtils;

/**
 * The app's last word on an uncaught exception: the crash and the last pages shown are logged, the
 * open files are dumped when the process ran out of them, then the handler that was there before
 * (the crash reporter or the system) takes over.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static volatile CrashHandler sInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (CrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new CrashHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Installs the handler once per process.
     */
    public synchronized void programStart(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e(TAG, "uncaught exception in " + thread.getName() + ", pages: " + CrashHelper.getPath(), ex);
            String message = String.valueOf(ex.getMessage());
            if (message.contains("Too many open files")) {
                CrashUtils.dumpCrashFile();
            }
        } catch (Throwable t) {
            Log.e(TAG, "crash not saved: " + t);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
