// Stand-in for Mars xlog (com.tencent.mars.xlog), which no registry serves and whose native log writer cannot
// load here: the logging facade, handing each line to the installed LogImp (none: lines are dropped).
package com.tencent.mars.xlog;

public final class Log {
    public interface LogImp {
        void logV(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);

        void appenderClose();
    }

    private static volatile LogImp sLogImp;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        sLogImp = imp;
    }

    public static LogImp getImpl() {
        return sLogImp;
    }

    public static void appenderClose() {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void v(String tag, String msg) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.logV(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.logD(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.logI(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.logW(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        LogImp imp = sLogImp;
        if (imp != null) {
            imp.logE(tag, msg);
        }
    }
}
