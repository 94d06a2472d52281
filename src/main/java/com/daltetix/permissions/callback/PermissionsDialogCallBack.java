/*
 * Receives the user's agree or refuse choice from a permission dialog.
 */
package com.daltetix.permissions.callback;

/**
 * 一级或者二级弹框调用
 */
public interface PermissionsDialogCallBack {
    void onAgree();

    void onRefuse();
}
