/*
 * Gates log output by a process-wide minimum level and forwards each passing message to a
 * swappable ILog sink, which defaults to android.util.Log. A call such as w(tag, msg) emits only
 * when the current level is at or below that method's level. For example, after
 * setLevel(LEVEL_WARNING), w and e reach the sink while v, d and i are dropped.
 */
package com.ixlefen.networking.http;

import android.util.Log;

public final class HttpLog {
    public static final int LEVEL_VERBOSE = 0;

    public static final int LEVEL_DEBUG = 1;

    public static final int LEVEL_INFO = 2;

    public static final int LEVEL_WARNING = 3;

    public static final int LEVEL_ERROR = 4;

    public static final int LEVEL_NONE = 5;

    /**
     * Starts at LEVEL_NONE, so nothing is emitted until setLevel lowers it, because 5 is above
     * every method's threshold.
     */
    private static int logLevel = LEVEL_NONE;

    private static ILog mDebugLogImp = new ILog()  {

        @Override
        public void logV(String tag, String msg) {
            Log.v(tag, msg);
        }

        @Override
        public void logD(String tag, String msg) {
            Log.d(tag, msg);
        }

        @Override
        public void logI(String tag, String msg) {
            Log.i(tag, msg);
        }

        @Override
        public void logW(String tag, String msg) {
            Log.w(tag, msg);
        }

        @Override
        public void logE(String tag, String msg) {
            Log.e(tag, msg);
        }
    };

    private static ILog mLogImp = mDebugLogImp;

    public static void setLevel(int level) {
        logLevel = level;
    }

    /**
     * Passing null restores the android.util.Log sink, so mLogImp is never left null.
     */
    static void setLogImp(ILog imp) {
        if (imp == null) {
            mLogImp = mDebugLogImp;
        } else {
            mLogImp = imp;
        }
    }

    public static void v(String tag, String msg) {
        if (logLevel <= LEVEL_VERBOSE) {
            mLogImp.logV(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (logLevel <= LEVEL_DEBUG) {
            mLogImp.logD(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logLevel <= LEVEL_INFO) {
            mLogImp.logI(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (logLevel <= LEVEL_WARNING) {
            mLogImp.logW(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logLevel <= LEVEL_ERROR) {
            mLogImp.logE(tag, msg);
        }
    }

    /**
     * Sink contract with one method per severity; each is reached only after the level check in
     * the matching static method passes.
     */
    public interface ILog {

        void logV(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);

    }
}
