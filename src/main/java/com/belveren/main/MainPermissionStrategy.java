/*
 * Checks runtime permissions for an Activity and shows a non-cancelable ResPermissionDialog when
 * they are still missing after a request. hasPermission passes the storage and phone-state
 * permissions, plus fine location when asked, to PermissionUtil with request code 1. The
 * Activity's permission result should be forwarded to onRequestPermissionsResult here, which
 * re-checks and shows the dialog on failure. The dialog is created lazily and reused until
 * cancelPermissionDialog dismisses it and drops the reference.
 */
package com.belveren.main;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.PermissionUtil;
import com.daltetix.view.dialog.ResPermissionDialog;

public class MainPermissionStrategy {
    private Activity mActivity;
    private ResPermissionDialog mPermissionDialog;
    private static final int REQUEST_CODE_PERMISSION = 1;

    public MainPermissionStrategy(Activity activity){
        mActivity = activity;
    }

    /**
     * Returns true only for this class's request code when the permissions are now held; any other
     * request code returns false without doing anything. grantResults is not read; the state is
     * checked again with rationale and location both off.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            boolean hasPermission = hasPermission(false, false);
            if (!hasPermission) { //权限不足
                showPermissionDialog();
            } else {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermission(boolean shouldShowRequestPermissionRationale, boolean needAskLocation) {
        // When DeviceUtil.isM is false, no check runs and true is returned.
        if (DeviceUtil.isM()) {
            String[] perms;
            if (needAskLocation) {
                perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
            } else {
                perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            }
            return PermissionUtil.checkPermission(mActivity, perms, REQUEST_CODE_PERMISSION, shouldShowRequestPermissionRationale);
        }
        return true;
    }

    public void showPermissionDialog() {
        // Skipped once the Activity is finishing, or destroyed on API 17 and later where
        // isDestroyed exists, because a dialog cannot be shown on it.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) || mActivity.isFinishing()) {
            return;
        }
        // Built once and reused; touching outside and the back key do not close it.
        if (mPermissionDialog == null) {
            mPermissionDialog = new ResPermissionDialog(mActivity);
            mPermissionDialog.setCanceledOnTouchOutside(false);
            mPermissionDialog.showCameraPermissionText(false);
            mPermissionDialog.setCancelable(false);
        }
        if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
            // VdsAgent is told about the dialog right after it is shown.
            VdsAgent.showDialog(mPermissionDialog);
        }
    }

    public void cancelPermissionDialog() {
        // The field is cleared only when a showing dialog was dismissed; a dialog that was built
        // but is hidden is kept for reuse.
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
    }
}
