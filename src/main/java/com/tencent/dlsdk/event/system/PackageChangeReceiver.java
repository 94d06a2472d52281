/*
 * Listens for package added, removed and replaced broadcasts and for a custom package state-change
 * action. It takes the package name from the intent data and passes it on as an EventDispatcher
 * message. Each action has its own what code: 2016 added, 2017 removed, 2018 replaced, 2019 state
 * change, with the package name in msg.obj. The singleton registers itself with the application
 * context when it is created, so DownloadSdk must already hold a context by then.
 */
package com.tencent.dlsdk.event.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.dlsdk.DownloadSdk;
import com.tencent.dlsdk.event.EventDispatcher;
import com.tencent.dlsdk.util.Logger2;
import com.tencent.dlsdk.util.TaskExecutor;

public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built receiver.
     */
    private static volatile PackageChangeReceiver instance;

    public static PackageChangeReceiver getInstance(){

        if (instance == null) {

            synchronized (PackageChangeReceiver.class) {

                if (instance == null) {
                    instance = new PackageChangeReceiver();
                }
            }
        }

        return instance;
    }

    private PackageChangeReceiver()
    {
        // Registering in the constructor means that creating the singleton is what starts
        // listening; nothing else needs to call register.
        register();
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // With the package data scheme, this looks like "package:com.example.app". Null or empty
        // data ends handling with no message.
        String recvPkg = intent.getDataString();
        if (TextUtils.isEmpty(recvPkg)) {
            return;
        }

        // Keeps the text after the last ':' (char 58), so "package:com.example.app" gives
        // "com.example.app". With no colon, lastIndexOf returns -1 and the whole string is kept.
        final String packageName = recvPkg.substring(recvPkg.lastIndexOf(58) + 1);
        boolean replacing = false;
        if (intent.hasExtra("android.intent.extra.REPLACING")) {

            replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        }



        Logger2.i("PackageChangedReceiver", "action: " + intent.getAction() + ",recvPkg=" + recvPkg + ",pkgName=" + packageName);

        // Actions are checked in order and only the first match posts a message; any other action
        // is ignored.
        if (isPackageAdded(intent)) {

            // The broadcast callback only schedules work. The message is built on a TaskExecutor
            // thread and delivered on the main thread by EventDispatcher. EventDispatcher must
            // already exist, because creating it from this worker thread throws.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    Message msg = EventDispatcher.getInstance().obtainMessage(2016);
                    msg.obj = packageName;
                    EventDispatcher.getInstance().sendMessage(msg);

                }
            });


        } else if (isPackageRemoved(intent)) {

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = EventDispatcher.getInstance().obtainMessage(2017);
                    msg.obj = packageName;
                    EventDispatcher.getInstance().sendMessage(msg);

                }
            });

        }  else if (isPackageReplaced(intent)) {

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = EventDispatcher.getInstance().obtainMessage(2018);
                    msg.obj = packageName;
                    EventDispatcher.getInstance().sendMessage(msg);
                }
            });



        } else if (isPackageStateChanged(intent)) { //收到自定义的状态改变广播

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    Message msg = EventDispatcher.getInstance().obtainMessage(2019);
                    msg.obj = packageName;
                    EventDispatcher.getInstance().sendMessage(msg);
                }
            });


        }
    }

    public boolean isPackageRemoved(Intent intent) {
        return TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_REMOVED");
    }

    public boolean isPackageAdded(Intent intent) {
        return TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_ADDED");
    }

    public boolean isPackageReplaced(Intent intent) {
        return TextUtils.equals(intent.getAction(), "android.intent.action.PACKAGE_REPLACED");
    }

    public boolean isPackageStateChanged(Intent intent) {
        return TextUtils.equals(intent.getAction(), "com.tencent.android.qqdownloader.PACKAGE_STATE_CHANGE");
    }

    public void register() {
        Context appContext = DownloadSdk.getContext().getApplicationContext();
        IntentFilter filter = new IntentFilter();
        // System package broadcasts carry a package: URI, so this scheme is needed for them to
        // match. The custom action must carry such data too, or this filter drops it.
        filter.addDataScheme("package");
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addAction("com.tencent.android.qqdownloader.PACKAGE_STATE_CHANGE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The state change comes from the app store, another app, so the receiver is exported.
            appContext.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            appContext.registerReceiver(this, filter);
        }
    }
}
