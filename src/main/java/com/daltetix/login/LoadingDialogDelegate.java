/*
 * Shows a single loading dialog for one activity, creating it lazily and reusing it on later
 * calls. showLoading is skipped while the dialog is visible. onDestroy dismisses the dialog and
 * drops it, so the next showLoading builds a fresh one.
 */
package com.daltetix.login;

import android.app.Activity;

import com.daltetix.bizdialog.LoadingDialog;

public class LoadingDialogDelegate {

    private LoadingDialog mLoadingDialog;
    private Activity mActivity;

    public LoadingDialogDelegate(Activity activity) {
        this.mActivity = activity;
    }

    public void showLoading(String title) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mActivity);
        }
        mLoadingDialog.show();
    }

    public void dismissLoading() {
        if (mLoadingDialog == null) {
            return;
        }
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void onDestroy() {
        dismissLoading();
        mLoadingDialog = null;
    }
}
