/*
 * Answers two bridge routes about runtime permissions. One reports whether each requested
 * permission is granted, and the other opens this app's system details screen. The constructor
 * fills the name table that checkPermission relies on. Both handlers use the current activity from
 * MainApplication. goSettings opens settings only after ProbationManager's interception calls
 * onAgree.
 */
package com.daltetix.bridge.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.daltetix.MainApplication;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.probation.ProbationInterceptionCallBack;
import com.daltetix.probation.ProbationManager;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.HashMap;
import java.util.Map;

public class PermissionPlugin implements IHBPlugin {

    private static final String TAG = "PermissionPlugin";
    /**
     * Maps each route key to its invocation and is filled by mapping; repeated mapping calls
     * overwrite the same two keys rather than adding entries.
     */
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    /**
     * Short names sent by the caller, such as "camera", are mapped to Manifest permission strings;
     * there are six entries.
     */
    private Map<String, String> flutterNativePermissionMap = new HashMap<>();

    public PermissionPlugin() {
        flutterNativePermissionMap.put("phone", Manifest.permission.READ_PHONE_STATE);
        flutterNativePermissionMap.put("write_external", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        flutterNativePermissionMap.put("camera", Manifest.permission.CAMERA);
        flutterNativePermissionMap.put("audio", Manifest.permission.RECORD_AUDIO);
        flutterNativePermissionMap.put("write_calendar", Manifest.permission.WRITE_CALENDAR);
        flutterNativePermissionMap.put("read_calendar", Manifest.permission.READ_CALENDAR);

    }

    private void generateInvocation(String key, String forwardMethodName) {
        invocationMap.put(key, new HBInvocation(this, forwardMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/permission/checkPermission", "checkPermission");
        generateInvocation("/permission/goSettings", "goSettings");
        return invocationMap;
    }

    /**
     * Splits the "permissions" query value on commas and returns a map from each name, as sent, to
     * its check result. For "camera, audio" the keys are "camera" and " audio", while the lookups
     * use the trimmed "camera" and "audio". An empty or absent value returns an empty map. A name
     * not in the table is looked up as null, and that null is passed on to checkSinglePermission.
     */
    private HBInvokeResult checkPermission(HBRouteInfo info) {
        Map<String, String> query = info.getQuery();
        String permissions = query.get("permissions");
        Log.d(TAG, "checkPermission() called " + permissions);

        HBInvokeResult result = new HBInvokeResult();
        Map<String, Boolean> permissionList = new HashMap<>();
        if (!TextUtils.isEmpty(permissions)) {
            String[] split = permissions.split(",");
            for (String permission : split) {
                permissionList.put(permission, AppPermissionsUtil.checkSinglePermission(MainApplication.getInstance().getActivity(), flutterNativePermissionMap.get(permission.trim())));
            }
        }
        result.setResultData(permissionList);
        return result;
    }

    /**
     * The result is filled only from the callback, with true on onAgree and false on onRefuse, so
     * whether it holds data when returned depends on when ProbationManager calls back.
     */
    private HBInvokeResult goSettings() {

        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        ProbationManager.getInstance().probationInterception(MainApplication.getInstance().getApplicationContext(), new ProbationInterceptionCallBack() {
            @Override
            public void onAgree() {
                hbInvokeResult.setResultData(true);
                try {
                    Activity activity = MainApplication.getInstance().getActivity();
                    // Any exception from building or starting the intent, including one from a
                    // null current activity, is caught and only printed.
                    activity.startActivity(obtainJumpSettingsIntent(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefuse() {
                hbInvokeResult.setResultData(false);
            }
        });

        return hbInvokeResult;
    }

    /**
     * API 9 and later use ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI. API 8 and lower
     * target the settings app's InstalledAppDetails class, passing the package name as an extra.
     * NEW_TASK is added in both cases.
     */
    private static Intent obtainJumpSettingsIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        return intent;
    }
}
