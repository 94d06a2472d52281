/*
 * Static helpers for runtime permissions: predefined permission groups, a check that every listed
 * permission is granted, and a request entry that reports through a listener. requestPermissions
 * reports granted at once below API 23 or when checkPermission passes, and otherwise starts
 * RequestPermissionsHelpActivity with the permissions and listener. checkPermission picks its
 * checking API from the app's target SDK.
 */
package com.daltetix.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * 权限申请工具
 **/
public class AppPermissionUtils {

    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_EXTERNAL_WRITE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    /**
     * 记录播放音频需要的权限
     */
    public static final String[] PERMISSIONS_AUDIO = new String[]{
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(boolean isHasBeanNeverAksAgain);
    }

    public interface operationCallback {
        void success();

        void fail();
    }

    /**
     * 申请权限回调
     *
     * @param context    上下文
     * @param permission 权限
     * @param listener   申请结果回调
     */
    public static void requestPermissions(Context context, String[] permission, OnPermissionListener listener) {
        AppMethodBeat.i(74732);
        // Both arguments are required; null fails fast with a NullPointerException, thrown after
        // AppMethodBeat.o so the trace bracket stays balanced.
        if (context == null || listener == null) {
            NullPointerException e = new NullPointerException("context参数为空，或者listener参数为空");
            AppMethodBeat.o(74732);
            throw e;
        }

        // Below API 23 permissions are granted at install time, so the listener hears granted
        // without any check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onPermissionGranted();
        } else {
            if (!checkPermission(context, permission)) {
                RequestPermissionsHelpActivity.start(context, permission, listener);
            } else {
                listener.onPermissionGranted();
            }
        }
        AppMethodBeat.o(74732);
    }

    /**
     * 检测权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return 是否已授权
     */
    public static boolean checkPermission(Context context, String[] permission) {
        AppMethodBeat.i(74733);
        // If the package lookup fails, info stays null and needCheckBySelf falls back to false, so
        // the ContextCompat branch is used.
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean needCheckBySelf;
        if (info != null) {
            // For apps targeting below API 23 the plain check reports install-time permissions as
            // granted even if the user revoked them, so PermissionChecker, which also consults
            // app-ops, is used instead.
            needCheckBySelf = info.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M;
        } else {
            needCheckBySelf = false;
        }
        // Returns false on the first permission not granted; an empty array skips the loop and
        // returns true.
        for (String perm : permission) {
            if (needCheckBySelf) {// targetSdkVersion < 23 时，需要自己检测权限的情况
                if (PermissionChecker.PERMISSION_GRANTED != PermissionChecker.checkSelfPermission(context, perm)) {
                    AppMethodBeat.o(74733);
                    return false;
                }
            } else {
                // Only PERMISSION_DENIED counts as failure here, while the PermissionChecker
                // branch fails on any result other than GRANTED, such as a denial through app-ops.
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, perm)) {
                    AppMethodBeat.o(74733);
                    return false;
                }
            }
        }
        AppMethodBeat.o(74733);
        return true;
    }
}
