/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it shows a
 * toast, records the app version and Build fields, posts a formatted stack report to Bugly, writes
 * a dump through DumpManager, and then ends the process. The singleton is built at class load, and
 * init() must be called once to swap it in; the handler it replaces is kept in mDefaultHandler.
 * uncaughtException calls handleException first, and that boolean decides whether the saved
 * default handler or an explicit kill ends the process.
 */
package com.daltetix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.facebook.stetho.common.LogUtil;
import com.daltetix.dump.DumpLogUtil;
import com.daltetix.dump.DumpManager;
import com.daltetix.util.DateTimeUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一的异常捕获类, 以下面的方式调用本类
 * UniException.getInstance().init();
 *
 */
public class UniException implements UncaughtExceptionHandler
{
    public static final String TAG = "UniException";
    // 系统默认的UncaughtException处理类
    private UncaughtExceptionHandler mDefaultHandler;
    /**
     * Created eagerly, so the null branch in getInstance does not fire in the code here, and
     * init() is left to the caller.
     */
    private static UniException INSTANCE = new UniException();// 单例模式
    /**
     * Filled by collectDeviceInfo with version and Build field values. The keys are the same on
     * each call, so later calls overwrite entries rather than grow the map.
     */
    private Map<String, String> infos = new HashMap<String, String>();
    private UniException() {

    }

    public static UniException getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UniException();
            INSTANCE.init();
        }
        return INSTANCE;
    }

    public void init() {
        // The previous handler is saved before it is replaced so it can still be delegated to.
        // Calling init a second time would save this object itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so for any real crash the else
        // branch below runs, even when a default handler was saved.
        if (!handleException(ex) && mDefaultHandler != null) {
            DumpLogUtil.log("huawei UniException.uncaughtException() -> mDefaultHandler != null, start");

            DumpManager.getInstance().tailorDump(ex.getLocalizedMessage());

            DumpLogUtil.log("huawei UniException.uncaughtException() -> mDefaultHandler != null, end");

            //系统默认杀进程
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            DumpLogUtil.log("huawei UniException.uncaughtException() -> mDefaultHandler == null, start");

            DumpManager.getInstance().tailorDump(ex.getLocalizedMessage());

            try {
                // Waits 3000 ms before the kill, which leaves the toast thread and the report
                // posted in handleException time to run.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                LogUtil.e("error : " + e.getMessage());
            }

            DumpLogUtil.log("huawei UniException.uncaughtException() -> mDefaultHandler == null, end");

            //系统级杀进程
            android.os.Process.killProcess(android.os.Process.myPid());
            // killProcess normally ends the process at once; System.exit(1) follows as a second
            // way out if it returns.
            System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }

        // Toast needs a Looper on its thread, so a fresh thread prepares one and loops. loop()
        // does not return, so the thread lives until the process is killed.
        new Thread("UniException-handleException") {
            @Override
            public void run() {
                Looper.prepare();
                Toast.makeText(MainApplication.getInstance(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        collectDeviceInfo(MainApplication.getInstance());
        try {
            StringBuffer sb = new StringBuffer();
            // Report layout: the time, the message lines, then for each stack frame its index,
            // line, class, file and method, ending with three dashed rule lines.
            sb.append(">>>>时间：" + DateTimeUtil.DateToStr(new Date()) + "\r\n");
            sb.append("信息：" + ex.getMessage() + "\r\n");
            sb.append("信息：" + ex.getMessage() + "\r\n");
            // 取得StackTrace元素数组
            for (int i = 0; i < ex.getStackTrace().length; i++) {
                sb.append("****StackTrace" + i + "\r\n");
                sb.append("行数：" + ex.getStackTrace()[i].getLineNumber() + "\r\n");
                sb.append("类名：" + ex.getStackTrace()[i].getClassName() + "\r\n");
                sb.append("文件：" + ex.getStackTrace()[i].getFileName() + "\r\n");
                sb.append("方法：" + ex.getStackTrace()[i].getMethodName() + "\r\n\r\n");
            }
            StringBuffer b = sb.append("--------------------------------\r\n--------------------------------\r\n--------------------------------\r\n");
            // The text is wrapped in a new Throwable so Bugly's caught-exception upload accepts
            // it. Any failure while building or posting is printed, and the crash still counts as
            // handled.
            CrashReport.postCatchedException(new Throwable(b.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * A missing package entry is logged and skipped. A null versionName is stored as the text
     * "null".
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            String versionName;
            String versionCode;
            if (pi != null) {
                versionName = pi.versionName == null ? "null" : pi.versionName;
                versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("an error occured when collect package info" + e.getMessage());
        }
        // Reads every declared field of Build statically. A field that is null or not static
        // throws in get or toString, is logged, and the loop moves on to the next field.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                LogUtil.e(field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogUtil.e("an error occured when collect crash info" + e.getMessage());
            }
        }
    }
}
