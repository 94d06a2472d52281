package com.ixlefen.cooperate.adsdk.log;

/**
 * Log lines of the ad flow: a message followed by the beans it concerns (ad position, strategy,
 * selected strategy ...), each written with its toString, so one line tells which strategy acted.
 */
public class AdLogUtils {
    private static final String TAG_STRATEGY = "YWAD.Strategy";
    private static final String TAG_PRIORITY = "YWAD.Priority";

    static String join(Object msg, Object... beans) {
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        if (beans != null) {
            for (Object bean : beans) {
                if (bean != null) {
                    sb.append(" | ").append(bean);
                }
            }
        }
        return sb.toString();
    }

    public static void logInfo(String tag, String msg, Object... beans) {
        AdLog.i(tag, join(msg, beans));
    }

    public static void logError(String tag, String msg, Object... beans) {
        AdLog.e(tag, join(msg, beans));
    }

    /** Steps of the strategy walk (which layer is requested, succeeds or times out). */
    public static void logStrategy(String tag, String msg, Object... beans) {
        AdLog.i(TAG_STRATEGY, tag + ": " + join(msg, beans));
    }

    /** Choices between cached and fresh ads. */
    public static void logPriority(String tag, Object msg, Object... beans) {
        AdLog.i(TAG_PRIORITY, tag + ": " + join(msg, beans));
    }
}
