/*
 * Static helpers for runtime permissions. A request first passes the runtime bridge's probation
 * check. If the user agrees, devices before Android 6.0 are treated as granted. Otherwise, any
 * missing permission starts RequestPermissionsActivity, and a full set of grants goes straight to
 * the callback. The other helpers check grant state, list denied permissions, build the text for
 * the second dialog from those denials, and open the system settings screens. Nothing is stored
 * between calls.
 */
package com.daltetix.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.daltetix.permissions.activity.RequestPermissionsActivity;
import com.daltetix.permissions.callback.ProbationDialogCallBack;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.inject.PermissionsRuntime;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.permissions.param.SecondDescConstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AppPermissionsUtil {

    /**
     * Request code used when the settings screen is opened from an Activity.
     */
    private static final int REQUEST_CODE_PERMISSION_SETTING = 9000;

    /**
     * 请求动态权限
     */
    public static void requestPermissions(final PermissionsParam param) {
        // The bridge decides whether the probation dialog is shown. Only its onAgree path goes on
        // to check or request permissions.
        PermissionsRuntime.getInstance().getBridge().validateProbation(param.getContext(), new ProbationDialogCallBack() {
            @Override
            public void onAgree() {
                RequestPermissionsCallBack permissionsCallBack = param.getCallBack();
                //6.0以下直接授权
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (permissionsCallBack != null) {
                        permissionsCallBack.onPermissionsGranted();
                    }
                    return;
                }
                // The activity is launched only when at least one requested permission is missing.
                if (!checkPermissions(param)) {
                    //请求权限
                    RequestPermissionsActivity.start(param);
                } else {
                    if (permissionsCallBack != null) {
                        permissionsCallBack.onPermissionsGranted();
                    }
                }
            }

            @Override
            public void onRefuse() {
                RequestPermissionsCallBack permissionsCallBack = param.getCallBack();
                if (permissionsCallBack != null) {
                    // Refusing probation is reported as a denial with true, the same flag the
                    // activity uses when no rationale can be shown.
                    permissionsCallBack.onPermissionsDenied(true);
                }
            }
        });
    }

    /**
     * 是否有权限
     */
    public static boolean checkPermissions(PermissionsParam param) {
        // If the lookup fails, packageInfo stays null, lowVersion becomes false, and the
        // ContextCompat branch is used.
        PackageInfo packageInfo = null;
        try {
            packageInfo = param.getContext().getPackageManager().getPackageInfo(param.getContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Apps targeting below API 23 are checked with PermissionChecker, which also takes the
        // app-op state into account, not only the manifest grant.
        boolean lowVersion = packageInfo != null && packageInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M;

        // Returns false at the first permission that fails; an empty array returns true.
        for (String permission : param.getPermissions()) {
            //使用兼容库来验证权限
            if (lowVersion) {
                if (PermissionChecker.checkSelfPermission(param.getContext(), permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
            } else {
                if (ContextCompat.checkSelfPermission(param.getContext(), permission) == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 前往设置界面授权
     */
    public static void jumpToPermissionSetting(Context context) {

        String packageName = context.getPackageName();
        try {
            // Opens this package's app-details page in the system settings. Failures such as a
            // missing handling activity are printed and swallowed.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + packageName));
            // Only an Activity can receive the result under REQUEST_CODE_PERMISSION_SETTING; other
            // contexts just start the screen.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_PERMISSION_SETTING);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请悬浮窗权限
     */
    public static void requestOverlayPermission(Context context, int requestCode) {
        // Same launch pattern as the settings jump, but the caller supplies the request code.
        try {
            // 直接申请授权
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取拒绝的权限集合
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        // Keeps the input order, and a permission listed twice is added twice.
        List<String> refusePermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                //使用兼容库来验证权限
                if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    refusePermissions.add(permission);
                }
            } else {
                //使用兼容库来验证权限
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                    refusePermissions.add(permission);
                }
            }
        }
        return refusePermissions;
    }

    /**
     * 根据权限拼接dialog描述
     */
    public static DialogSetting combineSecondDialog(Context context, String[] permissions) {
        StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.second_desc_prefix));
        stringBuilder.append("：");
        List<String> deniedPermissionList = getDeniedPermissions(context, permissions);
        // A set merges permissions that share a description. Every unmapped permission collapses
        // into one "unknown" entry. HashSet gives no fixed order.
        Set<String> stringSet = new HashSet<>();
        for (String permission : deniedPermissionList) {
            String desc = context.getString(R.string.second_desc_unknown);
            if (SecondDescConstant.secondDescMap.containsKey(permission)) {
                desc = SecondDescConstant.secondDescMap.get(permission);
            }
            stringSet.add(desc);
        }
        for (String desc : stringSet) {
            stringBuilder.append(desc).append("、");
        }
        // Drops the last character, which is the trailing "、". For example, "prefix：A、B、" becomes
        // "prefix：A、B". When nothing is denied, the colon is dropped instead.
        return DialogSetting.DialogSettingBuilder.secondBuild(context.getString(R.string.second_title), stringBuilder.substring(0, stringBuilder.length() - 1));
    }

    /**
     * Same SDK split as getDeniedPermissions, for a single permission: only PERMISSION_DENIED
     * counts as missing.
     */
    public static boolean checkSinglePermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //使用兼容库来验证权限
            if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        } else {
            //6.0以上版本验证
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
