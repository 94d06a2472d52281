/*
 * Base for dialogs that build their content view and BaseAlertDialog lazily on the first show(),
 * using the subclass's getView(). Later shows reuse the same view and dialog, so getView() runs at
 * most once per instance. A dismiss listener can be given at any time: it is kept and applied once
 * the dialog exists. Dismissing is skipped when the dialog is not showing or when ActivityUtil
 * reports its context's activity destroyed.
 */
package com.daltetix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.ixlefen.library.widgets.util.ActivityUtil;

/**
 * 对话框基类
 *
 */
public abstract class EcyBaseDialog {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected BaseAlertDialog mDialog;
    protected View mView;
    protected ClickBtnCallBack mClickBtnCallBack;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public EcyBaseDialog(Context context, ClickBtnCallBack listener) {
        mContext = context;
        mClickBtnCallBack = listener;
        mInflater = LayoutInflater.from(mContext);
    }

    public void show() {
        prepareBeforeShow();
        mDialog.show();
    }

    protected void prepareBeforeShow() {
        if (mView == null) {
            // Only a null check guards this, so a subclass that assigns mView before show() means
            // getView() is never called.
            mView = getView();
        }

        if (mDialog == null) {
            mDialog = new BaseAlertDialog(mContext, mView);
            // Applies a listener registered before the dialog existed, and setOnDismissListener
            // covers the later case.
            mDialog.setOnDismissListener(mOnDismissListener);
        }
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * Null until the first show().
     */
    public BaseAlertDialog getDialog() {
        return mDialog;
    }

    public void dismiss() {
        securityDismissDialog(mDialog);
    }

    public void hide() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    protected abstract View getView();

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        if (mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }
    public interface ClickBtnCallBack {
        void onClickBtn(int btnId);
        void onRefreshUI();
    }

    /**
     * Has no effect before the first show(), since the dialog does not exist yet.
     */
    public void setDimAmount(float val) {
        if (mDialog != null) {
            mDialog.getWindow().setDimAmount(val);
        }
    }

    private void securityDismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                if (ActivityUtil.checkActivityDestroyed(dialog.getContext())) {
                    return;
                }
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
