/*
 * Static switches plus a replaceable Logger: d and i forward only while logging is on and a logger
 * is set, and the debug flag is only stored and read back.
 */
package com.daltetix.router.log;

/**
 * The router's log: messages go to the Logger that FastBootUtil sets, while logging is enabled.
 */
public class Debugger {

    public interface Logger {
        void d(String message, Object... args);

        void i(String message, Object... args);

        void w(String message, Object... args);

        void w(Throwable throwable);

        void e(String message, Object... args);

        void e(Throwable throwable);

        void fatal(String message, Object... args);

        void fatal(Throwable throwable);
    }

    /**
     * Starts as DefaultLogger.INSTANCE. After setLogger(null), d and i do nothing, since both
     * check for null.
     */
    private static Logger sLogger = DefaultLogger.INSTANCE;
    /**
     * Off by default, so nothing reaches the logger until setEnableLog(true).
     */
    private static boolean sEnableLog = false;
    private static boolean sEnableDebug = false;

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static void setEnableDebug(boolean enableDebug) {
        sEnableDebug = enableDebug;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    /**
     * The message and args go to the logger unchanged.
     */
    public static void d(String message, Object... args) {
        if (sEnableLog && sLogger != null) {
            sLogger.d(message, args);
        }
    }

    public static void i(String message, Object... args) {
        if (sEnableLog && sLogger != null) {
            sLogger.i(message, args);
        }
    }
}
