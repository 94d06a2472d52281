/*
 * Sends every log call through one replaceable implementation. The rest of the library calls only
 * the static methods, so swapping the implementation redirects all of its output. The field is
 * volatile, so an implementation set on one thread is seen by later calls on other threads.
 */
package com.ixlefen.cooperate.adsdk.log;

import android.util.Log;

/**
 * Log facade of the ad library. The host hands in its own AdLogImp (InitConfiguration.setLogImp);
 * until then messages go to android.util.Log, formatted with String.format when arguments are given.
 */
public class AdLog {

    /**
     * Each method receives the raw message and arguments, so a host implementation decides for
     * itself whether and how to format them.
     */
    public interface AdLogImp {
        void v(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void d(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String msg, Object... args);
    }

    /**
     * Default sink. Every level runs format first, so a null message or a bad pattern never throws
     * here.
     */
    private static final AdLogImp DEFAULT = new AdLogImp() {
        @Override
        public void v(String tag, String msg, Object... args) {
            Log.v(tag, format(msg, args));
        }

        @Override
        public void i(String tag, String msg, Object... args) {
            Log.i(tag, format(msg, args));
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            Log.w(tag, format(msg, args));
        }

        @Override
        public void d(String tag, String msg, Object... args) {
            Log.d(tag, format(msg, args));
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            Log.e(tag, format(msg, args));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
            // Passes the throwable to Log.e so its stack trace is written after the message.
            Log.e(tag, format(msg, args), tr);
        }
    };

    /**
     * Never null: both the initializer and setAdLogImp fall back to DEFAULT.
     */
    private static volatile AdLogImp adLogImp = DEFAULT;

    /**
     * Package-private helper. A null message gives "", and no arguments returns the message
     * unparsed, so a literal "%" is safe. If formatting fails, e.g. "id %d" with a String argument
     * throws IllegalFormatConversionException, the raw pattern "id %d" is returned.
     */
    static String format(String msg, Object... args) {
        if (msg == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public static void setAdLogImp(AdLogImp imp) {
        // Passing null restores the default rather than turning logging off.
        adLogImp = imp == null ? DEFAULT : imp;
    }

    /**
     * Each static entry point forwards the tag, message and arguments unchanged to the current
     * implementation.
     */
    public static void v(String tag, String msg, Object... args) {
        adLogImp.v(tag, msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        adLogImp.i(tag, msg, args);
    }

    public static void w(String tag, String msg, Object... args) {
        adLogImp.w(tag, msg, args);
    }

    public static void d(String tag, String msg, Object... args) {
        adLogImp.d(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        adLogImp.e(tag, msg, args);
    }

    public static void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
        adLogImp.printErrStackTrace(tag, tr, msg, args);
    }
}
