/*
 * Owns one lazily created loading dialog for an activity. showLoading builds it on first use and
 * shows it only if it is not already showing, dismissLoading hides it if visible, and onDestroy
 * hides and drops it.
 */
package com.daltetix.login2;

import android.app.Activity;

import com.daltetix.dialog.LoadingRechargeDialog;

public class LoadingDialogDelegate {

    private Activity mActivity;
    private LoadingRechargeDialog mLoadingDialog;

    public LoadingDialogDelegate(Activity activity) {
        this.mActivity = activity;
    }

    public void showLoading(String msg) {
        if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingRechargeDialog(mActivity);
            }
            mLoadingDialog.showDialog(msg);
        }
    }

    public void dismissLoading() {
        if (mLoadingDialog != null
                && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void onDestroy(){
        dismissLoading();
        mLoadingDialog=null;
    }
}
