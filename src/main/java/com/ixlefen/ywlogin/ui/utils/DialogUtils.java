/*
 * Static helpers for two dialogs. The first is a bottom sheet with camera, album and cancel
 * choices that reports the user's pick through TeenagerBottomDialogListener. The second is a
 * single shared loading dialog: showLoading and hideLoading work on the same static
 * mProgressDialog, so at most one loading dialog is tracked and hideLoading closes whichever one
 * was shown last. dismissNoException prints any exception thrown by dismiss instead of passing it
 * to the caller.
 */
package com.ixlefen.ywlogin.ui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.ywlogin.ui.R;

/**
 * description：dialog
 */
public class DialogUtils {

    /**
     * One shared dialog, holding the context it was created with until hideLoading clears it or a
     * call from another context replaces it.
     */
    private static ProgressDialog mProgressDialog;


    /**
     * Each button dismisses the sheet before calling the listener, and a null listener is allowed.
     * Back or an outside touch cancels the dialog and reaches onOpenCancel through the cancel
     * listener. The cancel button dismisses rather than cancels, so onOpenCancel runs once either
     * way.
     */
    public static void showTeenagerBottomDialog(Context context, final TeenagerBottomDialogListener listener) {
        final Dialog bottomDialog = new Dialog(context, R.style.YWLoginBottomDialog);
        View contentView = LayoutInflater.from(context).inflate(R.layout.ywlogin_bottom_dialog, null);
        View openCamera = contentView.findViewById(R.id.ywlogin_openCamera);
        View openAlbum = contentView.findViewById(R.id.ywlogin_openAlbum);
        View openCancel = contentView.findViewById(R.id.ywlogin_openCancel);


        bottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onOpenCancel();
                }
            }
        });
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNoException(bottomDialog);
                if (listener != null) {
                    listener.onOpenCamera();
                }
            }
        });
        openAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNoException(bottomDialog);
                if (listener != null) {
                    listener.onOpenAlbum();
                }
            }
        });
        openCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNoException(bottomDialog);
                if (listener != null) {
                    listener.onOpenCancel();
                }
            }
        });

        bottomDialog.setContentView(contentView);

        // The layout params are read only after setContentView, because a view inflated with a
        // null parent has none until the dialog's window attaches it.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Setting the width to the full screen width in pixels makes the sheet span the whole
        // screen at the bottom.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        if (bottomDialog.getWindow() != null) {
            bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
            bottomDialog.getWindow().setWindowAnimations(R.style.YWLoginBottomDialog_Animation);
        }
        bottomDialog.show();

    }

    /**
     * dialog消失，防止崩溃
     */
    public static void dismissNoException(DialogInterface dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One callback is called for each choice the user makes in the bottom sheet, whether through a
     * button or by cancelling.
     */
    public interface TeenagerBottomDialogListener {
        void onOpenCamera();

        void onOpenAlbum();

        void onOpenCancel();
    }

    /**
     * 显示Loading
     *
     * @param context context
     * @param msg     msg
     */
    public static void showLoading(Context context, String msg) {
        // Reused across calls from the same activity; a call with another context builds a new
        // dialog.
        if (mProgressDialog != null && mProgressDialog.getOwnerActivity() != context) {
            dismissNoException(mProgressDialog);
            mProgressDialog = null;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            // Only an Activity can be recorded as owner. For any other Context, getOwnerActivity
            // stays null, so the next call never matches and builds a new dialog.
            if (context instanceof Activity) {
                mProgressDialog.setOwnerActivity((Activity) context);
            }
        }
        // The flags and the message are applied again on every call, so a reused dialog shows the
        // new msg and cannot be dismissed by the user.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    /**
     * 隐藏Loading
     */
    public static void hideLoading() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so the next
            // showLoading always builds a new dialog.
            mProgressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
