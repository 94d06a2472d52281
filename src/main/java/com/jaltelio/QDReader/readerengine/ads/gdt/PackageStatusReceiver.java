/*
 * Listens for newly added packages and passes each package name to a listener. register builds a
 * filter for ACTION_PACKAGE_ADDED on the package scheme, wraps the listener in a receiver and
 * registers it with the Context. It returns null if registration fails, and unRegister removes the
 * receiver again.
 */
package com.jaltelio.QDReader.readerengine.ads.gdt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltelio.QDReader.core.log.QDLog;

public class PackageStatusReceiver extends BroadcastReceiver {
    public final static String TAG = "PackageStatusReceiver";
    private final OnPackageInstalledListener mOnPackageInstalledListener;

    public static PackageStatusReceiver register(Context context, OnPackageInstalledListener listener) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            // Package broadcasts carry a package: data URI, and a filter without this data scheme
            // would not match them.
            intentFilter.addDataScheme("package");
            PackageStatusReceiver statusReceiver = new PackageStatusReceiver(listener);
            context.registerReceiver(statusReceiver, intentFilter);
            return statusReceiver;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void unRegister(Context context, PackageStatusReceiver packageStatusReceiver) {
        try {
            // Unregistering a receiver that this Context does not hold throws, and the exception
            // is caught here.
            context.unregisterReceiver(packageStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PackageStatusReceiver(OnPackageInstalledListener onPackageInstalledListener) {
        mOnPackageInstalledListener = onPackageInstalledListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)){
            Uri data = intent.getData();
            if(data != null){
                // For a URI such as package:com.example.app, the scheme-specific part is
                // com.example.app.
                String packageName = data.getSchemeSpecificPart();
                QDLog.e(TAG, "--------安装成功---------"+packageName);
                if(mOnPackageInstalledListener != null){
                    // The first argument is always true, and EXTRA_REPLACING is not read, so an
                    // update is reported the same way as a fresh install.
                    mOnPackageInstalledListener.onPackageInstalled(true, packageName);
                }
            }
        }
    }

    public interface OnPackageInstalledListener{
        void onPackageInstalled(boolean pInstalled, String packageName);
    }

}
