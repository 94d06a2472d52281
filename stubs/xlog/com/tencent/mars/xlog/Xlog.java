// Stand-in for Mars xlog (com.tencent.mars.xlog), which no registry serves and whose native log writer cannot
// load here: the log writer. No file is written; while the console log is open, lines at or above the opened
// level go to the Android log.
package com.tencent.mars.xlog;

public class Xlog implements Log.LogImp {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static volatile int sLevel = LEVEL_NONE;
    private static volatile boolean sConsole;

    /**
     * Only level is kept here; mode, cacheDir, logDir, namePrefix, cacheDays and pubKey are
     * ignored, whereas Mars xlog writes its log files into logDir under namePrefix.
     */
    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix,
            int cacheDays, String pubKey) {
        sLevel = level;
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        sConsole = isOpen;
    }

    private static void write(int level, String tag, String msg) {
        if (!sConsole || level < sLevel) {
            return;
        }
        switch (level) {
            case LEVEL_VERBOSE:
                android.util.Log.v(tag, msg);
                break;
            case LEVEL_DEBUG:
                android.util.Log.d(tag, msg);
                break;
            case LEVEL_INFO:
                android.util.Log.i(tag, msg);
                break;
            case LEVEL_WARNING:
                android.util.Log.w(tag, msg);
                break;
            default:
                android.util.Log.e(tag, msg);
                break;
        }
    }

    @Override
    public void logV(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    @Override
    public void logD(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    @Override
    public void logI(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    @Override
    public void logW(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    @Override
    public void appenderClose() {
        sLevel = LEVEL_NONE;
    }
}
