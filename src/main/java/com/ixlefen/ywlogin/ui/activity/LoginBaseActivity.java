/*
 * Base class for the login screens that acts as the view for LoginPresenter. It builds the
 * presenter in onCreate, receives it through setPresenter and detaches it in onDestroy. Presenter
 * callbacks first dismiss the shared loading dialog, then report success as an activity result,
 * show errors as toasts or open the multi-login error dialog. setResult(int, boolean) records that
 * a result was set, tells the presenter the login is complete for any result except
 * RESULT_CANCELED, and can finish the activity.
 */
package com.ixlefen.ywlogin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.contract.ILoginContract;
import com.ixlefen.ywlogin.ui.dialog.DialogBuilder;
import com.ixlefen.ywlogin.ui.dialog.LoadingRechargeDialog;
import com.ixlefen.ywlogin.ui.dialog.MultiLoginErrorDialog;
import com.ixlefen.ywlogin.ui.presenter.LoginPresenter;

public class LoginBaseActivity extends BaseActivity implements ILoginContract.View {


    protected LoginPresenter mPresenter;
    protected boolean mAlreadySetResult = false;
    protected LoadingRechargeDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept here; mPresenter is filled only when setPresenter is called
        // with it.
        new LoginPresenter(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected void setResult(int result, boolean isFinish) {
        setResult(result);
        mAlreadySetResult = true;
        // Example: RESULT_OK or 1001 calls loginComplete, while RESULT_CANCELED skips it.
        if (result != RESULT_CANCELED) {
            mPresenter.loginComplete();
        }
        if (isFinish) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 is handled here; LoginActivity checks 10000 after calling this.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    data.getStringExtra("ywKey");
                    data.getStringExtra("ywGuid");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 第三方登录取消
                showToast(getString(R.string.ywlogin_login_cancel));
            }
        }
    }

    @Override
    public void setPresenter(ILoginContract.Presenter presenter) {
        mPresenter = (LoginPresenter) presenter;
    }

    @Override
    public void onQDLoginSuccess(boolean runTask) {
        dismissDialog();
        // 来源为NewUserQA时返回1001, 其余返回RESULT_OK
        String strFromSource = getIntent().getStringExtra("FromSource");
        if ("NewUserQA".equals(strFromSource)) {
            // runTask is passed as isFinish, so the activity closes only when it is true.
            setResult(1001, runTask);
        } else {
            setResult(Activity.RESULT_OK, runTask);
        }
    }

    @Override
    public void onQDLoginError(String errorInfo) {
        dismissDialog();
        // Null messages and any message containing "9999" are not shown.
        if (errorInfo != null && errorInfo.indexOf("9999") == -1) {
            showToast(errorInfo);
        }
    }

    @Override
    public void onQDLoginMultiError() {
        dismissDialog();
        showLoginErrorDialog(LoginBaseActivity.this);
    }

    /**
     * Needs only a Context, not this activity.
     */
    public static void showLoginErrorDialog(Context context) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setView(new MultiLoginErrorDialog(context, builder));
        builder.show();
    }

    @Override
    public void onQDLoginDialogStartToShow() {
        dismissDialog();
    }

    @Override
    public void onQDLoginDialogDismiss() {
        dismissDialog();
    }

    @Override
    public void onQDLoginPublishMessage(String message) {
        dismissDialog();
        showToast(message);
    }

    protected void showDialog(String dialogMsg) {
        // One dialog is created lazily and reused; a call while it is showing does not replace the
        // message.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingRechargeDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.showDialog(dialogMsg);
        }

    }

    protected void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    protected void showToast(String message) {
        Toast.makeText(LoginBaseActivity.this, message, Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
