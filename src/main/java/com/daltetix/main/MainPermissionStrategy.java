/*
 * Wraps one Activity to check its storage and phone-state permissions (plus fine location when
 * asked) and to show or hide two blocking permission dialogs. hasPermission gives the answer and
 * may also fire a request tagged with request code 1; onRequestPermissionsResult later re-checks
 * through hasPermission without requesting again. Both dialogs are kept in fields, so repeated
 * show calls reuse or replace one instance and the cancel methods clear them. Every method pairs
 * AppMethodBeat.i with AppMethodBeat.o on each exit path.
 */
package com.daltetix.main;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.PermissionUtil;
import com.daltetix.view.dialog.PermissionNoticeDialog;
import com.daltetix.view.dialog.ResPermissionDialog;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class MainPermissionStrategy {
    /**
     * Tags the request made by hasPermission; onRequestPermissionsResult answers false for results
     * carrying any other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    private Activity mActivity;
    private ResPermissionDialog mPermissionDialog;
    private PermissionNoticeDialog mPermissionNoticeDialog;

    public MainPermissionStrategy(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns true only for request code 1 when the re-check passes; permissions and grantResults
     * are not read, so the answer reflects the current grant state rather than the delivered
     * result arrays.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppMethodBeat.i(80359);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (!hasPermission(false, false)) {
                AppMethodBeat.o(80359);
                return false;
            } else {
                AppMethodBeat.o(80359);
                return true;
            }
        } else {
            AppMethodBeat.o(80359);
            return false;
        }
    }


    /**
     * needRequest is forwarded to PermissionUtil.checkPermission together with request code 1;
     * when DeviceUtil.isM() is false the method returns true without checking anything.
     */
    public boolean hasPermission(boolean needRequest, boolean needLocation) {
        AppMethodBeat.i(80360);
        if (DeviceUtil.isM()) {
            String[] permission;
            if (needLocation) {
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
            } else {
                permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
            }
            boolean result = PermissionUtil.checkPermission(mActivity, permission, REQUEST_CODE_PERMISSION, needRequest);
            AppMethodBeat.o(80360);
            return result;
        }
        AppMethodBeat.o(80360);
        return true;
    }

    public void showPermissionDialog() {
        AppMethodBeat.i(80361);
        // Skips showing on a destroyed or finishing activity; isDestroyed is only queried from API
        // 17 (JELLY_BEAN_MR1), where it exists, while isFinishing is checked on every version.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) || mActivity.isFinishing()) {
            AppMethodBeat.o(80361);
            return;
        }
        // Built once and then reused; it ignores back presses and outside touches, so closing it
        // is left to code such as cancelPermissionDialog.
        if (mPermissionDialog == null) {
            mPermissionDialog = new ResPermissionDialog(mActivity);
            mPermissionDialog.setCanceledOnTouchOutside(false);
            mPermissionDialog.showCameraPermissionText(false);
            mPermissionDialog.setCancelable(false);
        }
        if (!mPermissionDialog.isShowing()) {
            mPermissionDialog.show();
        }
        AppMethodBeat.o(80361);
    }

    public void cancelPermissionDialog() {
        AppMethodBeat.i(80362);
        if (mPermissionDialog != null && mPermissionDialog.isShowing()) {
            mPermissionDialog.dismiss();
            // Clearing the field makes the next showPermissionDialog build a fresh dialog; a
            // dialog that exists but is not showing is kept.
            mPermissionDialog = null;
        }
        AppMethodBeat.o(80362);
    }

    public void showPermissionNoticeDialog(boolean isGrantedStorage, boolean isGrantedPhoneState) {
        AppMethodBeat.i(80363);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed()) || mActivity.isFinishing()) {
            AppMethodBeat.o(80363);
            return;
        }
        // Unlike the permission dialog, a new notice dialog is built on each call so its texts
        // match the given flags; a visible old one is dismissed first so two are never stacked.
        if (mPermissionNoticeDialog != null && mPermissionNoticeDialog.isShowing()) {
            mPermissionNoticeDialog.dismiss();
        }
        mPermissionNoticeDialog = new PermissionNoticeDialog(mActivity);
        mPermissionNoticeDialog.setCanceledOnTouchOutside(false);
        // Flags are inverted: text appears for each permission not granted, e.g. storage granted
        // and phone state denied shows only the phone-state text.
        mPermissionNoticeDialog.showStoragePermissionText(!isGrantedStorage);
        mPermissionNoticeDialog.showPhoneStatePermissionText(!isGrantedPhoneState);
        mPermissionNoticeDialog.setCancelable(false);
        if (!mPermissionNoticeDialog.isShowing()) {
            mPermissionNoticeDialog.show();
        }
        AppMethodBeat.o(80363);
    }

    public void cancelPermissionNoticeDialog() {
        AppMethodBeat.i(80364);
        if (mPermissionNoticeDialog != null && mPermissionNoticeDialog.isShowing()) {
            mPermissionNoticeDialog.dismiss();
            mPermissionNoticeDialog = null;
        }
        AppMethodBeat.o(80364);
    }
}
