/*
 * Runs the permission request behind a 1x1 window at the top-left, so only the dialogs and the
 * system prompt are visible. start stores the parameters in a static slot and launches the
 * activity. onCreate takes them, clears the slot, and shows the bridge's intro dialog. After
 * agreement, only the still-denied permissions are requested under a random code. The result ends
 * in the granted callback, in the denied callback with a never-ask-again flag, or in a second
 * dialog that can open settings. Each path ends in finish, which is guarded against repeated
 * calls.
 */
package com.daltetix.permissions.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.PermissionsDialogCallBack;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.inject.PermissionsRuntime;
import com.daltetix.permissions.param.PermissionsParam;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.Random;

/**
 * 申请动态权限的 Activity
 */
public final class RequestPermissionsActivity extends AppCompatActivity {

    private PermissionsParam param;
    private int requestCode;
    /**
     * Hand-off slot between start and onCreate. It holds one value, so a second start before
     * onCreate runs replaces the first parameters.
     */
    private static PermissionsParam transferParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shrinks the window to one pixel at the origin so the activity does not cover the screen
        // while the dialogs are up.
        Window window = getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);

        getIntentData();
        showProduceDialog();
    }

    private void getIntentData() {
        // Consuming and clearing the slot keeps the static field from holding the caller's context
        // after hand-off.
        param = transferParam;
        transferParam = null;
    }

    private void showProduceDialog() {
        // param is null when the slot was already empty, for example if this activity is created
        // again without going through start. The activity just closes.
        if (param == null) {
            finish();
            return;
        }
        PermissionsRuntime.getInstance().getBridge().showProduceDialog(this, param.getProduce(), new PermissionsDialogCallBack() {
            @Override
            public void onAgree() {
                if (param != null) {
                    requestPermissions(param.getPermissions());
                } else {
                    finish();
                }
            }

            @Override
            public void onRefuse() {
                finish();
            }
        });
    }

    private void requestPermissions(String[] permissions) {
        // Random code from 0 to 999. Results carrying any other code are ignored in
        // requestPermissionsResult.
        requestCode = (new Random().nextInt(1000));
        List<String> deniedList = AppPermissionsUtil.getDeniedPermissions(this, permissions);
        // If everything is already granted, the system prompt is skipped and success is reported
        // at once.
        if (deniedList.size() > 0) {
            ActivityCompat.requestPermissions(this, deniedList.toArray(new String[0]), requestCode);
        } else {
            if (param == null) {
                finish();
                return;
            }
            //如果全部授权成功
            RequestPermissionsCallBack permissionsCallBack = param.getCallBack();
            if (permissionsCallBack != null) {
                permissionsCallBack.onPermissionsGranted();
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        requestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores results that do not match the code saved in requestPermissions.
        if (this.requestCode != requestCode) {
            return;
        }
        if (param == null) {
            finish();
            return;
        }
        // An empty result array means the request was cancelled and is reported as denied.
        if (grantResults.length == 0) {
            // A cancelled request reports on the full parameter list, since the result arrays are
            // empty.
            notAllBeGranted(param.getPermissions());
            finish();
            return;
        }
        if (verifyPermissions(grantResults)) {
            //如果全部授权成功
            RequestPermissionsCallBack permissionsCallBack = param.getCallBack();
            if (permissionsCallBack != null) {
                permissionsCallBack.onPermissionsGranted();
            }
            finish();
        } else {
            //一个或多个权限未授权
            if (param.getSecondVisible()) {
                showSecondDialog(permissions); //判断是否可以显示二次弹窗
            } else {
                notAllBeGranted(permissions);
                finish();
            }
        }
    }

    /**
     * 验证所有的权限是否都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showSecondDialog(final String[] permissions) {
        if (param == null) {
            finish();
            return;
        }
        PermissionsRuntime.getInstance().getBridge()
                .showSecondDialog(this, AppPermissionsUtil.combineSecondDialog(this, permissions), new PermissionsDialogCallBack() {
                    @Override
                    public void onAgree() {
                        if (param != null) {
                            // Settings opens with the caller's context. The denial is reported
                            // right away and does not wait for the user to return from settings.
                            AppPermissionsUtil.jumpToPermissionSetting(param.getContext());
                        }
                        notAllBeGranted(permissions);
                        finish();
                    }

                    @Override
                    public void onRefuse() {
                        notAllBeGranted(permissions);
                        finish();
                    }
                });
    }

    /**
     * 回调没有权限
     */
    private void notAllBeGranted(String[] permissions) {
        if (null == param) {
            finish();
            return;
        }
        RequestPermissionsCallBack permissionsCallBack = param.getCallBack();
        if (permissionsCallBack != null) {
            List<String> refusePermissions = AppPermissionsUtil.getDeniedPermissions(this, permissions);
            // Starts as true and turns false if any denied permission still allows a rationale,
            // since shouldShowRequestPermissionRationale returns false after "don't ask again".
            // For example, two denials with rationale false and true give false. An empty list
            // keeps true.
            boolean hasNeverAskAgain = true;
            for (String permission : refusePermissions) {
                boolean isShowReason = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
                if (isShowReason) {
                    hasNeverAskAgain = false;
                }
            }
            permissionsCallBack.onPermissionsDenied(hasNeverAskAgain);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the parameters, and with them the caller's context and callback.
        param = null;
    }

    @Override
    public void finish() {
        // Several callbacks can reach finish; the check makes every call after the first do
        // nothing.
        if (!isFinishing()) {
            super.finish();
        }
    }

    public static void start(PermissionsParam transferParam) {
        Intent intent = new Intent(transferParam.getContext(), RequestPermissionsActivity.class);
        // NEW_TASK is needed because the caller's context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        transferParam.getContext().startActivity(intent);
        // Set after startActivity. When called on the main thread, onCreate runs later, so it
        // still finds the value.
        RequestPermissionsActivity.transferParam = transferParam;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to the Matrix trace library's AppMethodBeat.
        AppMethodBeat.at(this, hasFocus);
    }
}
