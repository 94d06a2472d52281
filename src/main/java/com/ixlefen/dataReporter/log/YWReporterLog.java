/*
 * Static logging front end for the reporter. Each static call reads the current YWReporterLogImp
 * and forwards the tag, message and arguments to it, and does nothing when that field is null. The
 * default implementation writes to Android's Log at the matching level, but only while the
 * YWDataReporter singleton's isDebug() returns true. Callers can replace the sink with
 * setYWReporterLogImp, or pass null to silence all output.
 */
package com.ixlefen.dataReporter.log;

import android.util.Log;

import com.ixlefen.dataReporter.YWDataReporter;

public class YWReporterLog {

    /**
     * Sink contract: msg acts as a String.format pattern when args are supplied.
     */
    public interface YWReporterLogImp {
        void v(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void d(String tag, String msg, Object... args);

        void w(String tag, String msg, Object... args);

        void e(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    /**
     * Default sink; the debug check runs on every call, so switching debug mode takes effect
     * immediately without replacing the implementation.
     */
    private static YWReporterLogImp debugLog = new YWReporterLogImp() {
        @Override
        public void v(String tag, String msg, Object... args) {
            if (!YWDataReporter.getInstance().isDebug()) {
                return;
            }
            // With no arguments msg is logged verbatim, so a message such as "100%" is never
            // parsed as a format pattern.
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.v(tag, msg);
        }

        @Override
        public void i(String tag, String msg, Object... args) {
            if (!YWDataReporter.getInstance().isDebug()) {
                return;
            }
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.i(tag, msg);
        }

        @Override
        public void d(String tag, String msg, Object... args) {
            if (!YWDataReporter.getInstance().isDebug()) {
                return;
            }
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.d(tag, msg);
        }

        @Override
        public void w(String tag, String msg, Object... args) {
            if (!YWDataReporter.getInstance().isDebug()) {
                return;
            }
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.w(tag, msg);
        }

        @Override
        public void e(String tag, String msg, Object... args) {
            if (!YWDataReporter.getInstance().isDebug()) {
                return;
            }
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            }
            Log.e(tag, msg);
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String msg, Object... args) {
            if (!YWDataReporter.getInstance().isDebug()) {
                return;
            }
            if (args != null && args.length != 0) {
                msg = String.format(msg, args);
            } else if (msg == null) {
                msg = "";
            }
            // Message and stack trace go out as one error-level entry, separated by two spaces.
            Log.e(tag, msg + "  " + Log.getStackTraceString(tr));
        }
    };


    /**
     * Active sink shared by every static method; null turns logging off because each wrapper
     * checks for it.
     */
    private static YWReporterLogImp YWReporterLogImp = debugLog;

    private YWReporterLog() {
    }

    public static void setYWReporterLogImp(YWReporterLogImp logImp) {
        YWReporterLogImp = logImp;
    }

    public static YWReporterLogImp getImpl() {
        return YWReporterLogImp;
    }

    public static void v(String tag, String msg, Object... args) {
        // Reading the field once into a local means a concurrent setYWReporterLogImp(null) between
        // the check and the call cannot cause a NullPointerException.
        YWReporterLogImp logImp = YWReporterLogImp;
        if (logImp != null) {
            logImp.v(tag, msg, args);
        }
    }

    public static void e(String tag, String msg, Object... args) {
        YWReporterLogImp logImp = YWReporterLogImp;
        if (logImp != null) {
            logImp.e(tag, msg, args);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        YWReporterLogImp logImp = YWReporterLogImp;
        if (logImp != null) {
            logImp.w(tag, msg, args);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        YWReporterLogImp logImp = YWReporterLogImp;
        if (logImp != null) {
            logImp.i(tag, msg, args);
        }
    }

    public static void d(String tag, String msg, Object... args) {
        YWReporterLogImp logImp = YWReporterLogImp;
        if (logImp != null) {
            logImp.d(tag, msg, args);
        }
    }

    /**
     * Unlike the other wrappers, this one needs a Throwable, which the default sink appends via
     * Log.getStackTraceString.
     */
    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        YWReporterLogImp logImp = YWReporterLogImp;
        if (logImp != null) {
            logImp.printErrStackTrace(tag, tr, format, args);
        }
    }
}
