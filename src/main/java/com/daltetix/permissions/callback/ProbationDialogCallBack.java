/*
 * Receives the user's agree or refuse choice from the trial-period dialog.
 */
package com.daltetix.permissions.callback;

/**
 * 检测试用期弹框调用
 */
public interface ProbationDialogCallBack {

    void onAgree();

    void onRefuse();
}
