/*
 * Checks runtime permissions in three ways: camera access by actually opening the default camera,
 * storage by its granted state, and a batch check that can also request whatever is missing.
 */
package com.jaltelio.QDReader.framework.core.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /*********************权限检测相关*******************/
    public static boolean checkCameraPermission() {
        Camera camera = null;
        boolean opened;
        // Opening the camera and round-tripping its parameters is the test itself; any failure,
        // including having no camera, counts as no permission.
        try {
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            camera.setParameters(p);
            opened = true;
        } catch (Exception e) {
            opened = false;
        }
        // The camera is released whenever it was opened, so the check does not leave it held.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return opened;
    }

    // 已授予 WRITE_EXTERNAL_STORAGE 权限时返回 true；Android 6.0 以下安装时即已授予，恒为 true
    public static boolean checkSDCardPermission(Context context) {
        boolean open = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            open = res == PackageManager.PERMISSION_GRANTED;
        }
        return open;
    }

    public static boolean checkPermission(Activity activity, String[] all, int requestCode, boolean autoRequired) {
        List<String> request = new ArrayList<>();
        // A null array is treated as empty, and the method returns true.
        int length = all != null ? all.length : 0;
        boolean result = true;
        for (int idx = 0; idx < length; idx++) {
            String permission = all[idx];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                request.add(permission);
                result = false;
            }
        }
        // A request is made only when autoRequired is set and something is missing. The return
        // value still reflects the state before the request, and the user's answer arrives later
        // tagged with requestCode.
        if (autoRequired && request.size() > 0) {
            String[] array = new String[request.size()];
            request.toArray(array);
            ActivityCompat.requestPermissions(activity, array, requestCode);
        }
        return result;
    }
    /*********************权限检测相关*******************/




}
