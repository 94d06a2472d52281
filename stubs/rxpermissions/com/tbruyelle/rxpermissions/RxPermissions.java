// Stand-in for RxPermissions 0.x (com.tbruyelle.rxpermissions, not served): answers from the permissions the app
// holds now. It shows no system dialog; a permission that is not held counts as refused.
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import rx.Observable;

public class RxPermissions {
    private final Context context;

    private RxPermissions(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits true once when every permission is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        for (String p : permissions) {
            if (!isGranted(p)) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }
}
