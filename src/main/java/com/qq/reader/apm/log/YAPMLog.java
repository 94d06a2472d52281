/*
 * Sends every log call from the APM code, and from Matrix's own MatrixLog, through one static
 * delegate, because the static initializer registers that delegate with Matrix when this class is
 * first used. The delegate drops a message unless the shared LOG_LEVEL is high enough for its
 * priority: error needs 1, warn 2, info 3, debug 4 and verbose 5. It then formats the message and
 * hands it to the current ILogImp sink. setLogLevel and setLogImp change that shared state for
 * both callers at once.
 */
package com.qq.reader.apm.log;

import android.util.Log;

import com.tencent.matrix.util.MatrixLog;

/**
 * 统一的 log 类 - APM组件内的log都使用 YAPMLog 打印。
 *
 */
public class YAPMLog {

    // 日志实现
    private static final YAPMLogDelegate logDelegate;
    // 日志级别 默认只打印ERROR日志
    private static int LOG_LEVEL = 1;

    static {
        // The default sink writes each message to android.util.Log at the same priority, with no
        // extra formatting.
        ILogImp logImp = new ILogImp() {
            @Override
            public void v(String tag, String msg) {
                Log.v(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Log.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Log.w(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                Log.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Log.e(tag, msg);
            }
        };

        // Matrix's own log output is redirected and level-filtered only from here on, so anything
        // Matrix logs before YAPMLog is first touched bypasses this filter.
        logDelegate = new YAPMLogDelegate(logImp);
        MatrixLog.setMatrixLogImp(logDelegate);
    }

    /**
     * A level of 0 or below silences even errors, and 5 or above lets everything through; for
     * example, level 3 prints error, warn and info but drops debug and verbose.
     */
    public static void setLogLevel(int level) {
        LOG_LEVEL = level;
    }

    /**
     * This replaces the sink for both YAPMLog and Matrix; passing null silences all output,
     * because each delegate method checks for a null sink before formatting.
     */
    public static void setLogImp(ILogImp logImp) {
        logDelegate.setLogImp(logImp);
    }

    public static void info(final String tag, final String msg, final Object... obj) {
        logDelegate.i(tag, msg, obj);
    }

    public static void debug(final String tag, final String msg, final Object... obj) {
        logDelegate.d(tag, msg, obj);
    }

    public static void warn(final String tag, final String msg, final Object... obj) {
        logDelegate.w(tag, msg, obj);
    }

    public static void error(final String tag, final String msg, final Object... obj) {
        logDelegate.e(tag, msg, obj);
    }

    public interface ILogImp {
        void d(String tag, String msg);

        void e(String tag, String msg);

        void i(String tag, String msg);

        void v(String tag, String msg);

        void w(String tag, String msg);

    }

    /**
     * Adapts Matrix's varargs logging interface to the two-argument ILogImp and applies the
     * LOG_LEVEL threshold in each method.
     */
    private static class YAPMLogDelegate implements MatrixLog.MatrixLogImp {

        private ILogImp logImp;

        public YAPMLogDelegate(ILogImp logImp) {
            this.logImp = logImp;
        }

        public void setLogImp(ILogImp logImp) {
            this.logImp = logImp;
        }

        @Override
        public void v(String tag, String msg, Object... obj) {
            if (LOG_LEVEL >= 5 && logImp !=null) {
                // String.format runs only when arguments are given, so a message called with no
                // arguments is printed as is and a literal % in it is never parsed; with msg
                // "cost:%s" and obj {12} the sink receives "cost:12".
                String realMsg = (obj == null || obj.length == 0) ? msg : String.format(msg, obj);
                logImp.v(tag, realMsg);
            }
        }

        @Override
        public void i(String tag, String msg, Object... obj) {
            if (LOG_LEVEL >= 3 && logImp !=null) {
                String realMsg = (obj == null || obj.length == 0) ? msg : String.format(msg, obj);
                logImp.i(tag, realMsg);
            }
        }

        @Override
        public void d(String tag, String msg, Object... obj) {
            if (LOG_LEVEL >= 4 && logImp !=null) {
                String realMsg = (obj == null || obj.length == 0) ? msg : String.format(msg, obj);
                logImp.d(tag, realMsg);
            }
        }

        @Override
        public void w(String tag, String msg, Object... obj) {
            if (LOG_LEVEL >= 2 && logImp !=null) {
                String realMsg = (obj == null || obj.length == 0) ? msg : String.format(msg, obj);
                logImp.w(tag, realMsg);
            }
        }

        @Override
        public void e(String tag, String msg, Object... obj) {
            if (LOG_LEVEL >= 1 && logImp !=null) {
                String realMsg = (obj == null || obj.length == 0) ? msg : String.format(msg, obj);
                logImp.e(tag, realMsg);
            }
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
            if (LOG_LEVEL >= 1 && logImp !=null) {
                String realMsg = (obj == null || obj.length == 0) ? format : String.format(format, obj);
                if (realMsg == null) {
                    realMsg = "";
                }
                // A null format becomes an empty string here, so the result is two spaces followed
                // by the stack trace text, sent at error priority.
                realMsg += "  " + Log.getStackTraceString(tr);
                logImp.e(tag, realMsg);
            }
        }
    }
}
